/*
 * Lists the officers of the TransportState stored in the session under 14013, in a pull-to-refresh
 * pager. createContentView builds an OfficerAdapter, which fetches the officers list on
 * construction and again on reload. The pager is then sized from the adapter's count. Each row
 * shows portrait, name, level, a state label chosen from the officer's state code, a star icon and
 * three numeric stats. The pay area is hidden.
 */
package app.legion.storage;

import android.content.Context;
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
import app.game.client.image.request.march.TransportState;
import app.resources.ResourceIds;
import app.ui.window.AbstractWindow;

import java.util.ArrayList;

public class OfficerPanel extends AbstractWindow
{
	public WSPullRefreshViewPager pager;
	/**
	 * Kept as a field, unlike the local adapter in CityDefensePanel, so it stays reachable after
	 * createContentView.
	 */
	public OfficerAdapter adapter;
	
	public OfficerPanel() {
		super(GameActivity.instance, null);
		setTitleRes(R.string.S10078);
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public View createContentView() {
		// The activity doubles as the context that the adapter uses for inflation, strings and
		// colors.
		adapter = new OfficerAdapter(GameActivity.instance);
		pager = new WSPullRefreshViewPager(GameActivity.instance,1,adapter);
		pager.showEmptyInfo(R.string.S50386);
		// The pager's count is set once from the list fetched in the adapter's constructor.
		pager.setItemCount(adapter.getCount());
		// Load-more is turned off on the refresh pager.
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
	
	public class OfficerAdapter implements WSPullRefreshViewPager.PageDataSource
	{
		public ArrayList<TransportState.OfficerEntry> officerList;
		/**
		 * Final, so every row uses the context given at construction.
		 */
		public final Context context;

		public OfficerAdapter(Context context) 
		{
			// The session must hold a TransportState under 14013 before construction, because its
			// officers list is read straight away.
			officerList = ((TransportState)GameSession.INSTANCE.getData(14013)).officers;
			this.context = context;
		}

		@Override
		public void reload() {
			// Fetches the officers list again, so a refresh sees the current session data.
			officerList = ((TransportState)GameSession.INSTANCE.getData(14013)).officers;
		}

		@Override
		public int getCount() {
			return officerList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			OfficerViewHolder h;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.cityinfo_list_item_officer, null);
				h = new OfficerViewHolder();
				h.background = convertView.findViewById(R.id.bg_content);
				h.nameView = (TextView) convertView.findViewById(R.id.tv_officer_name);
				h.headIcon = (ImageView) convertView.findViewById(R.id.iv_image_head);
				h.starIcon = (ImageView) convertView.findViewById(R.id.iv_officer_star);
				h.stateView = (TextView) convertView.findViewById(R.id.tv_officer_state);
				h.levelView = (TextView) convertView.findViewById(R.id.tv_officer_level);
				h.logisticsView = (TextView) convertView.findViewById(R.id.tv_officer_logistics);
				h.militaryView = (TextView) convertView.findViewById(R.id.tv_officer_military);
				h.knowledgeView = (TextView) convertView.findViewById(R.id.tv_officer_knowledge);
				h.payLayout = convertView.findViewById(R.id.layout_officer_pay);
				// Hidden only when a row is first inflated. No bind makes it visible again, so
				// recycled rows keep it hidden while INVISIBLE still reserves its space.
				h.payLayout.setVisibility(View.INVISIBLE);
				convertView.setTag(h);
			}
			else
			{
				h = (OfficerViewHolder) convertView.getTag();
			}
			
			TransportState.OfficerEntry officer = officerList.get(position);
			ImageLoader.displayImageById(officer.iconId, 20, h.headIcon);
			h.nameView.setText(officer.name);
			// The level text is the localized "lv" string followed by the level number and an
			// empty suffix.
			TextHelper.appendIntStringToView((new StringBuilder()).append(context.getString(R.string.lv)), officer.level, "", h.levelView);
	        // Background and state color are set on every bind. They are the same for all
	        // officers, so recycling cannot carry over a different look.
	        h.background.setBackgroundResource(R.drawable.gridview_selector_disable);
	        h.stateView.setTextColor(context.getResources().getColor(R.color.golden));
	        // S10268 is the fallback label for any state other than 1 to 6, including 0.
	        int resId = R.string.S10268;
	        switch(officer.state) {
		        case 1:
		        	resId = R.string.V24S09824;
		        	break;
		        	
		        case 2:
		        	resId = R.string.V24S09825;
		        	break;
		        	
		        case 3:
		        	resId = R.string.V24S09826;
		        	break;
		        	
		        case 4:
		        	resId = R.string.V24S09827;
		        	break;
		        	
		        case 5:
		        	resId = R.string.V24S09828;
		        	break;
		        	
		        case 6:
		        	resId = R.string.V24S09829;
		        	break;
	        }
	        
	        h.stateView.setText(resId);
	
	        // Star counts are 1-based: star 1 uses starIcons[0]. A star of 0, or one larger than
	        // the array, throws ArrayIndexOutOfBoundsException.
	        h.starIcon.setImageResource(ResourceIds.starIcons[officer.star - 1]);
	        // Each stat is written through an empty builder with an empty suffix, so the view
	        // shows only the number.
	        TextHelper.appendIntStringToView(new StringBuilder(), officer.logistics, "", h.logisticsView);
	        TextHelper.appendIntStringToView(new StringBuilder(), officer.military, "", h.militaryView);
	        TextHelper.appendIntStringToView(new StringBuilder(), officer.knowledge, "", h.knowledgeView);
			return convertView;
		}
		
		public class OfficerViewHolder
		{
	        public View background;
	        public TextView nameView;
	        public ImageView headIcon;
	        public ImageView starIcon;
	        public TextView stateView;
	        public TextView levelView;
	        public TextView logisticsView;
	        public TextView militaryView;
	        public TextView knowledgeView;
	        public View payLayout;
		}
	}
}
