/*
 * Parses a delegation list reply under protocol 19005; createRequest is not overridden, so the
 * request carries whatever the base class sends. When errorCode is 1, it reads a count, then a
 * separately counted list of entries. Each entry has an id, two icons, from/to names with
 * coordinates, and three progress ints.
 */
package app.game.client.image.request.command;

import app.image.request.RequestTask;
import app.image.request.delegation.DelegationEntry;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class DelegationData extends RequestTask {

    public int count;
    public List<DelegationEntry> entries = new ArrayList<DelegationEntry>();

    public DelegationData() {
        this.protocolId = 19005;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // count is stored but is not the loop bound; the loop uses the second int, read just
            // after it.
            count = data.readInt();
            int entriesCount = data.readInt();
            entries = new ArrayList<DelegationEntry>();
            for (int i = 0; i < entriesCount; i++) {
                DelegationEntry item = new DelegationEntry();
                item.id = data.readLong();
                item.startIcon = data.readString();
                item.endIcon = data.readString();
                item.fromName = data.readString();
                item.fromX = data.readInt();
                item.fromY = data.readInt();
                item.toName = data.readString();
                item.toX = data.readInt();
                item.toY = data.readInt();
                item.step = data.readInt();
                item.done = data.readInt();
                item.total = data.readInt();
                entries.add(item);
            }
        }
    }
}
