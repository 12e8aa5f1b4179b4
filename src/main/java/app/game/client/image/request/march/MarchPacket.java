package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class MarchPacket extends RequestTask {

    public int count;
    public ArrayList<TechEntry> techs = new ArrayList<TechEntry>();

    public MarchPacket() {
        this.protocolId = 14014;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            int techsCount = data.readInt();
            techs = new ArrayList<TechEntry>();
            for (int i = 0; i < techsCount; i++) {
                TechEntry item = new TechEntry();
                item.name = data.readString();
                item.level = data.readInt();
                techs.add(item);
            }
        }
    }

    public static class TechEntry {
        public String name;
        public int level;
    }
}
