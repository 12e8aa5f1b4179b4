/*
 * Requests the detail of one report by sending the type field as an int under protocol 10002, and
 * on a success code of 1 rebuilds info from the reply. The reply carries id, title and name, then
 * one more string, then a counted list of reward lines and a counted list of unit lines, read in
 * that order. On any other code info keeps its previous value.
 */
package app.net.army;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class ArmyDetailPacket extends RequestTask {

    public ReportInfo info;
    public int type;

    public ArmyDetailPacket() {
        this.protocolId = 10002;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();

        request.writeInt(this.type);

        return request;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        int i;
        if(this.errorCode == 1) {
            // Built with the no-argument constructor because this layout differs from the one
            // ReportInfo(PacketBuffer) reads: name follows title here, and kind, level, score and
            // flag are not sent.
            this.info = new ReportInfo();
            this.info.id = buffer.readInt();
            this.info.title = buffer.readString();
            this.info.name = buffer.readString();
            // Unused string field
            buffer.readString();
            int itemCount = buffer.readInt();
            this.info.items = new ArrayList();
            for(i = 0; i < itemCount; ++i) {
                RewardEntry item = new RewardEntry();
                item.text = buffer.readString();
                item.flag = buffer.readByte();
                this.info.items.add(item);
            }

            int entryCount = buffer.readInt();
            this.info.entries = new ArrayList();

            // Each unit line is string name, int level, string title, int count, byte flag, the
            // same layout ArmyEntriesPacket reads.
            for(i = 0; i < entryCount; ++i) {
                UnitEntry entry = new UnitEntry();
                entry.name = buffer.readString();
                entry.level = buffer.readInt();
                entry.title = buffer.readString();
                entry.count = buffer.readInt();
                entry.flag = buffer.readByte();
                this.info.entries.add(entry);
            }
        }
    }
}
