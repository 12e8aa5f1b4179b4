/*
 * Adds a no-argument reload() to everything Refreshable already declares.
 */
package app.alliance.tech.tabs;

import app.registry.Refreshable;

public interface TechPageCallback extends Refreshable {
    void reload();
}
