/*
 * Opens a confirmation dialog when the blacklist button on a player info page is clicked; the
 * dialog reads the page's state and sends the request.
 */
package app.mail;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;

public class BlacklistClickListener
  implements View.OnClickListener
{
  public final PlayerInfoPage page;
  
  public BlacklistClickListener(PlayerInfoPage page)
  {
    this.page = page;
  }
  
  @Override
  public void onClick(View view)
  {
    GameActivity activity = this.page.activity;
    // The message resource is chosen from the page's current blacklisted flag, so the prompt
    // matches the branch the dialog will take.
    GameAlertManager.show(activity, new BlacklistDialog(this, activity,
        this.page.blacklisted ? R.string.nv01s691 : R.string.nv01s695));
  }
}
