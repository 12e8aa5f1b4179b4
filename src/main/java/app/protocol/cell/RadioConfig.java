/*
 * Protocol 21002 request that sends an army id, three ints and an auto-mode byte. On a reply with
 * errorCode 1 it reads four ints and keeps only the third, as the status code.
 */
package app.protocol.cell;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class RadioConfig extends RequestTask {
    public Status status;

    // request
    public long armyId;
    public int band;
    public int action;
    public int region;
    public byte autoMode;

    /**
     * One Status is created in the constructor and reused, so each reply overwrites the same
     * object any caller may be holding.
     */
    public class Status {
       public int code;
       /** The same action code, under the name the battle view reads. */
       public int value;
    }

    public RadioConfig() {
        this.protocolId = 21002;
        this.status = new Status();
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        // Other error codes leave status at its previous values, which are zero for a new task.
        if (this.errorCode == 1) {
            buffer.readInt();  // skip

            buffer.readInt();  // skip
            this.status.code = buffer.readInt();
            this.status.value = this.status.code;
            buffer.readInt();  // skip
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer pb = new PacketBuffer();
        pb.writeLong(this.armyId);
        pb.writeInt(this.band);
        pb.writeInt(this.action);
        pb.writeInt(this.region);
        pb.writeByte(this.autoMode);
        return pb;
    }
}
