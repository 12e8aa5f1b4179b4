/*
 * When run, requests task 29005 from GameSession, passing the stored page as the callback.
 */
package app.welmeto;

import app.image.request.GameSession;

public class ClashRefreshTask implements Runnable {
	public final WelmeToPage2 owner;

	public ClashRefreshTask(WelmeToPage2 p) {
		this.owner = p;
	}

	@Override
	public void run() {
		GameSession.INSTANCE.request(owner,
				29005);
	}
}
