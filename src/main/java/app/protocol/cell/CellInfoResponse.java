/*
 * Protocol 21001 request that sends a session id and a mode byte. The reply is read in a fixed
 * order: a header of ints and strings, two counted lists of CellEntry records (cells, then
 * entries), and a final flag byte. Fields are filled only when errorCode is 1, and region and the
 * two skin fields are not assigned anywhere in this decoding.
 */
package app.protocol.cell;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class CellInfoResponse extends RequestTask {
    public boolean enabled;
    public int width;
    public int height;
    public int depth;
    public int stride;
    public String label;
    public int attackerPos;
    public int retryLimit;
    public String name;
    public int level;
    public int priority;
    public int defenderPos;
    public int pageCount;
    public int cellCount;
    public ArrayList<CellEntry> cells;
    public int entryCount;
    public ArrayList<CellEntry> entries;
    public byte flags;
    /** Read by the battle view (the viewer's side 0/1, 2 = none; the icon sets); the reply above has no field known to carry them. */
    public int region;
    public int attackerSkin;
    public int defenderSkin;

    public long sessionId;
    public byte mode;

    public CellInfoResponse() {
        this.protocolId = 21001;
    }

    @Override
    public void onResponse(app.net.buffer.PacketBuffer buf) {
        // Any other errorCode skips the whole body, so cells and entries stay null on a first
        // failing reply and keep earlier values after that.
        if (this.errorCode != 1) return;
        // enabled is true only for an int equal to 1; 0, 2 or -1 all give false.
        this.enabled = buf.readInt() == 1;
        this.width = buf.readInt();
        this.height = buf.readInt();
        this.depth = buf.readInt();
        this.stride = buf.readInt();
        this.label = buf.readString();
        // The wire sends retryLimit before attackerPos, which is the reverse of the field order.
        this.retryLimit = buf.readInt();
        this.attackerPos = buf.readInt();
        this.name = buf.readString();
        this.level = buf.readInt();
        // Caps level at 1, so a wire value of 3 becomes 1 while 0 or negative values are kept.
        if (this.level > 1) this.level = 1;
        this.priority = buf.readInt();
        this.defenderPos = buf.readInt();
        this.pageCount = buf.readInt();
        this.cellCount = buf.readInt();
        this.cells = new ArrayList<>();
        // cellCount alone bounds the loop, so a count of zero or below leaves cells empty and the
        // next int read is entryCount.
        for (int i = 0; i < this.cellCount; i++) {
            this.cells.add(new CellEntry(buf));
        }
        this.entryCount = buf.readInt();
        this.entries = new ArrayList<>();
        for (int i = 0; i < this.entryCount; i++) {
            this.entries.add(new CellEntry(buf));
        }
        // The flag byte sits after both lists, so it can only be read once every entry has been
        // consumed.
        this.flags = buf.readByte();
    }

    @Override
    public PacketBuffer createRequest() {
        // The request body is the session id followed by the mode byte, in that order.
        PacketBuffer pb = new PacketBuffer();
        pb.writeLong(this.sessionId);
        pb.writeByte(this.mode);
        return pb;
    }
}
