package app.net.request;

import app.army.task.NetworkRequest;
import app.battle.ui.HandlerRegistry;
import app.controller.Message2;

/**
 * Local routing of the window messages (Message2): a window takes the channel of an id and sends
 * its message on it; dispatch hands the message to the HandlerRegistry handler whose cases take
 * the message's type. A message of no handled type, or no Message2, is dropped.
 */
public class NetworkManager {
    public static NetworkManager instance;

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public NetworkRequest createRequest(int id) {
        return new NetworkRequest(id);
    }

    public NetworkRequest getRequest(int id) {
        return createRequest(id);
    }

    public NetworkRequest request(int id) {
        return createRequest(id);
    }

    public NetworkRequest getHandler(int id) {
        return createRequest(id);
    }

    public NetworkRequest route(int id) {
        return createRequest(id);
    }

    public NetworkRequest packet(int id) {
        return createRequest(id);
    }

    public NetworkRequest getChannel(int id) {
        return createRequest(id);
    }

    public NetworkRequest channel(int id) {
        return createRequest(id);
    }

    public NetworkRequest getSender(int id) {
        return createRequest(id);
    }

    public NetworkRequest getAction(int id) {
        return createRequest(id);
    }

    public NetworkRequest setMessageId(int id) {
        return createRequest(id);
    }

    public void dispatch(int id, Object message) {
        if (!(message instanceof Message2)) {
            return;
        }
        Message2 msg = (Message2) message;
        // A message without a type of its own takes the id of the channel it is sent on.
        if (msg.type == 0) {
            msg.type = id;
        }
        int handlerId = getHandlerId(msg.getType());
        if (handlerId >= 0) {
            HandlerRegistry.getInstance().getHandler(handlerId).onPacket(msg);
        }
    }

    /**
     * The HandlerRegistry id of the handler whose cases take a message type, or -1.
     */
    public static int getHandlerId(int type) {
        switch (type) {
            case 14:
                return 0;
            case 3:
            case 17:
            case 34:
            case 83:
                return 1;
            case 12:
            case 18:
            case 41:
            case 45:
            case 50:
            case 51:
            case 52:
            case 53:
                return 2;
            case 23:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 35:
            case 36:
            case 54:
            case 80:
                return 3;
            case 37:
            case 38:
                return 4;
            case 57:
            case 59:
                return 6;
            case 56:
            case 63:
            case 66:
            case 67:
            case 69:
            case 73:
            case 74:
            case 76:
            case 77:
            case 82:
                return 8;
            case 86:
                return 12;
            default:
                return -1;
        }
    }
}
