/*
 * Copies the paging figures and item list from the session's sync packet (id 20008), each under
 * the packet's syncLock, for MoveListAdapter to display. Loading runs at construction and again on
 * each call to loadState.
 */
package app.alliance.tech.tabs;

import java.util.ArrayList;
import java.util.List;

import app.image.request.GameSession;
import app.protocol.packet.ShopItem;
import app.protocol.packet.SyncDataPacket;

public class MoveListData {
    public List<ShopItem> items;
    public int pageIndex;
    public int pageTotal;

    public MoveListData() {
        loadState();
    }

    public final void loadState() {
        GameSession mGameSession = GameSession.INSTANCE;
        SyncDataPacket packet = (SyncDataPacket) mGameSession.getPacket(20008);
        synchronized (packet.syncLock) {
            pageIndex = packet.pageIndex;
        }
        synchronized (packet.syncLock) {
            pageTotal = packet.pageSize;
        }
        synchronized (packet.syncLock) {
        }
        synchronized (packet.syncLock) {
            items = packet.shopItems;
        }
        // A packet with no items gives an empty list, so the adapter's getCount returns 0 instead
        // of failing.
        if (items == null) {
            items = new ArrayList<>(0);
        }
    }
}
