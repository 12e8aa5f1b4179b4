/*
 * Sends a protocol 7001 request of item id, count, slot, flag and an optional note. The reply
 * fills level and experience, or an error message, depending on errorCode.
 */
package net.ixvatra.team;

import app.net.buffer.PacketBuffer;
import app.resource.Span;
import app.image.request.RequestTask;

public class CharacterStats extends RequestTask {

    public int itemId;
    public int count;
    public int slot;
    public Byte flag;
    public String note;
    public int level;
    public int exp;

    public CharacterStats() {
        protocolId = 7001;
    }

    /**
     * Copies the span's start and end into itemId and count and resets the rest, so the request
     * then sends slot -1, flag 0 and no note.
     */
    public void loadFromRecord(Span col) {
        this.itemId = col.start;
        this.count = col.end;

        this.slot = -1;
        this.flag = (byte) 0;
        this.note = "";
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer data = new PacketBuffer();

        data.writeInt(this.itemId);
        data.writeInt(this.count);
        data.writeInt(this.slot);
        data.writeByte(this.flag);
        // The note is written only when flag is 1. flag must be non-null, because this comparison
        // unboxes it.
        if (this.flag == 1) {
            data.writeString(this.note);
        }
        return data;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        switch (errorCode) {
            case 1:
                this.level = data.readInt();
                this.exp = data.readInt();
                break;
            case -2:
                errorMessage = data.readString();
                break;
            case 0:
            default:
                break;
        }
    }
}
