/*
 * Decodes a protocol 1027 reply made of id and order pairs. Each order is applied to the matching
 * message in the ChatData from GameSession.createTask(20), and the matched messages are then
 * listed by ascending order.
 */
package app.net.game;

import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.game.client.image.request.basic.ChatData;
import app.net.chat.ChatMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortedItemsMessage extends RequestTask {

    public int count;
    public ArrayList<ChatMessage> sortedEntries = new ArrayList<ChatMessage>();

    public SortedItemsMessage() {
        this.protocolId = 1027;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        count = data.readInt();
        sortedEntries.clear();
        ChatData cachedChat = (ChatData) GameSession.INSTANCE.createTask(20);
        for(int i = 0; i < count; ++i) {
            long messageId = data.readLong();
            long sortedOrder = data.readLong();
            // Ids missing from messagesById are skipped, so sortedEntries can hold fewer than
            // count entries. Both longs are still read for every pair, which keeps the buffer
            // aligned.
            if(cachedChat.messagesById.containsKey(messageId)) {
                ChatMessage message = cachedChat.messagesById.get(messageId);
                // This writes order onto the ChatMessage object held in messagesById, so anything
                // else holding that message sees the new value.
                message.order = sortedOrder;
                sortedEntries.add(message);
            }
        }
        Collections.sort(sortedEntries, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                ChatMessage thisMessage = (ChatMessage) obj1;
                ChatMessage thatMessage = (ChatMessage) obj2;
                if(thisMessage.order > thatMessage.order) {
                    return 1;
                } else if(thisMessage.order < thatMessage.order) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }
}
