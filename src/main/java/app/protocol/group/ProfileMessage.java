/*
 * Protocol 29006 request with an empty body. A reply with errorCode 1 carries a name, two runs of
 * four GroupedLabels and two LabelList blocks, all read in wire order.
 */
package app.protocol.group;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class ProfileMessage extends RequestTask {
    public String name;

    public List<GroupedLabels> firstGroup;
    public List<GroupedLabels> secondGroup;
    public LabelList left;
    public LabelList right;

    public ProfileMessage() {
        this.protocolId = 29006;
    }

    @Override
    public PacketBuffer createRequest() {
        return new PacketBuffer();
    }

    @Override
    public void onResponse(app.net.buffer.PacketBuffer buf) {
        // Other error codes leave every field null.
        if (this.errorCode == 1) {
            this.name = buf.readString();
            this.firstGroup = new ArrayList<>();
            // Four groups are read per run with no count on the wire, so each run must hold
            // exactly four.
            for(int i = 0; i < 4; ++i) {
                this.firstGroup.add(new GroupedLabels(buf));
            }

            this.secondGroup = new ArrayList<>();
            for(int i = 0; i < 4; ++i) {
                this.secondGroup.add(new GroupedLabels(buf));
            }

            // left is decoded before right; swapping these two lines would swap the two lists.
            this.left = new LabelList(buf);
            this.right = new LabelList(buf);
        }
    }
}
