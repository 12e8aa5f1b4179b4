/*
 * Handles the blacklist button of a PlayerPopup: it closes the popup, plays a click sound and
 * opens a ProfileConfirmDialog.
 */
package app.ui.chat;

import android.view.View;

import app.alert.GameAlertManager;
import app.ui.util.GameUiUtils;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class ProfileClickListener implements View.OnClickListener {
  public final PlayerPopup owner;

  public ProfileClickListener(PlayerPopup owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    this.owner.popup.dismiss();
    GameUiUtils.playButtonSound(((byte)0));
    GameActivity activity = GameActivity.instance;
    // The owner's blocked flag picks which of two prompt strings the dialog shows.
    GameAlertManager.show(activity, new ProfileConfirmDialog(this, activity, (this.owner.blocked ? R.string.nv01s691 : R.string.nv01s695)));
  }
}
