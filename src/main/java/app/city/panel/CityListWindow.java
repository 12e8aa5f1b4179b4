/*
 * Lists the player's cities (session data 2001) in a paged view with pulling disabled. The
 * constructor reads VIP entry 1 and scans bonus data 1024 for a level. Each row shows the name,
 * the region, a current/limit count whose limit depends on that VIP entry and bonus level, a
 * status, storage and garrison. Each row also has an enter button, disabled for the city now in
 * use, and tapping a row opens a CityInfoPanel for it.
 */
package app.city.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.net.game.BonusInfo;
import app.net.game.BonusItem;
import app.resource.VipEntry;
import app.resource.VipManager;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

/**
 * 我的城市窗口。
 *
 */
public class CityListWindow extends AbstractWindow{

	// 统一的翻页界面
	public WSPullRefreshViewPager listPager;
	// 我的城市
	public CityListWindow(int mode) {
		super(GameActivity.instance, null);
		// 设置标题
		setTitle(GameActivity.instance.getString(mode));

		// Whether this entry is active sets the base of the per-row limit computed in getView.
		cityInfo = VipManager.getInstance().getEntry(1);
		BonusInfo bonusInfo = (BonusInfo)(GameSession.INSTANCE.getData(1024));
		// Only the first bonusInfo.count items are scanned, and the loop stops at the first item
		// with type 20 and subType 24. With no match, cityLevel stays 0.
		if (bonusInfo.count > 0) {
			for (int i = 0; i < bonusInfo.count; i++) {
				BonusItem bonus = bonusInfo.items.get(i);
				if (bonus.type == 20 && bonus.subType == 24) {
					cityLevel = bonus.level;
					break;
				}
			}
		}
	}
	/**
	 * Has no initializer, so the value the constructor assigns is kept.
	 */
	public int cityLevel;
	public VipEntry cityInfo;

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
	public void onHide() {

	}

	@Override
	public void onRefresh() {

	}

	// 列表界面
	@Override
	public View createContentView() {
		CityListAdapter listAdpter = new CityListAdapter();
		listPager = new WSPullRefreshViewPager(GameActivity.instance,
				1, listAdpter);
		// The page count is read once from the city list as it stands when the view is created.
		listPager.setItemCount(listAdpter.cityList.count);
		listPager.refreshPager.pullEnabled = false;
		return listPager.rootView;
	}

	public class CityListAdapter implements WSPullRefreshViewPager.PageDataSource {

		// 城市数据
		public AllianceInfo cityList = (AllianceInfo) GameSession.INSTANCE.getData(2001);

		@Override
		public void reload() {
			// Fetches the city list again from the session, replacing the list getCount and
			// getView read.
			cityList = (AllianceInfo) GameSession.INSTANCE.getData(2001);
		}

		@Override
		public int getCount() {
			return cityList.count;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CityListViewHolder cityListViewHolder;
			if (convertView == null) {
				// 转换View
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.cityinfo_list_item_all_cities, null);

				// ViewHolder
				cityListViewHolder = new CityListViewHolder();

				// 城池图片
				cityListViewHolder.cityImage = (ImageView) convertView
						.findViewById(R.id.cityinfo_all_cities_sub_image);

				// 城市信息
				cityListViewHolder.colonialIcon = (ImageView) convertView
						.findViewById(R.id.colonial_icon);
				// subTextIds is an adapter field set when the adapter is built, so its length is
				// known here and fixes the six text slots.
				cityListViewHolder.infoTexts = new TextView[subTextIds.length];
				// 进入城市按钮
				cityListViewHolder.enterButton = (Button) convertView
						.findViewById(R.id.btn_enter_city);
				for (int i = 0; i < subTextIds.length; i++) {
					// 绑定
					cityListViewHolder.infoTexts[i] = (TextView) convertView
							.findViewById(subTextIds[i]);
				}
				convertView.findViewById(R.id.bg_layout);
				convertView.setTag(cityListViewHolder);
			} else {
				cityListViewHolder = (CityListViewHolder) convertView.getTag();
			}

			// entry is final because the button and row click listeners below capture it.
			final AllianceEntry entry = cityList.entries.get(position);
			cityListViewHolder.infoTexts[0].setText(entry.name);
			// Limit is 4 plus cityLevel when VIP entry 1 is active, else 2 plus cityLevel. For
			// example, active with cityLevel 1 gives 5, and inactive gives 3.
			int level = 0;
			if (cityInfo.active) {
				level = 4 + cityLevel;
			} else {
				level = 2 + cityLevel;
			}
			cityListViewHolder.infoTexts[1].setText(TextHelper
					.newBuilder("[").
					append(entry.getRegionName()).append("]").toString());
			
			// Only an exact match between current and the limit turns the text red. Every other
			// value is green.
			if (level == entry.current) {
				cityListViewHolder.infoTexts[2].setTextColor(activity
						.getResources().getColor(R.color.red));
			} else {
				cityListViewHolder.infoTexts[2].setTextColor(activity
						.getResources().getColor(R.color.green));
			}
			
			// For example, current 3 with limit 5 shows "3/5".
			cityListViewHolder.infoTexts[2].setText(entry.current + "/"
					+ level);

			// Status 1 shows S… text nv01s286 in red. Any other status shows nv01s180 in green.
			if (entry.status == 1) {
				cityListViewHolder.infoTexts[3]
						.setText(R.string.nv01s286);
				cityListViewHolder.infoTexts[3].setTextColor(activity
						.getResources().getColor(R.color.red));
			} else {
				cityListViewHolder.infoTexts[3]
						.setText(R.string.nv01s180);
				cityListViewHolder.infoTexts[3].setTextColor(activity
						.getResources().getColor(R.color.green));
			}

			TextHelper.appendIntStringToView(new StringBuilder(), entry.storage, "", cityListViewHolder.infoTexts[4]);
					
			// At or above the garrison maximum the text is red, otherwise grid_bottom_color. For
			// example, 10/10 is red and 9/10 is not.
			if (entry.garrison >= entry.garrisonMax) {
				cityListViewHolder.infoTexts[5].setTextColor(activity
						.getResources().getColor(R.color.red));
			} else {
				cityListViewHolder.infoTexts[5].setTextColor(activity
						.getResources().getColor(R.color.grid_bottom_color));
			}
			TextHelper.appendIntToView(new StringBuilder().append(entry.garrison).append("/"), entry.garrisonMax, cityListViewHolder.infoTexts[5]);

			// 进入城当前池按钮
			if (ServerConfig.cityId == entry.id) {
				// The city now in use gets a disabled button with its own label.
				cityListViewHolder.enterButton.setEnabled(false);
				cityListViewHolder.enterButton.setText(activity
						.getString(R.string.S10776));
			} else {
				cityListViewHolder.enterButton.setEnabled(true);
				cityListViewHolder.enterButton.setText(activity
						.getString(R.string.S10006));

				// A new listener is set on each bind, so a recycled row enters the city it now
				// shows, not the one it showed before.
				cityListViewHolder.enterButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								GameUiUtils.playButtonSound((byte) 0);
								GameActivity.instance.
									gameEngine.enterCity(entry.id);
							}

						});
			}

			// 显示图片
			ImageLoader.displayImage(entry.imagePath, 14,
					cityListViewHolder.cityImage);
			// 判断是否为流放城池，显示符号
			cityListViewHolder.colonialIcon
					.setVisibility(entry.colonial == 1 ? View.VISIBLE : View.GONE);
			// 点击事件
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					GameUiUtils.playButtonSound((byte) 0);
					// The panel is opened in the host with this row's entry.
					CityInfoPanel info = new CityInfoPanel(tabWindow,
										entry);
					host.openWindow(info);
				}
			});
			return convertView;
		}

		/**
		 * ViewHolder类
		 *
		 */
		public class CityListViewHolder {
			public ImageView cityImage;
			public ImageView colonialIcon;
			public TextView[] infoTexts;
			public Button enterButton;
		}

		/**
		 * The order fixes infoTexts indices 0 to 5: name, region, current/limit, status, storage,
		 * garrison.
		 */
		public int[] subTextIds = { R.id.cityinfo_all_cities_sub_text0,
				R.id.cityinfo_all_cities_sub_text1,
				R.id.cityinfo_all_cities_sub_text2,
				R.id.cityinfo_all_cities_sub_text3,
				R.id.cityinfo_all_cities_sub_text4,
				R.id.cityinfo_all_cities_sub_text5 };

	}

	// 底部视图
	@Override
	public View createBottomView() {
		return null;
	}

}
