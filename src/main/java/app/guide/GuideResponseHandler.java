/*
 * Callback for a finished request whose task is read as a HornManager. It hides the loading
 * indicator, then shows guide step 13 if the first reward item has type 78. Otherwise it shows
 * guide step 4, but only when the guide is not locked and findBuilding(1, 3) finds a building in
 * the city view.
 */
package app.guide;

import com.belleria.war2victory.activity.GameActivity;

import java.util.ArrayList;

import app.game.Building;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.buff.HornManager;
import app.image.request.item.TreasureItem;

public class GuideResponseHandler implements RequestCallback {

	public final GuideStepFactory manager;

	public GuideResponseHandler(GuideStepFactory manager) {
		this.manager = manager;
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		GameActivity.instance.hideLoading();

		// The task is cast without a check, so a task of another type throws ClassCastException
		// here, after loading has already been hidden.
		ArrayList<TreasureItem> rewardList = ((HornManager) task).items;
		GuideStep stp = null;
		if (rewardList != null && rewardList.size() > 0) {
			TreasureItem reward = rewardList.get(0);
			if (reward != null && reward.type == 78) {
				stp = manager.createStep(13);
				GuideView.getInstance().showStep(stp, true);
				// Only this branch stores the new step in manager.step; the step 4 path just shows
				// it.
				manager.step = stp;
				return;
			}
		}
		Building page = GameActivity.instance.getSceneData().getCityView().findBuilding(1, 3);
		if (!manager.isGuideLocked() && null != page) {
			stp = manager.createStep(4);
			GuideView.getInstance().showStep(stp, true);
		}
	}
}
