package app.army.task;

import app.net.request.NetworkManager;

/**
 * A message channel of NetworkManager: send hands the message to the manager under this
 * channel's id. write and handle are the same call under the names some callers use.
 */
public class NetworkRequest {
    public final int id;

    public NetworkRequest(int id) {
        this.id = id;
    }

    public void send(Object message) {
        NetworkManager.getInstance().dispatch(id, message);
    }

    public void write(Object message) {
        send(message);
    }

    public void handle(Object message) {
        send(message);
    }
}
