/*
 * Builds a two-pane officer detail window. The left pane shows name, portrait, star icon, level
 * and state. The right pane shows experience, attributes and the buildup queue, and a bottom bar
 * gets buttons that depend on position and canManage. All data comes from cached GameSession
 * packets: 11002 for the officer, 11057 for promotion and 11042 for the queue, re-read on every
 * refresh. Clicks push follow-up windows or send requests; replies sent with this panel as
 * callback come back through onTaskComplete, which chains a 11027 request after a successful
 * appoint or remove. OfficerViews.refresh writes left-pane views, so createLeftPane must run
 * before createRightPane; after that the panel observes SlowTimer and update counts queue timers
 * down.
 */
package app.officer.points;

import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.message.AttackRequest;
import app.net.request.NetworkManager;
import app.army.task.NetworkRequest;
import app.message.SeekTask;
import app.battle.hud.BattleHud;
import app.chat.command.BattleReportSender;
import app.chat.model.BattleReportData;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.item.handler.UseItemHandler;
import app.game.client.image.request.buff.BuffList;
import app.net.session.packet.AppointRequest;
import app.net.session.packet.BuildupQueue;
import app.net.session.packet.CityDetailPacket;
import app.net.session.packet.CityInfo;
import app.net.session.packet.PromotionInfo;
import app.net.session.packet.RemoveRequest;
import app.ui.officer.panel.PanelHost;
import app.resources.ResourceIds;
import app.ui.util.GameUiUtils;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;
import game.ui.building.BuildupAdapter;
import timer.SlowTimer;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer receives the SlowTimer ticks, and RequestCallback receives every reply sent with this
 * panel as callback.
 */
public class OfficerInfoPanel extends TwoPaneWindow implements Observer, RequestCallback {

	// Common pane
	public TextView nameText;
	public ImageView starImage;
	public TextView levelText;
	public TextView stateText;
	public Button mayorButton;

	/**
	 * Assigned only in createRightPane; onShow, onRefresh and update dereference it, so they rely
	 * on that pane having been built.
	 */
	public OfficerViews contentViews;
	/**
	 * Created in the constructor, attached to the queue list by refresh, and notified by update
	 * after each tick.
	 */
	public final BuildupAdapter buildupAdapter;

	public final PanelHost panelHost;
	/**
	 * Index into ResourceIds.actionIds for the state text; it also selects the bottom layout and
	 * decides which right-pane buttons stay visible (only 0, 2 and 11 keep them).
	 */
	public final int position;
	/**
	 * When false, createBottomView returns null and refresh hides every action button before the
	 * position rules run.
	 */
	public final boolean canManage;
	/**
	 * Packet 11002, reassigned from the session on every refresh; click handlers read
	 * officerRecord.city at click time, not at build time.
	 */
	public CityDetailPacket officerRecord;
	/**
	 * Set only in the constructor from city.state == 1; refresh does not recompute it, so the
	 * captive buttons and AwardListPage see the state as it was at construction.
	 */
	public boolean captured = false;
	/**
	 * Packet 11057, loaded by refresh; its canPromote flag gates the promotion button and the
	 * object is passed on to OfficerPromotionPage.
	 */
	public PromotionInfo stateInfo;

	/**
	 * Becomes 1 after the single-upgrade button is pressed and is not reset in this class; while
	 * it is 0 the upgrade-max button stays hidden whatever the experience.
	 */
	public byte expClicked = 0;

	/**
	 * Reads packet 11002 right away, so it must already be in the session cache; no views are
	 * built here, only the adapter.
	 */
	public OfficerInfoPanel(boolean canManage, PanelHost panelHost, int position) {
		super(GameActivity.instance, null);

		setTitleRes(R.string.S10634);

		this.canManage = canManage;

		officerRecord = (CityDetailPacket) GameSession.INSTANCE.getPacket(11002);
		captured = (officerRecord.city.state == 1);

		this.position = position;
		this.panelHost = panelHost;

		buildupAdapter = new BuildupAdapter();
	}

	/**
	 * onShow and onRefresh both redraw through contentViews, so they need createRightPane to have
	 * run.
	 */
	@Override
	public void onShow() {
		contentViews.refresh();
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onRefresh() {
		contentViews.refresh();
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public View createLeftPane() {
		// Keeps the views that refresh later rewrites; the portrait view is filled once here and
		// not kept in a field.
		View v = View.inflate(activity, R.layout.officer_info_left_layout, null);

		nameText = (TextView) v.findViewById(R.id.tv_officer_name);
		starImage = (ImageView) v.findViewById(R.id.iv_officer_star);
		ImageView officerImage = (ImageView) v.findViewById(R.id.iv_officer_icon);
		levelText = (TextView) v.findViewById(R.id.tv_officer_level);
		stateText = (TextView) v.findViewById(R.id.tv_officer_state);

		// starIcons is indexed by mapRegion - 1, so mapRegion must be at least 1 and within the
		// array; the level line shows ownerId.
		CityInfo ci = officerRecord.city;
		// title is written back into the shared CityInfo, so later readers of this record see
		// nv01s988 when state is 1 and an empty string otherwise.
		if(ci.state == 1)	{
			ci.title = activity.getString(R.string.nv01s988);
		}else	{
			ci.title = "";
		}
		// Name
		if(ci.serial > 0)	{
			// The name gets "+serial" only when serial is positive, e.g. serial 3 appends +3; the
			// title is passed to appendToView separately.
			TextHelper.appendToView(new StringBuilder()
				.append(ci.name)
				.append("+")
				.append(ci.serial),
			 ci.title, nameText);
		}else	{
			TextHelper.appendToView(new StringBuilder()
			.append(ci.name)
			, ci.title, nameText);
		}

		// Image
		ImageLoader.displayImageById(ci.status, 20, officerImage);

		// Star level
		starImage.setImageResource(ResourceIds.starIcons[ci.mapRegion - 1]);

		// Level
		TextHelper.appendIntStringToView(new StringBuilder().append(activity.getString(R.string.lv)),
				ci.ownerId, "", levelText);

		// State
		stateText.setText(ResourceIds.actionIds[position]);

		return v;
	}

	/**
	 * Filled by the seek buttons and sent by dispatchTask when pendingAction is 0.
	 */
	public SeekTask seekTask;
	/**
	 * Filled by the captive buttons and sent by dispatchTask when pendingAction is 1; its mode is
	 * 0, 1 or 2 depending on which button was pressed.
	 */
	public AttackRequest releaseTask;

	@Override
	public View createRightPane() {
		View v = View.inflate(activity, R.layout.officer_content, null);

		contentViews = new OfficerViews();

		contentViews.starsImage = (ImageView) v.findViewById(R.id.img_stars);
		contentViews.upButton = (ImageView) v.findViewById(R.id.officer_button_up);
		contentViews.expProgress = (ProgressBar) v.findViewById(R.id.progress_bar_exp);
		contentViews.expText = (TextView) v.findViewById(R.id.txt_progress_num);
		contentViews.expGetButton = (ImageView) v.findViewById(R.id.btn_get_exp);
		contentViews.upgradeButton = (ImageView) v.findViewById(R.id.btn_upgrade);
		contentViews.upgradeMaxButton = (ImageView) v.findViewById(R.id.btn_upgrade_max);
		contentViews.promotionButton = (ImageView) v.findViewById(R.id.btn_promotion);

		contentViews.pointText = (TextView) v.findViewById(R.id.officer_point);
		contentViews.washButton = (ImageView) v.findViewById(R.id.officer_button_wash);

		contentViews.militaryText = (TextView) v.findViewById(R.id.officer_military);
		contentViews.logisticsText = (TextView) v.findViewById(R.id.officer_logistics);
		contentViews.knowledgeText = (TextView) v.findViewById(R.id.officer_knowledge);
		contentViews.attackText = (TextView) v.findViewById(R.id.officer_attack);
		contentViews.defendText = (TextView) v.findViewById(R.id.officer_defend);
		contentViews.captainText = (TextView) v.findViewById(R.id.officer_captain);
		contentViews.loyalText = (TextView) v.findViewById(R.id.officer_loyal);
		contentViews.wagesText = (TextView) v.findViewById(R.id.officer_wages);

		contentViews.logisticsAddText = (TextView) v.findViewById(R.id.officer_logistics_add);
		contentViews.militaryAddText = (TextView) v.findViewById(R.id.officer_military_add);
		contentViews.knowledgeAddText = (TextView) v.findViewById(R.id.officer_knowledge_add);
		contentViews.attackAddText = (TextView) v.findViewById(R.id.officer_attack_add);
		contentViews.defendAddText = (TextView) v.findViewById(R.id.officer_defend_add);

		contentViews.buildupList = (ListView) v.findViewById(R.id.panel_buildup_list);
		contentViews.buildupLayout = v.findViewById(R.id.buildup_list_layout);
		contentViews.levelText = (TextView) v.findViewById(R.id.textview_officer_level);
		// The first refresh fills every view; after it the panel registers with SlowTimer under id
		// 13, and from then on update runs on each tick.
		contentViews.refresh();

		// \u6bcf\u79d2\u66f4\u65b0
		SlowTimer.getInstance().registerObserver(13, this);
		return v;
	}

	/**
	 * Being an inner class, it reads and writes the outer panel's fields, which is why its refresh
	 * also redraws the left pane.
	 */
	public class OfficerViews {

		// star level
		public ImageView starsImage;
		// \u7ecf\u9a8c\u6761
		public ProgressBar expProgress;
		/**
		 * Shadows the outer levelText; refresh reaches the left-pane one through
		 * OfficerInfoPanel.this.
		 */
		public TextView levelText;
		// \u7ecf\u9a8c\u6761\u6570\u5b57
		public TextView expText;
		public ImageView expGetButton;
		public ImageView upgradeButton;
		public ImageView upgradeMaxButton;
		public ImageView promotionButton;

		public TextView pointText;

		public ImageView washButton;

		public TextView militaryText;
		public TextView logisticsText;
		public TextView knowledgeText;
		public TextView attackText;
		public TextView defendText;
		public TextView captainText;
		public TextView loyalText;
		public TextView wagesText;

		public TextView logisticsAddText;
		public TextView militaryAddText;
		public TextView knowledgeAddText;
		public TextView attackAddText;
		public TextView defendAddText;
		
		public ImageView upButton;

		public ListView buildupList;
		public View buildupLayout;

		/**
		 * Re-reads packets 11002 and 11057 and redraws both panes, re-attaching every click
		 * listener on each call. The canManage and position rules come last so they override the
		 * visibility set earlier.
		 */
		public void refresh() {

			GameSession session = GameSession.INSTANCE;
			officerRecord = (CityDetailPacket) session.getPacket(11002);
			stateInfo = (PromotionInfo) session.getPacket(11057);
			CityInfo city = officerRecord.city;
			int lastHp = city.defence;
			// Both arrays are zeroed before buildupProgress is refilled from the queue, so slots
			// missing from the queue read 0.
			buildupCounts[2] = buildupCounts[1] = buildupCounts[0] = 0;
			buildupProgress[2] = buildupProgress[1] = buildupProgress[0] = 0;
			if(city.state == 1)	{
				city.title = activity.getString(R.string.nv01s988);
			}else	{
				city.title = "";
			}
			// 武将名称  军衔
			if(city.serial > 0)	{
				TextHelper.appendToView(new StringBuilder()
					.append(city.name)
					.append("+")
					.append(city.serial),
				 city.title, nameText);
			}else	{
				TextHelper.appendToView(new StringBuilder()
				.append(city.name)
				, city.title, nameText);
			}
			// Star level
			starImage.setImageResource(ResourceIds.starIcons[city.mapRegion - 1]);

			// Level
			TextHelper.appendIntStringToView(new StringBuilder().append(activity.getString(R.string.lv)),
					city.ownerId, "", OfficerInfoPanel.this.levelText);
			// The right-pane level line formats ownerId into nv01s588.
			levelText.setText(activity.getString(R.string.nv01s588, city.ownerId));

			// State
			stateText.setText(ResourceIds.actionIds[position]);

			// Same icon as the left pane, again indexed by mapRegion - 1.
			starsImage.setImageResource(ResourceIds.starIcons[city.mapRegion - 1]);

			// Sends request 8005 with a HealItemHandler aimed at this officer; that handler, not
			// this panel, receives the reply.
			contentViews.upButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);

					GameActivity.instance.showLoading();
					CityInfo officer = officerRecord.city;
					HealItemHandler handler = new HealItemHandler();
					handler.targetId = officer.id;

					GameActivity.instance.showLoading();
					GameSession.INSTANCE.sendRequest(false, handler, 8005);
				}
			});

			// A tileCount of -1 means no threshold: the bar is full, the text reads rank/- and
			// single upgrade is hidden.
			if (city.tileCount == -1) {
				expProgress.setMax(100);
				expProgress.setProgress(100);
				TextHelper.appendIntStringToView(TextHelper.newBuilder(""), city.rank, "/-", expText);
				contentViews.upgradeButton.setVisibility(View.INVISIBLE);
			} else {
				StringBuffer buffer = new StringBuffer();
				int progress = 100;
				// Reaching the threshold shows the rank in red, leaves progress at 100 and shows
				// the single-upgrade button.
				if (city.rank >= city.tileCount) {
					buffer.append(
							TextHelper.newBuilder("<font color=#FF0000>").append(city.rank).append("</font>")
									.toString());
					contentViews.upgradeButton.setVisibility(View.VISIBLE);
				} else {
					// The double math before the cast avoids integer truncation to 0; e.g. rank 30
					// of 120 gives 25, and rank 1 of 3 gives 33.33, cast to 33.
					progress = (int) (100.0 * city.rank / city.tileCount);
					buffer.append(
							TextHelper.newBuilder("<font color=#FFD800>").append(city.rank).append("</font>")
									.toString());
					contentViews.upgradeButton.setVisibility(View.INVISIBLE);
				}
				expProgress.setMax(100);
				expProgress.setProgress(progress);
				buffer.append("/" + city.tileCount);
				// Html.fromHtml turns the font tags into colored text, e.g. rank 130 with
				// tileCount 120 shows a red 130 followed by /120.
				expText.setText(Html.fromHtml(buffer.toString()));
			}
			// 武将升级、升迁
			if (expClicked == 1) {
				// Upgrade-max needs three conditions: an earlier single upgrade in this panel, a
				// real threshold, and rank at or above it.
				if (city.tileCount != -1) {
					if (city.rank - city.tileCount >= 0) {
						contentViews.upgradeMaxButton.setVisibility(View.VISIBLE);
					} else {
						contentViews.upgradeMaxButton.setVisibility(View.GONE);
					}
				} else {
					contentViews.upgradeMaxButton.setVisibility(View.GONE);
				}
			} else {
				contentViews.upgradeMaxButton.setVisibility(View.GONE);
			}

			// Promotion is offered only when packet 11057 allows it and the level (ownerId) is at
			// least 100.
			if (stateInfo.canPromote == 1 && city.ownerId >= 100) {
				contentViews.promotionButton.setVisibility(View.VISIBLE);
			} else {
				contentViews.promotionButton.setVisibility(View.GONE);
			}
			// 领取经验值
			contentViews.expGetButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);
					GameActivity.instance.showLoading();
					GameSession session = GameSession.INSTANCE;
					// Sets action 7 on the cached 8007 packet and sends it with this panel as
					// callback, so the reply is handled by onTaskComplete.
					BuffList bl = (BuffList) session.getPacket(8007);
					bl.action = 7;
					session.sendTaskCallback(OfficerInfoPanel.this, bl);
				}
			});

			// Sends UseItemHandler with mode 0, while upgrade-max sends mode 1. expClicked is set
			// right after sending, so a later refresh can show upgrade-max.
			contentViews.upgradeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);
					CityInfo officer = officerRecord.city;
					UseItemHandler handler = new UseItemHandler(officer.id, OfficerInfoPanel.this,
							(byte) 0);
					handler.sendUseItem();

					expClicked = 1;
				}
			});

			contentViews.upgradeMaxButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);
					CityInfo officer = officerRecord.city;
					UseItemHandler handler = new UseItemHandler(officer.id, OfficerInfoPanel.this,
							(byte) 1);
					handler.sendUseItem();
				}
			});

			contentViews.promotionButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);
					// The promotion page gets the city record and stateInfo as they are at click
					// time.
					GameActivity.instance.windowManager.push(new OfficerPromotionPage(GameActivity.instance, panelHost, position, officerRecord.city, stateInfo));
				}
			});

			// 武将属性
			militaryText.setText(Integer.toString(city.posX));
			// Each label shows a CityInfo field whose name differs from it; the bonus lines below
			// reuse the same pairs, so change both together.
			logisticsText.setText(Integer.toString(city.attack));
			knowledgeText.setText(Integer.toString(city.cityType));
			attackText.setText(Integer.toString(city.barracksBonus));
			defendText.setText(Integer.toString(city.maxPop));
			captainText.setText(Integer.toString(city.cityBonus));
			pointText.setText(Integer.toString(city.defence));
			loyalText.setText(Integer.toString(city.morale));
			wagesText.setText(Integer.toString(city.power));

			// property_add is formatted with two numbers, base first and bonus second.
			final String property_add = activity.getString(R.string.generalstaff_property_add);
			contentViews.washButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);
					activity.showLoading();
					GameSession session = GameSession.INSTANCE;
					// Sends request 8005 and opens OfficerPointPanel on any reply, whatever its
					// errorCode.
					session.sendRequest(false, new RequestCallback() {
						@Override
						public void onTaskComplete(RequestTask task) {
							activity.hideLoading();
							OfficerPointPanel pointView = new OfficerPointPanel(panelHost, position);
							GameActivity.instance.windowManager.push(pointView);
						}
					}, 8005);
				}
			});

			// A bonus line appears only for a positive bonus; base is total minus bonus, e.g.
			// attack 120 with intellect 20 formats as 100 and 20.
			if (city.intellect <= 0) {
				logisticsAddText.setVisibility(View.GONE);
			} else {
				logisticsAddText.setVisibility(View.VISIBLE);
				logisticsAddText.setText(String.format(property_add, city.attack - city.intellect, city.intellect));
			}

			if (city.charm <= 0) {
				militaryAddText.setVisibility(View.GONE);
			} else {
				militaryAddText.setVisibility(View.VISIBLE);
				militaryAddText.setText(String.format(property_add, city.posX - city.charm, city.charm));
			}

			if (city.speed <= 0) {
				knowledgeAddText.setVisibility(View.GONE);
			} else {
				knowledgeAddText.setVisibility(View.VISIBLE);
				knowledgeAddText.setText(String.format(property_add, city.cityType - city.speed, city.speed));
			}

			if (city.politics <= 0) {
				attackAddText.setVisibility(View.GONE);
			} else {
				attackAddText.setVisibility(View.VISIBLE);
				attackAddText.setText(String.format(property_add, city.barracksBonus - city.politics, city.politics));
			}

			if (city.leadership <= 0) {
				defendAddText.setVisibility(View.GONE);
			} else {
				defendAddText.setVisibility(View.VISIBLE);
				defendAddText.setText(String.format(property_add, city.maxPop - city.leadership, city.leadership));
			}

			BuildupQueue queue = (BuildupQueue) session.getPacket(11042);
			// The queue section is shown only when packet 11042 has entries; the list is disabled
			// so its rows ignore taps.
			if (queue.entries.size() > 0) {

				buildupLayout.setVisibility(View.VISIBLE);
				contentViews.buildupList.setAdapter(buildupAdapter);
				contentViews.buildupList.setEnabled(false);

				for (int i = 0; i < queue.entries.size(); i++) {
					BuildupQueue.BuildupEntry entry = queue.entries.get(i);
					// slot is 1-based and must be 1 to 3 to fit the three-element array; percent
					// 45 stores 0.45.
					buildupProgress[(entry.slot - 1)] = 0.01f * entry.percent;
				}
			} else {
				buildupLayout.setVisibility(View.GONE);
			}

			// Without manage rights every action button is hidden and the position switch is
			// skipped.
			if (!canManage) {
				hideButtons();
				return;
			}

			// Only positions 0, 2 and 11 keep the exp-get and up buttons, and the up button is
			// hidden from mapRegion 5 upward. Any other position hides every button hideButtons
			// covers, overriding the upgrade and promotion visibility set above.
			switch (position) {
			case 0:
			case 2:
			case 11:
				expGetButton.setVisibility(View.VISIBLE);
				upButton.setVisibility(city.mapRegion >= 5 ? View.GONE : View.VISIBLE);
				break;
			default:
				hideButtons();
				break;
			}
		}

		/**
		 * Hides the six action buttons; the attribute texts and the queue are left as they are.
		 */
		public final void hideButtons() {
			expGetButton.setVisibility(View.GONE);
			upButton.setVisibility(View.GONE);
			upgradeButton.setVisibility(View.GONE);
			upgradeMaxButton.setVisibility(View.GONE);
			promotionButton.setVisibility(View.GONE);
			washButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks a layout by position and wires its buttons; returns null when canManage is false or
	 * for any position not listed, such as 8.
	 */
	@Override
	public View createBottomView() {
		View bottomView = null;
		if (!canManage) {
			return bottomView;
		}
		switch (position) {
		// Position 11 uses the same five-button layout as 0 and 2 but hides the mayor button.
		case 11:
			bottomView = View.inflate(activity, R.layout.officer_five_bottom_layout, null);
			Button show_button1 = (Button) bottomView.findViewById(R.id.officer_show_button);
			show_button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					CityInfo officer = officerRecord.city;
					// 武将回报
					BattleReportData brd = new BattleReportData();
					// The report carries the officer id, name with +serial when serial is positive
					// plus the title, type 2, and ownerId as count; the title is first rewritten
					// into the shared record, as refresh does.
					brd.reportId = officer.id;
					if(officer.state == 1)	{
						officer.title = activity.getString(R.string.nv01s988);
					}else	{
						officer.title = "";
					}
					if (officer.serial > 0) {
						brd.reportText = officer.name + "+" + officer.serial+ officer.title;
					}else	{
						brd.reportText = officer.name + officer.title;
					}
					brd.reportType = 2;
					brd.reportCount = officer.ownerId;
					BattleReportSender sender = new BattleReportSender(brd);
					sender.sendBattleReport();
				}
			});

			Button fire_button1 = (Button) bottomView.findViewById(R.id.officer_fire);
			// The fire button gets a listener only when extraFlag is 1; otherwise it is hidden.
			if(officerRecord.city.extraFlag == 1)	{
				fire_button1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GameUiUtils.playButtonSound((byte) 0);
						CityInfo officer = officerRecord.city;
						FireOfficerDialog dialog = new FireOfficerDialog(activity, officer);
						GameAlertManager.show(activity, dialog);
					}
				});
			}else	{
				fire_button1.setVisibility(View.GONE);
			}
			

			Button mayorButton1 = (Button) bottomView.findViewById(R.id.officer_appointed_mayor);
			mayorButton1.setVisibility(View.GONE);

			Button award_button1 = (Button) bottomView.findViewById(R.id.officer_award);
			award_button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					CityInfo officer = officerRecord.city;
					AwardListPage awardListPage = new AwardListPage(activity, officer.id, captured, panelHost);
					GameActivity.instance.windowManager.push(awardListPage);
				}
			});

			Button enhance_button1 = (Button) bottomView.findViewById(R.id.officer_enhance);
			enhance_button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					GameActivity.instance.showLoading();
					GameSession session = GameSession.INSTANCE;
					// Action 1 on the cached 8007 packet, sent with its own callback rather than
					// this panel, so onTaskComplete is not involved; errorCode 1 opens
					// OfficerExpPage, and any other code shows the server message.
					BuffList bl = (BuffList) session.getPacket(8007);
					bl.action = 1;
					session.sendRequestTask(false, new RequestCallback() {
						@Override
						public void onTaskComplete(RequestTask task) {
							GameActivity.instance.hideLoading();
							if (task.errorCode == 1) {
								OfficerExpPage officerExpPage = new OfficerExpPage(panelHost, position);
								GameActivity.instance.windowManager.push(officerExpPage);
							} else {
								BattleHud.getInstance().toast.show(task.errorMessage);
							}
						}
					}, bl);
				}
			});
			break;
		// Positions 0 and 2 also show the mayor button, whose label and action depend on position.
		case 0:
		case 2:
			bottomView = View.inflate(activity, R.layout.officer_five_bottom_layout, null);
			Button show_button = (Button) bottomView.findViewById(R.id.officer_show_button);
			show_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					CityInfo officer = officerRecord.city;
					// 武将回报
					BattleReportData brd = new BattleReportData();
					brd.reportId = officer.id;
					if(officer.state == 1)	{
						officer.title = activity.getString(R.string.nv01s988);
					}else	{
						officer.title = "";
					}
					if (officer.serial > 0) {
						brd.reportText = officer.name + "+" + officer.serial+ officer.title;
					}else	{
						brd.reportText = officer.name + officer.title;
					}
					brd.reportType = 2;
					brd.reportCount = officer.ownerId;
					BattleReportSender sender = new BattleReportSender(brd);
					sender.sendBattleReport();
				}
			});

			Button fire_button = (Button) bottomView.findViewById(R.id.officer_fire);
			if(officerRecord.city.extraFlag == 1)	{
				fire_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GameUiUtils.playButtonSound((byte) 0);
						CityInfo officer = officerRecord.city;
						FireOfficerDialog dialog = new FireOfficerDialog(activity, officer);
						GameAlertManager.show(activity, dialog);
					}
				});
			}else	{
				fire_button.setVisibility(View.GONE);
			}

			// Stored in the field so onTaskComplete can relabel it; this is the only place it is
			// assigned.
			mayorButton = (Button) bottomView.findViewById(R.id.officer_appointed_mayor);
			// Position 2 offers removal through a red button calling sendRemove; position 0 offers
			// appointment through sendAppoint. onTaskComplete flips this same button after a
			// successful round trip.
			if (position == 2) {
				mayorButton.setText(R.string.S09916);
				mayorButton.setBackgroundResource(R.drawable.button_selector_alert_red);
				mayorButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GameUiUtils.playButtonSound((byte) 0);
						sendRemove();
					}
				});
			} else {
				mayorButton.setText(R.string.S10079);
				mayorButton.setBackgroundResource(R.drawable.button_selector_bottom_normal);
				mayorButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GameUiUtils.playButtonSound((byte) 0);
						sendAppoint();
					}
				});
			}
			Button award_button = (Button) bottomView.findViewById(R.id.officer_award);
			award_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					CityInfo officer = officerRecord.city;
					AwardListPage awardListPage = new AwardListPage(activity, officer.id, captured, panelHost);
					GameActivity.instance.windowManager.push(awardListPage);
				}
			});

			Button enhance_button = (Button) bottomView.findViewById(R.id.officer_enhance);
			enhance_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					GameActivity.instance.showLoading();
					GameSession session = GameSession.INSTANCE;
					BuffList bl = (BuffList) session.getPacket(8007);
					bl.action = 1;
					session.sendRequestTask(false, new RequestCallback() {
						@Override
						public void onTaskComplete(RequestTask task) {
							GameActivity.instance.hideLoading();
							if (task.errorCode == 1) {
								OfficerExpPage officerExpPage = new OfficerExpPage(panelHost, position);
								GameActivity.instance.windowManager.push(officerExpPage);
							} else {
								BattleHud.getInstance().toast.show(task.errorMessage);
							}
						}
					}, bl);
				}
			});
			break;
		case 3:
			//俘虏
			bottomView = View.inflate(activity, R.layout.officer_captive_bottom_layout, null);
			// Captive layout: buttons 2 and 3 show only when not captured, and button 4 only when
			// captured.
			Button captive_button1 = (Button) bottomView.findViewById(R.id.officer_captive_button1);
			Button captive_button2 = (Button) bottomView.findViewById(R.id.officer_captive_button2);
			Button captive_button3 = (Button) bottomView.findViewById(R.id.officer_captive_button3);
			Button captive_button4 = (Button) bottomView.findViewById(R.id.officer_captive_button4);
			//释放
			captive_button2.setVisibility(captured ? View.GONE:View.VISIBLE);
			//处决
			captive_button3.setVisibility(captured ? View.GONE:View.VISIBLE);
			captive_button4.setVisibility(captured ? View.VISIBLE:View.GONE);
			// Mode 0 is sent at once, without the confirmation dialog that modes 1 and 2 ask for.
			captive_button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					CityInfo officer = officerRecord.city;
					// pendingAction must be set before dispatchTask, which uses it to choose
					// releaseTask over seekTask.
					pendingAction = 1;
					releaseTask = new AttackRequest();
					releaseTask.officerId = officer.id;
					releaseTask.mode = 0;
					NetworkRequest request = NetworkManager.getInstance().createRequest(
							27);
					dispatchTask(request);
				}
			});
			
			captive_button2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sound and the mode 1 request happen only after the user confirms.
					GameUiUtils.showConfirmDialogRes(R.string.officer_release_confirm, new OnClickListener() {
						@Override
						public void onClick(View v) {
							GameUiUtils.playButtonSound((byte) 0);
							CityInfo officer = officerRecord.city;
							pendingAction = 1;
							releaseTask = new AttackRequest();
							releaseTask.officerId = officer.id;
							releaseTask.mode = 1;
							NetworkRequest request = NetworkManager.getInstance().createRequest(27);
							dispatchTask(request);
						}
					});
				}
			});
			captive_button3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same confirm-then-send pattern as the previous button, with mode 2.
					GameUiUtils.showConfirmDialogRes(R.string.officer_execute_confirm, new OnClickListener() {
						@Override
						public void onClick(View v) {
							GameUiUtils.playButtonSound((byte) 0);
							CityInfo officer = officerRecord.city;
							pendingAction = 1;
							releaseTask = new AttackRequest();
							releaseTask.officerId = officer.id;
							releaseTask.mode = 2;
							NetworkRequest request = NetworkManager.getInstance().createRequest(27);
							dispatchTask(request);
						}
					});
				}
			});
			
			// Visible only when captured; opens the award list for this officer.
			captive_button4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					CityInfo officer = officerRecord.city;
					AwardListPage awardListPage = new AwardListPage(activity, officer.id, captured, panelHost);
					GameActivity.instance.windowManager.push(awardListPage);
				}
			});
			
			break;
		case 5:
			//寻找
			bottomView = View.inflate(activity, R.layout.officer_seek_bottom_layout, null);
			// Seek layout: button 2 sends mode 0 and button 1 sends mode 1, both through request
			// 28 with pendingAction 0.
			Button seek_button1 = (Button) bottomView.findViewById(R.id.officer_seek_button1);
			Button seek_button2 = (Button) bottomView.findViewById(R.id.officer_seek_button2);
			seek_button2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					CityInfo officer = officerRecord.city;
					pendingAction = 0;
					seekTask = new SeekTask();
					seekTask.officerId = officer.id;
					seekTask.mode = 0;
					NetworkRequest request = NetworkManager.getInstance().createRequest(
							28);
					dispatchTask(request);
				}
			});
			seek_button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					CityInfo officer = officerRecord.city;
					pendingAction = 0;
					seekTask = new SeekTask();
					seekTask.officerId = officer.id;
					seekTask.mode = 1;
					NetworkRequest request = NetworkManager.getInstance().createRequest(
							28);
					dispatchTask(request);
				}
			});
			break;
		// The remaining listed positions get the normal layout with only the report button left
		// visible.
		case 1:
		case 4:
		case 6:
		case 7:
		case 9:
		case 10:
			bottomView = View.inflate(activity, R.layout.officer_nomal_bottom_layout, null);

			Button show_button3 = (Button) bottomView.findViewById(R.id.officer_show_button);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) show_button3.getLayoutParams();
			// Weight 0 keeps the report button from stretching into the space freed by the hidden
			// buttons; setMargins takes pixels, so this adds an 8-pixel right margin.
			params.weight = 0;
			params.setMargins(0, 0, 8, 0);
			show_button3.setLayoutParams(params);
			show_button3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					CityInfo officer = officerRecord.city;
					// 武将回报
					BattleReportData brd = new BattleReportData();
					brd.reportId = officer.id;
					if(officer.state == 1)	{
						officer.title = activity.getString(R.string.nv01s988);
					}else	{
						officer.title = "";
					}
					if (officer.serial > 0) {
						brd.reportText = officer.name + "+" + officer.serial+ officer.title;
					}else	{
						brd.reportText = officer.name + officer.title;
					}
					brd.reportType = 2;
					brd.reportCount = officer.ownerId;
					BattleReportSender sender = new BattleReportSender(brd);
					sender.sendBattleReport();
				}
			});

			Button fire_button3 = (Button) bottomView.findViewById(R.id.officer_fire);
			fire_button3.setVisibility(View.GONE);

			Button mayorButton3 = (Button) bottomView.findViewById(R.id.officer_appointed_mayor);
			mayorButton3.setVisibility(View.GONE);

			Button award_button3 = (Button) bottomView.findViewById(R.id.officer_award);
			award_button3.setVisibility(View.GONE);

			Button enhance_button3 = (Button) bottomView.findViewById(R.id.officer_enhance);
			enhance_button3.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		return bottomView;
	}

	// 0:寻找 1:俘虏处理
	public int pendingAction;

	/**
	 * Three slots each, indexed by a queue entry's slot minus one; refresh zeroes both before
	 * refilling buildupProgress.
	 */
	public final int[] buildupCounts = new int[3];
	public final float[] buildupProgress = new float[3];

	/**
	 * Writes the officer id into the cached 11010 packet, then sends protocol 11010 with this
	 * panel as callback. The loading overlay stays up until onTaskComplete hides it.
	 */
	public void sendAppoint() {
		CityInfo officer = officerRecord.city;
		GameActivity.instance.showLoading();
		GameSession session = GameSession.INSTANCE;
		AppointRequest packet = (AppointRequest) session.getPacket(11010);
		packet.officerId = officer.id;
		session.sendRequest(false, this, 11010);
	}

	/**
	 * Mirrors sendAppoint with packet 11011.
	 */
	public void sendRemove() {
		CityInfo officer = officerRecord.city;
		GameActivity.instance.showLoading();
		GameSession session = GameSession.INSTANCE;
		RemoveRequest packet = (RemoveRequest) session.getPacket(11011);
		packet.officerId = officer.id;
		session.sendRequest(false, this, 11011);
	}

	/**
	 * Remembers whether the last successful step was 11010 or 11011, so the 11027 reply knows
	 * which way to flip the mayor button; it is 0 until then.
	 */
	public int pendingRequest;

	/**
	 * Sends seekTask for pendingAction 0 and releaseTask for 1, and nothing for any other value;
	 * the chosen task field must already be filled.
	 */
	public void dispatchTask(NetworkRequest request) {
		switch (pendingAction) {
		case 0:
			request.send(seekTask);
			break;
		case 1:
			request.send(releaseTask);
			break;
		}
	}

	@Override
	public void onTaskComplete(RequestTask context) {
		// Appoint (11010) and remove (11011) take two steps. A reply with errorCode 1 records
		// which one succeeded in pendingRequest and then requests 11027. Only the 11027 reply
		// updates the state text and mayor button. Any other errorCode hides the loading overlay
		// and shows the error, with nothing else changed.
		switch (context.protocolId) {
		case 11010:
			if (context.errorCode != 1) {
				GameActivity.instance.hideLoading();
				BattleHud.getInstance().toast.show(context.errorMessage);
				break;
			}
			pendingRequest = 11010;
			GameSession.INSTANCE.sendRequest(false, this, 11027);
			break;
		case 11011:
			if (context.errorCode != 1) {
				GameActivity.instance.hideLoading();
				BattleHud.getInstance().toast.show(context.errorMessage);
				break;
			}
			pendingRequest = 11011;
			GameSession.INSTANCE.sendRequest(false, this, 11027);
			break;
		case 11027:
			// If pendingRequest is still 0, neither branch runs, but the overlay is still hidden
			// and the orders are refreshed.
			switch (pendingRequest) {
			case 11010:
				// After appointment the state shows actionIds[2] and the button becomes a remove
				// button; the position field itself stays unchanged.
				stateText.setText(ResourceIds.actionIds[2]);
				mayorButton.setText(R.string.S09916);
				mayorButton.setBackgroundResource(R.drawable.button_selector_alert_red);
				mayorButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sendRemove();
					}
				});
				break;

			case 11011:
				// After removal the state shows actionIds[0] and the button offers appointment
				// again.
				stateText.setText(ResourceIds.actionIds[0]);
				mayorButton.setText(R.string.S10079);
				mayorButton.setBackgroundResource(R.drawable.button_selector_bottom_normal);
				mayorButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						sendAppoint();
					}
				});
				break;
			}
			GameActivity.instance.hideLoading();

			BattleHud hud = BattleHud.getInstance();
			hud.refreshOrders();
			break;

		// An 8007 reply hides the overlay and opens OfficerSpeedupDialog whatever its errorCode;
		// the exp-get button sends its 8007 packet with this panel as callback.
		case 8007:
			GameActivity.instance.hideLoading();

			OfficerSpeedupDialog dialog = new OfficerSpeedupDialog(panelHost, position);
			GameActivity.instance.windowManager.push(dialog);
			break;
		}
	}

	/**
	 * Called by SlowTimer once createRightPane has registered the panel.
	 */
	@Override
	public void update(Observable observable, Object data) {
		BuildupQueue queue = (BuildupQueue) GameSession.INSTANCE.getPacket(11042);
		if (queue.entries.size() > 0) {

			for (int i = 0; i < queue.entries.size(); i++) {
				// Each call takes 1000 off every entry's remainingTime.
				queue.entries.get(i).remainingTime -= 1000;

				if (queue.entries.get(i).remainingTime <= 0) {
					queue.entries.remove(i);
					// Stepping i back after a removal keeps the entry that shifted into slot i
					// from being skipped; e.g. [500, 3000] drops the first entry, and the 3000
					// one, now at index 0, becomes 2000 in the same pass.
					i--;
				}
			}
			// The adapter and list refresh only when the queue had entries at the start of the
			// call, including a pass that removes its last entry.
			buildupAdapter.notifyDataSetChanged();
			contentViews.buildupList.invalidate();
		}

	}
}
