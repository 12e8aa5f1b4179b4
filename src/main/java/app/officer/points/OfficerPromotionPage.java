/*
 * Shows one officer's promotion requirements and sends the promotion request. The left pane shows
 * the officer's name, portrait, star, level and a rank label. The right pane lists the promotion
 * title, talent bonus, level change, detail text and up to eight requirement rows with progress
 * bars, and the bottom view holds the promote button. The button is disabled while any requirement
 * is unmet, and confirming it sends 11058 for the officer. The reply handling then updates that
 * officer's entry in the cached 11027 list and asks the parent window to refresh.
 */
package app.officer.points;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.item.TreasureItem;
import app.net.session.packet.CityDetailPacket;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;
import app.net.session.packet.OfficerPromotionRequest;
import app.net.session.packet.PromotionInfo;
import app.resources.ResourceIds;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;

/** 晋升武将页 */
public class OfficerPromotionPage extends TwoPaneWindow implements
		RequestCallback {

	/**
	 * Index into ResourceIds.actionIds used for the left pane's rank label; it must lie within
	 * that array.
	 */
	public final int rankIndex;
	public CityInfo officer;
	public PromotionInfo promotionInfo;

	public ImageView starView;
	public TextView levelView, stateView, extraTalentView, levelTextView,
			detailView;

	/**
	 * The four id arrays are parallel: index i picks row i's title, row container, bar and count
	 * text. The others must stay at least as long as promotionIds, which bounds the row loop.
	 */
	public int[] promotionIds = { R.id.promotion_addition1,
			R.id.promotion_addition2, R.id.promotion_addition3,
			R.id.promotion_addition4, R.id.promotion_addition5,
			R.id.promotion_addition6, R.id.promotion_addition7,
			R.id.promotion_addition8 };

	public int[] progressIds = new int[] { R.id.addition_progress1,
			R.id.addition_progress2, R.id.addition_progress3,
			R.id.addition_progress4, R.id.addition_progress5,
			R.id.addition_progress6, R.id.addition_progress7,
			R.id.addition_progress8 };

	public int[] barIds = { R.id.progress_bar1, R.id.progress_bar2,
			R.id.progress_bar3, R.id.progress_bar4, R.id.progress_bar5,
			R.id.progress_bar6, R.id.progress_bar7, R.id.progress_bar8

	};

	public int[] numIds = new int[] { R.id.txt_progress_num1,
			R.id.txt_progress_num2, R.id.txt_progress_num3,
			R.id.txt_progress_num4, R.id.txt_progress_num5,
			R.id.txt_progress_num6, R.id.txt_progress_num7,
			R.id.txt_progress_num8 };

	public OfficerPromotionPage(GameActivity activity,
			AbstractWindow parent, int rankIndex, CityInfo officer,
			PromotionInfo promotionInfo) {
		super(activity, parent);
		setTitleRes(R.string.nv01s969);
		this.rankIndex = rankIndex;
		this.officer = officer;
		this.promotionInfo = promotionInfo;
	}

	@Override
	public View createLeftPane() {
		View root = View.inflate(activity, R.layout.officer_info_left_layout,
				null);
		TextView nameView = (TextView) root
				.findViewById(R.id.tv_officer_name);
		starView = (ImageView) root.findViewById(R.id.iv_officer_star);
		ImageView portraitView = (ImageView) root
				.findViewById(R.id.iv_officer_icon);
		levelView = (TextView) root.findViewById(R.id.tv_officer_level);
		stateView = (TextView) root.findViewById(R.id.tv_officer_state);

		// The suffix is written into the CityInfo that was passed in, not a local copy, and is
		// then appended after the name.
		if (officer.state == 1) {
			officer.nameSuffix = activity.getString(R.string.nv01s988);
		} else {
			officer.nameSuffix = "";
		}

		// A positive serial is shown after a plus sign, e.g. name "Zhao" with serial 3 becomes
		// "Zhao+3" before the suffix.
		if (officer.serial > 0) {
			TextHelper.appendToView(new StringBuilder().append(officer.name)
					.append("+").append(officer.serial), officer.nameSuffix, nameView);
		} else {
			TextHelper.appendToView(new StringBuilder().append(officer.name),
					officer.nameSuffix, nameView);
		}

		ImageLoader.displayImageById(officer.status, 20, portraitView);
		// mapRegion is 1-based here: region 1 uses starIcons[0], so a region of 0 or beyond the
		// array length would index outside it.
		starView.setImageResource(ResourceIds.starIcons[officer.mapRegion - 1]);
		TextHelper.appendIntStringToView(new StringBuilder().append(activity
				.getString(R.string.lv)), officer.level, "", levelView);
		stateView.setText(ResourceIds.actionIds[rankIndex]);
		return root;
	}

	@Override
	public View createRightPane() {
		View root = View
				.inflate(activity, R.layout.officer_promotion, null);

		TextView titleView = (TextView) root
				.findViewById(R.id.promotion_title);
		TextHelper.appendToView(TextHelper.newBuilder("晋升  "),
				promotionInfo.title, titleView);

		extraTalentView = (TextView) root
				.findViewById(R.id.textview_officer_extra_talent);
		levelTextView = (TextView) root
				.findViewById(R.id.textview_officer_level);
		detailView = (TextView) root
				.findViewById(R.id.textview_officer_detail);

		TextHelper.appendIntToView(TextHelper.newBuilder("+"),
				promotionInfo.extraTalent, extraTalentView);
		// When the level rises, both ends are shown, e.g. 4 and 5 give "4→5"; otherwise only
		// nextLevel is shown.
		if (promotionInfo.currentLevel < promotionInfo.nextLevel) {
			TextHelper.appendIntToView(new StringBuilder().append(promotionInfo.currentLevel)
					.append("→"), promotionInfo.nextLevel, levelTextView);
		} else {
			TextHelper.appendIntStringToView(new StringBuilder(), promotionInfo.nextLevel, "", levelTextView);
		}
		detailView.setText(promotionInfo.detail);

		for (int i = 0; i < promotionIds.length; i++) {

			TextView titleText = (TextView) root.findViewById(promotionIds[i]);
			TextView numView = (TextView) root.findViewById(numIds[i]);
			ProgressBar bar = (ProgressBar) root.findViewById(barIds[i]);
			// Rows past itemCount are hidden along with their progress container; an itemCount
			// above eight still shows only eight rows.
			if (i >= promotionInfo.itemCount) {
				titleText.setVisibility(View.GONE);
				root.findViewById(progressIds[i]).setVisibility(View.GONE);
				continue;
			}
			TreasureItem task = promotionInfo.items.get(i);
			titleText.setText(task.name + "x" + task.count);
			numView.setText(task.progress + "/" + task.count);
			bar.setMax(100);
			// Integer percentage: progress 3 of count 8 gives 300 / 8 = 37. count must be non-zero
			// for every shown row, since it is the divisor.
			bar.setProgress(task.progress * 100 / task.count);
		}
		return root;
	}

	/**
	 * A successful promotion reply (11058, code 1) chains a request for 11002 and 11057; any other
	 * code shows the server's message. The 11002 reply then patches the cached list entry, so it
	 * reads post-promotion values.
	 */
	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
		case 11058:
			if (task.errorCode != 1) {
				GameActivity.instance.hideLoading();
				BattleHud.getInstance().toast.show(task.errorMessage);
				break;
			}
			// Only the success code chains the follow-up requests; loading stays visible until the
			// 11002 reply hides it.
			GameSession.INSTANCE.request(false, this,
					11002, 11057);
			break;
		case 11002:
			GameActivity.instance.hideLoading();
			BattleHud.getInstance().toast.show(R.string.nv01s970);

			CityListPacket cityList = (CityListPacket) GameSession.INSTANCE
					.get(11027);
			CityDetailPacket cityDetail = (CityDetailPacket) task;

			// The promoted officer must be in the cached 11027 list, since its entry is updated in
			// place rather than replaced. Only the nine fields below are copied, so others such as
			// state and mapRegion keep their cached values.
			CityInfo old = cityList.findById(cityDetail.city.id);
			CityInfo ne = cityDetail.city;

			old.level = ne.level;
			old.serial = ne.serial;
			old.name = ne.name;
			old.attack = ne.attack;
			old.leadership = ne.leadership;
			old.troops = ne.troops;
			old.talent = ne.talent;
			old.speed = ne.speed;
			old.skill = ne.skill;

			// The parent window is refreshed so that it redraws from the patched list entry.
			parent.onRefresh();
			break;
		}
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
	public void onSuspend() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public View createBottomView() {
		View root = View.inflate(activity, R.layout.union_badge_bottom,
				null);
		Button setButton = (Button) root
				.findViewById(R.id.union_badge_set);
		setButton.setText(R.string.nv01s969);
		setButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUiUtils.showConfirm(
						R.string.nv01s987, new OnClickListener() {
							@Override
							public void onClick(View v) {
								OfficerPromotionRequest request = (OfficerPromotionRequest) GameSession.INSTANCE
										.get(11058);
								// Fields are set on the session's 11058 instance before send,
								// which is given only the protocol id.
								request.officerId = officer.id;
								GameSession.INSTANCE.send(
										OfficerPromotionPage.this,
										11058);
							}
						});
			}
		});

		// Any single item with progress below its count disables the button. The loop covers all
		// itemCount items, not just the eight shown rows, and with itemCount 0 the button stays
		// enabled.
		for (int i = 0; i < promotionInfo.itemCount; i++) {
			TreasureItem item = promotionInfo.items.get(i);
			if (item.progress < item.count) {
				setButton.setEnabled(false);
				break;
			}
		}
		return root;
	}

}
