/*
 * Locks every checked item in the treasure bag with one request. On click it reads the page's
 * checked items, fills an ItemLockRequest with their ids and lock value 1, shows the loading
 * indicator, and sends protocol 12047 with the page passed to sendIds. With nothing checked it
 * only shows an info alert.
 */
package app.treasure.ui;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.image.request.GameSession;
import app.game.client.image.request.medal.ItemLockRequest;
import app.image.request.item.TreasureItem;
import app.ui.dialog.InfoAlertDialog;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;

/**
 * 批量锁定选中物品的点击监听器。
 */
public class BatchLockSelectedListener implements View.OnClickListener {

    public final TreasureBagPage owner;
    
    public BatchLockSelectedListener(final TreasureBagPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        final ArrayList<TreasureItem> items = owner.getCheckedItems();
        GameUiUtils.playButtonSound((byte) 0);
        // An empty selection sends nothing; the user gets the nv01s738 notice instead.
        if (items.size() != 0) {
            final GameSession gameSession = GameSession.INSTANCE;
            final ItemLockRequest request = (ItemLockRequest) gameSession.createRequest(
                    12047);
            // Ids are copied in selection order, so ids[j] matches items.get(j).
            final long[] ids = new long[items.size()];
            for (int j = 0; j < ids.length; j++) {
                final TreasureItem item = items.get(j);
                ids[j] = item.id;
            }
            request.setLock((byte) 1, ids);
            owner.activity.showLoading();
            GameSession.INSTANCE.sendIds(owner, 12047);
        } else {
            GameAlertManager.show(owner.activity, new InfoAlertDialog(owner.activity,
                    R.string.nv01s738));
        }
    }
}
