/*
 * Protocol 21009 request that sends one kind byte. The reply is a leading string, which is
 * dropped, then a count and that many byte-and-string pairs, split into the parallel arrays values
 * and names.
 */
package app.protocol.cell;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class ListPayload extends RequestTask {
    public byte kind;
    public byte[] values;
    public String[] names;

    public ListPayload() {
        this.protocolId = 21009;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        buffer.readString();  // skip
        int count = buffer.readInt();
        ArrayList<Byte> valueList = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<>();

        // The body is read whatever errorCode holds; a count of zero or below yields two empty
        // arrays rather than null.
        for(int j = 0; j < count; ++j) {
            valueList.add(buffer.readByte());
            nameList.add(buffer.readString());
        }
        // Unboxes the collected bytes so that values[j] and names[j] come from the same pair.
        this.values = new byte[valueList.size()];
        for(int j = 0; j < this.values.length; ++j) {
            this.values[j] = valueList.get(j);
        }
        this.names = nameList.toArray(new String[0]);
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer pb = new PacketBuffer();
        pb.writeByte(this.kind);
        return pb;
    }
}
