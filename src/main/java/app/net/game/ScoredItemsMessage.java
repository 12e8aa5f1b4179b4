/*
 * Decodes the protocol 1030 reply into ChatMessage entries, replacing any previous contents, then
 * sorts them newest first by time.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.chat.ChatMessage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ScoredItemsMessage extends RequestTask {

    public int count;
    public ArrayList<ChatMessage> entries = new ArrayList<ChatMessage>();

    public ScoredItemsMessage() {
        this.protocolId = 1030;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        count = data.readInt();
        entries.clear();
        // Each entry is an id, text and time, in that order. A negative count leaves the list
        // empty.
        for(int i = 0; i < count; ++i) {
            ChatMessage message = new ChatMessage();
            message.id = data.readLong();
            message.text = data.readString();
            message.time = data.readLong();
            entries.add(message);
        }
        // The comparator returns 1 when the left time is smaller, which gives descending order.
        // Collections.sort is stable, so entries with equal times keep their wire order.
        Collections.sort(entries, new Comparator() {
            public int compare(Object obj1, Object obj2) {
                ChatMessage thisMessage = (ChatMessage) obj1;
                ChatMessage thatMessage = (ChatMessage) obj2;
                if(thisMessage.time < thatMessage.time) {
                    return 1;
                } else if(thisMessage.time > thatMessage.time) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }
}
