package app.registry;

/**
 * Single-method callback interface with a no-argument onEvent.
 */
public interface Listener {
    void onEvent();
}
