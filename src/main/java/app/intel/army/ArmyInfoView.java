/*
 * Shows one army's details in a two-pane window and keeps its state and countdown text current
 * while it stays open. The constructor reads the army and the local player from session packets,
 * adds itself to the shared task manager's listeners and registers that manager with the slow
 * timer. The pane and bottom builders then draw officer, army and action views from that same
 * ArmyInfo object. updateStateView and onTick both use the text views that createRightPane
 * assigns, and onTick changes the army's timers in place. The bottom buttons build collect, recall
 * and ambush requests from the same data.
 */
package app.intel.army;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.expedition.AmbushParams;
import app.game.client.image.request.command.ArmyInfo;
import app.game.client.image.request.game.PlayerInfo;
import app.model.army.ActionParams;
import game.net.task.TaskListener;
import game.net.task.TaskManager;
import app.network.action.ArmyDeployAction;
import game.ui.timer.CollectTask;
import app.resources.ResourceIds;
import timer.SlowTimer;
import app.ui.expedition.DelegationDispatcher;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.ui.util2.UiUtils;

import com.belleria.framework.view.NoScrollListView;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class ArmyInfoView extends TwoPaneWindow implements TaskListener {

	/**
	 * Fixed at construction from the packet's army; it is compared against ownerId on every
	 * refresh and tick, and it is sent with the collect and recall requests.
	 */
	public final long armyId;

	/**
	 * Public and not final, so it can be reassigned after construction; it matters only in the
	 * comparison against armyId.
	 */
	public long ownerId;

	/**
	 * Mutable snapshot that onTick changes directly (durationLeft, stateTimeLeft), so later reads
	 * such as the ambush wait time see the counted value rather than the value at opening.
	 */
	public ArmyInfo armyData;

	/**
	 * Null until the first recall click; each click replaces it with a fresh request that is
	 * handed to ArmyDeployAction.
	 */
	public ActionParams request;

	/**
	 * Assigned in createRightPane. The campaign layout (typeIndex 6) sets only stateText,
	 * durationText, durationLabel and totalNumberText, so the carry, load and resource-icon fields
	 * stay null there.
	 */
	public TextView stateText;
	public TextView durationText;
	public TextView durationLabel;
	public TextView totalNumberText;
	public ImageView res1Icon;
	public ImageView res2Icon;
	public TextView carryResText;
	public TextView carryResCountText;
	public TextView residualLoadText;
	public TextView residualLoadCountText;

	/**
	 * Copy of armyData.state, taken each time updateStateView runs and 0 before that;
	 * createBottomView reads this copy, not armyData, when it decides which buttons to show.
	 */
	public byte state;
	public PlayerInfo playerInfo;
	public int posX;
	public int posY;
	/**
	 * 0 when the army's captain name equals the local player's name, otherwise 1. A value of 1
	 * hides the carry and time details and the recall button.
	 */
	public final byte isEnemy;

	/**
	 * Shared TaskManager singleton; the constructor adds this window to its listeners and
	 * onSuspend removes it.
	 */
	public final TaskManager notifier;
	
	/**
	 * Passed through unchanged as the recall request's kind.
	 */
	public final int armyType;
	
	/**
	 * When true, createBottomView sets the melvetec button to GONE after every other rule has been
	 * applied.
	 */
	public boolean hideMelvetec = false;
	
	/**
	 * The army id comes from packet 19002, while aDepartingArmyId becomes ownerId. When the two
	 * differ, the first state update or tick closes the window.
	 */
	public ArmyInfoView(AbstractWindow aWindow, long aDepartingArmyId, int armyType, final int posX, final int posY,boolean hide) {
		super(GameActivity.instance, aWindow);
		setTitleRes(R.string.S10605);
		GameSession session = GameSession.INSTANCE;
		this.armyData = (ArmyInfo) session.getPacket(19002);
		this.playerInfo = (PlayerInfo) session.getPacket(1017);
		this.posX = posX;
		this.posY = posY;
		this.armyId = this.armyData.armyId;
		this.ownerId = aDepartingArmyId;
		// Ownership is decided by comparing names, not ids, and createBottomView repeats the same
		// comparison for the melvetec button and the collect request.
		this.isEnemy = (byte) (this.armyData.captainName.equals(this.playerInfo.name) ? 0 : 1);
		this.armyType = armyType;
		this.notifier = TaskManager.getInstance();
		this.notifier.listeners.add(this);
		SlowTimer.getInstance().registerObserver(1, this.notifier);
		hideMelvetec = hide;
	}

	@Override
	public void onRefresh() {
		updateStateView();
	}

	@Override
	public View createLeftPane() {
		View paneView = View.inflate(this.activity, R.layout.army_info_layout_left, null);
		TextView nameTxtV = (TextView) paneView.findViewById(R.id.txt_officername);
		nameTxtV.setText(this.armyData.officerName);

		ImageView iconImageView = (ImageView) paneView.findViewById(R.id.img_officer_icon);
		ImageLoader.displayImage(this.armyData.officerIcon, 20, iconImageView);

		TextView lvleName = (TextView) paneView.findViewById(R.id.tv_officer_level_title);
		TextView lvleNum = (TextView) paneView.findViewById(R.id.txt_officer_level);
		TextView OfficerState = (TextView) paneView.findViewById(R.id.tv_officer_state);

		// An officerLevel of 0 or below means no officer: the name, icon and level title are
		// hidden, while the level number and state views keep their inflated content.
		if (this.armyData.officerLevel > 0) {
			lvleNum.setText(String.format(this.activity.getString(R.string.nv01s258), new Object[] { Integer.valueOf(this.armyData.officerLevel) }));
			// officerState 1 shows G004027, and any other state clears the text.
			if (this.armyData.officerState == 1) {
				OfficerState.setText(this.activity.getString(R.string.G004027));
			} else {
				OfficerState.setText("");
			}
		} else {
			lvleName.setVisibility(View.INVISIBLE);
			iconImageView.setVisibility(View.INVISIBLE);
			nameTxtV.setVisibility(View.INVISIBLE);
		}
		return paneView;
	}

	@Override
	public View createRightPane() {
		View paneView=null;
		// typeIndex 6 uses the campaign layout. It has no carry or resource sections, shows the
		// destination place with blank coordinates, and adds a reinforcing list.
		if(armyData.typeIndex == 6){
			paneView = View.inflate(this.activity, R.layout.army_info_campaign_layout_right, null);
			TextView captainNameTxtV = (TextView) paneView.findViewById(R.id.txt_captain);
			this.totalNumberText = (TextView) paneView.findViewById(R.id.total_number);
			captainNameTxtV.setText(this.armyData.captainName);
			((TextView) paneView.findViewById(R.id.txt_union)).setText(this.armyData.unionName);
			((TextView) paneView.findViewById(R.id.txt_armyinfo_type)).setText(ResourceIds.tipIds[this.armyData.typeIndex]);
			TextView departureplaceV = (TextView) paneView.findViewById(R.id.txt_departure_place);
			
			// A negative departureX means no departure place and shows S10198, yet the coordinate
			// line below still prints the raw pair, for example [-1,-1].
			if (this.armyData.departureX < 0) {
				departureplaceV.setText(R.string.S10198);
			} else {
				departureplaceV.setText(this.armyData.departurePlace);
			}
			TextView departureposV = (TextView) paneView.findViewById(R.id.txt_departure_pos);
			StringBuilder departurePos = new StringBuilder("[").append(this.armyData.departureX).append(",");
			departurePos.append(this.armyData.departureY).append("]");
			departureposV.setText(departurePos.toString());

			ViewGroup targetPosLayout = (ViewGroup) paneView.findViewById(R.id.target_position_layout);
			ImageView targetPosLine = (ImageView) paneView.findViewById(R.id.target_position_line);
			((TextView) paneView.findViewById(R.id.txt_destination_place)).setText(this.armyData.destinationPlace);
			((TextView) paneView.findViewById(R.id.txt_destination_pos)).setText("");
			targetPosLayout.setVisibility(View.VISIBLE);
			targetPosLine.setVisibility(View.VISIBLE);
			
			this.stateText = (TextView) paneView.findViewById(R.id.txt_army_state);
			this.durationText = (TextView) paneView.findViewById(R.id.txt_army_duration);
			this.durationLabel = (TextView) paneView.findViewById(R.id.txt_army_duration_str);
			// Both updaters write to stateText, durationText, durationLabel and totalNumberText,
			// so they must run after those lookups and not before.
			updateStateView();
			updateCountText();
			ViewGroup armyList = (ViewGroup) paneView.findViewById(R.id.army_layout);
			// The adapter built with true supplies the unit rows. They are added straight into a
			// plain ViewGroup, so every row is created now, not recycled.
			SubListAdapter armyAdapter = new SubListAdapter(this.activity, true, this.armyData);		
			
			for (int i = 0; i < armyAdapter.getCount(); i++) {
				armyList.addView(armyAdapter.getView(i, null, null));
			}
			// The unit section is hidden whenever unitCount is 0 or below, even if the adapter
			// produced rows.
			if (this.armyData.unitCount > 0) {
				armyList.setVisibility(View.VISIBLE);
			} else {
				armyList.setVisibility(View.GONE);
			}
			ViewGroup reinforceList = (ViewGroup) paneView.findViewById(R.id.txt_reinforcing_layout);
			// The reinforcing adapter, built with the byte 2 form, is created only when
			// reinforcingCount is positive; otherwise the whole section is GONE.
			if (this.armyData.reinforcingCount > 0) {
				SubListAdapter reinforceAdapter = new SubListAdapter(this.activity, (byte) 2, this.armyData);
				
				NoScrollListView reinforceListView = (NoScrollListView) paneView.findViewById(R.id.txt_reinforcing_list);
				reinforceListView.setDividerHeight(0);
				reinforceListView.setAdapter(reinforceAdapter);
				reinforceList.setVisibility(View.VISIBLE);
			} else {
				reinforceList.setVisibility(View.GONE);
			}
		}else{
			paneView = View.inflate(this.activity, R.layout.army_info_layout_right, null);
			TextView captainNameTxtV = (TextView) paneView.findViewById(R.id.txt_captain);
			captainNameTxtV.setText(this.armyData.captainName);
			((TextView) paneView.findViewById(R.id.txt_union)).setText(this.armyData.unionName);
			
			TextView typeTxtV = (TextView) paneView.findViewById(R.id.txt_armyinfo_type);
			int[] states = ResourceIds.tipIds;
			// A negative typeIndex shows S10198; otherwise the value indexes ResourceIds.tipIds
			// directly.
			if (this.armyData.typeIndex < 0) {
				typeTxtV.setText(R.string.S10198);
			} else {
				typeTxtV.setText(states[this.armyData.typeIndex]);
			}
	
			TextView departureplaceV = (TextView) paneView.findViewById(R.id.txt_departure_place);
			if (this.armyData.departureX < 0) {
				departureplaceV.setText(R.string.S10198);
			} else {
				departureplaceV.setText(this.armyData.departurePlace);
			}
			TextView departureposV = (TextView) paneView.findViewById(R.id.txt_departure_pos);
	
			StringBuilder departurePos = new StringBuilder("[").append(this.armyData.departureX).append(",");
			departurePos.append(this.armyData.departureY).append("]");
			departureposV.setText(departurePos.toString());
	
			ViewGroup targetPosLayout = (ViewGroup) paneView.findViewById(R.id.target_position_layout);
			ImageView targetPosLine = (ImageView) paneView.findViewById(R.id.target_position_line);
			// typeIndex 5 shows no destination, so the target row and its divider line are
			// removed.
			if (this.armyData.typeIndex == 5) {
				targetPosLayout.setVisibility(View.GONE);
				targetPosLine.setVisibility(View.GONE);
			} else {
				((TextView) paneView.findViewById(R.id.txt_destination_place)).setText(this.armyData.destinationPlace);
				
				TextView destinationposV = (TextView) paneView.findViewById(R.id.txt_destination_pos);
				StringBuilder dep2 = new StringBuilder("[").append(this.armyData.destinationX).append(",");
				dep2.append(this.armyData.destinationY).append("]");
				destinationposV.setText(dep2.toString());

				targetPosLayout.setVisibility(View.VISIBLE);
				targetPosLine.setVisibility(View.VISIBLE);
			}
			
			this.stateText = (TextView) paneView.findViewById(R.id.txt_army_state);
			this.durationText = (TextView) paneView.findViewById(R.id.txt_army_duration);
			this.durationLabel = (TextView) paneView.findViewById(R.id.txt_army_duration_str);
			this.totalNumberText = (TextView) paneView.findViewById(R.id.total_number);
			this.carryResText = (TextView) paneView.findViewById(R.id.txt_carry_res);
			this.carryResCountText = (TextView) paneView.findViewById(R.id.txt_carry_res_count);
			this.residualLoadText = (TextView) paneView.findViewById(R.id.txt_residual_load);
			this.residualLoadCountText = (TextView) paneView.findViewById(R.id.txt_residual_load_count);
			this.res1Icon = ((ImageView) paneView.findViewById(R.id.res_1));
			this.res2Icon = ((ImageView) paneView.findViewById(R.id.res_2));
			// For an own army, the amounts of the first resourceCount resources are summed as the
			// carried load, and capacity minus that sum is the remaining load. For example,
			// amounts 300 and 200 with capacity 1000 show 500 carried and 500 remaining.
			if (this.isEnemy == (byte) 0) {
				int capacity = 0;
				for (int i = 0; i < this.armyData.resourceCount; i++) {
					capacity = capacity + this.armyData.resourceList.get(i).amount;
				}
	
				this.carryResCountText.setText(capacity + "");
				this.residualLoadCountText.setText((this.armyData.capacity - capacity) + "");
			} else {
				// For another player's army, the icons, the carry and load texts, and the carry,
				// content and time sections are all removed.
				this.res1Icon.setVisibility(View.GONE);
				this.res2Icon.setVisibility(View.GONE);
				this.carryResText.setVisibility(View.GONE);
				this.carryResCountText.setVisibility(View.GONE);
				this.residualLoadText.setVisibility(View.GONE);
				this.residualLoadCountText.setVisibility(View.GONE);
				LinearLayout carryLayout = (LinearLayout) paneView.findViewById(R.id.linear_carry_layout);
				LinearLayout contentLayout = (LinearLayout) paneView.findViewById(R.id.linear_content_layout);
				LinearLayout timeLayout = (LinearLayout) paneView.findViewById(R.id.linear_time_layout);
				timeLayout.setVisibility(View.GONE);
				carryLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
			}
			// State -10 also hides the first resource icon and the time section, for own armies as
			// well.
			if (this.armyData.state == (byte) -10) {
				this.res1Icon.setVisibility(View.GONE);
				LinearLayout timeLayout = (LinearLayout) paneView.findViewById(R.id.linear_time_layout);
				timeLayout.setVisibility(View.GONE);
			}
			updateStateView();
			updateCountText();
	
			ViewGroup armyList = (ViewGroup) paneView.findViewById(R.id.army_layout);
			SubListAdapter armyAdapter = new SubListAdapter(this.activity, true, this.armyData);
	
			for (int i = 0; i < armyAdapter.getCount(); i++) {
				armyList.addView(armyAdapter.getView(i, null, null));
			}
			if (this.armyData.unitCount > 0) {
				armyList.setVisibility(View.VISIBLE);
			} else {
				armyList.setVisibility(View.GONE);
			}
			ViewGroup resourceList = (ViewGroup) paneView.findViewById(R.id.txt_resource_layout);
			// The resource list uses the adapter's false form and appears only when resourceCount
			// is positive.
			if (this.armyData.resourceCount > 0) {
				NoScrollListView resourceListView = (NoScrollListView) paneView.findViewById(R.id.txt_resource_list);
				resourceListView.setDividerHeight(0);
				resourceListView.setAdapter(new SubListAdapter(this.activity, false, this.armyData));
	
				resourceList.setVisibility(View.VISIBLE);
			} else {
				resourceList.setVisibility(View.GONE);
			}
		}
		return paneView;
	}

	/**
	 * carryMode 1 or below shows a size band, not the exact count: 1–10000, 10001–30000,
	 * 30001–60000, 60001–100000 and above 100000 each map to one string, so 25000 shows nv01s211.
	 * A totalNumber of 0 or below leaves the text as it was. carryMode 2 to 10 prints the exact
	 * number, and any higher mode changes nothing.
	 */
	public void updateCountText() {
		if (this.armyData.carryMode <= 1) {
			if ((this.armyData.totalNumber >= 1) && (this.armyData.totalNumber <= 10000)) {
				this.totalNumberText.setText(this.activity.getText(R.string.nv01s210));
			} else if ((this.armyData.totalNumber > 10000) && (this.armyData.totalNumber <= 30000)) {
				this.totalNumberText.setText(this.activity.getText(R.string.nv01s211));
			} else if ((this.armyData.totalNumber > 30000) && (this.armyData.totalNumber <= 60000)) {
				this.totalNumberText.setText(this.activity.getText(R.string.nv01s212));
			} else if ((this.armyData.totalNumber > 60000) && (this.armyData.totalNumber <= 100000)) {
				this.totalNumberText.setText(this.activity.getText(R.string.nv01s213));
			} else if (this.armyData.totalNumber > 100000) {
				this.totalNumberText.setText(this.activity.getText(R.string.nv01s214));
			}
		} else if ((this.armyData.carryMode >= 2) && (this.armyData.carryMode <= 10)) {
			StringBuilder numberBuilder = new StringBuilder();
			numberBuilder.append(this.armyData.totalNumber).append("");
			this.totalNumberText.setText(numberBuilder.toString());
		}
	}

	/**
	 * Closes the host and stops when armyId and ownerId differ. Otherwise it records the state and
	 * picks its label from ResourceIds.starLabelIds, then decides whether the duration row is
	 * shown.
	 */
	public final void updateStateView() {
		if (this.armyId != this.ownerId) {
			host.close();
			return;
		}
		int[] states = ResourceIds.starLabelIds;
		this.state = this.armyData.state;
		// Any state outside 0..3, including -10, uses label index 4 and hides the duration row.
		if ((this.armyData.state < 0) || (this.armyData.state > 3)) {
			this.stateText.setText(states[4]);
			this.durationText.setVisibility(View.INVISIBLE);
			this.durationLabel.setVisibility(View.INVISIBLE);
		} else {
			this.stateText.setText(states[this.armyData.state]);
			// State 1 treats stateTimeLeft as milliseconds and always shows it. The branch below
			// multiplies durationLeft seconds by 1000, so 75 is passed to formatHms as 75000.
			if (this.armyData.state == 1) {
				this.durationLabel.setText(R.string.S10538);
				this.durationText.setText(UiUtils.formatHms(this.armyData.stateTimeLeft));
				this.durationText.setVisibility(View.VISIBLE);
				this.durationLabel.setVisibility(View.VISIBLE);
			} else if ((this.armyData.state != 2) && (this.armyData.state != -10)) {
				this.durationLabel.setText(R.string.S10610);
				this.durationText.setText(UiUtils.formatHms(this.armyData.durationLeft * 1000L));
				
				// The countdown is shown only while time remains and the army type is known
				// (typeIndex 0 or above).
				if ((this.armyData.durationLeft > 0L) && (this.armyData.typeIndex >= 0)) {
					this.durationText.setVisibility(View.VISIBLE);
					this.durationLabel.setVisibility(View.VISIBLE);
				} else {
					this.durationText.setVisibility(View.INVISIBLE);
					this.durationLabel.setVisibility(View.INVISIBLE);
				}
			} else {
				this.durationText.setVisibility(View.INVISIBLE);
				this.durationLabel.setVisibility(View.INVISIBLE);
			}
		}
		// Campaign armies replace the label with S10847 and always show the duration row, whatever
		// the state branch decided; the duration text keeps whatever that branch wrote.
		if (this.armyData.typeIndex == 6) {
			this.durationLabel.setText(R.string.S10847);
			this.durationText.setVisibility(View.VISIBLE);
			this.durationLabel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTasksReloaded() {
		updateStateView();
	}

	@Override
	public void onTick() {
		// Runs the same id check as updateStateView before touching any text.
		if (this.armyId != this.ownerId) {
			host.close();
			return;
		}
		// State 1 shows stateTimeLeft and then adds 1000 ms, so the value counts up by one second
		// per tick: 5000 is shown, then 6000 is held for the next tick.
		if (this.armyData.state == 1) {
			this.durationText.setText(UiUtils.formatHms(this.armyData.stateTimeLeft));

			this.armyData.stateTimeLeft += 1000L;
		} else if ((this.armyData.state == 0) || (this.armyData.state == 3)) {
			// States 0 and 3 show the remaining seconds, then subtract one. With durationLeft 2,
			// the ticks show 2, then 1, then 0, and from there on each tick asks the host to
			// refresh instead of decrementing. Other states leave the text unchanged.
			this.durationText.setText(UiUtils.formatHms(this.armyData.durationLeft * 1000L));

			if (this.armyData.durationLeft > 0L) {
				this.armyData.durationLeft -= 1L;
			} else {
				
				host.refresh();
			}
		}
	}

	@Override
	public View createBottomView() {
		View linearLayout = View.inflate(this.activity, R.layout.intelligence_sub_army_check_layout, null);
		Button button = (Button) linearLayout.findViewById(R.id.melvetec);
		// For typeIndex 5 the melvetec button shows only in state 3. For another player's army it
		// is hidden for types 2 and 4, and an own army always shows it. hideMelvetec overrides
		// all of these.
		if (this.armyData.typeIndex == 5) {
			
			if (this.state == (byte) 3) {
			
				button.setVisibility(View.VISIBLE);
			} else {
				button.setVisibility(View.INVISIBLE);
			}
		} else if (!this.armyData.captainName.equals(this.playerInfo.name)) {
			if ((this.armyData.typeIndex == 2) || (this.armyData.typeIndex == 4)) {
				button.setVisibility(View.INVISIBLE);
			} else {
				button.setVisibility(View.VISIBLE);
			}
		} else {
			button.setVisibility(View.VISIBLE);
		}
		
		if(this.hideMelvetec){
			button.setVisibility(View.GONE);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				String typeText;

				int[] states = ResourceIds.tipIds;
				// The collect request gets the army type's text (S10198 when typeIndex is
				// negative), the destination tile, and whether the army belongs to the local
				// player.
				if (armyData.typeIndex >= 0) {
					typeText = activity.getText(states[ArmyInfoView.this.armyData.typeIndex]).toString();
				} else {
					typeText = activity.getString(R.string.S10198);
				}
				
				CollectTask task = new CollectTask(ArmyInfoView.this.activity, host.getOwner(), armyId, "", armyData.destinationX, armyData.destinationY, typeText, ArmyInfoView.this.armyData.captainName.equals(playerInfo.name));
				task.sendRequest();
			}
		});
		button = (Button) linearLayout.findViewById(R.id.intelligence_army_callback);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				// The recall request is action type 94, with this army's id, the constructor's
				// armyType as kind, the constructor's position, and this window as its source.
				ArmyInfoView.this.request = new ActionParams();
				ArmyInfoView.this.request.actionType = 94;
				ArmyInfoView.this.request.armyId = ArmyInfoView.this.armyId;
				ArmyInfoView.this.request.sourceWindow = ArmyInfoView.this;
				ArmyInfoView.this.request.kind = armyType;
				ArmyInfoView.this.request.x = posX;
				ArmyInfoView.this.request.y = posY;
				new ArmyDeployAction(ArmyInfoView.this.request).sendRequest();
			}
		});
		
		// Recall is offered only for an own army that is not in state 3, as recorded in the state
		// copy.
		if ((this.isEnemy != 1) && (this.state != 3)) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}

		Button ambushButton = (Button) linearLayout.findViewById(R.id.ambush);
		// Ambush needs ambushFlag 1 and all four route coordinates at 0 or above; otherwise the
		// button is GONE and no listener is attached.
		if (this.armyData.ambushFlag != 1) {
			ambushButton.setVisibility(View.GONE);
		} else if ((this.armyData.departureX >= 0) && (this.armyData.departureY >= 0) && (this.armyData.destinationX >= 0)
				&& (this.armyData.destinationY >= 0)) {
			ambushButton.setVisibility(View.VISIBLE);
			ambushButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GameUiUtils.playButtonSound((byte) 0);
					// Remaining travel time, already counted down by each tick
					long remaining = ArmyInfoView.this.armyData.durationLeft * 1000L;
					// Example: durationLeft 90 leaves 90000
					// ms, sent as waitSeconds 90. A negative value shows a toast and sends
					// nothing.
					if (remaining < 0L) {
						BattleHud hud = BattleHud.getInstance();
						
						hud.toast.show(R.string.nv01s219);
					} else {
						
						AmbushParams params = new AmbushParams();
						// The target, route and ambush type are read from armyData at click time,
						// so they reflect the data as it stands when the button is pressed.
						params.targetId = ArmyInfoView.this.armyData.targetId;
						
						params.fromX = ArmyInfoView.this.armyData.departureX;
						params.fromY = ArmyInfoView.this.armyData.departureY;
						params.toX = ArmyInfoView.this.armyData.destinationX;
						params.toY = ArmyInfoView.this.armyData.destinationY;
						params.waitSeconds = (remaining / 1000L);
						params.ambushType = ArmyInfoView.this.armyData.ambushType;
						DelegationDispatcher.startSpaceDispatch(ArmyInfoView.this, (byte) 6, params);
					}
				}
			});
		} else {
			ambushButton.setVisibility(View.GONE);
		}
		// Campaign armies (typeIndex 6) get none of the three buttons. This runs after every other
		// visibility rule so it wins. At this point button is the recall button, so melvetec is
		// looked up again by id.
		if(armyData.typeIndex == 6){
			button.setVisibility(View.GONE);
			ambushButton.setVisibility(View.GONE);
			linearLayout.findViewById(R.id.melvetec).setVisibility(View.GONE);
		}
		return linearLayout;
	}

	@Override
	public void onSuspend() {
		// Only the task listener is removed here; the constructor's slow-timer registration is not
		// undone in this method.
		this.notifier.removeListener(this);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}
}
