/*
 * Reads a counted list of ints into ids when errorCode is 1. No request body is built here. ids
 * stays null until the first such response arrives.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class IdListPacket extends RequestTask {
    public int count;
    public ArrayList<Integer> ids;

    public IdListPacket() {
        this.protocolId = 20005;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if (this.errorCode == 1) {
            int i = 0;
            this.count = buffer.readInt();
            // A fresh list replaces the old one on each successful response. A count of zero
            // leaves an empty list, and any other errorCode leaves the old list untouched.
            this.ids = new ArrayList();
            while (i < this.count) {
                int value = buffer.readInt();
                this.ids.add(Integer.valueOf(value));
                i++;
            }
        }
    }
}
