/*
 * Plays the button sound and shows a confirmation dialog with a fixed message before a contact
 * request is sent for the page's player.
 */
package app.mail;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.ui.util.GameUiUtils;

public class ContactRequestClickListener
  implements View.OnClickListener
{
  public final PlayerInfoPage page;
  
  public ContactRequestClickListener(PlayerInfoPage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(View view)
  {
    GameUiUtils.playButtonSound((byte)0);
    GameActivity activity = this.page.activity;
    // The listener itself is handed to the dialog, which reaches the page through it.
    GameAlertManager.show(activity, new ContactRequestDialog(this, activity, R.string.S09931));
  }
}
