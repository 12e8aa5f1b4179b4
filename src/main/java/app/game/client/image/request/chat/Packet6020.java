package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet6020 extends RequestTask {

    public int count;
    public ArrayList<Integer> items = new ArrayList<Integer>();

    public Packet6020() {
        this.protocolId = 6020;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            int itemsCount = data.readInt();
            items = new ArrayList<Integer>();
            for (int i = 0; i < itemsCount; i++) {
                items.add(data.readInt());
            }
        }
    }
}
