/*
 * Officer picker page that lists officers from the cached 11027 packet in a WSPullRefreshViewPager
 * with pulling disabled. OfficerAdapter filters, sorts and renders the entries. A row tap calls
 * listener.onSelect with that CityInfo and, unless stayOpen is set, calls host.back(). An optional
 * clear button calls onSelect(null) and then always goes back.
 */
package app.ui.expedition;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.welmeto.TroopPanel;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;
import app.pve.challenge.PveExpeditionPanel;
import app.ui.formation.OfficerComparator;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

import java.util.ArrayList;
import java.util.Collections;

public class OfficerSelectDialog2 extends AbstractWindow {
	public final OnSelectListener listener;
	public OfficerAdapter officerAdapter;
	/**
	 * When true, row taps leave navigation to the listener; CityDefensePanel passes true and pops
	 * the picker itself after a successful 11046.
	 */
	public boolean stayOpen;
	/**
	 * Stays false with the two-argument constructor, so no bottom view is created.
	 */
	public boolean showClearButton;

	public OfficerSelectDialog2(final OnSelectListener listener,
			final boolean stayOpen) {
		super(GameActivity.instance, null);
		setTitleRes(R.string.nv01s159);
		this.listener = listener;
		this.stayOpen = stayOpen;
	}
	
	public OfficerSelectDialog2(final OnSelectListener listener,
			final boolean stayOpen,final boolean showClearButton) {
		super(GameActivity.instance, null);
		setTitleRes(R.string.nv01s159);
		this.listener = listener;
		this.stayOpen = stayOpen;
		this.showClearButton = showClearButton;
	}

	@Override
	public View createContentView() {
		// The adapter is built first because its count is passed to the pager right after it is
		// created.
		this.officerAdapter = new OfficerAdapter(activity);
		final WSPullRefreshViewPager pager = new WSPullRefreshViewPager(
				GameActivity.instance, 1, this.officerAdapter);
		pager.setItemCount(officerAdapter.getCount());
		pager.refreshPager.pullEnabled = false;
		pager.showEmptyInfo(R.string.nv01s035);
		return pager.rootView;
	}
	
	@Override
	public View createBottomView(){
		// Returns null when the flag is off, so the window has no bottom view.
		if(showClearButton){
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			layout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			Button button = new Button(activity);
			button.setBackgroundResource(R.drawable.button_selector_normal);
			button.setTextColor(Color.WHITE);
			button.setText(R.string.nv01s1013);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// null means clear the selection. The listener gets it and the window goes
					// back whatever stayOpen is set to.
					listener.onSelect(null);
					host.back();
				}
			});
			layout.addView(button);
			return layout;
		}else
			return null;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	/**
	 * Page data source over a filtered copy of the 11027 officer list. The constructor and
	 * reload() rebuild that copy.
	 */
	public class OfficerAdapter implements WSPullRefreshViewPager.PageDataSource {

		public ArrayList<CityInfo> officers;
		public final Context context;
		
		public class OfficerViewHolder {
			public TextView nameText;
			public TextView levelText;
			public TextView stateText;
			public TextView logisticsText;
			public TextView militaryText;
			public TextView knowledgeText;
			public ImageView starImage;
			public View payLayout;
			public ImageView headImage;
		}

		public OfficerAdapter(final Context context) {
			this.context = context;
			reloadOfficers();
		}
		
		@Override
		public void reload(){
			reloadOfficers();
		}

		/**
		 * Builds a new list on each call, and the first matching branch decides the filter. While
		 * PveExpeditionPanel is active, any unlocked officer qualifies, whatever its cityLevel.
		 * When TroopPanel.slotOfficerIds is set, an officer must have cityLevel 0, be unlocked and
		 * have an id not in that list. Otherwise cityLevel 0 and unlocked is enough. An officer
		 * with cityLevel 11 is therefore listed only in the PvE case. The result is then ordered
		 * by OfficerComparator.
		 */
		public void reloadOfficers() {
			this.officers = new ArrayList<CityInfo>();
			final CityListPacket packet = (CityListPacket) GameSession.INSTANCE
					.getTask(11027);
			final ArrayList<CityInfo> cityInfos = packet.entries;
			for (int i = 0, count = cityInfos.size(); i < count; i++) {
				final CityInfo cityInfo = cityInfos.get(i);
				if(PveExpeditionPanel.panelActive){
					if(cityInfo.locked == 0)
						this.officers.add(cityInfo);
				}else if (TroopPanel.slotOfficerIds != null) {
					if (cityInfo.cityLevel == 0 && cityInfo.locked == 0
							&& TroopPanel.slotOfficerIds
									.indexOf(cityInfo.id) < 0)
						this.officers.add(cityInfo);
				} else{
					if (cityInfo.cityLevel == 0&&cityInfo.locked == 0)
						this.officers.add(cityInfo);
				}
			}
			Collections.sort(officers, new OfficerComparator());
		}

		@Override
		public int getCount() {
			return officers.size();
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {

			final View view;
			final OfficerViewHolder holder;
			// A new row view gets its holder stored as the tag; a reused convertView gets its
			// holder back from that tag.
			if (convertView == null) {
				view = LayoutInflater.from(this.context).inflate(
						R.layout.cityinfo_list_item_officer, null);

				holder = new OfficerViewHolder();
				holder.nameText = (TextView) view
						.findViewById(R.id.tv_officer_name);
				holder.headImage = (ImageView) view
						.findViewById(R.id.iv_image_head);
				holder.starImage = (ImageView) view
						.findViewById(R.id.iv_officer_star);
				holder.stateText = (TextView) view
						.findViewById(R.id.tv_officer_state);
				holder.levelText = (TextView) view
						.findViewById(R.id.tv_officer_level);
				holder.militaryText = (TextView) view
						.findViewById(R.id.tv_officer_military);
				holder.logisticsText = (TextView) view
						.findViewById(R.id.tv_officer_logistics);
				holder.knowledgeText = (TextView) view
						.findViewById(R.id.tv_officer_knowledge);
				holder.payLayout = view.findViewById(R.id.layout_officer_pay);
				view.setTag(holder);

			} else {
				view = convertView;
				holder = (OfficerViewHolder) convertView.getTag();
			}

			final CityInfo cityInfo = officers.get(position);
			ImageLoader.displayImageById(cityInfo.status,
					20, holder.headImage);
			String title = "";
			// Same title rule as the defense panel: nv01s988 when state is 1, empty otherwise,
			// written back onto the CityInfo.
			if(cityInfo.state == 1)
				title =activity.getString(R.string.nv01s988); 
			cityInfo.title = title;
			if (cityInfo.serial > 0) {
				TextHelper.appendToView(
						new StringBuilder().append(cityInfo.name).append("+")
								.append(cityInfo.serial), title,
						holder.nameText);
			} else {
				TextHelper.appendToView(
						new StringBuilder().append(cityInfo.name), title,
						holder.nameText);
			}

			// Renders as the lv string, a space, then ownerId.
			TextHelper.appendIntStringToView(
					new StringBuilder().append(context.getString(R.string.lv))
							.append(" "), cityInfo.ownerId, "", holder.levelText);
			holder.stateText.setVisibility(View.INVISIBLE);
			int start_img = cityInfo.mapRegion;
			final int resImg;
			// mapRegion 1 to 5 picks the matching star; any other value, such as 0 or 7, falls
			// back to star_1.
			switch (start_img) {
			case 5:
				resImg = R.drawable.star_5;
				break;
			case 4:
				resImg = R.drawable.star_4;
				break;
			case 3:
				resImg = R.drawable.star_3;
				break;
			case 2:
				resImg = R.drawable.star_2;
				break;
			case 1:
				resImg = R.drawable.star_1;
				break;
			default:
				resImg = R.drawable.star_1;
				break;
			}

			holder.starImage.setImageResource(resImg);
			
			// Each stat is the sum of two CityInfo fields, shown as plain decimal text.
			holder.logisticsText.setText( "" + (cityInfo.attack + cityInfo.intellect) );
			
			holder.militaryText.setText(""  + (cityInfo.posX + cityInfo.charm)  );
			
			holder.knowledgeText.setText(""  + ( cityInfo.cityType + cityInfo.speed) );

			// The listener reads officers.get(position) when clicked, so it uses whatever list the
			// adapter holds at that moment.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					final CityInfo cityInfo = officers.get(position);
					if (cityInfo != null)
						listener.onSelect(cityInfo);
					// Returns to the window that opened the picker only when stayOpen is false.
					if(!stayOpen)
					host.back();
				}

			});
			holder.payLayout.setVisibility(View.INVISIBLE);

			return view;
		}

	}

}
