/*
 * Decodes the protocol 13002 reply into a fresh list of NamedItem entries, only when the result
 * code is 1; other codes leave both fields as they were.
 */
package app.net.ack;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import java.util.ArrayList;

public class ListMessage extends RequestTask {

    public byte childCount;
    public ArrayList<NamedItem> children;

    public ListMessage() {
        this.protocolId = 13002;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if(this.errorCode == 1) {
            // The count is a signed byte, so a negative value makes the loop run zero times and
            // leaves the list empty.
            childCount = data.readByte();
            children = new ArrayList<NamedItem>();
            for(int i = 0; i < childCount; ++i) {
                NamedItem item = new NamedItem();
                // Each entry is a long, a byte, the name, then a long; only the name is kept, and
                // the other reads keep the buffer aligned.
                data.readLong();
                data.readByte();
                item.name = data.readString();
                item.title = item.name;
                data.readLong();
                children.add(item);
            }
        }
    }
}
