package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class SuitWearPacket extends RequestTask {

    public int itemCount;
    public ArrayList<Integer> items = new ArrayList<Integer>();
    public int officerId;
    public int count;

    public SuitWearPacket() {
        this.protocolId = 11049;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            itemCount = data.readInt();
            items = new ArrayList<Integer>();
            for (int i = 0; i < itemCount; i++) {
                items.add(data.readInt());
            }
            officerId = data.readInt();
            count = data.readInt();
        }
    }
}
