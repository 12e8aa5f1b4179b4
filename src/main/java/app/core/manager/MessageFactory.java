/*
 * Hands out a single shared event object per message id, used as a lookup by callers that need an
 * event instance. The lookup runs only once a provider has been set in the cache field. Events
 * live in the static MessageCache map, so every caller gets the same object for an id once it has
 * been created.
 */
package app.core.manager;

import android.util.SparseArray;

import app.payment.packet.StringPairPacket;
import app.message.MessageCache;
import app.message.PayReadyEvent;
import game.net.handler.GameEvent;
import game.net.handler.ping.PingHandler;

public class MessageFactory {

    public static MessageFactory instance;

    public MessageProvider cache;

    // Returns the cached message for the id, creating it on first use.
    public GameEvent getMessage(int whatKey) {
        // The provider field only gates the lookup; the events themselves are read from and stored
        // in the static MessageCache map.
        if (cache == null) {
            return null;
        }

        SparseArray<GameEvent> messages = MessageCache.messages;

        GameEvent result = messages.get(whatKey);
        if (result == null) {
            // Only ids 7, 14 and 19 build an event. Any other id leaves result null, so null is
            // returned and nothing is cached; for example, 19 creates a PayReadyEvent once and
            // later calls return that same object.
            switch (whatKey) {
                case 7:
                    result = new PingHandler();
                    break;
                case 14:
                    result = new StringPairPacket();
                    break;
                case 19:
                    result = new PayReadyEvent();
                    break;
            }

            if (result != null) {
                messages.put(whatKey, result);
            }
        }

        return result;
    }

    public interface MessageProvider {}

}
