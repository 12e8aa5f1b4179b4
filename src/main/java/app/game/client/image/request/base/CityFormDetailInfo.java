/*
 * Sends protocol 2008 with an id, a byte, and two longs, and on errorCode 1 reads the details of
 * one city form. The request fields and the reply fields are separate, apart from the caller
 * reusing them, so saleState and saleTimeLeft are inputs here and are not refreshed by the reply.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class CityFormDetailInfo extends RequestTask {

    public int id;
    public byte saleState;
    public long saleTimeLeft;
    public long time;
    public String name;
    public String icon;
    public int owned;
    public long remainingTime;
    public int price;
    public String condition;
    public int inUse;
    public byte purchaseFlag;

    public CityFormDetailInfo() {
        this.protocolId = 2008;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(id);
        // Written as one byte, so only values from -128 to 127 can be sent.
        request.writeByte(saleState);
        request.writeLong(saleTimeLeft);
        request.writeLong(time);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            name = data.readString();
            icon = data.readString();
            owned = data.readInt();
            remainingTime = data.readLong();
            price = data.readInt();
            condition = data.readString();
            inUse = data.readInt();
            // Read as a single byte, not an int like the other flag-like fields in this reply.
            purchaseFlag = data.readByte();
        }
    }
}
