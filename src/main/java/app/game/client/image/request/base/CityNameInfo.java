/*
 * Reads protocol 2028's reply of a string, a long and another string into randomName, deadline and
 * randomNameKey, only when errorCode is 1.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class CityNameInfo extends RequestTask {

    public String randomName;
    public long deadline;
    public String randomNameKey;

    public CityNameInfo() {
        this.protocolId = 2028;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            randomName = data.readString();
            deadline = data.readLong();
            randomNameKey = data.readString();
        }
    }
}
