/*
 * Request callback that, whatever task completes, resets the session's connection and then has the
 * host flow connect to the server again.
 */
package app.core.ui;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;

public class ResultHandler implements RequestCallback
{
	public final GameFlow host;

	public ResultHandler(GameFlow host)
	{
		this.host = host;
	}

	@Override
	public void onTaskComplete(RequestTask response)
	{
		GameSession.INSTANCE.resetConnection();
		host.connectToServer();
	}

}
