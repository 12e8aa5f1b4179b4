/*
 * Confirmation dialog for the PlayerPopup blacklist action; its primary button shows loading and
 * sends a removal request for the message's player.
 */
package app.ui.chat;

import android.content.Context;

import app.blacklist.BatchRemoveBlacklistRequest;
import app.blacklist.RemoveBlacklistRequest;
import app.ui.dialog.AlertDialog2;

public class ProfileConfirmDialog extends AlertDialog2 {
  public final ProfileClickListener clickListener;

  public ProfileConfirmDialog(ProfileClickListener clickListener, Context context, int i) {
    super(context);
    this.clickListener = clickListener;
    this.messageView.setText(i);
  }

  @Override
  public void onPrimaryClick() {
    this.activity.showLoading();
    // A blocked owner gets the batch request, filled through prepare; otherwise the single request
    // is filled field by field. Both name the popup as callback.
    if(this.clickListener.owner.blocked) {
      BatchRemoveBlacklistRequest batchRequest = new BatchRemoveBlacklistRequest();
      batchRequest.prepare(this.clickListener.owner.message.playerId, this.clickListener.owner);
      batchRequest.send();
      return;
    }

    RemoveBlacklistRequest request = new RemoveBlacklistRequest();
    request.playerId = this.clickListener.owner.message.playerId;
    request.callback = this.clickListener.owner;
    request.send();
  }
}
