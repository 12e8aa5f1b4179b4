/*
 * Shows an alliance defence page whose title depends on the type passed in; the page is filled
 * from the session's cached packet 14034 and kept current through server round trips.
 * createContentView and createBottomView bind the views and do a first fill, and updateInfo and
 * updateTacticsButton then redraw from defenceData. Choosing one of two tactic buttons records
 * selectedMode and posts packet 14018, and its reply opens a reinforce or a recall confirm dialog,
 * whose confirm posts 14019. A successful 14019 or 14036 reply reposts defenceData, and the 14034
 * reply re-reads the packet, redraws and shows a toast chosen by pendingAction.
 */
package app.union.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.game.GameHelper;
import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;
import app.battle.hud.BattleHud;
import app.ui.expedition.OnSelectListener;
import app.ui.window.TwoPaneWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.march.CityUpgradePacket;
import app.game.client.image.request.march.ReinforceData;
import app.game.client.image.request.march.TacticsData;
import app.net.legacy.DefenceInfo;
import app.game.client.image.request.game.PlayerInfo;
import app.ui.util2.UiUtils;

/**
 * 联盟防御界面
 */
public class AllianceDefencePage extends TwoPaneWindow implements RequestCallback,
		OnSelectListener {

	/**
	 * Cached session packet 14034, replaced from the session on each successful 14034 reply; its
	 * defenceInfo drives every redraw.
	 */
	public CityUpgradePacket defenceData;
	public TextView stateView;
	public TextView valueView;
	public TextView descriptionView;
	public TextView officerNameView;
	public Button tacticsButton;
	public Button fireButton;
	public Button appointButton;
	public String pageTitle;
	/**
	 * Picks the title in the constructor and is copied into each 14019 request sent from the
	 * confirm dialogs.
	 */
	public final int defenceType;
	// 防御信息刷新后需要提示的操作
	public int pendingAction;
	/**
	 * Set to 0 by the change/repair button and 1 by the steady button; written into the 14018
	 * request, read back in its reply to pick the dialog, and copied into the 14019 request.
	 */
	public byte selectedMode;
	public LinearLayout detailLayout;
	public LinearLayout armyListLayout;

	/**
	 * Title by type: 3, 1, 4 and 0 each get their own string, and any other value, for example 2,
	 * falls to the default string V24S09824.
	 */
	public AllianceDefencePage(int i) {
		super(GameActivity.instance, null);
		GameActivity activity = GameActivity.instance;
		this.defenceType = i;
		this.defenceData = (CityUpgradePacket) GameSession.INSTANCE.getPacket(14034);

		if (i == 3) {
			this.pageTitle = activity.getString(R.string.V24S09825);
		} else if (i == 1) {
			this.pageTitle = activity.getString(R.string.V24S09826);
		} else if (i == 4) {
			this.pageTitle = activity.getString(R.string.V24S09827);
		} else if (i == 0) {
			this.pageTitle = activity.getString(R.string.V24S09828);
		} else {
			this.pageTitle = activity.getString(R.string.V24S09824);
		}

		this.setTitle(this.pageTitle);
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onRefresh() {
		this.updateInfo();
		// updateTacticsButton dereferences tacticsButton without a null check, so a refresh needs
		// createBottomView to have run first.
		this.updateTacticsButton();
	}

	@Override
	public View createLeftPane() {
		View layout = View.inflate(activity, R.layout.alliance_defence_left_content, null);
		return layout;
	}

	@Override
	public View createRightPane() {
		View layout = View.inflate(activity, R.layout.alliance_defence_right_content, null);
		return layout;
	}

	/**
	 * Redraws the bound views from defenceData.defenceInfo, skipping views that are not yet bound;
	 * the army list is rebuilt from scratch on each call.
	 */
	public final void updateInfo() {
		DefenceInfo defenceInfo = this.defenceData.defenceInfo;

		TextView view = this.stateView;
		if (view != null) {
			int state = defenceInfo.state;
			// States 1, 0 and 2 each append their own label to the title after a dash; any other
			// state leaves the text as it was.
			if (state == 1) {
				view.setText(this.pageTitle + '-' + activity.getString(R.string.S10265));
			} else if (state == 0) {
				view.setText(this.pageTitle + '-' + activity.getString(R.string.V24S2006));
			} else if (state == 2) {
				view.setText(this.pageTitle + '-' + activity.getString(R.string.S10335));
			}
		}

		if (this.stateView != null) {
			this.valueView.setText(defenceInfo.value);
		}
		if (this.stateView != null) {
			this.descriptionView.setText(defenceInfo.description);
		}

		if (this.officerNameView != null) {
			String s = defenceInfo.officerName;
			// Null and empty names both fall back to string S10237.
			if (s != null && !"".equals(s))
				this.officerNameView.setText(defenceInfo.officerName);
			else
				this.officerNameView.setText(this.activity.getString(R.string.S10237));
		}

		if ((this.appointButton != null) && (this.fireButton != null)) {
			// The fire button stays hidden whenever both buttons exist.
			this.fireButton.setVisibility(View.GONE);
		}

		if (this.armyListLayout != null) {
			// Cleared first so that repeated calls, one per refresh, do not stack duplicate rows.
			this.armyListLayout.removeAllViews();
			int armyCount = this.defenceData.defenceInfo.armies.size();
			ArmyItemHolder holder;
			// An empty army list hides the whole detail block.
			if (armyCount > 0) {
				// detailLayout is used without a null check, relying on createContentView binding
				// it together with armyListLayout.
				this.detailLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < armyCount; i++) {
					DefenceInfo.ArmyCountItem armyCountItem = this.defenceData.defenceInfo.armies.get(i);
					holder = new ArmyItemHolder(armyCountItem);
					this.armyListLayout.addView(holder.itemView);
				}
			} else {
				this.detailLayout.setVisibility(View.GONE);
			}
		}
	}

	/***
	 * 更新战术设置按钮
	 */
	public final void updateTacticsButton() {
		// Enabled only when tacticsState is exactly 1; 0, 2 or any other value disables it.
		if (this.defenceData.defenceInfo.tacticsState == 1) {
			this.tacticsButton.setEnabled(true);
		} else {
			this.tacticsButton.setEnabled(false);
		}
	}

	@Override
	public void onTaskComplete(RequestTask packet) {
		// Dispatches on protocol id; in each branch errorCode 1 is the success case, and other
		// codes do nothing more, apart from 14033 hiding the loading indicator for any result.
		int protocolId = packet.protocolId;
		TacticsData tacticsData;
		if (protocolId == 14033) {
			GameActivity.instance.hideLoading();
			int errorCode = packet.errorCode;
			if (errorCode == 1) {
				AllianceDefenceIntroPage introPage = new AllianceDefenceIntroPage(this);
				this.host.showPage(introPage);
			}
		} else if (protocolId == 14036) {
			int errorCode = packet.errorCode;
			if (errorCode == 1) {
				// Marks the follow-up 14034 reply; value 3 gets no toast there.
				this.pendingAction = 3;
				// 更新联盟防御信息
				GameSession.INSTANCE.postPacket(false, this, this.defenceData);
			}
		} else if (protocolId == 14018) {
			int errorCode = packet.errorCode;
			if (errorCode == 1) {
				GameSession session = GameSession.INSTANCE;
				tacticsData = (TacticsData) session.getPacket(14018);
				session.postRequest(false, this, 1005);
				String message;
				AlertDialog2 confirmDialog;
				// Mode 0 leads to the reinforce dialog and mode 1 to the recall dialog, each
				// showing the message carried in the 14018 packet.
				if (this.selectedMode == 0) {
					message = tacticsData.message;
					confirmDialog = new AllianceDefencePage.ReinforceConfirmDialog(this.activity, message);
					GameAlertManager.show(this.activity, confirmDialog);
				} else {
					message = tacticsData.message;
					confirmDialog = new AllianceDefencePage.RecallConfirmDialog(this.activity, message);
					GameAlertManager.show(this.activity, confirmDialog);
				}

				GameActivity.instance.hideLoading();
			}
		} else if (protocolId == 14019) {
			int errorCode = packet.errorCode;
			if (errorCode == 1) {
				// 更新联盟防御信息
				GameSession.INSTANCE.postPacket(false, this, this.defenceData);
			}
		} else if (protocolId == 14034) {
			int errorCode = packet.errorCode;
			if (errorCode == 1) {
				// Re-read from the session so that defenceData points at whatever packet the
				// session now holds for 14034, then both redraws run.
				this.defenceData = (CityUpgradePacket) GameSession.INSTANCE.getPacket(14034);
				this.updateInfo();
				this.updateTacticsButton();
				GameActivity.instance.hideLoading();
				int i = this.pendingAction;
				// 1 and 2 come from the reinforce and recall confirm dialogs; 0 or 3 shows
				// nothing.
				if (i == 1) {
					BattleHud.getInstance().toast.showRes(R.string.V24S09850);
				} else if (i == 2) {
					BattleHud.getInstance().toast.showRes(R.string.V24S09851);
				}
			}
		}
	}

	@Override
	public void onSelect(Object obj) {
		// Any selection simply redraws from the current defenceData; the selected object itself is
		// ignored.
		this.updateInfo();
		this.updateTacticsButton();
	}

	@Override
	public View createContentView() {
		View layout = super.createContentView();
		this.stateView = (TextView) layout
				.findViewById(R.id.alliance_defence_textview_defecne_state);
		this.valueView = (TextView) layout
				.findViewById(R.id.alliance_defence_textview_defence_value);
		this.descriptionView = (TextView) layout
				.findViewById(R.id.alliance_defence_content_defence_des_content);
		this.officerNameView = (TextView) layout
				.findViewById(R.id.alliance_defence_officer_name_content);
		Button btn = (Button) layout
				.findViewById(R.id.alliance_defence_content_button_change_repair);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				// Mode is stored on the page before posting so that the 14018 reply and the
				// confirm dialog can read it back.
				AllianceDefencePage.this.selectedMode = 0;
				GameActivity.instance.showLoading();
				GameSession session = GameSession.INSTANCE;
				// The cached 14018 packet is reused as the request, with only its mode changed.
				TacticsData data = (TacticsData) session.getPacket(14018);
				data.mode = AllianceDefencePage.this.selectedMode;
				session.postPacket(false, AllianceDefencePage.this, data);
			}
		});
		btn = (Button) layout.findViewById(R.id.alliance_defence_content_button_steady);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				AllianceDefencePage.this.selectedMode = 1;
				// 显示加载
				GameActivity.instance.showLoading();
				GameSession session = GameSession.INSTANCE;
				TacticsData data = (TacticsData) session.getPacket(14018);
				data.mode = AllianceDefencePage.this.selectedMode;
				session.postPacket(false, AllianceDefencePage.this, data);
			}
		});

		ImageButton imageButton = (ImageButton) layout
				.findViewById(R.id.dialog_map_alliance_defence_button_lookover);

		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				GameActivity.instance.showLoading();
				// The 14033 reply hides loading and, on success, opens the intro page with this
				// page passed in.
				GameSession.INSTANCE.request(AllianceDefencePage.this, 14033);
			}
		});

		this.fireButton = (Button) layout.findViewById(R.id.alliance_defence_content_button_fire);
		this.appointButton = (Button) layout.findViewById(R.id.alliance_defence_content_button_appoint);
		// Appoint starts disabled, and updateInfo later hides the fire button.
		this.appointButton.setEnabled(false);

		this.detailLayout = (LinearLayout) layout.findViewById(R.id.dialog_map_alliance_defence_content_textview_detail_info_layout);
		this.armyListLayout = (LinearLayout) layout.findViewById(R.id.alliance_defence_army_count_list_layout);
		// Needs every view above to be bound; tacticsButton is not touched here, so this call can
		// run before createBottomView.
		this.updateInfo();
		return layout;
	}

	@Override
	public View createBottomView() {
		// The contribute button is disabled outright, while the tactics button is stored so that
		// its enabled state follows tacticsState through updateTacticsButton.
		RelativeLayout layout = (RelativeLayout) View.inflate(activity, R.layout.alliance_defence_bottom, null);
		Button btn = (Button) layout.findViewById(R.id.alliance_defence_bottom_button_contribute);
		btn.setEnabled(false);
		// 战术设置
		btn = (Button) layout
				.findViewById(R.id.alliance_defence_bottom_button_tactics_setting);
		btn.setEnabled(false);
		btn.setVisibility(View.VISIBLE);
		this.tacticsButton = btn;

		this.updateTacticsButton();
		return layout;
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
	}

	/**
	 * Inflates one army row and fills its icon, name and formatted count from a single
	 * ArmyCountItem; updateInfo adds itemView to armyListLayout.
	 */
	public class ArmyItemHolder {

		public View itemView;
		public ImageView iconView;
		public TextView nameView;
		public TextView countView;

		public ArmyItemHolder(DefenceInfo.ArmyCountItem armyCountItem) {
			this.itemView = View.inflate(AllianceDefencePage.this.activity, R.layout.alliance_defence_content_army_item, null);
			this.iconView = (ImageView) this.itemView.findViewById(R.id.alliance_defence_item_army_icon);
			this.nameView = (TextView) this.itemView.findViewById(R.id.alliance_defence_item_army_name);
			this.countView = (TextView) this.itemView.findViewById(R.id.alliance_defence_item_army_count);

			// The image key is built from the army id together with ServerConfig.playerSide.
			ImageLoader.displayImage(GameHelper.formatPair(armyCountItem.armyId, ServerConfig.playerSide), 4, this.iconView);
			this.nameView.setText(armyCountItem.name);
			this.countView.setText(UiUtils.formatNumber(armyCountItem.count));
		}
	}

	/**
	 * Confirm dialog shown for mode 1; its primary button sends 14019 and sets pendingAction to 2,
	 * so the later 14034 reply toasts V24S09850's sibling string V24S09851.
	 */
	public class RecallConfirmDialog extends AlertDialog2 {

		public RecallConfirmDialog(Context context, String message) {
			super(context);
			this.messageView.setText(message);
		}

		@Override
		public void onPrimaryClick() {
			GameActivity.instance.showLoading();
			GameSession session = GameSession.INSTANCE;
			// Fills the cached 14019 packet with the player id from packet 1017, the page's mode
			// and defence type; pendingAction is set before posting so it is in place when the
			// reply chain reaches 14034.
			ReinforceData data = (ReinforceData) session.getPacket(14019);
			int playerId = ((PlayerInfo) session.getPacket(1017)).playerId;
			data.playerId = playerId;
			data.mode = AllianceDefencePage.this.selectedMode;
			data.defenceType = AllianceDefencePage.this.defenceType;
			AllianceDefencePage.this.pendingAction = 2;
			session.postPacket(false, AllianceDefencePage.this, data);
		}
	}

	/**
	 * Confirm dialog shown for mode 0; it sends the same 14019 request but sets pendingAction to
	 * 1, which leads to toast V24S09850.
	 */
	public class ReinforceConfirmDialog extends AlertDialog2 {

		public ReinforceConfirmDialog(Context context, String message) {
			super(context);
			this.messageView.setText(message);
		}

		@Override
		public void onPrimaryClick() {
			GameActivity.instance.showLoading();
			GameSession session = GameSession.INSTANCE;
			ReinforceData data = (ReinforceData) session.getPacket(14019);
			int playerId = ((PlayerInfo) session.getPacket(1017)).playerId;
			data.playerId = playerId;
			data.mode = AllianceDefencePage.this.selectedMode;
			data.defenceType = AllianceDefencePage.this.defenceType;
			AllianceDefencePage.this.pendingAction = 1;
			session.postPacket(false, AllianceDefencePage.this, data);
		}
	}
}
