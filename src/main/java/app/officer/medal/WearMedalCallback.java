/*
 * Finishes wearing a medal in two steps. The 12003 reply sends command request type 2 with the
 * adapter's army id and 0, passing this callback on. The following 12012 reply becomes the page's
 * medalRequest, the window manager refreshes, and the manage page reruns onShow before the loading
 * indicator is hidden.
 */
package app.officer.medal;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.medal.ActionRequest;
import app.ui.util.GameUiUtils;

public class WearMedalCallback implements RequestCallback
{
  public final OfficerMedalPage.MedalAdapter adapter;

  public WearMedalCallback(OfficerMedalPage.MedalAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void onTaskComplete(final RequestTask task)
  {
    switch (task.protocolId)
    {
      case 12003:
        GameUiUtils.sendCommandRequest((byte) 2, adapter.armyId, 0, this);
        break;

      case 12012:
        OfficerMedalPage medalFragment = adapter.getPage();
        medalFragment.medalRequest = (ActionRequest) task;
        medalFragment.activity.windowManager.refresh();
        medalFragment.manageFragment.onShow();
        GameActivity.instance.hideLoading();
        
        break;
    }
  }
}
