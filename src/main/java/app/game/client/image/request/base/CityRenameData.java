/*
 * Sends newName as one string under protocol 2021, and on errorCode 1 reads back an int into count
 * and a string into message.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class CityRenameData extends RequestTask {

    public String newName;
    public int count;
    public String message;

    public CityRenameData() {
        this.protocolId = 2021;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(newName);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // On any other errorCode, count and message keep their earlier values.
        if (errorCode == 1) {
            count = data.readInt();
            message = data.readString();
        }
    }
}
