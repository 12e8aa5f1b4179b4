/*
 * Empty marker interface with no methods to implement.
 */
package app.registry;

public interface Tagged {
}
