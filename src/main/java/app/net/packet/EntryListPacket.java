package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class EntryListPacket extends RequestTask {

    public ArrayList<TimedEntry> entries;

    public EntryListPacket() {
        this.entries = new ArrayList<TimedEntry>();
        this.protocolId = 26007;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.b();
        TimedEntry entry = new TimedEntry(p);
        this.entries.add(entry);
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
