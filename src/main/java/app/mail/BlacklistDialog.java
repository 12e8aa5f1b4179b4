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
      PlayerInfoPage localPlayerInfoPage1 = this.listener.page;
      localObject.prepare(localPlayerInfoPage1.targetId, localPlayerInfoPage1);
      localObject.send();
      return;
    }
    RemoveBlacklistRequest localObject = new RemoveBlacklistRequest();
    PlayerInfoPage localPlayerInfoPage2 = this.listener.page;
    localObject.playerId = localPlayerInfoPage2.targetId;
    localObject.callback = localPlayerInfoPage2;
    localObject.send();
  }
}
