/*
 * Keeps one static SparseArray of events, with an initial capacity of 32, that
 * MessageFactory.getMessage fills and reads.
 */
package app.message;

import android.util.SparseArray;

import app.core.manager.MessageFactory;
import game.net.handler.GameEvent;

public class MessageCache implements MessageFactory.MessageProvider {

    public static final SparseArray<GameEvent> messages = new SparseArray<GameEvent>(32);

}
