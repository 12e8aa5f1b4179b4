/*
 * Click handler that starts a new-version check on the first click and ignores every later click
 * on the same instance. The host passed to the constructor is not kept.
 */
package app.core.ui;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

public class OneShotClickListener implements View.OnClickListener
{
	public boolean clicked = false;

	public OneShotClickListener(GameFlow host)
	{
	}

	@Override
	public void onClick(View v)
	{
		if (clicked)
			return;
		clicked = true;
		GameActivity.instance.checkNewVersion();
	}

}
