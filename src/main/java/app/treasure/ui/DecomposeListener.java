/*
 * Asks for confirmation, then sends a decompose request for every checked item. The click plays
 * the button sound and reads the checked items. A non-empty selection opens a confirm dialog whose
 * own click listener builds the id array and sends protocol 12009 through the page. An empty
 * selection only shows the nv01s738 notice.
 */
package app.treasure.ui;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.image.request.GameSession;
import app.game.client.image.request.medal.DecomposeRequest;
import app.image.request.item.TreasureItem;
import app.ui.dialog.InfoAlertDialog;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;

/**
 * 分解按钮点击监听器。
 */
public class DecomposeListener implements View.OnClickListener {

    public final TreasureBagPage owner;

    public DecomposeListener(final TreasureBagPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        GameUiUtils.playButtonSound((byte) 0);
        final ArrayList<TreasureItem> items = owner.getCheckedItems();
        if (items.size() != 0) {
            // 分解确认
            GameUiUtils.showConfirmDialogRes(R.string.decompose_confirm, new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The ids are gathered when the user confirms, not when the dialog opens, from
                    // the same list captured at the first click.
                    final int n = items.size();
                    final long[] ids = new long[n];
                    for (int i = 0; i < n; i++) {
                        final TreasureItem item = items.get(i);
                        ids[i] = item.id;
                    }
                    final GameSession gameSession = GameSession.INSTANCE;
                    final DecomposeRequest request = (DecomposeRequest)
                            gameSession.createRequest(12009);
                    // count and ids must agree, and both come from the same list size n.
                    request.count = items.size();
                    request.ids = ids;
                    gameSession.sendIds(owner, 12009);
                }
            });
        } else {
            GameAlertManager.show(owner.activity, new InfoAlertDialog(owner.activity,
                            R.string.nv01s738));
        }
    }
}
