/*
 * Two-pane window for using a stratagem. The left pane shows the chosen officer or a placeholder,
 * the right pane shows the target description and the list from MelvetecAdapter, and the bottom
 * shows the signal flare count. The first constructor targets an owned city (mode 0), and the
 * second takes a mode and a map position. onShow and onRefresh both call refreshViews, which
 * reloads the adapter's data and redraws the officer and the count from views built by
 * createLeftPane and createBottomView. Tapping the officer image or the handover button calls
 * requestHandover.
 */
package app.melvetec;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.session.packet.CityInfo;
import app.resources.ResourceIds;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;

import com.belleria.framework.view.NoScrollListView;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import game.ui.timer.StateSnapshot;

/**
 * 计谋主界面
 */

public class MelvetecWindow extends TwoPaneWindow {

	// 信号弹数量
	public int signalFlareCount;
	// listdata
	public MelvetecAdapter listAdapter;
	// 状态数据
	public StateSnapshot melvetecInfo = new StateSnapshot();

	// 名将头像
	public ImageView officerImage;
	//名将星级
	public ImageView officerStar;
	// 名将等级
	public TextView officerLevel;
	// 名将姓名
	public TextView officerName;
	// 名将武力
	public TextView officerPolitical;
	// 目标城池名称
	public String targetName;
	// 目标城市经度
	public int targetX;
	// 目标城市纬度
	public int targetY;
	//象限
	public int mode;
	// 目标城市归属者名字
	public String targetOwner;
	// 选中取消布局
	public View officerSelectedLayout;
	// 移交按钮
	public ImageView officerHandover;
	// 信号弹数量
	public TextView signalFlareNum;
	// 选中的武将数据
	public CityInfo officer;
	// 武将ID
	public long officerId = -1;

	/**
	 * ownerId and isOwnerColonial are only passed on to the adapter, not kept by the window.
	 */
	public MelvetecWindow(AbstractWindow host, String targetName, int targetX,
			int targetY, String targetOwner, long ownerId,boolean isOwnerColonial) {
		super(GameActivity.instance, host);

		listAdapter = new MelvetecAdapter(targetX, targetY, melvetecInfo,
				ownerId, this,isOwnerColonial);

		// This only seeds the count. refreshViews reads melvetecInfo.ownerCount again on every
		// refresh.
		signalFlareCount = melvetecInfo.ownerCount;
		this.targetX = targetX;
		this.targetY = targetY;

		this.targetOwner = targetOwner;

		this.targetName = targetName;
			// Mode 0 selects the owned-city wording in createRightPane.
			mode = 0;
		setTitleRes( R.string.S10611);
	}

	public MelvetecWindow(AbstractWindow host, int mode, String name, int posX, int posY) {
		super(GameActivity.instance, host);
		listAdapter = new MelvetecAdapter(mode,posX, posY, melvetecInfo, this);

		signalFlareCount = melvetecInfo.ownerCount;
		targetX = posX;
		targetY = posY;
		targetName = name;
		this.mode = mode;
		setTitleRes( R.string.S10611);
	}

	@Override
	public void onShow() {
		refreshViews();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onSuspend() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onRefresh() {
		refreshViews();
	}

	// 左边名将栏的内容，图片和名称等
	@Override
	public View createLeftPane() {
		View view = View.inflate(activity, R.layout.melvetec_window_content_left,
				null);
		officerImage = (ImageView) view.findViewById(R.id.officer_image);
		officerSelectedLayout = view.findViewById(R.id.officer_selected_layout);
		officerStar = (ImageView) view.findViewById(R.id.officer_star);
		officerHandover = (ImageView) view.findViewById(R.id.officer_handover);
		officerLevel = (TextView) view.findViewById(R.id.officer_level);
		officerName = (TextView) view.findViewById(R.id.officer_name);
		officerPolitical = (TextView) view.findViewById(R.id.officer_political);
		// Both the handover button and the officer image lead to the same request, so either one
		// opens the selection.
		officerHandover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				requestHandover(MelvetecWindow.this);
			}
		});

		officerImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				requestHandover(MelvetecWindow.this);
			}
		});

		return view;
	}

	// 请求数据后打开选择界面
	public static void requestHandover(MelvetecWindow window) {
		// The loading indicator shown here is hidden by MelvetecCallback when request 11027
		// completes, which then opens MelvetecTabs.
		GameActivity.instance.showLoading();
		GameSession.INSTANCE.sendRequest(false, new MelvetecCallback(window), 11027);

	}

	// 右边列表的内容，包括描述和列表
	@Override
	public View createRightPane() {
		View view = View.inflate(activity, R.layout.melvetec_window_content_right,
				null);
		// 描述
		TextView description = (TextView) view
				.findViewById(R.id.melvetec_target_des);
		// In mode 0, a -1 in either coordinate selects the text without a position. Modes 1 and 4
		// show the name with its coordinates. Any other mode leaves the layout's own description
		// text.
		if (mode == 0) {
			if (targetX == -1 || targetY == -1) {
				description.setText(String.format(
						activity.getText(R.string.S09563_no_pos)
								.toString(), targetName, targetOwner));
			} else {
				description.setText(String.format(
						activity.getText(R.string.S09563)
								.toString(), targetName, targetX, targetY,
						targetOwner));
			}
		} else if (mode == 1 || mode == 4){
			
			description.setText(String.format(
						activity.getText(R.string.S11513)
						.toString(), targetName, targetX, targetY));
		}
		// ListView
		NoScrollListView listView = (NoScrollListView) view
				.findViewById(R.id.melvetec_list_view);
		listView.setAdapter(listAdapter);

		return view;
	}

	// 底部视图, 信号弹数量
	@Override
	public View createBottomView() {
		View view = View.inflate(activity, R.layout.melvetec_bottom, null);
		// 底部信号弹布局
		signalFlareNum = (TextView) view.findViewById(R.id.signal_flare_num);
		return view;
	}

	// 刷新界面
	public final void refreshViews() {

		// The data is refreshed, and its items are put back on the adapter before
		// notifyDataSetChanged, so the list redraws with the new entries.
		listAdapter.listData.refresh();

		listAdapter.stratagems = listAdapter.listData.items;
		listAdapter.notifyDataSetChanged();

		// The officer shows only when officerId is positive and officer is set. officerId starts
		// at -1, so the placeholder branch runs until both are given.
		if (officerId > 0 && officer != null) {
			officerImage.setImageResource(R.drawable.net_img_default);
			ImageLoader.displayImageById(officer.status, 20, officerImage);
			// The title is written back onto the officer object. State 1 gets the nv01s988 suffix
			// and any other state an empty one.
			if (officer.state == 1) {
				officer.title = activity.getString(R.string.nv01s988);
			} else {
				officer.title = "";
			}
			// A positive serial adds "+serial" after the name. For example, name "A" with serial 2
			// gives "A+2" then the title. Locked officers also get two spaces and G004027
			// appended.
			if (officer.locked == 1) {
				if (officer.serial > 0) {
					officerName.setText(officer.name + "+" + officer.serial
							+ officer.title + "  "
							+ GameActivity.instance.getString(R.string.G004027));
				} else {
					officerName.setText(officer.name + officer.title + "  "
							+ GameActivity.instance.getString(R.string.G004027));
				}
			} else {
				if (officer.serial > 0) {
					TextHelper.appendToView(new StringBuilder().append(officer.name).
							append("+").append(officer.serial), officer.title, officerName);
				} else {
					TextHelper.appendToView(new StringBuilder().append(officer.name), officer.title, officerName);
				}
			}
			// mapRegion is read as 1-based: a value of 1 picks starIcons[0].
			officerStar.setImageResource(ResourceIds.starIcons[officer.mapRegion - 1]);
			TextHelper.appendIntToView(new StringBuilder().append(activity.getString(R.string.lv)), officer.ownerId, officerLevel);			officerPolitical.setText(officer.cityType + officer.speed + "");
			officerSelectedLayout.setVisibility(View.VISIBLE);
			officerStar.setVisibility(View.VISIBLE);
			officerHandover.setVisibility(View.VISIBLE);
		} else {
			// With no officer chosen, the image becomes the add-card button, and the star and
			// handover views are removed from layout.
			officerImage.setImageResource(R.drawable.button_selector_card_add);
			officerSelectedLayout.setVisibility(View.INVISIBLE);
			officerName.setText(R.string.V24S09786);
			officerStar.setVisibility(View.GONE);
			officerHandover.setVisibility(View.GONE);
		}
		// The count is read again each time, so the bottom text follows changes in melvetecInfo.
		signalFlareCount = melvetecInfo.ownerCount;
		// S09557 is formatted with the count, its color tags are replaced, and the result is
		// parsed as HTML for the bottom text.
		signalFlareNum.setText((Html.fromHtml((UiUtils
				.replaceColorTags(String.format(
						activity.getText(R.string.S09557)
								.toString(), signalFlareCount))))));
	}
}
