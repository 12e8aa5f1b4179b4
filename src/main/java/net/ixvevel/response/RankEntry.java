/*
 * Holds one ranked player and fills it from a reply buffer. read takes id, rank, name, score,
 * guild, tier and last time in that fixed order, with nothing skipped.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;

public class RankEntry {
    public long playerId;
    public int rank;
    public String playerName;
    public int score;
    public String guildName;
    public byte tier;
    public long lastTime;

    public void read(PacketBuffer b) {
        playerId = b.readLong();
        rank = b.readInt();
        playerName = b.readString();
        score = b.readInt();
        guildName = b.readString();
        tier = b.readByte();
        lastTime = b.readLong();
    }
}
