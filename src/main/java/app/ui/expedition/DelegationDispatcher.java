/*
 * Gathers the parameters for an ExpeditionWindow in static fields, sends a batch of requests, and
 * opens the window once the 3007 reply succeeds. startDispatch accepts modes 1 to 5 and sends the
 * batch directly. startSpaceDispatch accepts only mode 6, sends 19011 first and sends the batch
 * when that reply succeeds. The single instance is the callback for these requests, and because
 * the fields are static, a second dispatch before the reply overwrites the first one's values.
 */
package app.ui.expedition;

import com.belleria.war2victory.activity.GameActivity;

import app.ui.window.AbstractWindow;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.command.ArmyCommandState;
import app.game.client.image.request.command.Packet19011;
import app.image.request.expedition.AmbushParams;
import app.client.game.net.request.expedition.ExpeditionMode;

public class DelegationDispatcher implements RequestCallback {
	public static DelegationDispatcher instance = new DelegationDispatcher();
	public static byte mode;
	public static int originId;
	public static int targetId;
	public static int slotIndex;
	public static boolean reverse;
	public static AmbushParams extraInfo;
	public static ExpeditionMode route;
	public static AbstractWindow target;

	public static void startDispatch(AbstractWindow caller, byte mode,
			int originId, int targetId, ExpeditionMode route) {
		// reverse is cleared even when the mode is then rejected, and again after a window is
		// built, so a value does not carry into the next dispatch.
		reverse = false;
		// Modes outside 1 to 5, such as 0 or 6, return before loading is shown or anything is
		// sent.
		if (mode < 1 || mode > 5)
			return;
		GameActivity.instance.showLoading();
		DelegationDispatcher.target = caller;
		DelegationDispatcher.mode = mode;
		DelegationDispatcher.originId = originId;
		DelegationDispatcher.targetId = targetId;
		slotIndex = -1;
		extraInfo = null;
		DelegationDispatcher.route = route;
		ArmyCommandState state = (ArmyCommandState)
				GameSession.INSTANCE.createTask(19001);
		state.state = 0;
		// Modes 2 and 3 add 2030 to the batch; the other modes send the same ids without it.
		if (mode == 2 || mode == 3) {
			GameSession.INSTANCE.sendIdsWithFlag(false,
					instance, 19005, 23002,
					19001, 19009, 8018, 11027, 3007, 2030);
		} else {
			GameSession.INSTANCE.sendIdsWithFlag(false,
					instance, 19005, 23002, 19001, 19009, 8018, 11027, 3007);
		}
	}

	public static void startSpaceDispatch(AbstractWindow caller, byte mode,
			AmbushParams params) {
		if (mode != 6)
			return;
		GameActivity.instance.showLoading();
		DelegationDispatcher.target = caller;
		DelegationDispatcher.mode = mode;
		originId = -1;
		targetId = -1;
		slotIndex = -1;
		extraInfo = params;
		route = ExpeditionMode.SPACE;
		Packet19011 state = (Packet19011)
				GameSession.INSTANCE.createTask(19011);
		state.targetId = params.targetId;
		GameSession.INSTANCE.sendIdsWithFlag(false, instance, 19011);
	}

	@Override
	public void onTaskComplete(RequestTask t) {
		// Only 3007 and 19011 replies are handled; other replies from the batch are ignored here.
		// A failed 3007 just hides the loading indicator.
		if (t.protocolId == 3007) {
			if (t.errorCode == 1) {
				ExpeditionWindow dialog = new ExpeditionWindow(target,
						mode, originId,
						targetId, slotIndex, reverse, extraInfo, route);
				reverse = false;
				GameActivity.instance.windowManager.pushWindow(dialog);
				GameActivity.instance.hideLoading();
			} else {
				GameActivity.instance.hideLoading();
			}
		} else if (t.protocolId == 19011) {
			// On success this sends the batch without 11027 and 2030, so the later 3007 reply
			// opens the window with route SPACE.
			if (t.errorCode == 1) {
				ArmyCommandState v = (ArmyCommandState)
						GameSession.INSTANCE.createTask(19001);
				v.state = 0;
				GameSession.INSTANCE.sendIdsWithFlag(false, instance,
						19005, 23002, 19001, 19009, 8018, 3007);
			} else {
				GameActivity.instance.hideLoading();
			}
		}
	}
}
