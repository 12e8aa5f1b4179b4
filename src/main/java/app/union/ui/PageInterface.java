package app.union.ui;

/**
 * Marker for the alliance pages and the data they page through; it declares no member.
 */
public interface PageInterface {
}
