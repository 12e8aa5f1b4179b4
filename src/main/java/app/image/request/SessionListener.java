/*
 * Empty marker interface with no methods to implement.
 */
package app.image.request;

public interface SessionListener {
}
