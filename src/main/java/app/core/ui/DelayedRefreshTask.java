/*
 * Runnable that, when run, asks the host game flow to request channel data.
 */
package app.core.ui;

public class DelayedRefreshTask implements Runnable
{
	public final GameFlow host;

	public DelayedRefreshTask(GameFlow host)
	{
		this.host = host;
	}

	@Override
	public void run()
	{
		host.requestChannelData();
	}
}
