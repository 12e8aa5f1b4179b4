/*
 * Sends five ints: cityId, legionId, ownerId, value and playerId. On errorCode 1, it reads a
 * city's details, ending with a list of opened entry indexes.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class CityDetailEvent extends RequestTask {

    public int cityId;
    public int legionId;
    public int ownerId;
    public int value;
    public int playerId;
    public String name;
    /**
     * posX and locX are strings while posY and locY are ints, matching how the reply encodes them.
     */
    public String posX;
    public int posY;
    public int rangeStart;
    public int rangeEnd;
    public String locX;
    public int locY;
    public int state;
    public String infoText1;
    public String infoText2;
    public int cost;
    public long remainingTime;
    public int tileX;
    public int tileY;
    public String message;
    public ArrayList<OpenedEntry> openedEntries = new ArrayList<OpenedEntry>();

    public CityDetailEvent() {
        this.protocolId = 14010;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(cityId);
        request.writeInt(legionId);
        request.writeInt(ownerId);
        request.writeInt(value);
        request.writeInt(playerId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            name = data.readString();
            // Reads alternate between strings and ints, so each read must keep its type and its
            // place, or every later field is misaligned.
            posX = data.readString();
            posY = data.readInt();
            rangeStart = data.readInt();
            rangeEnd = data.readInt();
            locX = data.readString();
            locY = data.readInt();
            state = data.readInt();
            infoText1 = data.readString();
            infoText2 = data.readString();
            cost = data.readInt();
            // remainingTime is the only long in the reply, and it sits between cost and tileX.
            remainingTime = data.readLong();
            tileX = data.readInt();
            tileY = data.readInt();
            message = data.readString();
            // The count comes before the entries, and the list is replaced on each reply, so old
            // entries are dropped.
            int openedEntriesCount = data.readInt();
            openedEntries = new ArrayList<OpenedEntry>();
            for (int i = 0; i < openedEntriesCount; i++) {
                OpenedEntry item = new OpenedEntry();
                item.index = data.readInt();
                openedEntries.add(item);
            }
        }
    }

    /**
     * Holds one int index per opened entry.
     */
    public static class OpenedEntry {
        public int index;
    }
}
