/*
 * Confirmation dialog whose primary button sends one of two blacklist requests for the page's
 * target player, passing the page as the BlacklistListener whose onBatchRemoved and
 * onSingleRemoved update its flag, button text and toast.
 */
package app.mail;

import android.content.Context;

import app.blacklist.BatchRemoveBlacklistRequest;
import app.blacklist.RemoveBlacklistRequest;
import app.ui.dialog.AlertDialog2;

public final class BlacklistDialog
  extends AlertDialog2
{
  public final BlacklistClickListener listener;
  
  /**
   * messageRes is a string resource id for the message.
   */
  public BlacklistDialog(BlacklistClickListener listener, Context context, int messageRes)
  {
    super(context);
    this.listener = listener;
    this.messageView.setText(messageRes);
  }
  
  @Override
  public void onPrimaryClick()
  {
    // Loading is shown before either request is built, so both branches leave it visible when this
    // method returns.
    this.activity.showLoading();
    // blacklisted is read at click time, not when the dialog was built; true sends the batch
    // request prepared with the target id, false fills the single request's fields directly.
    if (this.listener.page.blacklisted)
    {
      BatchRemoveBlacklistRequest request = new BatchRemoveBlacklistRequest();
      request.prepare(this.listener.page.targetId, this.listener.page);
      request.send();
      return;
    }
    RemoveBlacklistRequest request = new RemoveBlacklistRequest();
    request.playerId = this.listener.page.targetId;
    request.callback = this.listener.page;
    request.send();
  }
}
