/*
 * Confirmation dialog for using one treasure item, shown with message S10104. On the primary
 * button, a category-5 item opens a RewardAlert for its reward id, set up to confirm with the item
 * id, its quantity and 1. Any other item is wrapped as a QueuedItem of 1 inside an ExchangeRequest
 * and sent through MarchCommandHandler, and the request stays in a field.
 */
package app.treasure.ui;

import android.content.Context;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.item.TreasureItem;
import app.menu.RewardAlert;
import game.ui.march.MarchCommandHandler;
import app.exchange.ExchangeRequest;
import app.resource.QueuedItem;
import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;
import app.ui.window.AbstractWindow;

public class ItemUseDialog extends AlertDialog2 {
    public ExchangeRequest request;
    public final AbstractWindow parent;
    public final TreasureItem treasure;
    // The guide (BattleGuideStep2) reads buttonPanel.confirmButton: this dialog's primary button.
    public final ItemUseDialog buttonPanel = this;
    public final View confirmButton;

    public ItemUseDialog(Context context, AbstractWindow win, TreasureItem item) {
        super(context);
        this.messageView.setText(R.string.S10104);
        this.parent = win;
        this.treasure = item;
        // Exposes the base dialog's primary button view so code outside the dialog, such as the
        // guide, can reach it through buttonPanel.
        this.confirmButton = this.primaryButton.button;
    }

    @Override
    public void onPrimaryClick() {
        // Category 5 returns early, so no ExchangeRequest is built and the request field keeps its
        // previous value.
        if (this.treasure.category == 5) {
            RewardAlert rewardAlert = new RewardAlert(this.context, this.treasure.rewardId, (byte) 3);
            rewardAlert.setupConfirm(this.treasure.itemId, this.treasure.quantity, 1);
            GameAlertManager.show(GameActivity.instance, rewardAlert);
            return;
        }
        // Only one unit is queued, whatever the item's quantity.
        QueuedItem queuedItem = new QueuedItem(this.treasure, 1);
        this.request = new ExchangeRequest();
        this.request.queued = queuedItem;
        new MarchCommandHandler(this.request).sendMoveRequest();
    }
}
