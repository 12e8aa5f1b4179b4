/*
 * Submits, as one batch request after the user confirms, the checked items that have a count above
 * zero. The click builds a summary of the usable items for the confirm text. The dialog's confirm
 * listener filters the same list again and sends protocol 12006 through the page. No selection, or
 * a selection with no usable item, only shows an info alert.
 */
package app.treasure.ui;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.image.request.GameSession;
import app.game.client.image.request.medal.ItemBatchRequest;
import app.image.request.item.TreasureItem;
import app.ui.dialog.InfoAlertDialog;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;

/**
 * 选中物品的批量处理监听器，确认后提交所有数量大于0的物品。
 */
public class ItemBatchUseListener implements View.OnClickListener {

    public final TreasureBagPage owner;

    public ItemBatchUseListener(final TreasureBagPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        final ArrayList<TreasureItem> items = owner.getCheckedItems();
        GameUiUtils.playButtonSound((byte) 0);
        if (items.size() != 0) {
            // ok stays true only while every checked item has count > 0; a single zero-count item
            // switches the prompt to the partial text.
            boolean ok = true;
            String itemStr = "";
            for (int i = 0, sz = items.size(); i < sz; i++) {
                final TreasureItem item = items.get(i);
                if (item.count > 0) {
                    if (itemStr.length() > 0) {
                        itemStr = itemStr + ", ";
                    }
                    // Entries are joined by ", ". For example, items A (count 3), B (count 0) and
                    // C (count 2) give "Ax3, Cx2" with ok false.
                    itemStr = itemStr + item.name + "x" + item.count;
                } else {
                    ok = false;
                }
            }
            // An empty summary means no checked item is usable, so no dialog opens and nv01s934 is
            // shown.
            if (itemStr.length() > 0) {
                // 全部可用与部分可用时提示文字不同
                GameUiUtils.showTwoButtonDialog(
                        ok ? String.format(owner.activity.getResources().getString(R.string.nv01s931), itemStr)
                                : String.format(owner.activity.getResources().getString(R.string.nv01s933), itemStr),
                        new View.OnClickListener() {

                    @Override
                    public final void onClick(final View v) {
                        // Filtering repeats the count > 0 test, so the ids sent match the items
                        // named in the prompt, in selection order.
                        final ArrayList<Long> ids = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            final TreasureItem item = items.get(i);
                            if (item.count > 0) {
                                ids.add(item.id);
                            }
                        }
                        final ItemBatchRequest request =
                                (ItemBatchRequest) GameSession.INSTANCE.createRequest(12006);
                        request.count = ids.size();
                        request.ids = new long[ids.size()];
                        for (int j = 0; j < request.ids.length; j++) {
                            request.ids[j] = ids.get(j);
                        }
                        GameSession.INSTANCE.sendIds(owner, 12006);
                    }
                }, null);
            } else {
                GameAlertManager.show(owner.activity, new InfoAlertDialog(owner.activity,
                                R.string.nv01s934));
            }
        } else {
            GameAlertManager.show(owner.activity, new InfoAlertDialog(owner.activity,
                            R.string.nv01s738));
        }
    }
}
