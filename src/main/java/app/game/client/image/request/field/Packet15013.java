/*
 * Under protocol 15013, with no request fields, reads on errorCode 1 a length-prefixed list of
 * AreaInfo records of three ints each, then availableSlots and requiredCost.
 */
package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.image.request.data.AreaInfo;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class Packet15013 extends RequestTask {

    public List<AreaInfo> cities = new ArrayList<AreaInfo>();
    public int availableSlots;
    public int requiredCost;

    public Packet15013() {
        this.protocolId = 15013;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int citiesCount = data.readInt();
            // Rebuilt on each success. The two trailing ints come after the last record, so their
            // position depends on the list length.
            cities = new ArrayList<AreaInfo>();
            for (int i = 0; i < citiesCount; i++) {
                AreaInfo item = new AreaInfo();
                item.cityCount = data.readInt();
                item.capturedPercent = data.readInt();
                item.areaId = data.readInt();
                cities.add(item);
            }
            availableSlots = data.readInt();
            requiredCost = data.readInt();
        }
    }
}
