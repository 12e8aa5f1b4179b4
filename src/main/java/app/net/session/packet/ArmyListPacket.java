/*
 * Request task for protocol 11025 that sends two fixed ints, 0 and 10, and on result code 1 reads
 * a counted list of short city records into entries.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

/**
 * 11025
 */
public class ArmyListPacket extends RequestTask {

    public ArrayList<CityInfo> entries;
    public int count;

    public ArmyListPacket() {
        this.protocolId = 11025;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // two leading ints are not used
            data.readInt();
            data.readInt();

            count = data.readInt();
            // entries is created only on a code-1 reply, so it stays null before one and is
            // replaced by each later one.
            entries = new ArrayList<CityInfo>();

            for (int index = 0; index < count; index ++) {
                CityInfo cityInfo = new CityInfo();

                cityInfo.id = data.readLong();
                cityInfo.status = data.readInt();
                cityInfo.name = data.readString();
                cityInfo.ownerId = data.readInt();
                cityInfo.mapRegion = data.readInt();
                cityInfo.attack = data.readInt();
                cityInfo.posX = data.readInt();
                cityInfo.cityType = data.readInt();

                // A trailing int in each record is read only to keep the stream aligned with the
                // next record's id.
                data.readInt();

                entries.add(cityInfo);
            }
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(0);
        request.writeInt(0xa);
        return request;
    }

}
