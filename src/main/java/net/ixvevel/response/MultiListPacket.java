/*
 * Sends a search by name, with rank type and sub type, and decodes a reply whose layout is chosen
 * by a leading type byte. After type, id, a skipped int and count, the switch reads count entries
 * into the one list that belongs to that type. Each list field is replaced only when its own type
 * arrives, so lists from earlier replies stay set. Types 1 and 12 both fill objectList, with the
 * full and the brief reader of TorvaNorRankItem.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import app.core.client.image.request.team.TeamMember;
import app.net.legacy.TorvaNorRankItem;
import java.util.ArrayList;

public class MultiListPacket extends RequestTask {
    public byte type;
    public int id;
    public int count;
    public byte prefix;
    public String text;
    public byte suffix;
    public ArrayList<ItemEntry> itemList;
    public ArrayList<SlotData> slotList;
    public ArrayList<TeamMember> memberList;
    public ArrayList<SubEntry> subList;
    public ArrayList<BattleEntry> battleList;
    public ArrayList<RankEntry> rankList;
    public ArrayList<ItemEntry> rewardList;
    /**
     * Types 1 and 12 share this list, so whichever of them came last decides which layout its
     * items were read with.
     */
    public ArrayList<TorvaNorRankItem> objectList;
    /** Type 8 entries, shown by the challenge rank tab. */
    public ArrayList<SubEntry> challengeList;
    /** What the name search sets: the name, its rank type and sub type. */
    public String name;
    public byte rankType;
    public byte subType;

    public MultiListPacket() {
        protocolId = 24010;
    }

    @Override    public void onResponse(PacketBuffer buf) {
        if (this.errorCode == 1) {
            // The type byte must be read first because it chooses how the rest of the buffer is
            // parsed.
            this.type = buf.readByte();
            this.id = buf.readInt();
            // This int is read and dropped between id and count to keep count aligned.
            buf.readInt();
            this.count = buf.readInt();
            // Types 4, 5 and 6 have no case. For them, and for any other value, the entries after
            // count are left unread and no list changes.
            switch (this.type) {
                case 0:
                    this.itemList = new ArrayList<>();
                    for (int i = 0; i < this.count; i++) {
                        ItemEntry item = new ItemEntry();
                        // Type 0 uses the detail layout, while type 11 reads the same ItemEntry
                        // with the brief layout into rewardList.
                        item.readDetail(buf);
                        this.itemList.add(item);
                    }
                    break;
                case 1:
                    this.objectList = new ArrayList<>();
                    for (int i = 0; i < this.count; i++) {
                        TorvaNorRankItem rankItem = new TorvaNorRankItem();
                        rankItem.read(buf);
                        this.objectList.add(rankItem);
                    }
                    break;
                case 2:
                    this.slotList = new ArrayList<>();
                    for (int i = 0; i < this.count; i++) {
                        SlotData s = new SlotData();
                        s.read(buf);
                        this.slotList.add(s);
                    }
                    break;
                case 3:
                    this.memberList = new ArrayList<>();
                    for (int i = 0; i < this.count; i++) {
                        // Each TeamMember is built straight from the buffer, one for each counted
                        // entry.
                        TeamMember m = new TeamMember(buf);
                        this.memberList.add(m);
                    }
                    break;
                case 7:
                    this.subList = new ArrayList<>();
                    for (int i = 0; i < this.count; i++) {
                        SubEntry s = new SubEntry();
                        s.read(buf);
                        this.subList.add(s);
                    }
                    break;
                case 8:
                    this.challengeList = new ArrayList<>();
                    for (int i = 0; i < this.count; i++) {
                        // Each entry is a long, two ints, two strings, an int and a string; the
                        // leading part is laid out as in SubEntry.read.
                        SubEntry c = new SubEntry();
                        buf.readLong();
                        c.index = buf.readInt();
                        c.id = buf.readInt();
                        c.name = buf.readString();
                        // Only index, id and name are kept. The rest of the entry is read and
                        // dropped so that the next entry starts at the right place.
                        buf.readString();
                        buf.readInt();
                        buf.readString();
                        // Type 8 does not set level, count or value, so they stay 0.
                        this.challengeList.add(c);
                    }
                    break;
                case 9:
                    this.battleList = new ArrayList<>();
                    for (int i = 0; i < this.count; i++) {
                        BattleEntry b = new BattleEntry();
                        b.read(buf);
                        this.battleList.add(b);
                    }
                    break;
                case 10:
                    this.rankList = new ArrayList<>();
                    for (int i = 0; i < this.count; i++) {
                        RankEntry r = new RankEntry();
                        r.read(buf);
                        this.rankList.add(r);
                    }
                    break;
                case 11:
                    this.rewardList = new ArrayList<>();
                    for (int i = 0; i < this.count; i++) {
                        ItemEntry ri = new ItemEntry();
                        ri.readBrief(buf);
                        this.rewardList.add(ri);
                    }
                    break;
                case 12:
                    this.objectList = new ArrayList<>();
                    for (int i = 0; i < this.count; i++) {
                        TorvaNorRankItem rankItem = new TorvaNorRankItem();
                        // This fills the same list as type 1, read with the brief layout instead.
                        rankItem.readBrief(buf);
                        this.objectList.add(rankItem);
                    }
                    break;
            }
        }
    }

    /**
     * The request writes rank type, name, sub type and the fixed 10. type, id and count are filled only
     * by the reply.
     */
    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        buf.writeByte(rankType);
        buf.writeString(name);
        buf.writeByte(subType);
        buf.writeInt(10);
        return buf;
    }
}
