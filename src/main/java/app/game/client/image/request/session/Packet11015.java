/*
 * Sends target as one int and, on errorCode 1, stores the reply's single string in report; any
 * other code leaves report as it was, null at first.
 */
package app.game.client.image.request.session;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet11015 extends RequestTask {

    public int target;
    public String report;

    public Packet11015() {
        this.protocolId = 11015;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(target);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            report = data.readString();
        }
    }
}
