/*
 * Sends the id field as an int under protocol 10003 and replaces entries with the counted list of
 * unit lines in the reply.
 */
package app.net.army;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class ArmyEntriesPacket extends RequestTask {

    public List<UnitEntry> entries;
    public int id;

    public ArmyEntriesPacket() {
        this.protocolId = 10003;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();

        request.writeInt(this.id);

        return request;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        // errorCode is not checked here, so the reply is parsed whatever its code; a count of zero
        // or less leaves an empty list.
        int entryCount = buffer.readInt();
        this.entries = new ArrayList();

        int i;
        for(i = 0; i < entryCount; ++i) {
            UnitEntry entry = new UnitEntry();
            entry.name = buffer.readString();
            entry.level = buffer.readInt();
            entry.title = buffer.readString();
            entry.count = buffer.readInt();
            entry.flag = buffer.readByte();
            this.entries.add(entry);
        }
    }
}
