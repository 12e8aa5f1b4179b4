/*
 * The class overrides only onResponse, decoding the 14014 reply on errorCode 1 into three ints
 * followed by count fixed-layout entries, which are read straight into a newly built list.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

/**
 * Alliance techs (14014): the player's contribution and the highest tech level, then one entry a
 * tech. The capital page reads the list as techs, the tech grid as techList.
 */
public class MarchPacket extends RequestTask {

    public int contribution;
    public int maxLevel;
    /**
     * Kept as the server sent it; after a successful read techs.size() equals it, because the loop
     * runs exactly count times.
     */
    public int count;
    public ArrayList<TechEntry> techs = new ArrayList<TechEntry>();

    public MarchPacket() {
        this.protocolId = 14014;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            contribution = data.readInt();
            maxLevel = data.readInt();
            count = data.readInt();
            // A fresh list replaces the previous one, so a repeated response never appends to old
            // entries, and a count of 0 leaves the list empty.
            techs = new ArrayList<TechEntry>();
            for (int i = 0; i < count; i++) {
                // Each entry is read in this exact wire order, with two bytes (locked, state)
                // between the ints; moving any read shifts every later field and every later
                // entry.
                TechEntry item = new TechEntry();
                item.techId = data.readInt();
                item.name = data.readString();
                item.level = data.readInt();
                item.locked = data.readByte();
                item.state = data.readByte();
                item.currentProgress = data.readInt();
                item.maxProgress = data.readInt();
                item.unlockCount = data.readInt();
                item.description = data.readString();
                item.currentDesc = data.readString();
                item.nextDesc = data.readString();
                techs.add(item);
            }
        }
    }

    /**
     * Plain holder filled only by onResponse; locked and state keep the raw byte values as read.
     */
    public static class TechEntry {
        public int techId;
        public String name;
        public int level;
        public byte locked;
        public byte state;
        public int currentProgress;
        public int maxProgress;
        public int unlockCount;
        public String description;
        public String currentDesc;
        public String nextDesc;
    }
}
