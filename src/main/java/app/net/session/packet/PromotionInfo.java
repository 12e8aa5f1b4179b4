/*
 * Asks protocol 11057 about id, sent as a long. On errorCode 1 it reads the promotion state. That
 * is canPromote, a title, extraTalent, the current and next level and a detail string, then a
 * counted list of TreasureItem entries.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.image.request.item.TreasureItem;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class PromotionInfo extends RequestTask {

    public long id;
    public int canPromote;
    public String title;
    public int extraTalent;
    public int currentLevel;
    public int nextLevel;
    public String detail;
    /**
     * Holds the count read from the reply. After a parse it equals items.size().
     */
    public int itemCount;
    public ArrayList<TreasureItem> items = new ArrayList<TreasureItem>();

    public PromotionInfo() {
        this.protocolId = 11057;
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
            canPromote = data.readInt();
            title = data.readString();
            extraTalent = data.readInt();
            currentLevel = data.readInt();
            nextLevel = data.readInt();
            detail = data.readString();
            itemCount = data.readInt();
            // The list is rebuilt on each successful reply, so items from an earlier reply do not
            // remain.
            items = new ArrayList<TreasureItem>();
            for (int i = 0; i < itemCount; i++) {
                // Each entry is filled from a string name, then a count int, then a progress int.
                // Other TreasureItem fields keep whatever the constructor sets.
                TreasureItem item = new TreasureItem();
                item.name = data.readString();
                item.count = data.readInt();
                item.progress = data.readInt();
                items.add(item);
            }
        }
    }
}
