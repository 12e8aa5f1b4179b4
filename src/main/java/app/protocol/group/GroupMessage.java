/*
 * Protocol 29003 request with an empty body. On a reply with errorCode 1 it reads a type byte and,
 * only for type 1, nine GroupInfo records.
 */
package app.protocol.group;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class GroupMessage extends RequestTask {
    public int groupType = 0;
    public List<GroupInfo> groups = null;

    public GroupMessage() {
        this.protocolId = 29003;
    }

    @Override
    public PacketBuffer createRequest() {
        return new PacketBuffer();
    }

    @Override
    public void onResponse(app.net.buffer.PacketBuffer buf) {
        if (this.errorCode == 1) {
            // groupType is stored before the check, so hasGroups tells whether the nine groups
            // were read; any other type leaves groups as an empty list.
            this.groupType = buf.readByte();
            this.groups = new ArrayList<>();

            if (this.groupType == 0x01) {
                for(int i = 0; i < 9; ++i) {
                    GroupInfo group = new GroupInfo(buf);
                    this.groups.add(group);
                }
            }
        }

    }

    /**
     * groupType keeps its last value on a reply with another error code, and it is 0 before any
     * reply with code 1.
     */
    public boolean hasGroups() {
        return this.groupType == 0x01;
    }
}
