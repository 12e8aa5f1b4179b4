/*
 * Holder for a parsed profile. ProfilePacket fills only the part that matches type: stats,
 * titleInfo, or count with labels.
 */
package app.protocol.packet;

import java.util.List;

public class ProfileData {
    public int count;
    public List<LabelEntry> labels;
    public String nickname;
    public int score;
    public ProfileStats stats;
    public String title;
    public ProfileTitle titleInfo;
    public byte type;
}
