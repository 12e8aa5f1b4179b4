/*
 * Acts as its own callback and passes each completed task to every RequestCallback in listeners,
 * in ascending key order. onResponse sets errorCode to 1 without reading a status byte, then reads
 * a sequence long and a flag byte.
 */
package app.net.packet;

import android.util.SparseArray;
import app.net.buffer.PacketBuffer;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;

public class ListenerPacket extends RequestTask implements RequestCallback {

    public byte flag;

    public SparseArray<RequestCallback> listeners;

    public long sequence;

    public ListenerPacket() {
        listeners = new SparseArray<RequestCallback>();
        // sequence stays -1 until the first response sets it.
        sequence = -1L;
        protocolId = 26043;
        // Registering itself here routes completion into onTaskComplete below.
        callback = ListenerPacket.this;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = 1;
        this.sequence = p.readLong();
        this.flag = p.readByte();
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        for(int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).onTaskComplete(task);
        }
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
