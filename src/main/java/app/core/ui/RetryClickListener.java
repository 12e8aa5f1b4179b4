/*
 * Click handler that restarts the game through the activity instance. The host passed to the
 * constructor is ignored.
 */
package app.core.ui;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

public class RetryClickListener implements View.OnClickListener
{

    public RetryClickListener(GameFlow host)
    {
    }

    @Override
    public void onClick(View v)
    {
        GameActivity.instance.restartGame();
    }

}
