/*
 * Lists defensive units from the TransportState held in the game session under 14013, one row per
 * entry, inside a pull-to-refresh pager. createContentView builds a DefenseAdapter, hands it to
 * the pager and sizes the pager from the adapter's count. A refresh reaches the adapter's reload,
 * which fetches the session data again. onRefresh uses the pager, so createContentView must run
 * before any refresh.
 */
package app.legion.storage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.ServerConfig;
import app.game.client.image.request.march.TransportState;
import app.game.GameHelper;
import app.ui.window.AbstractWindow;

//兵种信息
public class CityDefensePanel extends AbstractWindow
{
	/**
	 * Assigned only in createContentView, so it stays null until the content view has been built.
	 */
	public WSPullRefreshViewPager pager;
	
	public CityDefensePanel() {
		super(GameActivity.instance, null);
		setTitleRes(R.string.S10144);
	}

	@Override
	public void onRefresh() {
		// Fails with a null pager if called before createContentView has run.
		pager.refresh();
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public View createContentView() {
		DefenseAdapter adapter = new DefenseAdapter();
		pager = new WSPullRefreshViewPager(GameActivity.instance,2,adapter);
		pager.showEmptyInfo(R.string.nv01s157);
		// The count is read once here, from the list the adapter fetched in its constructor.
		pager.setItemCount(adapter.getCount());
		// The refresh pager's load-more flag is cleared, so paging past the entries that getCount
		// reports is not offered.
		pager.refreshPager.loadMoreEnabled = false;
		return pager.rootView;
	}

	@Override
	public void onHide() {
		
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public void onSuspend() {
		
	}
	
	public class DefenseAdapter implements WSPullRefreshViewPager.PageDataSource
	{
		public TransportState defenseList;
		
		DefenseAdapter() 
		{
			// getCount dereferences this field, so the session must already hold a TransportState
			// under 14013 when the content view is built.
			defenseList = (TransportState)GameSession.INSTANCE.getData(14013);
		}

		@Override
		public void reload() {
			// Fetches the session entry again, so a refresh shows the current TransportState
			// rather than the one read at construction.
			defenseList = (TransportState)GameSession.INSTANCE.getData(14013);
		}

		@Override
		public int getCount() {
			return defenseList.defenses.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DefenseViewHolder h;
			// A row is inflated only when there is no view to recycle, and its holder is kept in
			// the tag. Recycled rows reuse the holder and skip the findViewById lookups.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(GameActivity.instance).inflate(R.layout.cityinfo_list_item_army_and_city_defense, null);
				h = new DefenseViewHolder();
				h.armyIcon = (ImageView) convertView.findViewById(R.id.cityinfo_list_image_army);
				h.nameView = (TextView) convertView.findViewById(R.id.cityinfo_list_army_name);
				h.countView = (TextView) convertView.findViewById(R.id.cityinfo_list_army_num);
				convertView.setTag(h);
			}
			else
			{
				h = (DefenseViewHolder) convertView.getTag();
			}
			
			TransportState.DefenseEntry defense = defenseList.defenses.get(position);
			
			// The same player-side value selects both the icon key and the name lookup, so icon
			// and name always use the same side.
			int skinId = ServerConfig.playerSide;
			String url = GameHelper.formatPair(defense.unitId, skinId);
			ImageLoader.displayImage(url, 4, h.armyIcon);
			h.nameView.setText(ProtocolTables.getName(skinId, defense.unitId));
			// remainMillis goes to TextHelper together with a builder seeded with "x", and
			// TextHelper fills countView.
			TextHelper.appendFormattedDuration(defense.remainMillis, TextHelper.newBuilder("x"), h.countView);
				
			return convertView;
		}
		
		public class DefenseViewHolder
		{
			public ImageView armyIcon;
			public TextView nameView;
			public TextView countView;
		}
	}
}
