/*
 * Holds one report record shared by the army packets.
 */
package app.net.army;

import app.net.buffer.PacketBuffer;

import java.util.List;

public class ReportInfo {

    public int id;
    public byte kind;
    public byte level;
    public String title;
    public byte flag;
    public int score;
    public String name;

    public List<UnitEntry> entries;
    public List<RewardEntry> items;

    public ReportInfo() {
        super();
    }

    /**
     * Reads the compact list layout: int id, string title, byte kind, byte level, int score, byte
     * flag; name, entries and items stay null here and are only set by ArmyDetailPacket.
     */
    public ReportInfo(final PacketBuffer buffer) {
        this.id = buffer.readInt();
        this.title = buffer.readString();
        this.kind = buffer.readByte();
        this.level = buffer.readByte();
        this.score = buffer.readInt();
        this.flag = buffer.readByte();
    }
}
