/*
 * Asks for the armies at a tile by sending tileX and tileY under protocol 15018. Only when
 * errorCode is 1 does it read a count, a length-prefixed list of army entries and a trailing
 * position pair; any other errorCode leaves every field as it was.
 */
package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.net.army.ArmyEntry;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class ArmyListData extends RequestTask {

    public int tileX;
    public int tileY;
    public int count;
    public ArrayList<ArmyEntry> entries = new ArrayList<ArmyEntry>();
    public int posX;
    public int posY;

    public ArmyListData() {
        this.protocolId = 15018;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(tileX);
        request.writeInt(tileY);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            int entriesCount = data.readInt();
            // A new list for each successful response, so entries from an earlier reply never mix
            // in, and a length of zero leaves it empty.
            entries = new ArrayList<ArmyEntry>();
            for (int i = 0; i < entriesCount; i++) {
                ArmyEntry item = new ArmyEntry();
                item.armyId = data.readInt();
                item.name = data.readString();
                item.commanderName = data.readString();
                item.officerName = data.readString();
                item.iconId = data.readInt();
                item.headId = data.readInt();
                item.headIconId = data.readInt();
                item.state = data.readInt();
                item.status = data.readInt();
                item.load = data.readInt();
                item.logistics = data.readInt();
                item.speed = data.readInt();
                // weight is the only double in an entry, so it takes eight bytes; posX and posY
                // are read only after the last entry, so where they sit depends on the list
                // length.
                item.weight = data.readDouble();
                entries.add(item);
            }
            posX = data.readInt();
            posY = data.readInt();
        }
    }
}
