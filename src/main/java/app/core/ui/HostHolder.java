/*
 * UpdateCallback implementation that only keeps a reference to the host game flow.
 */
package app.core.ui;

import app.ui.update.UpdateCallback;

public class HostHolder implements UpdateCallback
{
	public final GameFlow host;

	public HostHolder(GameFlow host)
	{
		this.host = host;
	}
}
