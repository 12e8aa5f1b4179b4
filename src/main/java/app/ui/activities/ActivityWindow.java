/*
 * Tab window for one activity that loads its data, lists its entries and manages a red-dot marker
 * on its tab. loadData sends a 22007 request, and onTaskComplete builds the HTML description and
 * an ActivityListAdapter over the group keyed by activityId. createTabView and updateClaimState
 * decide whether the dot shows and call actionList.acquire when it does. setTabSelected hides the
 * dot, records it as seen and calls release to balance that. When activityInfo.hasTimer is set, a
 * bottom view shows a remaining-time text redrawn on each SlowTimer tick.
 */
package app.ui.activities;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import activities.ui.ActionListWindow;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.activity.Packet22009;
import app.image.request.activity.ActivityInfo2;
import app.game.client.image.request.activity.Packet22007;
import timer.SlowTimer;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.NetworkWindow;
import game.widget.FillLayout;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer so SlowTimer can call update to redraw the remaining-time text.
 */
public class ActivityWindow extends NetworkWindow implements Observer {
	public ActivityInfo2 activityInfo;
	public Context context;
	public ActivityListAdapter listAdapter;
	public TextView timeView;
	public Packet22007 activityData;
	public ActionListWindow actionList;
	public ActivityWindow(GameActivity activity, ActivityInfo2 info,
			ActionListWindow list) {
		this.context = activity;
		setTitle(info.title);
		this.activityInfo = info;
		this.actionList = list;
	}

	@Override
	public void onShow() {
		super.onShow();
		// Registers only when createBottomView built the time text, since update writes to
		// timeView.
		if (this.timeView != null) {
			SlowTimer.getInstance().registerObserver(60,this);
		}
	}

	@Override
	public void onRefresh() {
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setTabSelected(boolean highlighted) {
		super.setTabSelected(highlighted);
		// Acts only when the tab becomes selected while its dot shows; types other than 0, 1 and 2
		// leave the dot as it is.
		if (highlighted && isIconVisible()) {
			switch (activityInfo.type) {
			case 2: // value-based
				setIconVisible(false);
				actionList.release();
				GameUiUtils.saveRedDotValue(activity, activityInfo.activityId,
                        activityInfo.value);
				break;
			case 1: // day-based
				setIconVisible(false);
				actionList.release();
				GameUiUtils.saveRedDotDay(
						activity, activityInfo.activityId);
				break;
			case 0: // list-based
				setIconVisible(false);
				actionList.release();
				// Stores 1 for this id; createTabView treats a missing id, read as -1, as unseen.
				ServerConfig.messageCounts.put(this.activityInfo.activityId, 1);
				break;
			}
		}
	}

	@Override
	public void loadData() {
		Packet22007 request = (Packet22007) GameSession.INSTANCE
				.getTask(22007);
		// The request packet is the shared object from GameSession, so its id is set before
		// sending; the reply arrives in onTaskComplete.
		request.activityId = activityInfo.activityId;
		GameSession.INSTANCE.sendTask(false, this, 22007);
	}

	@Override
	public View createBottomView() {
		if (this.activityInfo == null) {
			return null;
		}
		// Without a timer no bottom view is made and timeView stays null, which onShow checks
		// before registering.
		if (this.activityInfo.hasTimer) {
			View bottomView = View.inflate(this.context,
					R.layout.diamond_activites_window_bottom, null);
			this.timeView = (TextView) bottomView
					.findViewById(R.id.time_text);
			this.timeView
					.setText(UiUtils.formatHms((this.activityInfo.remainingTime)));
			SlowTimer.getInstance().registerObserver(60,this);
			return bottomView;
		}
		return null;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Each tick redraws from activityInfo.remainingTime; this method changes that field only
		// to clamp a negative value to 0, and then also hides the host's loading indicator.
		if (this.activityInfo.remainingTime < 0) {
			this.activityInfo.remainingTime = 0;
			this.timeView.setText(UiUtils.formatHms(0L));
			host.hideLoading();
		} else {
			this.timeView.setText(UiUtils
					.formatHms((this.activityInfo.remainingTime)));
		}
	}
	@Override
	public void onResume() {
		SlowTimer.getInstance().unregisterObserver(60);
	}

	@Override
	public void onHide() {

	}

	/**
	 * Empty marker type; ActivityListAdapter implements it and ClaimRewardRequest casts it back to
	 * that class.
	 */
	public interface AdapterCallback {
	}

	@Override
	public void onSuspend() {

	}

	@Override
	public void onTaskComplete(RequestTask task) {
		// Other protocols completing on this window are ignored.
		if (task.protocolId != 22007) {
			return;
		}
		this.activityData = (Packet22007) task;
		onLoadFinished();
		// Content is a scroll container with the activity layout added to its frame; the
		// description is HTML taken from the group keyed by activityId.
		ViewGroup containerView = (ViewGroup) View.inflate(this.activity,
				R.layout.game_window_single_layout_with_scrollview, null);
		FrameLayout container = (FrameLayout) containerView
				.findViewById(R.id.game_content_layout);
		ViewGroup layout = (ViewGroup) View.inflate(this.context,
				R.layout.diamond_activities_layout, null);
		TextView desView = (TextView) layout.findViewById(R.id.des_text);
		desView.setText(Html.fromHtml(this.activityData
				.getGroup(this.activityInfo.activityId).description));
		ListView itemList = (ListView) layout.findViewById(R.id.item_list);
		// activityId is passed as the adapter's groupId, so the rows come from the same group as
		// the description.
		this.listAdapter = new ActivityListAdapter(this,
				activityInfo, this.activityInfo.activityId);
		itemList.setAdapter(this.listAdapter);
		container.addView(layout, FillLayout.MATCH_PARENT);
		setContent(containerView);
	}
	/**
	 * Hides the dot first, then for type 3 shows it again if activityId is in the 22009 id list,
	 * acquiring once at most; with ids {5, 9} and activityId 9, the dot shows and acquire runs
	 * once. Called when the tab is built and after a claim.
	 */
	public void updateClaimState() {
		setIconVisible(false);
		if (this.activityInfo.type == 3) {
			Packet22009 activityIdList = (Packet22009) GameSession.INSTANCE
					.getTask(22009);
			for (int i = 0; i < activityIdList.ids.length; i++) {
				if (this.activityInfo.activityId == activityIdList.ids[i]) {
					setIconVisible(true);
					actionList.acquire();
					break;
				}
			}
		}
		setRightIcon(this.activityInfo.icon);
	}

	@Override
	public View createTabView(boolean isLoading) {
		// Passes true to the parent whatever isLoading holds.
		View tabView = super.createTabView(true);
		updateClaimState();
		// For types 0 to 2 the dot shows, with an acquire, if the saved value, saved day or
		// messageCounts entry says it was not seen; a missing messageCounts entry reads as -1.
		switch (this.activityInfo.type) {
		case 2: // value-based
			if (!GameUiUtils.isRedDotValueToday(this.activity,
					this.activityInfo.activityId, this.activityInfo.value)) {
				setIconVisible(true);
				actionList.acquire();
			}
			break;
		case 1: // day-based
			if (!GameUiUtils.isRedDotDayToday(
					this.activity, this.activityInfo.activityId)) {
				setIconVisible(true);
				actionList.acquire();
			}
			break;
		case 0: // list-based
			if (ServerConfig.messageCounts.get(
					this.activityInfo.activityId, -1) == -1) {
				setIconVisible(true);
				actionList.acquire();
			}
			break;
		}
		return tabView;
	}
}
