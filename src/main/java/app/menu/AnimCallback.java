/*
 * Empty interface that declares no methods.
 */
package app.menu;

public interface AnimCallback {
}
