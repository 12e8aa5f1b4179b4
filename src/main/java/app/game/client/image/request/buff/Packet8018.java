/*
 * Reads the list of gathering horns from reply 8018: an int count, then that many horn records,
 * then one trailing int kept in count. Nothing is read unless errorCode is 1.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.session.horn.GatheringHorn;

import java.util.ArrayList;

public class Packet8018 extends RequestTask {

    public ArrayList<GatheringHorn> horns = new ArrayList<GatheringHorn>();
    public int count;

    public Packet8018() {
        this.protocolId = 8018;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int hornsCount = data.readInt();
            // The list is replaced rather than appended to, so a second reply drops the horns of
            // the first.
            horns = new ArrayList<GatheringHorn>();
            for (int i = 0; i < hornsCount; i++) {
                // Each horn is four ints, three strings and four more ints, in the order below.
                // Reordering any of these reads would misalign every later record and the trailing
                // count.
                GatheringHorn item = new GatheringHorn();
                item.id = data.readInt();
                item.itemId = data.readInt();
                item.iconId = data.readInt();
                item.iconUrl = data.readInt();
                item.name = data.readString();
                item.description = data.readString();
                item.armyLimitIncrease = data.readString();
                item.count = data.readInt();
                item.diamondPrice = data.readInt();
                item.capacityBonus = data.readInt();
                item.oilCostReduction = data.readInt();
                horns.add(item);
            }
            count = data.readInt();
        }
    }
}
