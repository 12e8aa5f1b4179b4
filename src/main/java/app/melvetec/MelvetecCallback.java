package app.melvetec;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;

/**
 * Runs when request 11027 completes. It hides the loading indicator shown by requestHandover, then
 * opens MelvetecTabs for the same window.
 */
public class MelvetecCallback implements RequestCallback {

	public final MelvetecWindow window;

	public MelvetecCallback(MelvetecWindow window) {
		this.window = window;
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		GameActivity.instance.hideLoading();
		MelvetecTabs stabs = new MelvetecTabs(window);
		window.activity.windowManager.openWindow(stabs);
	}

}
