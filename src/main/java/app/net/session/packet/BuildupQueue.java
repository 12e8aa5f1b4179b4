/*
 * Keeps the build-up bonuses of one id for protocol 11042. createRequest sends id as a long.
 * onResponse fills two lists from the reply, but only when errorCode is 1. Both lists hold the
 * same BuildupEntry type.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

/**
 * 11042: the build-up bonuses of an officer or item (id): the bonus per slot (entries) and the
 * running bonuses with their time left (items).
 */
public class BuildupQueue extends RequestTask {

    /**
     * The only value sent; set it before the request is built.
     */
    public long id;
    public ArrayList<BuildupEntry> entries = new ArrayList<BuildupEntry>();
    public ArrayList<BuildupEntry> items = new ArrayList<BuildupEntry>();

    public BuildupQueue() {
        this.protocolId = 11042;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(id);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int entriesCount = data.readInt();
            // Each parsed reply replaces the list with a new one, so entries from an earlier reply
            // never pile up.
            entries = new ArrayList<BuildupEntry>();
            for (int i = 0; i < entriesCount; i++) {
                BuildupEntry entry = new BuildupEntry();
                // Slot entries fill only slot and percent, and item entries fill only type,
                // percent and remainingTime. The fields a list does not read stay 0.
                entry.slot = data.readInt();
                entry.percent = data.readInt();
                entries.add(entry);
            }
            int itemsCount = data.readInt();
            items = new ArrayList<BuildupEntry>();
            for (int i = 0; i < itemsCount; i++) {
                BuildupEntry item = new BuildupEntry();
                item.type = data.readInt();
                item.percent = data.readInt();
                // remainingTime is read as a long, so each item takes one more long after its two
                // ints.
                item.remainingTime = data.readLong();
                items.add(item);
            }
        }
    }

    public static class BuildupEntry {
        public int slot;
        public int type;
        public int percent;
        public long remainingTime;
    }
}
