/*
 * Parses the reply to protocol 15006 into a count and a list of AllianceMember records; no request
 * body is defined here. Each member carries an id, type, name, level, icon key, a special icon id,
 * two coordinate pairs, a state and a long remaining time.
 */
package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.image.request.data.AllianceMember;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class AllianceData extends RequestTask {

    public ArrayList<AllianceMember> members = new ArrayList<AllianceMember>();
    public int count;
    public int memberCount;

    public AllianceData() {
        this.protocolId = 15006;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            memberCount = data.readInt();
            members = new ArrayList<AllianceMember>();
            for (int i = 0; i < memberCount; i++) {
                AllianceMember item = new AllianceMember();
                item.id = data.readInt();
                item.type = data.readInt();
                item.name = data.readString();
                item.level = data.readInt();
                item.iconKey = data.readString();
                item.specialIconId = data.readInt();
                // y is read before x here, while posX comes before posY below; the wire order must
                // be kept as written.
                item.y = data.readInt();
                item.x = data.readInt();
                item.state = data.readInt();
                item.remainingTime = data.readLong();
                item.posX = data.readInt();
                item.posY = data.readInt();
                members.add(item);
            }
        }
    }
}
