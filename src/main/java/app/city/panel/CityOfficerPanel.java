/*
 * Shows the city entries from the session's cached list packet as a paged list, each row with
 * portrait, name, level, state, star icon, three stat sums and up to two lieutenant slots. The
 * constructor fetches the list and sorts it in place with the panel's own comparator.
 * createContentView then wires a pager to OfficerListAdapter, which shares the cityData field with
 * the panel and findOfficer. Lieutenant ids in a row are resolved by scanning that same list.
 * Tapping a row sends an item-use request; the bottom button sends an open request or shows a
 * toast.
 */
package app.city.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.util.TextHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.session.packet.ArmyInfo;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;
import app.item.handler.ItemUseHandler;
import app.item.handler.OpenWindowHandler;
import app.item.model.ItemInfo;
import app.resources.ResourceIds;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityOfficerPanel extends AbstractWindow implements Comparator<CityInfo>{
	/**
	 * Shared by the panel, the adapter and findOfficer; null when the session holds no packet,
	 * which the row-count checks guard against.
	 */
	public CityListPacket cityData;
	public WSPullRefreshViewPager pager;
	
	/**
	 * Linear scan over the panel's entries that returns the first entry whose id matches, or null
	 * when none does; panel.cityData must be non-null.
	 */
	public static CityInfo findOfficer(CityOfficerPanel panel, long id){
		CityInfo city=null;
		List<CityInfo>cityList=panel.cityData.entries;
		for(int i=0;i<cityList.size();i++){
			city=cityList.get(i);
			if(city.id==id){
				return city;
			}
		}
		return null;
	}
	 public CityOfficerPanel(int titleId){
		super(GameActivity.instance,null);
		setTitle(GameActivity.instance.getString(titleId));
		GameSession gameSession=GameSession.INSTANCE;
		// Reads the cached packet under key 11027; the in-place sort below fixes the row order
		// that the adapter's positions index into.
		cityData=(CityListPacket) gameSession.getData(11027);
		if(cityData!=null){
			Collections.sort(cityData.entries, this);
		}
		
	 }
	 @Override
	 public View createContentView(){
			pager=new WSPullRefreshViewPager(GameActivity.instance,1,new OfficerListAdapter(activity));
			// Falls back to zero rows when no packet was cached, so the empty-state text set below
			// is shown instead.
			pager.setItemCount(cityData!=null?cityData.count:0);
			pager.refreshPager.pullEnabled=false;
			pager.showEmptyInfo(R.string.nv01s035);
			return pager.rootView;
	}
	 @Override
	 public View createBottomView(){
		 RelativeLayout root = (RelativeLayout)View.inflate(activity, R.layout.cityinfo_officer_bottom, null);
			Button bottomButton =  (Button)root.findViewById(R.id.officer_button);
			
			bottomButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					// The open request is sent only when getHighestLevel(9) is positive; otherwise
					// only a toast is shown.
					if(GameUiUtils.getHighestLevel(9)>0){
						OpenWindowHandler openHandler=new OpenWindowHandler();
						openHandler.sendOpen();
					}
					else{
						BattleHud.getInstance().toast.show(R.string.nv01s229);
					}
				}
			});
			
			return root;
	 }
	@Override
	public void onOpen() {
		
		
	}

	@Override
	public void onClose() {
		
		
	}

	@Override
	public void onPause() {
		
		
	}

	@Override
	public void onRefresh() {
		
		// Relies on createContentView having already created pager.
		pager.refresh();
	}

	@Override
	public void onResume() {
		
		
	}

	// Entries in state 2 or 11 always compare as greater; the rest sort by star descending, level descending, then id ascending.
	@Override
	public int compare(CityInfo lhs, CityInfo rhs) {
		// Example: an entry at cityLevel 2 against one at 11 is caught here first and returns 1
		// for the 2-entry, so it sorts after the 11-entry; two entries both at 2 fall through to
		// the later keys.
		if (lhs.cityLevel != rhs.cityLevel && (lhs.cityLevel == 2 || rhs.cityLevel == 2)){
			return lhs.cityLevel == 2 ? 1 : -1;
		}
		
		if (lhs.cityLevel != rhs.cityLevel && (lhs.cityLevel == 11 || rhs.cityLevel == 11)){
			return lhs.cityLevel == 11 ? 1 : -1;
		}
		
		// Larger mapRegion comes first: lhs 3 against rhs 5 returns 1, placing lhs after rhs.
		if (rhs.mapRegion > lhs.mapRegion){
			return 1;
		}
		if (rhs.mapRegion < lhs.mapRegion){
			return -1;
		}
		
		// Ties on mapRegion break on ownerId, again with the larger value first.
		if (rhs.ownerId > lhs.ownerId){
			return 1;
		}
		if (rhs.ownerId < lhs.ownerId){
			return -1;
		}
		
		// Final tie-break is id ascending, so only entries with equal ids compare as 0.
		if (lhs.id > rhs.id){
			return 1;
		}
		if (lhs.id < rhs.id){
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Supplies the pager's row count and row views; positions index directly into
	 * cityData.entries.
	 */
	public class OfficerListAdapter implements WSPullRefreshViewPager.PageDataSource{
		public final Context context;
		
		public OfficerListAdapter(Context context){
			this.context=context;
			cityData=(CityListPacket) GameSession.INSTANCE.getData(11027);
			
		}

		@Override
		public int getCount() {
			return cityData!=null?cityData.count:0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			OfficerViewHolder holder = null;
			View view = null;
			// Holder pattern: child views are looked up once when a row is inflated and kept in
			// the tag, so recycled rows skip the lookups.
			if(convertView == null){
				view = LayoutInflater.from(context).inflate(R.layout.general_staff_officer_list_item, null);
				holder = new OfficerViewHolder();
				
				view.findViewById(R.id.bg_content);
				holder.nameView = (TextView)view.findViewById(R.id.tv_officer_name);
				holder.headImage = (ImageView)view.findViewById(R.id.iv_image_head);
				holder.starImage = (ImageView)view.findViewById(R.id.iv_officer_star);
				holder.stateView = (TextView)view.findViewById(R.id.tv_officer_state);
				holder.levelView = (TextView)view.findViewById(R.id.tv_officer_level);
				holder.logisticsView = (TextView)view.findViewById(R.id.tv_officer_logistics);
				holder.militaryView = (TextView)view.findViewById(R.id.tv_officer_military);
				holder.knowledgeView = (TextView)view.findViewById(R.id.tv_officer_knowledge);
				
				holder.lieutenantLayout = view.findViewById(R.id.lieutanent_layout_1);
				holder.lieutenantLayout.setVisibility(View.VISIBLE);
				holder.item1Image = (ImageView)view.findViewById(R.id.img_item1);
				holder.lieutenantName1 = (TextView)view.findViewById(R.id.txt_lieutanent_name);
				
				
				holder.item2Image = (ImageView)view.findViewById(R.id.img_item2);
				holder.lieutenantName2 = (TextView)view.findViewById(R.id.txt_lieutanent_name2);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (OfficerViewHolder) view.getTag();
			}
			
			// Everything below runs on each bind, so each row-dependent view is set on every path
			// to keep a recycled row from showing the previous entry's content.
			CityInfo data = cityData.entries.get(position);
			CityInfo lieutenant;
			
			//头像
			ImageLoader.displayImageById(data.status , 20, holder.headImage);
			
			// Writes the title into the entry object itself, not only the view; state 1 gets the
			// string resource, every other state an empty title.
			if(data.state==1){
				data.title= activity.getString(R.string.nv01s988);
			}else{
				data.title= "";
			}
			// A positive serial is appended after a plus sign, e.g. name A with serial 3 shows as
			// A+3.
			if(data.serial>0){
				TextHelper.appendToView(new StringBuilder().append(data.name).append("+").append(data.serial),
					data.title,holder.nameView);
			}else{
				TextHelper.appendToView(new StringBuilder().append(data.name),
						data.title,holder.nameView);
			}
			
			
			
			TextHelper.appendIntStringToView(new StringBuilder().append(context.getString(R.string.lv))
					,data.ownerId, "", holder.levelView);
			
			// cityLevel indexes actionIds directly and mapRegion indexes starIcons minus one, so
			// mapRegion must start at 1 and both values must stay inside their arrays.
			holder.stateView.setText(ResourceIds.actionIds[data.cityLevel]);
			
			holder.starImage.setImageResource(ResourceIds.starIcons[data.mapRegion-1]);
			// With numeric fields the two are summed before the empty string turns the result into
			// text, e.g. 10 and 5 show as 15.
			holder.logisticsView.setText(data.attack+data.intellect+"");
			holder.militaryView.setText(data.posX+data.charm+"");
			holder.knowledgeView.setText(data.cityType+data.speed+"");
			
			//军师
			holder.item1Image.setImageResource(R.drawable.net_img_default);
			// Both slot images start from the default drawable on each bind, before the branches
			// below decide which slots get a portrait.
			holder.item2Image.setImageResource(R.drawable.net_img_default);
			// Only locked entries show lieutenants; flag 1 means a list in values whose count
			// fills up to two slots, any other flag means a single id in value that fills slot one
			// only.
			if(data.locked==1){
				
				ArmyInfo armyInfo = data.building;
				
				if(armyInfo.flag==1){
					
					if(armyInfo.count>=1){
						
						lieutenant=findOfficer(CityOfficerPanel.this, armyInfo.values.get(0));
						
						ImageLoader.displayImageById(lieutenant.status, 20, holder.item1Image);
						
						if(lieutenant.state==1){
							  lieutenant.title= activity.getString(R.string.nv01s988);
						}else{
							lieutenant.title= "";
						}
	 
						if(lieutenant.serial>0){
							TextHelper.appendToView(new StringBuilder().append(lieutenant.name).append("+").append(lieutenant.serial),
								lieutenant.title,holder.lieutenantName1);
						}else{
							TextHelper.appendToView(new StringBuilder().append(lieutenant.name),
									lieutenant.title,holder.lieutenantName1);
						}
						holder.item1Image.setVisibility(View.VISIBLE);
						holder.lieutenantName1.setVisibility(View.VISIBLE);
					}else{
						// INVISIBLE rather than GONE keeps the slot's space, so the row layout
						// does not shift.
						holder.item1Image.setVisibility(View.INVISIBLE);
						holder.lieutenantName1.setVisibility(View.INVISIBLE);
					}
					
					if(armyInfo.count>=2){
						
						// The second slot needs a count of at least 2; with count 1 it is hidden
						// below.
						lieutenant=findOfficer(CityOfficerPanel.this, armyInfo.values.get(1));
						
						ImageLoader.displayImageById(lieutenant.status, 20, holder.item2Image);
						
						if(lieutenant.state==1){
							  lieutenant.title= activity.getString(R.string.nv01s988);
						}else{
							lieutenant.title= "";
						}
						if(lieutenant.serial>0){
							TextHelper.appendToView(new StringBuilder().append(lieutenant.name).append("+").append(lieutenant.serial),
								lieutenant.title,holder.lieutenantName2);
						}else{
							TextHelper.appendToView(new StringBuilder().append(lieutenant.name),
									lieutenant.title,holder.lieutenantName2);
						}
						holder.item2Image.setVisibility(View.VISIBLE);
						holder.lieutenantName2.setVisibility(View.VISIBLE);
						
					}else{
						holder.item2Image.setVisibility(View.INVISIBLE);
						holder.lieutenantName2.setVisibility(View.INVISIBLE);
						
					}
				}else{
				
					lieutenant=findOfficer(CityOfficerPanel.this, armyInfo.value);
					
					ImageLoader.displayImageById(lieutenant.status, 20, holder.item1Image);
					
					if(lieutenant.state==1){
						  lieutenant.title= activity.getString(R.string.nv01s988);
					}else{
						lieutenant.title= "";
					}
 
					if(lieutenant.serial>0){
						TextHelper.appendToView(new StringBuilder().append(lieutenant.name).append("+").append(lieutenant.serial),
							lieutenant.title,holder.lieutenantName1);
					}else{
						TextHelper.appendToView(new StringBuilder().append(lieutenant.name),
								lieutenant.title,holder.lieutenantName1);
					}
					holder.item1Image.setVisibility(View.VISIBLE);
					holder.lieutenantName1.setVisibility(View.VISIBLE);
					
					holder.item2Image.setVisibility(View.INVISIBLE);
					holder.lieutenantName2.setVisibility(View.INVISIBLE);
						
				}
				
			}else{
				holder.item1Image.setVisibility(View.INVISIBLE);
				holder.lieutenantName1.setVisibility(View.INVISIBLE);
				
				holder.item2Image.setVisibility(View.INVISIBLE);
				holder.lieutenantName2.setVisibility(View.INVISIBLE);
			}
			
			// A new listener is set on every bind, so a recycled row reports its current position.
			view.setOnClickListener(new android.view.View.OnClickListener() {	
				@Override
				public void onClick(View view) {					
					GameUiUtils.playButtonSound((byte) 0);
					GameActivity.instance.showLoading();
					
					// Looks the entry up again by position at click time instead of reusing the
					// bound data.
					CityInfo data = cityData.entries.get(position);
					
					long itemKey=data.id;
					
					// The request carries the entry id as key, the window's tabWindow as info and
					// cityLevel as quantity; the loading indicator is shown before it is sent.
					ItemInfo item = new ItemInfo();
					item.itemKey = itemKey;
					item.info = tabWindow;
					item.quantity = data.cityLevel;
					
					new ItemUseHandler(item).sendUpdate();
				}
			});
			return view;
		}
		
		/**
		 * Cache of one row's child views, stored as that row's tag.
		 */
		public class OfficerViewHolder {
			public TextView nameView;
			public TextView levelView;
			public TextView stateView;
			public TextView logisticsView;//统率
			public TextView militaryView;//武力
			public TextView knowledgeView;//智力
			
			public ImageView headImage;//武将
			public ImageView starImage;//星级
			
			public View lieutenantLayout;
			public ImageView item1Image;
			public TextView lieutenantName1;
			public ImageView item2Image;
			public TextView lieutenantName2;
		}

		@Override
		public void reload() {
			// Refetches the packet from the session; unlike the panel constructor, it does not
			// sort the entries.
			cityData=(CityListPacket) GameSession.INSTANCE.getData(11027);
		}

	}

}
