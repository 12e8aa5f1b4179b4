/*
 * A window that lists the buildings of session packet 17009 in a pager, one row per roster member.
 * The adapter loads the packet when it is constructed and shares the member list with the page.
 * For each row, getView fills up to five requirement slots in a fixed order: the sea-city row, the
 * rank row, traits, buffs, skills and resource 5. Only when none of those was added does it show
 * the four resource costs. Clicking a row shows a toast if the row is locked or short of
 * resources; otherwise it opens a confirmation dialog whose primary button calls
 * controller.requestBuild(false, id) and closes the host window.
 */
package game.ui.building;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.game.Building;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.ServerConfig;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.game.client.image.request.game.PlayerInfo;
import app.resource.ResourceTicker;
import app.resources.ResourceIds;
import app.ui.dialog.AlertDialog2;
import app.ui.util.GameUiUtils;
import app.ui.util2.TwoButtonDialog;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import game.net.packet.BuffEntry;
import game.net.packet.RosterMember;
import game.net.packet.RosterPacket;
import game.net.packet.SkillEntry;
import game.net.packet.TraitEntry;

import java.util.ArrayList;

public class BuildingListPage extends AbstractWindow {
	
	/**
	 * These three arrays run in parallel: requirement slot k uses imageIds[k], nameIds[k] and
	 * countIds[k]. That gives five slots, so getView fills at most five requirement rows.
	 */
	public static final int[] imageIds = {R.id.img_item_icon_1, R.id.img_item_icon_2, R.id.img_item_icon_3, R.id.img_item_icon_4, R.id.img_item_icon_5};
	public static final int[] nameIds = {R.id.txt_item_name_1, R.id.txt_item_name_2, R.id.txt_item_name_3, R.id.txt_item_name_4, R.id.txt_item_name_5};
	public static final int[] countIds = {R.id.txt_item_count_1, R.id.txt_item_count_2, R.id.txt_item_count_3, R.id.txt_item_count_4, R.id.txt_item_count_5};

	/**
	 * Set by the adapter's reload to the roster member list; getView reads rows from it by
	 * position.
	 */
	public ArrayList<RosterMember> buildings;
	/**
	 * Maps a roster member id to the row view last built for it; findVisibleView reads from it.
	 */
	public SparseArray<View> viewCache;
	
	public final BuildingListAdapter adapter;
	public WSPullRefreshViewPager pager;
	/**
	 * Receives the requestBuild call from both confirmation paths.
	 */
	public final Building controller;

	/**
	 * The adapter is created here, so its reload fetches the roster packet and fills buildings
	 * before createContentView asks for the item count.
	 */
	public BuildingListPage(Building controller) {
		super(GameActivity.instance, null);
		this.controller = controller;
		viewCache = new SparseArray<View>();
		adapter = new BuildingListAdapter();
		setTitleRes(R.string.S10846);
	}
	
	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public View createContentView() {
		pager = new WSPullRefreshViewPager(GameActivity.instance, 1, adapter);
		// set initial number of items
		pager.setItemCount(adapter.getCount());
		// turn off pull-to-refresh
		pager.refreshPager.setMode(PullToRefreshBase.Mode.DISABLED);
		// return view
		return pager.rootView;
	}

	@Override
	public void onHide() { }

	@Override
	public void onRefresh() { }

	@Override
	public void onResume() {
		// Clears the roster list, the view cache and the pager holders and nulls all three; after
		// this, findVisibleView returns null for every id.
		if(buildings != null) { buildings.clear(); buildings = null; }
		if(viewCache != null) { viewCache.clear(); viewCache = null; }
		if(pager != null) { pager.pagerAdapter.holders.clear(); pager = null; }
	}

	@Override
	public void onShow() { }

	@Override
	public void onSuspend() { }

	/**
	 * Returns a cached row only while it is shown on screen; an unknown id, a hidden row or a
	 * nulled cache gives null.
	 */
	public View findVisibleView(int id) {
		if(viewCache != null && viewCache.indexOfKey(id) >= 0) {
			// retrieve view
			View view = viewCache.get(id);
			// return view if visible
			if(view.isShown()) return view;
		}
		// no view matches
		return null;
	}
	
	/**
	 * Opens the same confirmation dialog as a row click, but by building id: the message is
	 * formatted with the id's table name, the primary button sends requestBuild(false, id) and
	 * closes the host window, and the secondary button has no listener.
	 */
	public void showDemolishConfirm(int buildingId) {
		// A final copy so that the anonymous listener can capture it.
		final int buildingIdT = buildingId;
		String message = String.format(activity.getString(R.string.nv01s085), ProtocolTables.getEntryName(buildingId));
		AlertDialog2 dialog = new TwoButtonDialog(GameActivity.instance, message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.requestBuild(false, buildingIdT);
				host.close();
			}
		}, null);
		dialog.setPrimaryButtonText(R.string.nv01s089);
		dialog.setSecondaryButtonText(R.string.nv01s090);
		GameAlertManager.show(activity, dialog);
	}

	public class BuildingListAdapter implements WSPullRefreshViewPager.PageDataSource {

    	public RosterPacket cityData;

    	@Override
    	public void reload() {
    		// Reads packet 17009 from the session and points the page's buildings field at its
    		// member list, so the page and the adapter refer to the same list.
    		cityData = (RosterPacket) GameSession.INSTANCE.getPacket(17009);
    		buildings = cityData.members;
    	}
    	
    	public BuildingListAdapter() { reload(); }
    	
		/**
		 * The pager count comes from the packet's count field while getView indexes members, so
		 * count must not exceed members.size().
		 */
		@Override public int getCount() { return cityData.count; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// the item view
			View view = null;
			BuildingViewHolder holder = null;

			// A new row is inflated and its child views are looked up once into a holder kept as
			// the tag; a recycled convertView reuses its holder.
			if(convertView == null) {
				// inflate a new view (list item)
				view = LayoutInflater.from(activity).inflate(R.layout.military_building_list_item, null);
				// create a new ViewHolder
				holder = new BuildingViewHolder();
				// building name
				holder.nameText = (TextView) view.findViewById(R.id.military_building_list_item_text0);
				// building image
				holder.buildingImage = (ImageView) view.findViewById(R.id.building_image);
				// building lock
				holder.lockIcon = (ImageView) view.findViewById(R.id.lock);
				// building help button (?)
				holder.helpIcon = (ImageView) view.findViewById(R.id.ihelp);
				// building finish time
				holder.finishTimeText = (TextView) view.findViewById(R.id.building_finishtime);
				// building requirements
				holder.needLayout = (ViewGroup) view.findViewById(R.id.build_need_layout);
				// store holder in tag
				view.setTag(holder);
			} else {
				// grab holder from tag
				holder = (BuildingViewHolder) convertView.getTag();
				// set view
				view = convertView;
			}
			
			// set building info
			final RosterMember memberCopy = buildings.get(position);
			final String name = ProtocolTables.getEntryName(memberCopy.memberId);
			holder.nameText.setText(name);
			holder.buildingImage.setImageResource(ResourceIds.cardIcons[memberCopy.memberId]);
			// role 0 marks a locked row: no finish time, a lock icon and a grayscale image. The
			// unlocked branch clears the filter because a recycled row may still carry it.
			boolean locked = (memberCopy.role == 0);
			holder.lockIcon.setVisibility(locked ? View.VISIBLE : View.GONE);

			// check if locked
			if(locked) {
				// set empty text
				holder.finishTimeText.setText("");
				// create grayscale filter
                ColorMatrix colorMatrix = new ColorMatrix();
                // Saturation 0 removes all colour, which gives grayscale.
                colorMatrix.setSaturation(0);
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                // change image to grayscale
				holder.buildingImage.setColorFilter(colorFilter);
			}
			else {
				// set finish time
				holder.finishTimeText.setText(UiUtils.formatHms(memberCopy.joinTime));
				// restore full colour
				holder.buildingImage.clearColorFilter();
			}
			
			// assign callback
			holder.helpIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					GameUiUtils.playButtonSound((byte) 1); 
					// The help button shows the member's name and note separated by a blank line.
					GameUiUtils.showMessageDialog(memberCopy.name + "\n\n" + memberCopy.note, null);
				}
			});
			
			// grab the requirements layout
			ViewGroup needLayout = holder.needLayout;
			// reset requirement slots left over from a recycled row
			for(int k = 0; k < imageIds.length; k++) {
				((ImageView)(needLayout.findViewById(imageIds[k]))).setImageDrawable(null);
				((TextView)(needLayout.findViewById(nameIds[k]))).setText("");
				// Visibility is restored as well, since the sea-city row sets its count slot to
				// INVISIBLE.
				TextView slotCount = (TextView) needLayout.findViewById(countIds[k]);
				slotCount.setText("");
				slotCount.setVisibility(View.VISIBLE);
			}
			
			// populate building requirements
			int needIndex = 0;
			// Set only by the resource-cost rows below, and passed to ItemClickListener as
			// insufficient. A row that shows any earlier requirement skips the resource costs, so
			// for that row this stays false.
			boolean criticalUnmet = false;

			// sea city requirement
			if(memberCopy.status == 1) {
				// This check runs only for status 1. A row is added when the alliance entry keyed
				// by ServerConfig.cityId exists and has state 0.
				AllianceInfo allianceData = (AllianceInfo) GameSession.INSTANCE.getPacket(2001);
				AllianceEntry contact = allianceData.findEntry(ServerConfig.cityId);
				// check if entry was found
				if(contact != null && contact.status == 0) {
					// set icon
					((ImageView)(needLayout.findViewById(imageIds[needIndex]))).setImageResource(R.drawable.sea_city);
					// set text
					TextView text = (TextView) needLayout.findViewById(nameIds[needIndex]);
					text.setTextColor(activity.getResources().getColor(R.color.red));
					text.setText(R.string.S10600);
					// hide count
					TextView count = (TextView) needLayout.findViewById(countIds[needIndex]);
					// INVISIBLE keeps the slot's space; the reset loop at the top of getView makes
					// it visible again.
					count.setVisibility(View.INVISIBLE);
					// iterate index
					needIndex++;
				}
			}
			
			// rank requirement
			PlayerInfo currentPlayer = (PlayerInfo) GameSession.INSTANCE.getPacket(1017);
			// A scoreD of -1 adds no row. Otherwise a row appears when scoreD exceeds the player's
			// rank, for example scoreD 5 against rank 3. This check and the sea-city check can use
			// only slots 0 and 1, so they need no bounds test.
			if(memberCopy.scoreD != -1 && memberCopy.scoreD > currentPlayer.rank) {
				// set icon
				ImageLoader.displayImageById(memberCopy.scoreD, 23, (ImageView)(needLayout.findViewById(imageIds[needIndex])));
				// set text
				TextView text = (TextView) needLayout.findViewById(nameIds[needIndex]);
				text.setTextColor(activity.getResources().getColor(R.color.red));
				text.setText(R.string.S50314);
				// set count
				TextView count = (TextView) needLayout.findViewById(countIds[needIndex]);
				count.setTextColor(activity.getResources().getColor(R.color.red));
				// The count shows the string resource descriptionIds[scoreD].
				count.setText(GameActivity.instance.getString(ResourceIds.descriptionIds[memberCopy.scoreD]));
				// iterate index
				needIndex++;
			}
			
			// attributes
			TraitEntry attribute = null;
			// The trait, buff and skill loops stop once all five slots are used, so later unmet
			// entries are not shown. A trait is listed when maxValue < minValue; for example,
			// maxValue 2 with minValue 4 shows 4 through format S10701.
			for(int i = 0; i < memberCopy.traits.size() && needIndex < imageIds.length; i++) {
				// grab the item
				attribute = memberCopy.traits.get(i);
				// requirement not met
				if(attribute.maxValue < attribute.minValue) {
					// set icon
					((ImageView)(needLayout.findViewById(imageIds[needIndex]))).setImageBitmap(ImageLoader.loadResourceBitmap(ResourceIds.cardIcons[attribute.traitId]));
					// set text
					TextView text = (TextView) needLayout.findViewById(nameIds[needIndex]);
					text.setTextColor(activity.getResources().getColor(R.color.red));
					text.setText(attribute.traitName);
					// set count
					TextView count = (TextView) needLayout.findViewById(countIds[needIndex]);
					count.setTextColor(activity.getResources().getColor(R.color.red));
					count.setText(String.format(activity.getString(R.string.S10701), attribute.minValue));
					// iterate index
					needIndex++;
				}
			}
			
			// buffs
			BuffEntry buff = null;
			// A buff is listed when minVal < maxVal, and its count shows maxVal.
			for(int i = 0; i < memberCopy.buffs.size() && needIndex < imageIds.length; ++i) {
				// grab the item
				buff = memberCopy.buffs.get(i);
				// buff -> minimum < maximum
				if(buff.minVal < buff.maxVal) {
					// set icon
					Bitmap bitmap;
					ImageView buffIcon = ((ImageView)(needLayout.findViewById(imageIds[needIndex])));
					// loadBitmapAsync returns a bitmap when one is ready at once; on null the
					// default image is shown and the callback sets the bitmap once it has loaded.
					bitmap = ImageLoader.loadBitmapAsync(buff.buffId, 25, new BuildingImageCallback(this, buffIcon));
					if(bitmap != null) buffIcon.setImageBitmap(bitmap);
					else buffIcon.setImageResource(R.drawable.net_img_default);
					// set text
					TextView text = (TextView) needLayout.findViewById(nameIds[needIndex]);
					text.setTextColor(activity.getResources().getColor(R.color.red));
					text.setText(buff.buffName);
					// set count
					TextView count = (TextView) needLayout.findViewById(countIds[needIndex]);
					count.setTextColor(activity.getResources().getColor(R.color.red));
					count.setText(String.format(activity.getString(R.string.S10701), buff.maxVal));
					// iterate index
					needIndex++;
				}
			}
			
			// skills
			SkillEntry skill = null;
			// A skill is listed when high < low; its icon is loaded with skill.count in category
			// 12, and its count shows low.
			for(int i = 0; i < memberCopy.skills.size() && needIndex < imageIds.length; ++i) {
				// grab the skill
				skill = memberCopy.skills.get(i);
				// skill level below the required level
				if(skill.high < skill.low) {
					// set icon
					Bitmap bitmap;
					ImageView skillIcon = ((ImageView)(needLayout.findViewById(imageIds[needIndex])));
					bitmap = ImageLoader.loadBitmapAsync(skill.count, 12, new BuildupImageCallback(this, skillIcon));
					if(bitmap != null) skillIcon.setImageBitmap(bitmap);
					else skillIcon.setImageResource(R.drawable.net_img_default);
					// set text
					TextView text = (TextView) needLayout.findViewById(nameIds[needIndex]);
					text.setTextColor(activity.getResources().getColor(R.color.red));
					text.setText(skill.label);
					// set count
					TextView count = (TextView) needLayout.findViewById(countIds[needIndex]);
					count.setTextColor(activity.getResources().getColor(R.color.red));
					count.setText(skill.low + "");
					// iterate index
					needIndex++;
				}
			}

            // resource cost at index 5
            if(memberCopy.scoreA > ResourceTicker.getInstance().getAmount(5) && needIndex < imageIds.length) {
                // set icon
                ((ImageView)(needLayout.findViewById(imageIds[needIndex]))).setImageBitmap(ImageLoader.loadResourceBitmap(ResourceIds.smallIcons[5]));
                // set text
                TextView text = (TextView) needLayout.findViewById(nameIds[needIndex]);
                // This row appears when scoreA exceeds the current amount of resource 5 and a slot
                // is free, for example scoreA 800 against 500 on hand.
                text.setTextColor(activity.getResources().getColor(R.color.red));
                text.setText(ResourceIds.menuIds[5]);
                // set count
                TextView count = (TextView) needLayout.findViewById(countIds[needIndex]);
                count.setTextColor(activity.getResources().getColor(R.color.red));
                count.setText(memberCopy.scoreA + "");
                // iterate index
                needIndex++;
            }
			
			// resources
			if(needIndex == 0) {
				
				// resource costs
				ArrayList<Integer> demands = new ArrayList<Integer>();
				// Costs appear only when no earlier row was added, so they start at slot 0 and
				// fill at most slots 0 to 3. Entry i of demands pairs with entry i of supplies and
				// with index i of ResourceIds.smallIcons and menuIds.
				demands.add(memberCopy.scoreB);
				demands.add(memberCopy.level);
				demands.add(memberCopy.scoreC);
				demands.add(memberCopy.vipLevel);
				
				// available resources
				ArrayList<Long> supplies = new ArrayList<Long>();
				// Supplies are Long while demands are Integer; the comparison below unboxes both
				// and widens the int to long.
				supplies.add(ResourceTicker.getInstance().getAmount(0));
				supplies.add(ResourceTicker.getInstance().getAmount(1));
				supplies.add(ResourceTicker.getInstance().getAmount(2));
				supplies.add(ResourceTicker.getInstance().getAmount(3));

				for(int i = 0; i < demands.size(); ++i) {
					// Costs of 0 or less take no slot, so the slots that are used stay packed
					// together.
					if(demands.get(i) <= 0) continue;
					// set icon
					((ImageView)(needLayout.findViewById(imageIds[needIndex]))).setImageBitmap(ImageLoader.loadResourceBitmap(ResourceIds.smallIcons[i]));
					// set text
					TextView text = (TextView) needLayout.findViewById(nameIds[needIndex]);
					text.setText(ResourceIds.menuIds[i]);
					// set count
					TextView count = (TextView) needLayout.findViewById(countIds[needIndex]);
					// Example: a demand of 500 against 300 on hand turns the count red and sets
					// criticalUnmet; 500 against 800 stays white.
					if(supplies.get(i) < demands.get(i)) {
						count.setTextColor(activity.getResources().getColor(R.color.red));
						criticalUnmet = true;
					}
					else {
						count.setTextColor(activity.getResources().getColor(R.color.white));
					}
					// set count
					count.setText(demands.get(i) + "");
					// iterate index
					++needIndex;
				}
			}


			// set view listener
			view.setOnClickListener(new ItemClickListener(this, locked, criticalUnmet, name, memberCopy));
			// cache item
			viewCache.put(memberCopy.memberId, view);
			return view;
		}
		
		/**
		 * Holds the row's child views so that recycled rows skip the findViewById lookups.
		 */
		public class BuildingViewHolder {
			public ViewGroup needLayout;
			public ImageView helpIcon;
			public TextView finishTimeText;
			public TextView nameText;
			public ImageView buildingImage;
			public ImageView lockIcon;
		}

			/**
			 * Captures the row state at bind time. A click plays button sound 0, then shows the
			 * locked toast, or else the insufficient toast, or else the confirmation dialog, so
			 * locked takes precedence over insufficient.
			 */
			public class ItemClickListener implements View.OnClickListener {
				
	        	public final BuildingListAdapter adapter;
	    		public final RosterMember building;
				public final String title;
	    		public final boolean insufficient;
	    		public final boolean locked;
	        	
				public ItemClickListener(BuildingListAdapter adapter, boolean locked, boolean insufficient, String title, RosterMember building) {
					this.adapter = adapter;
					this.locked = locked;
					this.insufficient = insufficient;
					this.title = title;
					this.building = building;
				}
				@Override
				public void onClick(View view) {
					GameUiUtils.playButtonSound((byte) 0);
					if(locked) BattleHud.getInstance().toast.show(GameActivity.instance.getString(R.string.nv01s086));
					else if(insufficient) BattleHud.getInstance().toast.show(GameActivity.instance.getString(R.string.nv01s087));
					else {
						// Builds the same dialog as showDemolishConfirm, but titled with the name
						// computed in getView.
						String message = String.format(activity.getString(R.string.nv01s085), title);
						DemolishConfirmListener listener = new DemolishConfirmListener(this);
						AlertDialog2 dialog = new TwoButtonDialog(GameActivity.instance, message, listener, null);
						dialog.setPrimaryButtonText(R.string.nv01s089);
						dialog.setSecondaryButtonText(R.string.nv01s090);
						GameAlertManager.show(activity, dialog);
					}
				}

	    		/**
	    		 * The dialog's primary button: it sends requestBuild(false, memberId) for the
	    		 * captured member, then closes the page's host window.
	    		 */
	    		public class DemolishConfirmListener implements View.OnClickListener {
	    			
	    			public final ItemClickListener listener;
	    			
	    			public DemolishConfirmListener(ItemClickListener listener) {
	    				this.listener = listener;
	    			}

					@Override
					public void onClick(View view) {
						// send build request
						controller.requestBuild(false, listener.building.memberId);
						// close the window
						host.close();
					}
	    			
	    		}
	        }
	}
	
}
