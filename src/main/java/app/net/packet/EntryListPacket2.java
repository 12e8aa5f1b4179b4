package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class EntryListPacket2 extends RequestTask {

    public ArrayList<IndexedEntry> entries;
    /** Set by the screen that shows these pushes. */
    public RequestCallback listener;

    public EntryListPacket2() {
        this.entries = new ArrayList<IndexedEntry>();
        this.protocolId = 26008;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
        // The screen that set listener takes the push when the task is handed back.
        if (this.listener != null) this.callback = this.listener;
        IndexedEntry entry = new IndexedEntry(p);
        this.entries.add(entry);
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
