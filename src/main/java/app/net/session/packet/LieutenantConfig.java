/*
 * Reads twelve ints from the protocol 11039 reply into fields, in a fixed order. The reply is read
 * only when errorCode is 1. The class defines no createRequest of its own, so this class decides
 * only how the reply is read.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class LieutenantConfig extends RequestTask {

    /**
     * The first six ints are three rates and then three bonuses. Each group of three is in the
     * order military, logistics, knowledge.
     */
    public int militaryRate;
    public int logisticsRate;
    public int knowledgeRate;
    public int militaryBonus;
    public int logisticsBonus;
    public int knowledgeBonus;
    /**
     * Each of the three slots takes two ints, its rank and then its empty value. The reader takes
     * them slot by slot, so reordering these lines would shift every later value.
     */
    public int slot1Rank;
    public int slot1Empty;
    public int slot2Rank;
    public int slot2Empty;
    public int slot3Rank;
    public int slot3Empty;

    public LieutenantConfig() {
        this.protocolId = 11039;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            militaryRate = data.readInt();
            logisticsRate = data.readInt();
            knowledgeRate = data.readInt();
            militaryBonus = data.readInt();
            logisticsBonus = data.readInt();
            knowledgeBonus = data.readInt();
            slot1Rank = data.readInt();
            slot1Empty = data.readInt();
            slot2Rank = data.readInt();
            slot2Empty = data.readInt();
            slot3Rank = data.readInt();
            slot3Empty = data.readInt();
        }
    }
}
