/*
 * Holds the item records of the protocol 20008 task and keeps them current. When any record has a
 * positive expireTime, the model subscribes to SlowTimer. Each update then counts those times down
 * and asks the server for fresh data when a record has run out or after every 30 item visits, and
 * afterwards tells every listener to refresh. requestRefresh marks a request as in flight and
 * sends the query. CapMoveCallback then clears that flag, calls loadData again and asks each
 * listener to reload.
 */
package app.alliance.tech.tabs;

import app.image.request.GameSession;
import app.protocol.packet.ItemRecord;
import app.protocol.packet.SyncDataPacket;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CapMoveModel implements Observer {

    /**
     * Read from the packet's stageA, and sent back as the last query argument in requestRefresh.
     */
    public int refreshTime;
    /**
     * Prevents a second refresh from being sent while one is in flight; requestRefresh sets it and
     * only CapMoveCallback clears it.
     */
    public boolean requesting = false;
    /**
     * Counts item visits, not timer ticks: with 3 items it reaches 30 after 10 updates.
     */
    public int tickCount = 0;

    public List<TechPageCallback> listeners = new ArrayList<TechPageCallback>(5);

    public List<ItemRecord> items;

    public CapMoveModel() {
        loadData();
    }

    public void loadData() {

        SyncDataPacket res = (SyncDataPacket) GameSession.INSTANCE.createTask(20008);
        int stage;
        synchronized (res.syncLock) {
            stage = res.stageA;
        }
        refreshTime = stage;
        synchronized (res.syncLock) {}
        synchronized (res.syncLock) {}

        List<ItemRecord> records;
        synchronized (res.syncLock) {
            records = res.itemRecords;
        }
        items = records;

        // A single positive expireTime is enough to subscribe; with none, no countdown or periodic
        // refresh runs.
        for (int i = 0, count = items.size(); i < count; i++) {
            if (items.get(i).expireTime > 0) {
                SlowTimer.getInstance().addObserver(this);
                break;
            }
        }
    }

    public void requestRefresh() {
        requesting = true;
        CapMoveCallback callback = new CapMoveCallback(this);

        int time = refreshTime;
        GameSession session = GameSession.INSTANCE;
        SyncDataPacket packet = (SyncDataPacket) session.createTask(20008);
        packet.setQuery((byte) 1, (byte) 10, time);
        session.sendIdsWithFlag(false, callback, packet.protocolId);
    }

    @Override
    public void update(Observable o, Object arg) {
        for (int i = 0; i < items.size(); i++) {

            ++tickCount;
            ItemRecord item = items.get(i);
            long expireTime = item.expireTime;
            if (expireTime > 0) {
                // Subtracts 1000 on each update, so a record at 2500 reads 1500, then 500, then
                // -500, and counts as expired on the update after that.
                item.expireTime -= 1000;
            }
            else {
                if (!requesting) {
                    requestRefresh();
                    // continue skips the 30-visit check for this item, because a request was just
                    // sent.
                    continue;
                }
            }

            if (tickCount >= 30) {
                tickCount = 0;
                if (!requesting) requestRefresh();
            }
        }

        for (int i = 0; i < listeners.size(); i++) {
            TechPageCallback l = listeners.get(i);
            l.refresh();
        }
    }
}
