package app.game.client.net.request.chat;

import java.util.ArrayList;

/**
 * Chat messages of one channel fetched by the queue service (6016), not yet shown: order 0 holds
 * older messages, any other value newer ones.
 */
public class QueueSnapshot {
    public byte order;
    public final ArrayList<ChatPacket> items = new ArrayList<ChatPacket>();
}
