/*
 * Handles the protocol 5 reply to the version check. It hides the loading indicator, then either
 * shows an UpdateDialog on the settings window's host or a toast from string S09836, depending on
 * needUpdate.
 */
package app.ui.agreement;

import app.battle.hud.BattleHud;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.ui.update.UpdateDialog;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import net.ixvatra.update.UpdateCheckMessage;

public class VersionUpdateListener
  implements RequestCallback
{
  public final SettingsWindow settingsWindow;

  public VersionUpdateListener(SettingsWindow settingsWindow)
  {
    this.settingsWindow = settingsWindow;
  }

  @Override
  public void onTaskComplete(RequestTask task)
  {
    if (task.protocolId == 5) {
      GameActivity.instance.hideLoading();
      UpdateCheckMessage updateCheckMessage = (UpdateCheckMessage)task;

      int i = updateCheckMessage.needUpdate;
      boolean force;
      String message;
      String newVersion;
      String downloadUrl;
      // needUpdate 0 gives the toast; any other value opens the dialog, which is forced only when
      // the value is 2, so a 1 gives a dialog that is not forced.
      if (i != 0) {
        force = i == 2;
        message = updateCheckMessage.updateMessage;
        newVersion = updateCheckMessage.newVersion;
        downloadUrl = updateCheckMessage.downloadUrl;
        UpdateDialog dialog = new UpdateDialog(force, message, newVersion, downloadUrl, null);
        settingsWindow.host.showWindow(dialog);
      }
      else 
        BattleHud.getInstance().toast.showToastRes(R.string.S09836);
    }
  }
}
