/*
 * Requests group data for requestId with a fixed 10, then decodes the group id, the rank and a
 * list of SubEntry rows from the reply.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import java.util.ArrayList;

public class GroupPacket extends RequestTask {
    public int requestId;
    public int groupId;
    public int rank;
    public int groupCount;
    public ArrayList<SubEntry> groups;
    public int selectedIndex = -1;
    /** The row the rank list highlights; the screens set and read it under this name. */
    public int cursor = -1;

    public GroupPacket() {
        protocolId = 24007;
    }


    @Override    public void onResponse(PacketBuffer buf) {
        if (this.errorCode == 1) {
            // The reply's first int is read and dropped, and it must be consumed before groupId.
            buf.readInt();
            groupId = buf.readInt();
            rank = buf.readInt();
            groupCount = buf.readInt();
            // The list is rebuilt on each successful reply. It is null before the first one and
            // empty when groupCount is zero or less.
            groups = new ArrayList<>();
            for (int i = 0; i < groupCount; i++) {
                SubEntry sub = new SubEntry();
                sub.read(buf);
                groups.add(sub);
            }
        }
    }

    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        buf.writeInt(requestId);
        buf.writeInt(10);
        return buf;
    }
}
