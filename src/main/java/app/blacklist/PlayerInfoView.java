/*
 * A two-pane player information window. The left pane shows the player's name, subtitle and icon,
 * with edit buttons; the right pane fills in stats from data cached in GameSession under ids 1017,
 * 1005, 6, 1024 and 1015. Clicks either open static message dialogs or send GameSession requests.
 * Their responses arrive in onTaskComplete, either this class's own or an anonymous callback,
 * which hides the loading indicator and opens a follow-up window. The title label rule (a worn
 * item first, else the player-title item) is applied both when the right pane is built and in
 * onRefresh.
 */
package app.blacklist;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.AlertContent;
import app.alert.GameAlertManager;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.game.ActivityData;
import app.net.game.BonusInfo;
import app.net.game.BonusItem;
import app.net.game.CompositeMessage;
import app.game.client.image.request.game.PlayerInfo;
import app.resources.ResourceIds;
import app.ui.dialog.InfoAlertDialog;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;

//================================================================
//说明：玩家信息面板
//================================================================

public class PlayerInfoView extends TwoPaneWindow implements View.OnClickListener, RequestCallback
{
	/**
	 * Assigned in createLeftPane and dereferenced there without checks, so the left layout must
	 * contain every id looked up.
	 */
	public TextView							leftSubtitleText, leftTitleText;
	public ImageView						leftTitleEditButton, leftIconEditButton, leftFlagEditButton;
	// The rename guide focuses the title edit button as button and opens it through focusInput.
	public ImageView						button;
	/**
	 * Assigned in createRightPane; until then titleText is null, which is what onRefresh tests
	 * before touching it.
	 */
	public TextView							joinArmyTimeText, prestigeText, influenceText, scoreText, rankText, positionText, titleText;
	public TextView							cityText, payHistoryText, legionNameText, legionPosText;
	public TextView							personCountText, officerCountText, legionSharedText, fightPromiseText;
	public ImageView						prestigeInfoButton, influenceInfoButton, scoreInfoButton, rankInfoButton, positionInfoButton, titleInfoButton, physicalPowerInfoButton;
	public ImageView						legionIcon, leftLayoutIcon, positionIcon, rankIcon;
	public ImageView						titleDesButton;
	public LinearLayout						stateListLayout;
	public TextView							noStatesText;
	public View								positionIconLayout;

	/**
	 * Read once when the instance is constructed, so the session must already hold this data; both
	 * pane builders dereference it without null checks.
	 */
	public PlayerInfo						playerData				= (PlayerInfo) GameSession.INSTANCE.getData(1017);

	/**
	 * cityData feeds the right pane's city, officer count, person count and pay history fields;
	 * configData.showScore decides whether the score row is shown.
	 */
	public CompositeMessage					cityData				= (CompositeMessage) GameSession.INSTANCE.getData(1005);
	public TorvaNorConfig					configData				= (TorvaNorConfig) GameSession.INSTANCE.getData(6);

	/**
	 * Uses the GameActivity singleton as context, so that activity must exist before this window
	 * is created.
	 */
	public PlayerInfoView()
	{
		super(GameActivity.instance, null);
		setTitleRes(R.string.nv01s053);
	}

	/************************************************************************/
	/* Method */
	@Override
	public void onHide()
	{
	}

	@Override
	public void onShow()
	{
	}

	/**
	 * Re-derives only the title label from session data 1024. Example: items [A wearing=0
	 * playerTitle=1, B wearing=1] shows B; with only A it shows A; if no item matches either flag,
	 * titleText keeps its previous text and color.
	 */
	@Override
	public void onRefresh()
	{
		if (titleText != null)
		{
			final BonusInfo bonusInfo = (BonusInfo) GameSession.INSTANCE.getData(1024);
			// The count check guards entry, but both loops are bounded by items.size(), so count
			// only decides whether to look at all.
			if (bonusInfo.count > 0)
			{
				// 优先显示佩戴中的称号，其次显示玩家称号
				BonusItem bi = null;
				for (int i = 0; i < bonusInfo.items.size(); i++)
				{
					BonusItem item = bonusInfo.items.get(i);
					if (item.wearing == 1)
					{
						bi = item;
						break;
					}
				}
                if (bi != null) {
                    // Color.parseColor throws IllegalArgumentException when bi.color is not a
                    // color string it accepts, so the server's color format matters here.
                    titleText.setTextColor(Color.parseColor(bi.color));
                    titleText.setText(bi.name);
                } else {
                    for (int i = 0; i < bonusInfo.items.size(); i++) {
                        BonusItem item = bonusInfo.items.get(i);
                        if (item.playerTitle == 1) {
                            bi = item;
                            break;
                        }
                    }
                    if (bi != null) {
                        titleText.setTextColor(Color.parseColor(bi.color));
                        titleText.setText(bi.name);
                    }
                }
			}
		}

	}

	/******************************************************************************/
	/* 创建左边 */
	@Override
	public View createLeftPane()
	{
		// Inflated with a null parent; the pane is returned to the TwoPaneWindow, which places it.
		LayoutInflater li = LayoutInflater.from(activity);
		View leftPaneView = li.inflate(R.layout.player_info_layout_left, null);
		leftTitleEditButton = (ImageView) leftPaneView.findViewById(R.id.btn_left_title_motify);
		button = leftTitleEditButton;
		leftIconEditButton = (ImageView) leftPaneView.findViewById(R.id.btn_left_icon_motify);
		leftFlagEditButton = (ImageView) leftPaneView.findViewById(R.id.btn_left_flag_motify);
		leftLayoutIcon = (ImageView) leftPaneView.findViewById(R.id.left_layout_icon);
		leftTitleText = (TextView) leftPaneView.findViewById(R.id.left_title_text);
		leftSubtitleText = (TextView) leftPaneView.findViewById(R.id.iv_left_layout_text_2);
		leftTitleText.setText(playerData.name);
		leftSubtitleText.setText(playerData.subtitle);
		// The player's icon is loaded asynchronously by id into leftLayoutIcon.
		ImageLoader.displayImageById(playerData.iconId, 15, leftLayoutIcon);
		// All three edit buttons share this class as listener; onClick tells them apart by view
		// id.
		leftTitleEditButton.setOnClickListener(this);
		leftIconEditButton.setOnClickListener(this);
		leftFlagEditButton.setOnClickListener(this);
		return leftPaneView;
	}

	/*********************************************************************************/
	/* 右边界面 */
	@Override
	public View createRightPane()
	{
		LayoutInflater li = LayoutInflater.from(activity);
		View rightPaneView = li.inflate(R.layout.player_info_layout_right, null);
		joinArmyTimeText = (TextView) rightPaneView.findViewById(R.id.tv_join_army_time_value);
		prestigeText = (TextView) rightPaneView.findViewById(R.id.tv_prestige_value);
		ImageView prestigeIcon = (ImageView) rightPaneView.findViewById(R.id.imageview_prestige_icon);
		prestigeInfoButton = (ImageView) rightPaneView.findViewById(R.id.btn_prestige_info);
		influenceText = (TextView) rightPaneView.findViewById(R.id.tv_influence_value);
		influenceInfoButton = (ImageView) rightPaneView.findViewById(R.id.btn_influence_info);
		scoreText = (TextView) rightPaneView.findViewById(R.id.tv_score_value);
		scoreInfoButton = (ImageView) rightPaneView.findViewById(R.id.btn_score_info);
		rankText = (TextView) rightPaneView.findViewById(R.id.tv_rank_vlaue);
		rankIcon = (ImageView) rightPaneView.findViewById(R.id.imageview_rank_icon);
		rankInfoButton = (ImageView) rightPaneView.findViewById(R.id.btn_rank_info);
		positionIconLayout = rightPaneView.findViewById(R.id.imageview_position_icon_layout);
		positionIcon = (ImageView) rightPaneView.findViewById(R.id.imageview_position_icon);
		positionText = (TextView) rightPaneView.findViewById(R.id.tv_postion_value);
		positionInfoButton = (ImageView) rightPaneView.findViewById(R.id.btn_postion_info);
		ImageView titleIcon = (ImageView) rightPaneView.findViewById(R.id.imageview_title_icon);
		titleText = (TextView) rightPaneView.findViewById(R.id.tv_title_value);
		titleDesButton = (ImageView) rightPaneView.findViewById(R.id.btn_title_des);
		titleInfoButton = (ImageView) rightPaneView.findViewById(R.id.btn_title_info);
		stateListLayout = (LinearLayout) rightPaneView.findViewById(R.id.list_player_states);
		noStatesText = (TextView) rightPaneView.findViewById(R.id.tv_no_states);
		legionNameText = (TextView) rightPaneView.findViewById(R.id.tv_legionname_vlaue);
		legionIcon = (ImageView) rightPaneView.findViewById(R.id.imageview_legion_icon);
		legionPosText = (TextView) rightPaneView.findViewById(R.id.tv_legionpos_value);
		cityText = (TextView) rightPaneView.findViewById(R.id.tv_ofcity_value);
		officerCountText = (TextView) rightPaneView.findViewById(R.id.tv_officercnt_value);
		payHistoryText = (TextView) rightPaneView.findViewById(R.id.tv_pay_history_value);
		TextView physicalPowerText = (TextView) rightPaneView.findViewById(R.id.tv_physical_power_value);
		TextView physicalPowerMaxText = (TextView) rightPaneView.findViewById(R.id.tv_physical_power_max_value);
		physicalPowerInfoButton = (ImageView) rightPaneView.findViewById(R.id.btn_physical_power_info);
		personCountText = (TextView) rightPaneView.findViewById(R.id.tv_persioncnt_value);
		legionSharedText = (TextView) rightPaneView.findViewById(R.id.tv_legionshared_value);
		fightPromiseText = (TextView) rightPaneView.findViewById(R.id.tv_fightpromise_value);

		//加入时间
		joinArmyTimeText.setText(UiUtils.formatDate(playerData.joinArmyTime));
		//声望
		prestigeText.setText(TextHelper.newBuilder("").append(playerData.prestige).toString());
		//功勋
		influenceText.setText(TextHelper.newBuilder("").append(playerData.influence).toString());
		//评分
		scoreText.setText(TextHelper.newBuilder("").append(playerData.score).toString());
		//爵位
		rankText.setText(ResourceIds.descriptionIds[playerData.rank]);
		// The same rank value that indexes ResourceIds.descriptionIds above also selects the rank
		// icon image, so rank must be a valid index into that array.
		ImageLoader.displayImageById(playerData.rank, 23, rankIcon);
		//军团职位
		positionText.setText(ResourceIds.labelIds[playerData.position]);
		//称号
		final BonusInfo bonusInfo = (BonusInfo) GameSession.INSTANCE.getData(1024);
		// Same selection as in onRefresh: first item with wearing == 1, otherwise first with
		// playerTitle == 1, otherwise the layout's default text stays.
		if (bonusInfo.count > 0)
		{
			BonusItem bi = null;
			for (int i = 0; i < bonusInfo.items.size(); i++)
			{
				BonusItem item = bonusInfo.items.get(i);
				if (item.wearing == 1)
				{
					bi = item;
					break;
				}
			}
            if (bi != null) {
                titleText.setTextColor(Color.parseColor(bi.color));
                titleText.setText(bi.name);
            } else {
                for (int i = 0; i < bonusInfo.items.size(); i++) {
                    BonusItem item = bonusInfo.items.get(i);
                    if (item.playerTitle == 1) {
                        bi = item;
                        break;
                    }
                }
                if (bi != null) {
                    titleText.setTextColor(Color.parseColor(bi.color));
                    titleText.setText(bi.name);
                }
            }
		}

		// Position 0 has already been used as an index into labelIds above; here it means no icon,
		// and INVISIBLE keeps the icon's space so the row does not shift.
		if (playerData.position != 0)
		{
			ImageLoader.displayImageById(playerData.position, 27, positionIcon);
		}
		else
		{
			positionIconLayout.setVisibility(View.INVISIBLE);
		}
		// Covers both null and empty names with the fallback string.
		if (TextUtils.isEmpty(playerData.legionName))
		{
			legionNameText.setText(R.string.S09955);
		}
		else
		{
			legionNameText.setText(playerData.legionName);
		}
		// -1 marks a player without a legion icon; legionIcon then keeps whatever the layout
		// defines.
		if (playerData.legionIconId != -1)
		{
			ImageLoader.displayImageById(playerData.legionIconId, 5, legionIcon);
		}

		legionPosText.setText(playerData.legionPosition);

		String cityString = activity.getString(R.string.S09641);
		// The format string receives cityData.width and then playerData.rank, in that order, so
		// its placeholders must match two arguments of those types.
		cityText.setText(String.format(cityString, cityData.width, playerData.rank));
		TextHelper.appendIntToView(TextHelper.newBuilder(""), cityData.height, officerCountText);
		TextHelper.appendIntToView(TextHelper.newBuilder(""), cityData.depth, personCountText);
		// Concatenation with an empty string converts expiresAt to text whatever its type.
		payHistoryText.setText(cityData.expiresAt + "");
		TextHelper.appendIntToView(TextHelper.newBuilder(""), playerData.legionShared, legionSharedText);
		TextHelper.appendToView(TextHelper.newBuilder(""), playerData.fightPromise, fightPromiseText);

		physicalPowerInfoButton.setOnClickListener(this);
		// Session data 1015 lists the player's timed states. The loop is bounded by ad.count but
		// reads ad.items, so items must hold at least count entries.
		ActivityData ad = (ActivityData) GameSession.INSTANCE.getData(1015);
		if (ad.count > 0)
		{
			// Clears anything already in the list container before adding one row per state.
			stateListLayout.removeAllViews();
			for (int i = 0; i < ad.count; i++)
			{
				View view = li.inflate(R.layout.player_info_state_item_layout, null);
				TextView stateName = (TextView) view.findViewById(R.id.tv_state_name);
				TextView EndTime = (TextView) view.findViewById(R.id.tv_state_end_time);
				stateName.setText(ad.items.get(i).name);
				// Each end time is prefixed with the S124 label and formatted as date and time.
				EndTime.setText(activity.getString(R.string.S124) + UiUtils.formatDateTime(ad.items.get(i).endTime));
				stateListLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		else
		{
			// Shown only when there are no states; when states exist, noStatesText keeps the
			// visibility set in the layout.
			noStatesText.setVisibility(View.VISIBLE);
		}

		prestigeInfoButton.setOnClickListener(this);
		influenceInfoButton.setOnClickListener(this);
		scoreInfoButton.setOnClickListener(this);
		rankInfoButton.setOnClickListener(this);
		positionInfoButton.setOnClickListener(this);
		titleInfoButton.setOnClickListener(this);
		titleDesButton.setOnClickListener(this);

		ImageView scoreLine = (ImageView) rightPaneView.findViewById(R.id.player_score_line);
		LinearLayout scoreLayout = (LinearLayout) rightPaneView.findViewById(R.id.player_score_layout);
		// GONE rather than INVISIBLE, so the hidden score line and row take no space.
		if (configData.showScore == 0)
		{
			scoreLine.setVisibility(View.GONE);
			scoreLayout.setVisibility(View.GONE);
		}

		return rightPaneView;
	}

	/**
	 * Same effect as tapping the title edit button; the rename guide calls it after focusing that
	 * button.
	 */
	public void focusInput()
	{
		reloadPlayerInfo();
	}

	/**************************************************************************************************************/
	/* click */
	public void reloadPlayerInfo()
	{
		//重新加载玩家信息
		GameActivity.instance.showLoading();
		// Fetches 1005 and 1017 together; this callback acts only when the 1017 task completes,
		// hides the loading indicator and opens the name window. The response is not stored into
		// playerData here.
		GameSession.INSTANCE.request(false, new RequestCallback()
		{

			@Override
			public void onTaskComplete(RequestTask tr)
			{
				if (tr.protocolId == 1017)
				{
					GameActivity.instance.hideLoading();
					final PlayerNameTab window = new PlayerNameTab(tabWindow, PlayerInfoView.this);
					GameActivity.instance.windowManager.showWindow(window);
				}
			}
		}, 1005, 1017);
	}

	/**
	 * Receives responses for requests sent with this as callback. The loading indicator is hidden
	 * first for every protocol, including ids not handled below.
	 */
	@Override
	public void onTaskComplete(RequestTask tr)
	{
		GameActivity.instance.hideLoading();
		switch (tr.protocolId)
		{
			//头像选择修改
			case 1014:
				final HeadIconPage headIconWindow = new HeadIconPage(tabWindow, PlayerInfoView.this);
				GameActivity.instance.windowManager.showWindow(headIconWindow);
				break;

			// Title info chain: 1042 completes, 1024 is requested without showing the loader
			// again, and case 1024 then opens the player group window.
			case 1042:
				GameSession.INSTANCE.request(false, this, 1024);
				break;
			case 1024:
				WarPlayerGroup warPlayerWindow = new WarPlayerGroup(tabWindow, true);
				// Selects the player's own tab before showing; this window is shown through host
				// rather than windowManager.
				warPlayerWindow.selectTab(warPlayerWindow.selfIndex);
				host.showWindow(warPlayerWindow);
				break;
			case 2026:
				NoWarTab  tempNoWarView = new NoWarTab(tabWindow);
				GameActivity.instance.windowManager.showWindow(tempNoWarView);
				break;

		}
	}

	@Override
	public void onClick(View v)
	{
		// One listener serves all buttons, so the view id picks the action; every branch plays
		// button sound 1 first.
		int viewId = v.getId();
		if (viewId == R.id.btn_left_title_motify)
		{
			GameUiUtils.playButtonSound((byte) 1);
			// Same path as focusInput: reload player and city data, then open the name window.
			reloadPlayerInfo();
		}
		else if (viewId == R.id.btn_left_icon_motify)
		{
			GameUiUtils.playButtonSound((byte) 1);
			GameActivity.instance.showLoading();
			// The response arrives in onTaskComplete case 1014, which opens the head icon page.
			GameSession.INSTANCE.request(false, this, 1014);
		}
		else if (viewId == R.id.btn_left_flag_motify)
		{
			GameUiUtils.playButtonSound((byte) 1);
			GameActivity.instance.showLoading();
			// This callback stores both responses in the fields. The flag page opens when 1017
			// arrives, so if 1005 arrives later, cityData is replaced after the page is already
			// showing.
			GameSession.INSTANCE.request(false, new RequestCallback()
			{

				@Override
				public void onTaskComplete(RequestTask tr)
				{
					switch (tr.protocolId)
					{
						case 1017:
							// The task object itself is the data, cast straight to PlayerInfo.
							playerData = (PlayerInfo) tr;
							GameActivity.instance.hideLoading();
							PlayerFlagPage playerFlagWindow = new PlayerFlagPage(activity, tabWindow, PlayerInfoView.this);
							GameActivity.instance.windowManager.showWindow(playerFlagWindow);
							break;
						case 1005:
							cityData = (CompositeMessage) tr;
							break;
						default:
					}
				}
			}, 1005, 1017);

		}
		else if (viewId == R.id.btn_prestige_info)
		{
			GameUiUtils.playButtonSound((byte) 1);
			// The info buttons below show a fixed string dialog with no network request.
			GameUiUtils.showMessageDialogRes(R.string.nv01s091, null);
		}
		else if (viewId == R.id.btn_influence_info)
		{
			GameUiUtils.playButtonSound((byte) 1);
			GameUiUtils.showMessageDialogRes(R.string.nv01s837, null);
		}
		else if (viewId == R.id.btn_score_info)
		{
			GameUiUtils.playButtonSound((byte) 1);
			GameUiUtils.showMessageDialogRes(R.string.nv01s661, null);
		}
		else if (viewId == R.id.btn_rank_info)
		{
			GameUiUtils.playButtonSound((byte) 1);
			GameUiUtils.showMessageDialogRes(R.string.nv01s092, null);
		}
		else if (viewId == R.id.btn_postion_info)
		{
			GameUiUtils.playButtonSound((byte) 1);
			GameUiUtils.showMessageDialogRes(R.string.nv01s093, null);
		}
		else if (viewId == R.id.btn_physical_power_info)
		{
			GameUiUtils.playButtonSound((byte) 1);
			GameUiUtils.showMessageDialogRes(R.string.nv01s517, null);
		}
		else if (viewId == R.id.btn_title_info)
		{
			GameUiUtils.playButtonSound((byte) 1);
			GameActivity.instance.showLoading();
			// Starts the 1042 then 1024 chain handled in onTaskComplete.
			GameSession.INSTANCE.request(false, this, 1042);
		}
		else if (viewId == R.id.btn_title_des)
		{
			GameUiUtils.playButtonSound((byte) 1);
			// The title description is built locally as an alert, with its own title string, and
			// needs no request.
			AlertContent ac = new InfoAlertDialog(activity, R.string.nv01s777);
			ac.title = activity.getString(R.string.nv01s778);
			GameAlertManager.show(activity, ac);
		}

	}

	/******************************************************************************/
	@Override
	public View createBottomView()
	{
		// No bottom view is supplied for this window.
		return null;
	}

	/**
	 * The suspend and resume hooks are intentionally empty; the panes are built once and refreshed
	 * through onRefresh.
	 */
	@Override
	public void onSuspend()
	{
	}

	@Override
	public void onResume()
	{
	}
}
