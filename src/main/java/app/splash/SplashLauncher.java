/*
 * Runnable that calls the splash screen's host callback; SplashScreen posts it to its handler when
 * it enters the animate phase.
 */
package app.splash;

public class SplashLauncher implements Runnable
{

	public final SplashScreen screen;

	public SplashLauncher( SplashScreen screen )
	{
		this.screen = screen;
	}

	@Override
	public void run()
	{
		screen.host.execute();
	}

}
