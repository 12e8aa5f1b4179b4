/*
 * Sends an upgrade request (protocol 12010) with the panel's item id and type, and shows loading
 * until its reply. A successful reply opens a BaptizePanel for the same item through the
 * activity's window manager. A failed one toasts the server message.
 */
package app.treasure.ui;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.medal.ItemUpgradeRequest;
import app.ui.util.GameUiUtils;

/**
 * 升级按钮点击监听器，成功后打开洗练界面。
 */
public class UpgradeListener implements View.OnClickListener {
    
    public final TreasureItemPanel host;

    public UpgradeListener(final TreasureItemPanel host) {
        this.host = host;
    }

    @Override
    public void onClick(final View v) {
        GameUiUtils.playButtonSound((byte) 0);
        GameActivity.instance.showLoading();
        final GameSession gameSession = GameSession.INSTANCE;
        ItemUpgradeRequest request = (ItemUpgradeRequest)
                gameSession.createRequest(12010);
        request.itemId = host.item.id;
        request.itemType = host.item.type;
        // The callback acts only on the 12010 reply. Loading is hidden before both outcomes, so an
        // error never leaves it showing.
        gameSession.sendIdsWithFlag(false, new RequestCallback() {
            @Override
            public void onTaskComplete(final RequestTask task) {
                if (task.protocolId == 12010) {
                    host.activity.hideLoading();
                    if (task.errorCode == 1) {
                        // The new panel gets the host and the local item, not data from the reply.
                        host.activity.windowManager.show(new BaptizePanel(host, host.item));
                    } else {
                        BattleHud.getInstance().toast.show(task.errorMessage);
                    }
                }
            }
        }, request.protocolId);
    }
}
