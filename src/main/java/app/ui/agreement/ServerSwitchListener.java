package app.ui.agreement;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.battle.hud.BattleHud;
import com.belleria.war2victory.activity.GameActivity;

public class ServerSwitchListener
  implements RequestCallback
{
  public final SettingsWindow settingsWindow;

  public ServerSwitchListener(SettingsWindow settingsWindow)
  {
    this.settingsWindow = settingsWindow;
  }

  @Override
  public void onTaskComplete(RequestTask task)
  {
    // Only a protocol 2 reply is acted on. It hides the loading indicator and, for errorCode 1,
    // opens ChangeServerWindow on the settings window's host; otherwise it shows the error toast.
    if (task.protocolId == 2) {
      GameActivity.instance.hideLoading();
      if (task.errorCode == 1)
      {
        ChangeServerWindow changeServerWindow = new ChangeServerWindow(settingsWindow);
        settingsWindow.host.showWindow(changeServerWindow);
      }
      else
      {
        BattleHud.getInstance().toast.showToast(task.errorMessage);
      }
    }
  }
}
