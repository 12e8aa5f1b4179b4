/*
 * An empty interface with no methods, so implementing it adds only a type.
 */
package app.core.manager;

public abstract interface MarkerInterface {

}
