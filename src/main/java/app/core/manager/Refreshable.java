/*
 * Declares one refresh method for objects that can reload their own state.
 */
package app.core.manager;

public abstract interface Refreshable {

    public abstract void refresh();

}
