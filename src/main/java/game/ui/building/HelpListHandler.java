/*
 * Handles the buff list reply: it hides loading, then opens an AllianceHelpPanel for the building
 * unless helpInfo has 1000 ms or less left or lastSeen is 0 or below.
 */
package game.ui.building;

import app.battle.handler.BaseHandler;
import app.game.Building;
import app.image.request.RequestTask;
import app.game.client.image.request.buff.BuffList;
import app.image.request.buff.BuffRecord;
import game.net.packet.ActorInfo;

import java.util.Collections;
import java.util.Comparator;

public class HelpListHandler extends BaseHandler {
	public Building task;
	public ActorInfo helpInfo;

	public HelpListHandler(ActorInfo helpInfo, Building task) {
		this.helpInfo = helpInfo;
		this.task = task;
	}

	@Override
	public void onTaskComplete(RequestTask t) {
		if (t.protocolId == 8007) {
			activity.hideLoading();

			if (this.helpInfo.expireTime <= 1000
					|| this.helpInfo.lastSeen <= 0)
				return;
			BuffList buffList = (BuffList) t;
			// Sorts the reply's items in place by ascending duration; equal durations keep their
			// order since Collections.sort is stable.
			Collections.sort(buffList.items, new HelpTimeComparator());
			AllianceHelpPanel panel = new AllianceHelpPanel(task);
			ui.pushWindow(panel);
		}
	}

	public class HelpTimeComparator implements Comparator<Object> {
		@Override
		public int compare(Object o1, Object o2) {
			BuffRecord first = (BuffRecord) o1;
			BuffRecord second = (BuffRecord) o2;

			if (first.duration > second.duration) {
				return 1;
			} else if (first.duration < second.duration) {
				return -1;
			}
			return 0;
		}
	}

}
