package app.net.game;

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
            items.iconId = data.readInt();
            items.name = data.readString();
            items.type = data.readInt();
            items.detail = data.readInt();
            items.id = data.readInt();
        }
    }

    public static class Item {
        public int iconId;
        public String name;
        public int type;
        public int detail;
        public int id;
    }
}
