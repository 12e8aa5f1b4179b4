/*
 * Sends protocol 22002 with activityId and optionCode as two ints. It parses the reply into
 * entries, a map from an int key to a CustomActivityEntry of three ints and one string. Each
 * successful reply swaps in a new map, so keys absent from that reply disappear.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.HashMap;

public class Packet22002 extends RequestTask {

    public int activityId;
    public int optionCode;
    public HashMap<Integer, CustomActivityEntry> entries = new HashMap<Integer, CustomActivityEntry>();

    public Packet22002() {
        this.protocolId = 22002;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(activityId);
        request.writeInt(optionCode);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int entriesCount = data.readInt();
            entries = new HashMap<Integer, CustomActivityEntry>();
            for (int i = 0; i < entriesCount; i++) {
                // A key repeated within one reply keeps only its last entry, since HashMap.put
                // replaces the earlier value.
                int key = data.readInt();
                CustomActivityEntry value = new CustomActivityEntry();
                value.value = data.readInt();
                value.type = data.readInt();
                value.html = data.readString();
                value.buttonCode = data.readInt();
                entries.put(key, value);
            }
        }
    }

    public static class CustomActivityEntry {
        public int value;
        public int type;
        public String html;
        public int buttonCode;
    }
}
