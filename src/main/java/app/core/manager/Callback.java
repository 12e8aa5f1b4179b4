/*
 * Defines a callback with no arguments and no result; GuardedLabel passes one on to its splash
 * superclass.
 */
package app.core.manager;

public abstract interface Callback {

    public abstract void execute();

}
