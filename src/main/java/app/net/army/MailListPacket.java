/*
 * Asks under protocol 10006 for the list of kind 4 and fills list with the reports returned. The
 * reply must echo kind 4 before its count and its ReportInfo(PacketBuffer) entries; with another
 * kind nothing more is read and list keeps its previous contents.
 */
package app.net.army;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class MailListPacket extends RequestTask {
    public int count;
    public ArrayList<ReportInfo> list;

    public MailListPacket() {
        this.protocolId = 10006;
        this.list = new ArrayList<>();
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();

        request.writeByte(((byte) 4));

        return request;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if(this.errorCode == 1) {
            byte kind = buffer.readByte();
            if(4 == kind) {
                this.count = buffer.readInt();
                // Cleared only once the reply is known to be of kind 4, so a failed or mismatched
                // reply keeps the old entries.
                this.list.clear();

                int i;
                for (i = 0; i < this.count; ++i) {
                    ReportInfo report = new ReportInfo(buffer);
                    this.list.add(report);
                }

                buffer.readString();
            }
        }
    }
}
