/*
 * Lists the city's defense armies, taken from ArmyManager (session data 2003) by type 1, in a
 * paged view with pulling disabled. createContentView loads the list and builds the pager around
 * DefenseArmyAdapter, and onShow asks the pager to refresh. The adapter's reload replaces the
 * window's shared defenseArmies field, so getCount and getView read the new list. Tapping a row
 * starts a TargetFindHandler for that army's type.
 */
package app.city.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.GameHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.ServerConfig;
import app.net.alliance.ArmyInfo;
import app.game.client.image.request.base.ArmyManager;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import app.city.handler.TargetFindHandler;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;

public class CityDefenseWindow extends AbstractWindow {

	public WSPullRefreshViewPager listPager;
	public ArrayList<ArmyInfo> defenseArmies;
	
	/**
	 * resId is a string resource and becomes the window title.
	 */
	public CityDefenseWindow(int resId) {
		super(GameActivity.instance, null);
		setTitle(GameActivity.instance.getString(resId));
	}

	@Override
	public void onShow() {
		// listPager is assigned in createContentView, so this relies on that having run first.
		listPager.refresh();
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

	}

	// 列表界面
	@Override
	public View createContentView() {
		ArmyManager armyManager = (ArmyManager) GameSession.INSTANCE.getData(2003);
		// The list is loaded before the adapter is built so that setItemCount below reads a filled
		// list.
		defenseArmies = armyManager.getArmiesByType((byte) 1);

		DefenseArmyAdapter armyAdpter = new DefenseArmyAdapter();

		listPager = new WSPullRefreshViewPager(GameActivity.instance,
				2, armyAdpter);
		listPager.showEmptyInfo(R.string.nv01s025);
		// The item count is taken once, at creation, from the list just loaded.
		listPager.setItemCount(armyAdpter.getCount());
		listPager.refreshPager.pullEnabled = false;

		return listPager.rootView;
	}

	public class DefenseArmyAdapter implements WSPullRefreshViewPager.PageDataSource {

		/**
		 * Read once when the adapter is created. Later changes to ServerConfig.playerSide do not
		 * reach existing rows.
		 */
		public int zoneId = ServerConfig.playerSide;

		@Override
		public void reload() {
			ArmyManager armyManager = (ArmyManager) GameSession.INSTANCE.getData(2003);
			// This writes the outer window's field rather than a copy, so both the adapter and the
			// window see the reloaded list.
			defenseArmies = armyManager.getArmiesByType((byte) 1);
		}

		@Override
		public int getCount() {
			return defenseArmies.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DefenseArmyViewHolder viewHolder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.cityinfo_list_item_army_and_city_defense,
						parent, false);
				viewHolder = new DefenseArmyViewHolder();
				viewHolder.armyImage = (ImageView) convertView
						.findViewById(R.id.cityinfo_list_image_army);
				viewHolder.armyName = (TextView) convertView
						.findViewById(R.id.cityinfo_list_army_name);
				viewHolder.armyNum = (TextView) convertView
						.findViewById(R.id.cityinfo_list_army_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (DefenseArmyViewHolder) convertView.getTag();
			}

			// This ArmyInfo is the alliance type, which exposes type directly rather than an
			// armyId to narrow.
			final ArmyInfo armyItem = defenseArmies.get(position);
			// The holder keeps the army now shown, so its click handler, reused across recycled
			// rows, acts on the current row's army.
			viewHolder.armyItem = armyItem;
			final int type = armyItem.type;
			ImageLoader.displayImage(GameHelper.formatPair(type, zoneId), 4, viewHolder.armyImage);
			viewHolder.armyName.setText(ProtocolTables.getName(zoneId, type));
			viewHolder.armyNum.setText(TextHelper.newBuilder("x").
						append(UiUtils.formatNumber(armyItem.count)).toString());
			// The holder itself is the click listener, so no new listener object is made per bind.
			convertView.setOnClickListener(viewHolder);
			return convertView;
		}

		public class DefenseArmyViewHolder implements android.view.View.OnClickListener {
			public ImageView armyImage;
			public TextView armyName;
			public TextView armyNum;
			public ArmyInfo armyItem;

			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				// The search uses the army type and the window's tabWindow.
				TargetFindHandler target = new TargetFindHandler(armyItem.type,
						14, tabWindow);
				target.findTarget();
			}
		}
	}

	// 底部视图
	@Override
	public View createBottomView() {
		return null;
	}

}
