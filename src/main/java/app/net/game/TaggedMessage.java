/*
 * Sends kind, time, reportText and count under protocol 1008, then reads the reply back into the
 * same fields.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class TaggedMessage extends RequestTask {

    public long time;
    public String name;
    public byte kind;
    public int count;
    public long sendTime;
    public byte sendKind;
    /** The report text the sender sets, and the reply's id the chat panel replies to. */
    public String reportText;
    public long replyId;

    public TaggedMessage() {
        this.protocolId = 1008;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if(this.errorCode == 1) {
            time = data.readLong();
            // replyId mirrors time. On result code 1 the reply's time, kind and count overwrite
            // the values that were sent, so a later request built from this object sends them.
            replyId = time;
            name = data.readString();
            kind = data.readByte();
            count = data.readInt();
            // Kind 3 replies carry two more strings and two more ints, which are read and dropped
            // for alignment.
            if(kind == 3) {
                data.readString();
                data.readString();
                data.readInt();
                data.readInt();
            }
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeByte(kind);
        buffer.writeLong(time);
        buffer.writeString(reportText);
        buffer.writeInt(count);
        return buffer;
    }
}
