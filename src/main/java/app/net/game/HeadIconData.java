package app.net.game;

import app.blacklist.Item;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class HeadIconData extends RequestTask {

    public int count;
    public Item items;

    public HeadIconData() {
        this.protocolId = 1014;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            items = new Item();
        }
    }

    public static class Item {
    }
}
