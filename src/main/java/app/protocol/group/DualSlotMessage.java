/*
 * Protocol 29004 request with an empty body. On a reply with errorCode 1 it reads two fixed runs
 * of nine RecordHeader records, each run after a dropped byte, with a title between them and three
 * type bytes at the end.
 */
package app.protocol.group;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class DualSlotMessage extends RequestTask {
    public List<RecordHeader> firstList = null;
    public List<RecordHeader> secondList = null;
    public String title = "";
    public List<Byte> types;

    public DualSlotMessage() {
        this.protocolId = 29004;
    }

    @Override
    public PacketBuffer createRequest() {
        return new PacketBuffer();
    }

    @Override
    public void onResponse(app.net.buffer.PacketBuffer buf) {
        // Other error codes leave both lists null and title as an empty string.
        if (this.errorCode == 1) {
            // A leading byte before each run is read and dropped.
            buf.readByte();

            this.firstList = new ArrayList<>();
            // Exactly nine records are read with no count on the wire, so the layout must match
            // the server's fixed run length.
            for(int i = 0; i < 9; ++i) {
                RecordHeader record = new RecordHeader(buf);
                this.firstList.add(record);
            }

            this.title = buf.readString();

            buf.readByte();

            this.secondList = new ArrayList<>();
            for(int i = 0; i < 9; ++i) {
                RecordHeader record = new RecordHeader(buf);
                this.secondList.add(record);
            }

            this.types = new ArrayList<>();
            // The three trailing bytes are stored boxed in types, in wire order.
            for(int i = 0; i < 3; ++i) {
                this.types.add(buf.readByte());
            }
        }

    }
}
