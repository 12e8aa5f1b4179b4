/*
 * Interface for objects that can be told to refresh.
 */
package app.registry;

public interface Refreshable {
    void refresh();
}
