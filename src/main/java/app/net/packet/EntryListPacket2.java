package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class EntryListPacket2 extends RequestTask {

    public ArrayList<IndexedEntry> entries;

    public EntryListPacket2() {
        this.entries = new ArrayList<IndexedEntry>();
        this.protocolId = 26008;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.b();
        IndexedEntry entry = new IndexedEntry(p);
        this.entries.add(entry);
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
