package app.ui.agreement;

import app.battle.hud.BattleHud;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.feedback.FeedbackDialog;
import com.belleria.war2victory.activity.GameActivity;

/**
 * Handles the protocol 9006 reply. errorCode 1 opens FeedbackDialog on the settings window's host,
 * and any other code shows the server's errorMessage as a toast.
 */
public class FeedbackListener
  implements RequestCallback
{
  public final SettingsWindow settingsWindow;

  public FeedbackListener(SettingsWindow settingsWindow)
  {
    this.settingsWindow = settingsWindow;
  }

  @Override
  public void onTaskComplete(RequestTask task)
  {
    if (task.protocolId == 9006) {
      GameActivity.instance.hideLoading();
      if (task.errorCode == 1)
      {
        GameActivity.instance.hideLoading();
        FeedbackDialog feedbackWindow = new FeedbackDialog(settingsWindow);
        settingsWindow.host.showWindow(feedbackWindow);
      }
      else
      {
        GameActivity.instance.hideLoading();
        BattleHud.getInstance().toast.showToast(task.errorMessage);
      }
    }
  }
}
