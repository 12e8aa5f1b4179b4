/*
 * Full-screen window shown for one march line. The constructor copies the expedition's id, start
 * and end points and extra data into marchParams and sets its remaining seconds from the line's
 * label. It also registers with SlowTimer under key 43; onSuspend undoes that and drops the army's
 * map pin. createContentView builds the panel, choosing the visible action rows from relation,
 * marchType, marchState, viewFlag and targetId. Each update call counts the shown time down by one
 * second, closing the window after it reaches zero. Every action button except Info closes the
 * window after sending.
 */
package app.ui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.handler.RequestHandler;
import app.model.army.ActionParams;
import app.game.MapView;
import app.game.MarchLine;
import app.game.SoldierMarch;
import app.image.request.GameSession;
import app.image.request.expedition.AmbushParams;
import app.image.request.model.ExpeditionInfo;
import app.network.action.ArmyDeployAction;
import app.network.action.ArmyInfoAction;
import app.game.client.image.request.game.PlayerInfo;
import app.resources.ResourceIds;
import app.ui.expedition.DelegationDispatcher;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import game.ui.timer.CollectTask;
import timer.SlowTimer;

import java.util.Observable;
import java.util.Observer;

/**
 * 行军线点击后的弹窗
 */

public class SoldierLineInfoView extends AbstractWindow implements Observer  {
	
	/**
	 * Shared by all instances; InfoListener and RecallListener overwrite every field they use
	 * before each send.
	 */
	public static ActionParams infoRequest = new ActionParams();
	public static ActionParams recallRequest = new ActionParams();

	public LinearLayout infoLayout;
	public LinearLayout recallLayout;
	public LinearLayout ambushLayout;
	public LinearLayout addBuffLayout;
	public LinearLayout melvetecLayout;
	public LinearLayout gameAlertLayout;
	public Button addBuffButton;
	public Button infoButton;
	public Button recallButton;
	public Button ambushButton;
	public Button melvetecButton;
	public ImageView troopImage1;
	public ImageView troopImage2;
	public ImageView troopImage3;
	public ImageView troopImage4;
	public ImageView troopImage5;

	public TextView allianceNameText;
	public TextView expeditionTypeText;
	public TextView expeditionPosText;
	public TextView remainTimeText;
	public ExpeditionInfo expeditionInfo;
	public MarchLine marchData;
	public SoldierMarch troopData;
	public long countdownMillis;//倒计时毫秒
	/**
	 * When true, the next update reloads both counters from expeditionInfo.remainSeconds.
	 */
	public boolean refreshPending = false;
	/**
	 * Passed to the ambush dispatch; update keeps counting its remainSeconds down.
	 */
	public AmbushParams marchParams;

	public SoldierLineInfoView(ExpeditionInfo expeditionInfo, MarchLine line, SoldierMarch troopInfo) {
		super(GameActivity.instance, null);
		this.fullScreen = true;
		this.expeditionInfo = expeditionInfo;
		this.marchData = line;
		this.troopData = troopInfo;
		this.marchParams = new AmbushParams();
		marchParams.id = this.expeditionInfo.id;
		marchParams.fromX = this.expeditionInfo.fromX;
		marchParams.fromY = this.expeditionInfo.fromY;
		marchParams.toX = this.expeditionInfo.toX;
		marchParams.toY = this.expeditionInfo.toY;
		// Whole seconds, truncated: an expireMillis of 90500 gives 90.
		marchParams.remainSeconds  = this.marchData.label.expireMillis/1000L;
		marchParams.extraData = this.expeditionInfo.extraData;
		// Paired with unregisterObserver(43) in onSuspend.
		SlowTimer.getInstance().registerObserver(43, this);
	}

	@Override
	public View createContentView() {
		View infoContent = View.inflate(activity, R.layout.soldier_line_info_layout, null);
		LinearLayout contentLayout = (LinearLayout)infoContent.findViewById(R.id.model_alert_content);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
		contentLayout.setLayoutParams(layoutParams);
		// A listener makes the panel clickable, so taps on it are consumed; taps elsewhere reach
		// infoContent's CloseListener and close the window.
		contentLayout.setOnClickListener(this.new NoOpClickListener());
		infoContent.setOnClickListener(this.new CloseListener());
		gameAlertLayout = (LinearLayout)infoContent.findViewById(R.id.game_alert_layout);
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)gameAlertLayout.getLayoutParams();
		gameAlertLayout.setLayoutParams(layoutParams2);
		gameAlertLayout.setOnClickListener(this.new NoOpClickListener());
		infoLayout = (LinearLayout)infoContent.findViewById(R.id.info_layout);
		recallLayout= (LinearLayout)infoContent.findViewById(R.id.recall_layout);
		ambushLayout = (LinearLayout)infoContent.findViewById(R.id.ambush_layout);
		addBuffLayout = (LinearLayout)infoContent.findViewById(R.id.add_buff_layout);
		melvetecLayout = (LinearLayout)infoContent.findViewById(R.id.melvetec_layout);
		troopImage1 = (ImageView)infoContent.findViewById(R.id.bingxian_1);
		troopImage2 = (ImageView)infoContent.findViewById(R.id.bingxian_2);
		troopImage3 = (ImageView)infoContent.findViewById(R.id.bingxian_3);
		troopImage4 = (ImageView)infoContent.findViewById(R.id.bingxian_4);
		troopImage5 = (ImageView)infoContent.findViewById(R.id.bingxian_5);
		// Each frames row supplies its first bitmap. One troop fills slot 2; two fill slots 1 and
		// 3; three add 4; four add 5; five fill all. Any other count leaves every slot empty.
		switch (this.troopData.frames.length)
		{
			case 1:
				this.troopImage2.setImageBitmap(this.troopData.frames[0][0]);
				break;
			case 2:
				this.troopImage1.setImageBitmap(this.troopData.frames[0][0]);
				this.troopImage3.setImageBitmap(this.troopData.frames[1][0]);
				break;
			case 3:
				this.troopImage1.setImageBitmap(this.troopData.frames[0][0]);
				this.troopImage3.setImageBitmap(this.troopData.frames[1][0]);
				this.troopImage4.setImageBitmap(this.troopData.frames[2][0]);
				break;
			case 4:
				this.troopImage1.setImageBitmap(this.troopData.frames[0][0]);
				this.troopImage3.setImageBitmap(this.troopData.frames[1][0]);
				this.troopImage4.setImageBitmap(this.troopData.frames[2][0]);
				this.troopImage5.setImageBitmap(this.troopData.frames[3][0]);
				break;
			case 5:
				this.troopImage1.setImageBitmap(this.troopData.frames[0][0]);
				this.troopImage2.setImageBitmap(this.troopData.frames[1][0]);
				this.troopImage3.setImageBitmap(this.troopData.frames[2][0]);
				this.troopImage4.setImageBitmap(this.troopData.frames[3][0]);
				this.troopImage5.setImageBitmap(this.troopData.frames[4][0]);
				break;
			default:break;
		}
		this.allianceNameText = (TextView)infoContent.findViewById(R.id.alliance_name);
		this.expeditionTypeText = (TextView)infoContent.findViewById(R.id.expedition_type);
		this.expeditionPosText = (TextView)infoContent.findViewById(R.id.expedition_pos);
		this.remainTimeText = (TextView)infoContent.findViewById(R.id.remain_time);
		this.infoButton = (Button)infoContent.findViewById(R.id.info);
		this.infoButton.setOnClickListener(this.new InfoListener());
		this.recallButton = (Button)infoContent.findViewById(R.id.recall);
		this.recallButton.setOnClickListener(this.new RecallListener());
		this.ambushButton = (Button)infoContent.findViewById(R.id.ambush);
		this.ambushButton.setOnClickListener(this.new AmbushListener());
		this.addBuffButton = (Button)infoContent.findViewById(R.id.add_buff);
		this.addBuffButton.setOnClickListener(this.new AddBuffListener());
		this.melvetecButton = (Button)infoContent.findViewById(R.id.melvetec);
		this.melvetecButton.setOnClickListener(this.new ExpeditionSendListener());
		// relation picks the row set and the name colour; a row a case does not touch keeps the
		// visibility it was inflated with.
		switch (this.expeditionInfo.relation)
		{
			// Example: marchType 1 with marchState 3 shows info and melvetec and hides recall and
			// add-buff.
			case 0:
				// For marchType 5, marchState 3 shows melvetec in place of recall.
				if(this.expeditionInfo.marchType == 5)
				{
					this.infoLayout.setVisibility(View.VISIBLE);
					this.addBuffLayout.setVisibility(View.GONE);
					this.melvetecLayout.setVisibility(this.expeditionInfo.marchState == 3? View.VISIBLE:View.GONE);
					this.recallLayout.setVisibility(this.expeditionInfo.marchState == 3? View.GONE:View.VISIBLE);
				}
				else 
				{
					infoLayout.setVisibility(View.VISIBLE);
					melvetecLayout.setVisibility(View.VISIBLE);
					recallLayout.setVisibility(expeditionInfo.marchState == 3?View.GONE:View.VISIBLE);
					addBuffLayout.setVisibility(expeditionInfo.marchState == 3?View.GONE:View.VISIBLE);
				}
				this.allianceNameText.setTextColor(this.activity.getResources().getColor(R.color.yellow));
				break;
			case 1:
				this.addBuffLayout.setVisibility(View.GONE);
				// marchType 0 to 4 shows melvetec and info. Other types show info only when
				// viewFlag is 1.
				if (this.expeditionInfo.marchType < 5 && this.expeditionInfo.marchType >= 0)
				{
					this.melvetecLayout.setVisibility(View.VISIBLE);
					this.infoLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					this.infoLayout.setVisibility(this.expeditionInfo.viewFlag == 1?View.VISIBLE:View.GONE);
				}
				this.allianceNameText.setTextColor(this.activity.getResources().getColor(R.color.white));
				break;
			case 2:
				recallLayout.setVisibility(View.GONE);
				addBuffLayout.setVisibility(View.GONE);
				infoLayout.setVisibility(expeditionInfo.viewFlag == 1 ? View.VISIBLE : View.GONE);
				// Melvetec shows only when viewFlag is 1 and marchType is not 2, 4 or 5.
				if (expeditionInfo.marchType == 5)
				{
					melvetecLayout.setVisibility(View.GONE);
				}
				else if (expeditionInfo.viewFlag == 1)
				{
					if ((expeditionInfo.marchType == 2 || expeditionInfo.marchType == 4))
					{
						melvetecLayout.setVisibility(View.GONE);
					}
					else
					{
						melvetecLayout.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					melvetecLayout.setVisibility(View.GONE);
				}
				this.allianceNameText.setTextColor(this.activity.getResources().getColor(R.color.blue));
				break;
			// Every row but ambush is hidden.
			case 3:
				this.infoLayout.setVisibility(View.GONE);
				this.recallLayout.setVisibility(View.GONE);
				this.addBuffLayout.setVisibility(View.GONE);
				this.melvetecLayout.setVisibility(View.GONE);
				this.allianceNameText.setTextColor(this.activity.getResources().getColor(R.color.white));
				break;
			// Ambush is offered only for a marchType other than 3 and 5 with a targetId other than
			// -1.
			case 4:
			case 5:
				if (this.expeditionInfo.marchType == 5 || this.expeditionInfo.marchType == 3)
				{
					this.ambushLayout.setVisibility(View.GONE);
				}
				else
				{
					this.ambushLayout.setVisibility(this.expeditionInfo.targetId == -1?View.GONE:View.VISIBLE);
				}
				this.recallLayout.setVisibility(View.GONE);
				this.addBuffLayout.setVisibility(View.GONE);
				this.infoLayout.setVisibility(this.expeditionInfo.viewFlag == 1?View.VISIBLE:View.GONE);
				if (expeditionInfo.marchType == 5)
				{
					melvetecLayout.setVisibility(View.GONE);
				}
				else
				{
					melvetecLayout.setVisibility(View.VISIBLE);
				}
				this.allianceNameText.setTextColor(this.activity.getResources().getColor(R.color.red));
			default:
				break;
		}
		// INVISIBLE rather than GONE keeps the space of the emptied button area in the layout.
		if(infoLayout.getVisibility() == View.GONE && recallLayout.getVisibility() == View.GONE && ambushLayout.getVisibility() == View.GONE
				&& addBuffLayout.getVisibility() == View.GONE && melvetecLayout.getVisibility() == View.GONE)
		{
			gameAlertLayout.setVisibility(View.INVISIBLE);
		}
		// A bracketed alliance name, when present, prefixes playerName; otherwise the prefix is
		// empty.
		if(TextUtils.isEmpty(this.expeditionInfo.allianceName))
		{
			TextHelper.appendToView(TextHelper.newBuilder(""), this.expeditionInfo.playerName, this.allianceNameText);
		}
		else
		{
			TextHelper.appendToView(TextHelper.newBuilder("[").append(this.expeditionInfo.allianceName).append("]"), this.expeditionInfo.playerName, this.allianceNameText);
		}
		// marchState 3 shows the start point, marchType 5 hides the position, anything else shows
		// the destination. For example, toX 120 and toY 45 pass a builder holding "[120," plus 45
		// and "]".
		if (this.expeditionInfo.marchState == 3)
		{
			TextHelper.appendIntStringToView(TextHelper.newBuilder("[").append(this.expeditionInfo.fromX).append(","), this.expeditionInfo.fromY, "]", this.expeditionPosText);
		}
		else if (this.expeditionInfo.marchType == 5)
		{
			expeditionPosText.setVisibility(View.GONE);
		}
		else
		{
			TextHelper.appendIntStringToView(TextHelper.newBuilder("[").append(this.expeditionInfo.toX).append(","), this.expeditionInfo.toY, "]", this.expeditionPosText);
		}
		// The countdown starts from the full expireMillis, not the truncated seconds held in
		// marchParams.
		this.countdownMillis = this.marchData.label.expireMillis;
		this.remainTimeText.setText(UiUtils.formatHms(this.countdownMillis));
		// && binds before ||, so this holds unless targetId is -1 and viewFlag is not 1; only that
		// case gets the S09870 label.
		if (this.expeditionInfo.targetId == -1 && this.expeditionInfo.viewFlag == 1 || this.expeditionInfo.targetId != -1)
		{
			switch (this.expeditionInfo.marchType)
			{
				case 0:
					expeditionTypeText.setText(activity.getText(R.string.S10278) + ":");
					break;
				case 1:
					expeditionTypeText.setText(activity.getText(R.string.S10279) + ":");
					break;
				case 2:
					expeditionTypeText.setText(activity.getText(R.string.S10280) + ":");
					break;
				case 3:
					expeditionTypeText.setText(activity.getText(R.string.S10281) + ":");
					break;
				case 4:
					expeditionTypeText.setText(activity.getText(R.string.S10282) + ":");
					break;
				// Only this label has no trailing colon.
				case 5:
					expeditionTypeText.setText(activity.getText(R.string.nv01s216));
					break;
				default:break;
			}
		}
		else
		{
			expeditionTypeText.setText(activity.getText(R.string.S09870) + ":");
		}
		// Overrides the label chosen above when marchState is 3 and targetId is not -1.
		if (this.expeditionInfo.marchState == 3 && this.expeditionInfo.targetId != -1)
		{
			expeditionTypeText.setText(activity.getText(R.string.S09813) + ":");
		}
		return infoContent;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onSuspend() {
		// Drops this army's entry from MapView.armyPins, then stops timer notifications for key
		// 43.
		if (MapView.armyPins.containsKey(this.expeditionInfo.id))
		{
			MapView.armyPins.remove(Long.valueOf(this.expeditionInfo.id));
		}
		SlowTimer.getInstance().unregisterObserver(43);
	}

	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Reload example: remainSeconds 30 sets 31000 ms and 31 s, and the decrements below bring
		// both back to 30 within this same call.
		if(refreshPending)
		{
			this.countdownMillis = (this.expeditionInfo.remainSeconds + 1L) * 1000L;
			this.marchParams.remainSeconds = this.expeditionInfo.remainSeconds + 1l;
			refreshPending = false;
		}
		// Clamped so remainSeconds never goes below 0.
		if(this.marchParams.remainSeconds > 0)
		{
			this.marchParams.remainSeconds = this.marchParams.remainSeconds - 1;
		}
		else
		{
			this.marchParams.remainSeconds = 0l;
		}
		// Closing waits one more call after 0 is shown: 2000 shows 1000, then 0, and the next call
		// closes the window.
		if (this.countdownMillis > 0)
		{
			this.countdownMillis = this.countdownMillis - 1000;
			this.remainTimeText.setText(UiUtils.formatHms(this.countdownMillis));
		}
		else
		{
			host.close();
		}
	}

	/**
	 * Set on the whole content view, so taps outside the panel and button area dismiss the window.
	 */
	public class CloseListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			host.close();
		}

	}

	public class NoOpClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view)
		{
		}
	}

	public class InfoListener implements View.OnClickListener {
		@Override
		public void onClick(View view)
		{
			GameUiUtils.playButtonSound((byte)1);
			// Same fields as the recall request; only actionType 93 against 94 and the action
			// class differ.
			infoRequest.actionType = 93;
			infoRequest.armyId = expeditionInfo.id;
			infoRequest.info = null ;
			infoRequest.kind = 0;
			// The window stays open after this request.
			new ArmyInfoAction(infoRequest).sendRequest();
		}
	}
	public class ExpeditionSendListener implements View.OnClickListener {
		@Override
		public void onClick(View view)
		{
			GameUiUtils.playButtonSound((byte)1);
			PlayerInfo player = (PlayerInfo)GameSession.INSTANCE.getPacket(1017);
			// marchType indexes ResourceIds.tipIds, so it must lie inside that array.
			String expeditionDesc = activity.getText(ResourceIds.tipIds[expeditionInfo.marchType]).toString();
			// The last argument is true when the march belongs to the current player, compared by
			// name with the 1017 packet.
			new CollectTask(activity , null , expeditionInfo.id, "", expeditionInfo.toX, expeditionInfo.toY, expeditionDesc , (expeditionInfo.playerName.equals(player.name))).sendRequest();
			host.close();
		}
	}
	public class AddBuffListener implements View.OnClickListener {
		@Override
		public void onClick(View view)
		{
			GameUiUtils.playButtonSound((byte)1);
			// Sends a RequestHandler request with no march data attached, then closes.
			new RequestHandler().sendRequest();
			host.close();
		}
	}
	public class AmbushListener implements View.OnClickListener {

		@Override
		public void onClick(View view)
		{
			GameUiUtils.playButtonSound((byte)1);
			// Passes the live marchParams, whose remainSeconds update has been counting down since
			// the window opened.
			DelegationDispatcher.startSpaceDispatch(null , (byte)6, marchParams);
			host.close();
		}
	}
	
	public class RecallListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			GameUiUtils.playButtonSound((byte)1);
			recallRequest.actionType = 94;
			recallRequest.armyId = expeditionInfo.id;
			recallRequest.info = null ;
			recallRequest.kind = 0;
			new ArmyDeployAction(recallRequest, false).sendRequest();
			// Refreshes the current scene after the recall is sent and before closing.
			GameActivity.instance.getSceneData().getScene().refresh();
			host.close();
		}

	}

}
