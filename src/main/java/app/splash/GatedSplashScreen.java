/*
 * Holds the splash sequence until GameActivity.ready is set: update does nothing before then, so
 * no logo timing or phase change can begin.
 */
package app.splash;

import com.belleria.war2victory.activity.GameActivity;

import app.core.manager.Callback;

public class GatedSplashScreen extends SplashScreen
{

	public GatedSplashScreen( Callback callback )
	{
		super( callback );
	}

	@Override
	public void onEnter()
	{
		super.onEnter();
	}

	@Override
	public void update()
	{
		if ( !GameActivity.ready )
			return;

		super.update();
	}

}
