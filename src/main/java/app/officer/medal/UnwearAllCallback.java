/*
 * Runs the unwear-all flow for MedalManagePage in two steps. A successful 12004 reply calls
 * requestPlayerInfo with this same callback, and the following 12012 reply refreshes the page
 * through onShow and hides the loading indicator. A failed 12004 reply hides it and shows the
 * server's message; other protocols are ignored.
 */
package app.officer.medal;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.battle.hud.BattleHud;

public class UnwearAllCallback implements RequestCallback
{
  public final MedalManagePage page;

  public UnwearAllCallback(MedalManagePage page)
  {
    this.page = page;
  }

  @Override
  public void onTaskComplete(RequestTask task)
  {
    switch (task.protocolId)
    {
      case 12004:
        if (task.errorCode == 1)
        {
          MedalManagePage.requestPlayerInfo(page, this);
        }
        else 
        {
          GameActivity.instance.hideLoading();
          final BattleHud battleHud = BattleHud.getInstance();
          battleHud.toast.showMessage(task.errorMessage);
        }
        break;

      case 12012:
        page.onShow();
        GameActivity.instance.hideLoading();
        break;
    }
  }
}
