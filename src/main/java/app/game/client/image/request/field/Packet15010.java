/*
 * Sends a mode byte and a list of army ids under protocol 15010. On errorCode 1 it reads back a
 * type, a detail value and a message string.
 */
package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet15010 extends RequestTask {

    public byte mode;
    public ArrayList<Integer> armyIds = new ArrayList<Integer>();
    public int type;
    public int detail;
    public String message;

    public Packet15010() {
        this.protocolId = 15010;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeByte(mode);
        // The id count goes before the ids, so an empty list sends only the mode byte and a zero
        // int.
        request.writeInt(armyIds.size());
        for (int i = 0; i < armyIds.size(); i++) {
            request.writeInt(armyIds.get(i));
        }
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            type = data.readInt();
            detail = data.readInt();
            message = data.readString();
        }
    }
}
