/*
 * Click handler that restarts the game through the activity instance. The host passed to the
 * constructor is not kept.
 */
package app.core.ui;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

public class RefreshClickListener implements View.OnClickListener
{
	public RefreshClickListener(GameFlow host)
	{
	}

	@Override
	public void onClick(View v)
	{
		GameActivity.instance.restartGame();
	}
}
