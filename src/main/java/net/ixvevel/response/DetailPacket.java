/*
 * Asks for the details of targetId, sent as a long, and decodes one detail record from the reply.
 * The record has two variable parts: a sub block that is present only when hasSub is 1, and one
 * extra long that is skipped when subType is 1 or 2. Every skipped value is still read, so that
 * later fields stay aligned.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class DetailPacket extends RequestTask {
    public long targetId;
    public int mainId;
    public String itemTitle;
    public byte hasSub;
    public int subId;
    public String subName;
    public int subAmount;
    public byte subKind;
    public long reputation;
    public byte level;
    public int population;
    public byte tier;
    public byte position;
    public String caption;
    public byte subType;
    public long bonusValue;
    public byte flag;
    public long influence;

    public DetailPacket() {
        protocolId = 24002;
    }


    @Override    public void onResponse(PacketBuffer buf) {
        // On a failed reply nothing is read, and every field keeps its earlier value.
        if (this.errorCode == 1) {
            mainId = buf.readInt();
            itemTitle = buf.readString();
            hasSub = buf.readByte();
            // Any value other than 1 means no sub block follows, and the sub fields then keep
            // whatever they held before.
            if (hasSub == 1) {
                subId = buf.readInt();
                subName = buf.readString();
                subAmount = buf.readInt();
                subKind = buf.readByte();
            }
            // This int and the two after position are skipped. They must still be read, or caption
            // and everything after it misalign.
            buf.readInt();
            reputation = buf.readLong();
            level = buf.readByte();
            population = buf.readInt();
            tier = buf.readByte();
            position = buf.readByte();
            buf.readInt();
            buf.readInt();
            caption = buf.readString();
            subType = buf.readByte();
            // sub types 1 and 2 carry an extra value that is skipped
            if (subType == 1) {
                buf.readLong();
            } else if (subType == 2) {
                buf.readLong();
            }
            bonusValue = buf.readLong();
            flag = buf.readByte();
            influence = buf.readLong();
        }
    }

    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        // The request body is only this long.
        buf.writeLong(targetId);
        return buf;
    }
}
