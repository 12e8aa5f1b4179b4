/*
 * Sends protocol 2012 with a time, a defence type, a count and then one triple of ints for each
 * entry in armies. The reply body is not read.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import game.net.packet.Position3;

import java.util.ArrayList;

public class Packet2012 extends RequestTask {

    public long serverTime;
    public int defenseType;
    public int armyCount;
    /** Each entry: the army type id in posX, its count in posY and its mode in posZ (DefenseSetPanel). */
    public ArrayList<Position3> armies = new ArrayList<Position3>();

    public Packet2012() {
        this.protocolId = 2012;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(serverTime);
        request.writeInt(defenseType);
        // armyCount is written as set, not taken from armies.size(), so the caller keeps the two
        // equal; with 3 entries, armyCount should be 3 and three triples follow.
        request.writeInt(armyCount);
        // Each Position3 becomes three ints in posX, posY, posZ order, with no separator between
        // entries.
        for (Position3 army : armies) {
            request.writeInt(army.posX);
            request.writeInt(army.posY);
            request.writeInt(army.posZ);
        }
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
