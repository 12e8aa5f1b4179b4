/*
 * Lets the player spend speed-up items to add experience to the officer held in the session's
 * 11002 packet, reusing the building speed-up panel's item list. The left pane shows the officer's
 * name, star, portrait and level, the right pane holds the experience bar and the item list, and
 * the bottom view shows the level value from the 1005 packet. Choosing an item in startSpeed sends
 * 11035. Its reply triggers a batch of 1005, 11027, 11002 and 8007, and the 8007 reply redraws the
 * bar from the refreshed 11002 packet, shows a toast and hides loading.
 */
package app.officer.points;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleria.framework.view.NoScrollListView;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.game.CompositeMessage;
import app.game.client.image.request.buff.BuffList;
import app.image.request.buff.BuffRecord;
import app.net.session.packet.CityDetailPacket;
import app.net.session.packet.PositionPacket;
import app.resources.ResourceIds;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import app.wargame.client.game.ui.speedup.BuildingSpeedPanel;

import java.util.Observable;

/**
 * 使用道具增加武将经验
 * 
 */
public class OfficerSpeedupDialog extends BuildingSpeedPanel implements
		RequestCallback {

	/**
	 * Reassigned from the session's 11002 packet in createLeftPane, startSpeed and the 8007 reply,
	 * so it holds whatever instance the session returned last.
	 */
	public CityDetailPacket data;
	public LinearLayout expLayout;
	public TextView expText, stateView, diamondView;

	public ProgressBar expProgress;
	/**
	 * Index into ResourceIds.actionIds for the state label set in createContentView.
	 */
	public int stateIndex;

	public OfficerSpeedupDialog(AbstractWindow parent, int stateIndex) {
		super( GameActivity.instance.getString( R.string.S10666 ),
				1000L, 1000L, parent, false);
		this.stateIndex = stateIndex;
	}

	@Override
	public void onRefresh() {
		// Needs both adapter, set in createRightPane, and diamondView, set in createBottomView, to
		// exist before it is called.
		adapter.notifyDataSetChanged();
		CompositeMessage account = (CompositeMessage) GameSession.INSTANCE
				.get(1005);
		diamondView.setText(UiUtils.formatNumber(account.level));
	}

	@Override
	public View createLeftPane() {
		View root = View.inflate(activity,
				R.layout.function_offcer_get_exp_left_layout, null);
		TextView nameView = (TextView) root
				.findViewById(R.id.tv_officer_name);
		ImageView starView = (ImageView) root
				.findViewById(R.id.iv_officer_star);
		ImageView portraitView = (ImageView) root
				.findViewById(R.id.iv_officer_icon);
		TextView levelView = (TextView) root
				.findViewById(R.id.tv_officer_level);
		stateView = (TextView) root.findViewById(R.id.textview_state);

		data = (CityDetailPacket) GameSession.INSTANCE
				.get(11002);

		// The name suffix is written into the cached packet's CityInfo; a positive serial is
		// appended as "+n" before it.
		if (data.city.state == 1) {
			data.city.nameSuffix = activity.getString(R.string.nv01s988);
		} else {
			data.city.nameSuffix = "";
		}

		if (data.city.serial > 0) {
			TextHelper.appendToView(new StringBuilder().append(data.city.name)
					.append("+").append(data.city.serial), data.city.nameSuffix, nameView);
		} else {
			TextHelper.appendToView(
					new StringBuilder().append(data.city.name),
					data.city.nameSuffix, nameView);
		}

		// mapRegion is 1-based: region 1 maps to starIcons[0].
		starView.setImageResource(ResourceIds.starIcons[data.city.mapRegion - 1]);
		ImageLoader.displayImageById( data.city.status,
				20, portraitView);
		TextHelper.appendIntStringToView( new StringBuilder().append(activity
				.getString(R.string.lv)), data.city.level, "", levelView);

		return root;
	}

	@Override
	public View createRightPane() {
		View root = View.inflate(activity,
				R.layout.func_officeraddexp_right_layout, null);
		expLayout = (LinearLayout) root.findViewById(R.id.exp_view);
		expText = (TextView) root.findViewById(R.id.textview_exp);
		expProgress = (ProgressBar) root
				.findViewById(R.id.progress_bar_exp);
		listView = (NoScrollListView) root.findViewById(R.id.list_view);
		// setStretched reads stretchList before it becomes true, so this call uses the value the
		// field held until now.
		listView.setStretched(stretchList);
		stretchList = true;
		adapter = new SpeedListAdapter(activity);
		adapter.batchEnabled = true;
		adapter.batchMode = 1;
		listView.setAdapter(adapter);
		return root;
	}

	@Override
	public void startSpeed(BuffRecord buff, int cell, boolean confirm) {
		GameActivity.instance.showLoading();
		PositionPacket request = (PositionPacket) GameSession.INSTANCE
				.get(11035);
		data = (CityDetailPacket) GameSession.INSTANCE
				.get(11002);

		request.stamp = data.city.id;
		// The item type and quantity go into the packet's x and y fields and the officer id goes
		// into stamp; cell and confirm are not used.
		request.x = buff.typeId;
		request.y = buff.amount;
		GameSession.INSTANCE.request(false, this, 11035);
	}

	/**
	 * 更新经验条
	 */
	public void updateProgress(int value, int max) {
		// Negative inputs or a missing right pane make this a no-op. For example, 350 and 1000 set
		// the bar to 350 of 1000 and format both numbers into the label.
		if (value < 0 || max < 0 || expLayout == null)
			return;
		expProgress.setMax(max);
		expProgress.setProgress(value);
		expText.setText(String.format(
				activity.getResources().getString(R.string.S09641), value,
				max));
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		if (task.errorCode == -1) {
			GameActivity.instance.hideLoading();
			BattleHud.getInstance().toast.showText(task.errorMessage);
			return;
		}

		switch (task.protocolId) {
		case 11035:
			CityDetailPacket detailRequest = (CityDetailPacket) GameSession.INSTANCE
					.get(11002);
			// The detail request is pointed at the same officer, so the batch refetches this
			// officer's detail.
			detailRequest.timestamp = detailRequest.city.id;
		 

			BuffList buffRequest = (BuffList) GameSession.INSTANCE
					.get(8007);
			buffRequest.category = 7;

			// Only the 8007 reply is handled below, so that reply is the step that finishes the
			// flow.
			GameSession.INSTANCE.request(false, this, 1005, 11027,
					11002, 8007);
			break;
		case 8007:
			data = (CityDetailPacket) GameSession.INSTANCE
					.get(11002);
			updateProgress(data.city.rank, data.city.tileCount);

			BattleHud.getInstance().toast
					.show(R.string.nv01s611);
			
			onRefresh();
			GameActivity.instance.hideLoading();
	 
			break;
		}
	}

	@Override
	public View createBottomView() {
		View root = View.inflate(activity,
				R.layout.speedup_bottom_layout, null);
		diamondView = (TextView) root.findViewById( R.id.diamond_count );
		CompositeMessage account = (CompositeMessage) GameSession.INSTANCE
				.get(1005);
		diamondView.setText(UiUtils.formatNumber(account.level));
		root.findViewById(R.id.apply_button_a).setVisibility(View.GONE);
		return root;
	}
	

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public View createContentView() {
		View root = super.createContentView();
		// data and stateView are read here but are assigned in createLeftPane, which must have run
		// before this point.
		updateProgress(data.city.rank, data.city.tileCount);
		stateView.setText(ResourceIds.actionIds[ stateIndex ]);
		return root;
	}
}
