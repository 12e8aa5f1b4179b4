package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.emoji.EmojiItem;

public class Packet6020 extends RequestTask {

    public int count;
    public EmojiItem items;

    public Packet6020() {
        this.protocolId = 6020;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            items = new EmojiItem();
            items.code = data.readString();
        }
    }
}
