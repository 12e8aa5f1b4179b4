/*
 * The constructor fills the 23001 packet from GameSession. sendRequest then shows loading and
 * sends it. onTaskComplete hides loading and either opens a MelvetecWindow from the stored fields
 * or toasts the error text. The type field decides which window constructor runs, not which
 * CollectTask constructor was used.
 */
package game.ui.timer;

import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.expedition.Packet23001;
import app.melvetec.MelvetecWindow;
import app.ui.window.AbstractWindow;

/**
 * Sends request 23001 and opens a MelvetecWindow on success. One constructor is for timed tasks
 * (type 0) and the other is for typed tasks.
 */
public class CollectTask extends BaseHandler {
	
	public final AbstractWindow city;
	public long duration;
	public final String label;
	public final int level;
	public final int count;
	public String message;
	public Packet23001 request;
	public int type = -1;
	public boolean autoRepeat;

	
	public CollectTask(Context context, AbstractWindow city, long time, String title, int baseLevel, int sum, String msg, boolean bool) {
		this.city = city;
		duration = time;
		label = title;
		level = baseLevel;
		count = sum;
		message = msg;
		autoRepeat = bool;
		// type is fixed at 0 here, so the packet carries task type 0 plus the duration.
		type = 0;
		GameSession gs = GameSession.INSTANCE;
		request = (Packet23001)gs.getPacket(23001);
		int targetType = type;
		if (targetType == 1)
			throw new IllegalArgumentException("targetType can Not equal 1 in this method!");
		else {
			request.taskType = targetType;
			request.duration = time;
		}
	}

	public void sendRequest() {
		activity.showLoading();
		GameSession gs = GameSession.INSTANCE;
		gs.send(false, this, 23001);
	}
	
	@Override
	public void onTaskComplete(RequestTask task) {
		if (task.protocolId == 23001) {
			GameActivity.instance.hideLoading();
			// Only errorCode 1 opens the window; any other code shows task.errorMessage instead.
			if (task.errorCode == 1) {
				
				MelvetecWindow window;
				if (type == 0)
					window = new MelvetecWindow(city, label, level, count, message, duration, autoRepeat);
				else {
					window = new MelvetecWindow(city, type, label, level, count);
				}
				ui.openWindow(window);
				
			} else {
				BattleHud.getInstance().toast.show(task.errorMessage);
			}
		}
	}

	/**
	 * duration, message and autoRepeat keep their defaults here. If this constructor is called
	 * with type 0, the reply still takes the timed branch and passes duration 0, a null message
	 * and autoRepeat false.
	 */
	public CollectTask(Context context, AbstractWindow city, int type, String name, int level, int count) {
		this.city = city;
		label = name;
		this.level = level;
		this.count = count;
		this.type = type;
		GameSession gs = GameSession.INSTANCE;
		request = (Packet23001)gs.getPacket(23001);
		request.taskType = type;
		request.level = level;
		request.count = count;
	}
	

}
