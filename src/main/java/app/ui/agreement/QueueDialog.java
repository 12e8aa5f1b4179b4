/*
 * Shows a queue message with a countdown that SlowTimer drives. Each notification lowers
 * remainingSeconds by one until it reaches 0, and the next one dismisses the alert through
 * GameAlertManager. The constructor registers the dialog with SlowTimer and onHide removes it,
 * which ends the ticks. An attempt to hide it through canHide restarts the game instead of closing
 * it.
 */
package app.ui.agreement;

import android.view.View;
import android.widget.TextView;

import app.alert.AlertContent;
import app.alert.GameAlertManager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import timer.SlowTimer;

import java.util.Observable;
import java.util.Observer;

public class QueueDialog
  extends AlertContent
  implements Observer
{
  public TextView queueInfoView;
  public String queueTimeFormat;
  public TextView queueTimeView;
  public int remainingSeconds = 30;

  public QueueDialog(String queueInfo)
  {
    this.queueTimeFormat = GameActivity.instance.getString(R.string.on_queue_time);
    View view = View.inflate(GameActivity.instance, R.layout.dialog_onqueue, null);
    this.queueInfoView = ((TextView)view.findViewById(R.id.queue_info));
    this.queueTimeView = ((TextView)view.findViewById(R.id.queue_time));
    this.contentView = view;
    // The count starts at 29, replacing the field's initial 30, so the first text the player sees
    // shows 29.
    this.remainingSeconds = 29;
    this.queueInfoView.setText(queueInfo);
    this.queueTimeView.setText(String.format(this.queueTimeFormat, new Object[] { Integer.valueOf(this.remainingSeconds) }));
    SlowTimer.getInstance().registerObserver(19, this);
  }

  @Override
  public boolean canHide()
  {
    // Returning false keeps the dialog from being hidden by this path; the game restart happens in
    // its place.
    GameActivity.instance.restartGame();
    return false;
  }

  @Override
  public void onHide()
  {
    SlowTimer.getInstance().deleteObserver(this);
  }

  @Override
  public void update(Observable observable, Object data)
  {
    // The count never goes below 0. At 0 the queue is dismissed, and its onHide stops the ticks.
    int i = this.remainingSeconds;
    if (i > 0)
      this.remainingSeconds = i - 1;
    else
      GameAlertManager.dismiss();
    // The text is rewritten on every tick, the dismissing one included. Starting from 29, the text
    // reads 0 after 29 ticks, and the 30th tick dismisses the dialog while the text still shows 0.
    this.queueTimeView.setText(String.format(this.queueTimeFormat, new Object[] { Integer.valueOf(this.remainingSeconds) }));
  }
}
