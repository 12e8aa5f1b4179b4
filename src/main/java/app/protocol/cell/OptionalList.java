/*
 * Protocol 21010 request that sends an int option, and the same option then chooses how the reply
 * is read. The reply is either a counted list of byte-and-string pairs, a single int that is
 * dropped, or nothing.
 */
package app.protocol.cell;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class OptionalList extends RequestTask {
    public byte[] values;
    public String[] names;

    // Request parameters
    public int option;

    public OptionalList() {
        this.protocolId = 21010;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        // Option -1 or any positive value means the reply holds a count followed by pairs; for
        // example, option 3 with a count of 2 gives two-element values and names.
        if (this.option == -1 || this.option > 0) {
            int count = buffer.readInt();
            ArrayList<Byte> valueList = new ArrayList<>();
            ArrayList<String> nameList = new ArrayList<>();

            for(int i = 0; i < count; ++i) {
                valueList.add(buffer.readByte());
                nameList.add(buffer.readString());
            }
            // values and names are parallel: index i of each comes from the same wire pair.
            this.values = new byte[valueList.size()];
            for(int i = 0; i < this.values.length; ++i) {
                this.values[i] = valueList.get(i);
            }
            this.names = nameList.toArray(new String[0]);
        } else if (this.option == 0) {
            buffer.readInt();  // skip
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer pb = new PacketBuffer();
        pb.writeInt(this.option);
        return pb;
    }
}
