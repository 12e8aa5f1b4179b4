/*
 * Request task for protocol 11004 that sends time and, on result code 1, reads a counted list of
 * city records into items, each carrying only id, name, status, owner and cityLevel.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * 11004
 */
public class ListPacket extends RequestTask {

    public int count;
    public List<CityInfo> items;
    public long time;

    public ListPacket() {
        this.protocolId = 11004;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            // items is rebuilt on each code-1 reply and stays null until one arrives.
            items = new ArrayList<CityInfo>();

            for (int index = 0; index < count; index ++) {
                CityInfo city = new CityInfo();
                city.id = data.readLong();
                city.name = data.readString();
                city.status = data.readInt();
                city.ownerId = data.readInt();
                city.cityLevel = data.readInt();

                items.add(city);
            }
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(time);
        return request;
    }

}
