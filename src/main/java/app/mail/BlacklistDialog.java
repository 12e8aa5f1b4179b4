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
   * paramInt is a string resource id for the message.
   */
  public BlacklistDialog(BlacklistClickListener paramBlacklistClickListener, Context paramContext, int paramInt)
  {
    super(paramContext);
    this.listener = paramBlacklistClickListener;
    this.messageView.setText(paramInt);
  }
  
  @Override
  public void onPrimaryClick()
  {
    this.activity.showLoading();
    // Branches on blacklisted at the moment of the click. Both requests use the page as their
    // callback and send the page's targetId.
    if (this.listener.page.blacklisted)
    {
      BatchRemoveBlacklistRequest localObject = new BatchRemoveBlacklistRequest();
      localObject.prepare(this.listener.page.targetId, this.listener.page);
      localObject.send();
      return;
    }
    RemoveBlacklistRequest localObject = new RemoveBlacklistRequest();
    localObject.playerId = this.listener.page.targetId;
    localObject.callback = this.listener.page;
    localObject.send();
  }
}
