/*
 * Sends legionId and cityId. On errorCode 1, it reads an officer id, target, result, three texts
 * and a list of index entries.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class BuildRequest extends RequestTask {

    public int legionId;
    public int cityId;
    public long officerId;
    public int target;
    public int result;
    public String stateText;
    public String extraText;
    public String resultText;
    public ArrayList<Entry> entries = new ArrayList<Entry>();

    public BuildRequest() {
        this.protocolId = 14009;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(legionId);
        request.writeInt(cityId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // officerId is read as a long, unlike the int ids sent in the request.
            officerId = data.readLong();
            target = data.readInt();
            result = data.readInt();
            stateText = data.readString();
            extraText = data.readString();
            resultText = data.readString();
            // The list length comes before the entries. Each Entry holds one int, and the list is
            // replaced rather than appended to.
            int entriesCount = data.readInt();
            entries = new ArrayList<Entry>();
            for (int i = 0; i < entriesCount; i++) {
                Entry item = new Entry();
                item.index = data.readInt();
                entries.add(item);
            }
        }
    }

    /**
     * Wraps a single index read from the reply.
     */
    public static class Entry {
        public int index;
    }
}
