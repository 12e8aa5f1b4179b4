/*
 * Click handler that exits the game through the activity held by the given DorrevikManager.
 */
package app.login.sdk;

import android.view.View;

public class ExitClickListener implements View.OnClickListener {

  private final DorrevikManager dialog;
  public ExitClickListener(DorrevikManager dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.activity.exitGame();
  }
}
