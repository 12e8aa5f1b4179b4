/*
 * Empty interface, so it serves only to tag implementing classes by type.
 */
package app.alliance.tech.tabs;

public interface TechListMarker {
}
