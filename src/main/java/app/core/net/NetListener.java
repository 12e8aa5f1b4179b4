package app.core.net;

/**
 * Receives the events of a {@link NetConnection}. They are delivered on the main thread.
 */
public interface NetListener {

    void onReceive(NetConnection connection, byte[] buffer, int bufferSize);

    void onConnected(NetConnection connection);

    void onDisconnected(NetConnection connection);

    void onConnectError(NetConnection connection);
}
