/*
 * Sends protocol 12048 for the panel's current item, with the inverse of its locked flag as the
 * mark value, and shows loading until the matching reply. On success it flips the item's locked
 * flag locally and updates the lock button text and lock icon to match. On failure it toasts the
 * server message and leaves the item unchanged.
 */
package app.treasure.ui;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.medal.ItemMarkRequest;

/**
 * 物品标记按钮点击监听器。
 */
public class ItemMarkToggleListener implements View.OnClickListener {

    public final TreasureItemPanel host;

    public ItemMarkToggleListener(final TreasureItemPanel host) {
        this.host = host;
    }

    @Override
    public void onClick(final View v) {
        final GameSession gameSession = GameSession.INSTANCE;
        final ItemMarkRequest request = (ItemMarkRequest) gameSession.createRequest(
                12048);
        final long[] ids = new long[1];
        ids[0] = host.item.id;
        // The value sent is derived from locked, not from a separate mark field: locked 0 sends 1,
        // and locked 1 sends 0.
        request.setMark((byte) (host.item.locked ^ 1), ids);
        host.activity.showLoading();
        gameSession.sendIdsWithFlag(false, new RequestCallback() {
            @Override
            public void onTaskComplete(final RequestTask task) {
                // Replies for other protocols are ignored, so only the 12048 reply hides loading.
                if (task.protocolId == 12048) {
                    host.activity.hideLoading();
                    if (task.errorCode != 1) {
                        BattleHud.getInstance().toast.show(task.errorMessage);
                        return;
                    }
                    // Flips the local flag, matching the value that was sent.
                    host.item.locked = (byte) (host.item.locked ^ 1);
                    if (host.item.locked == 1) {
                        host.lockButton.setText(R.string.nv01s975);
                        host.lockIcon.setVisibility(View.VISIBLE);
                    } else if (host.item.locked == 0) {
                        host.lockButton.setText(R.string.nv01s974);
                        host.lockIcon.setVisibility(View.GONE);
                    }
                }
            }
        }, 12048);
    }
}
