/*
 * Shows a research window whose pager lists the cities in packet 4001, one row per entry. The
 * adapter binds each CityState to a recycled row: name, level, icon, an unused badge, and up to
 * five requirement slots. The slots list either unmet prerequisites or, when none remain, the
 * resource costs compared with current stock. A lock icon appears while any prerequisite is unmet,
 * and tapping a row starts a TargetSelectHandler for that city with the tabs panel as callback.
 * The adapter reads the shared data field, which reload swaps for the session's current packet.
 */
package app.building.tech;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import game.ui.target.TargetSelectHandler;
import app.resource.ResourceTicker;
import app.resources.ResourceIds;
import app.ui.window.AbstractWindow;
import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import game.net.packet.BuffEntry;
import game.net.packet.SkillEntry;
import game.net.packet.TraitEntry;
import app.net.city.CityState;
import app.net.city.QueuePacket;

import java.util.ArrayList;

import static app.util.TextHelper.appendIntToView;
import static app.util.TextHelper.newBuilder;

/**
 * 研究中心主窗口
 */
public class ScientificResearchView extends AbstractWindow {
	
    /**
     * Handed to each TargetSelectHandler that a row click starts.
     */
    public final TechTabsPanel callback;
    public final ResearchAdapter adapter;
    public WSPullRefreshViewPager pager;
    /**
     * Read from the session in the constructor and again in reload; getCount and getView index its
     * cities list, and the click listener reads it at click time, so a reload changes which entry
     * a position maps to.
     */
    public QueuePacket data;
    /**
     * Makes onShow refresh the pager only on the first show.
     */
    public boolean firstLoad = true;
    /**
     * Keeps the last row returned for each position; entries are overwritten on rebind and nothing
     * here removes them.
     */
    public final SparseArray<View> viewCache;

    public ScientificResearchView(TechTabsPanel callback) {
        super(GameActivity.instance, null);
        this.setTitleRes(R.string.S10097);
        this.data = (QueuePacket) GameSession.INSTANCE.getPacket(4001);
        this.callback = callback;
        this.adapter = new ResearchAdapter();
        this.viewCache = new SparseArray<View>();
    }
    
    /**
     * Row model for one requirement slot: a local icon resource when type is 8, otherwise text and
     * type go to ImageLoader.displayImage; lacking picks the red colours and enabled marks a
     * prerequisite that locks the entry.
     */
    public class ResearchRow {
        public int icon;
        public String text;
        public int type;
        public String name;
        public String value;
        public boolean lacking = true;
        public boolean enabled = true;
    }

    /**
     * Supplies the pager with rows built from data.cities, reusing the row passed in when it is
     * not null.
     */
    public class ResearchAdapter implements WSPullRefreshViewPager.PageDataSource {

        @Override
        public int getCount() {
            // Counts the cities of the current data, so it follows reload.
            return data.cities.size();
        }

        @Override
        public View getView(final int position, View row, ViewGroup parent) {
            ResearchItemHolder holder = null;
            // A fresh row gets a holder with its five requirement slots looked up once and stored
            // in the tag; recycled rows reuse that holder.
            if (row == null) {
                row = View.inflate(activity, R.layout.scientificresearchcenter_scientific_item, null);
                holder = new ResearchItemHolder();
                holder.nameView = (TextView) row.findViewById(R.id.scientific_item_name);
                holder.levelView = (TextView) row.findViewById(R.id.scientific_item_level);
                holder.iconView = (ImageView) row.findViewById(R.id.scientific_item_icon);
                holder.lockView = (ImageView) row.findViewById(R.id.scientific_item_lock);
                holder.unusedView = (TextView) row.findViewById(R.id.tech_unused);
                row.setTag(holder);
                
                holder.requireItems = new ArrayList<RequireItemHolder>();
                RequireItemHolder require = new RequireItemHolder();
                require.icon = (ImageView) row.findViewById(R.id.require_item_icon_1);
                require.nameView = (TextView) row.findViewById(R.id.require_item_name_1);
                require.countView = (TextView) row.findViewById(R.id.require_item_cnt_1);
                // Slots start hidden and are shown only for the entries getView fills.
                require.setRowVisibility(View.INVISIBLE);
                holder.requireItems.add(require);
                
                require = new RequireItemHolder();
                require.icon = (ImageView) row.findViewById(R.id.require_item_icon_2);
                require.nameView = (TextView) row.findViewById(R.id.require_item_name_2);
                require.countView = (TextView) row.findViewById(R.id.require_item_cnt_2);
                require.setRowVisibility(View.INVISIBLE);
                holder.requireItems.add(require);
                
                require = new RequireItemHolder();
                require.icon = (ImageView) row.findViewById(R.id.require_item_icon_3);
                require.nameView = (TextView) row.findViewById(R.id.require_item_name_3);
                require.countView = (TextView) row.findViewById(R.id.require_item_cnt_3);
                require.setRowVisibility(View.INVISIBLE);
                holder.requireItems.add(require);
                
                require = new RequireItemHolder();
                require.icon = (ImageView) row.findViewById(R.id.require_item_icon_4);
                require.nameView = (TextView) row.findViewById(R.id.require_item_name_4);
                require.countView = (TextView) row.findViewById(R.id.require_item_cnt_4);
                require.setRowVisibility(View.INVISIBLE);
                holder.requireItems.add(require);

                require = new RequireItemHolder();
                require.icon = (ImageView) row.findViewById(R.id.require_item_icon_5);
                require.nameView = (TextView) row.findViewById(R.id.require_item_name_5);
                require.countView = (TextView) row.findViewById(R.id.require_item_cnt_5);
                require.setRowVisibility(View.INVISIBLE);
                holder.requireItems.add(require);
            } else {
                holder = (ResearchItemHolder) row.getTag();
            }
            
            // Bound by position into data.cities, so position must lie within its size.
            final CityState e = data.cities.get(position);
            // The unused badge shows when type exceeds count, e.g. type 3 with count 2; at type 2
            // and count 2 it is gone.
            holder.unusedView.setVisibility((e.type > e.count) ? View.VISIBLE : View.GONE);
            
            holder.nameView.setText(e.name);
            appendIntToView(newBuilder("Lv."),e.type,holder.levelView);
            ImageLoader.displayIcon(e.id, 25, holder.iconView);
            
            // Requirement slots and the lock icon are filled only when code is 0.
            holder.lockView.setVisibility(View.GONE);
            // 清空所有前提资源
            for (int i = 0; i < holder.requireItems.size(); i++) {
                // Recycled rows still carry the previous entry's icons, text and visibility, so
                // every slot is reset before this entry is bound; the lock was hidden just above
                // for the same reason.
                RequireItemHolder itemHodler = holder.requireItems.get(i);
                itemHodler.icon.setImageBitmap(null);
                itemHodler.nameView.setText("");
                itemHodler.countView.setText("");
                itemHodler.setRowVisibility(View.INVISIBLE);
            }
            if (e.code == 0) {
                // 收集未达到的前提条件
                ArrayList<ResearchRow> requires = new ArrayList<ResearchRow>();
                // Unmet prerequisites are gathered in the order troops, heroes, buildings, and
                // this order decides which five reach the slots.
                if (e.troops != null) {
                    for (int i = 0; i < e.troops.size(); i++) {
                        TraitEntry entry = e.troops.get(i);
                        // A trait counts as unmet when maxValue is below minValue; maxValue 2 with
                        // minValue 3 adds a row showing the level label followed by 3.
                        if (entry.maxValue < entry.minValue) {
                            ResearchRow requireRow = new ResearchRow();
                            // Type 8 rows carry a local drawable from cardIcons indexed by
                            // traitId, which the display loop sets directly instead of loading.
                            requireRow.icon = ResourceIds.cardIcons[entry.traitId];
                            requireRow.type = 8;
                            requireRow.name = ProtocolTables.getEntryName(entry.traitId);
                            requireRow.value = activity.getString(R.string.lv) + entry.minValue;
                            requireRow.lacking = true;
                            requireRow.enabled = true;
                            requires.add(requireRow);
                        }
                    }
                }
                // 需要的武将
                if (e.heroes != null) {
                    for (int i = 0; i < e.heroes.size(); i++) {
                        BuffEntry entry = e.heroes.get(i);
                        // Same unmet test on maxVal and minVal; the buffId as text and type 25
                        // feed ImageLoader.displayImage.
                        if (entry.maxVal < entry.minVal) {
                            ResearchRow requireRow = new ResearchRow();
                            requireRow.text = newBuilder("").append(entry.buffId).toString();
                            requireRow.type = 25;
                            requireRow.name = ProtocolTables.getItemName(entry.buffId);
                            requireRow.value = activity.getString(R.string.lv) + entry.minVal;
                            requireRow.lacking = true;
                            requireRow.enabled = true;
                            requires.add(requireRow);
                        }
                    }
                }
                // 需要的建筑
                if (e.buildings != null) {
                    for (int i = 0; i < e.buildings.size(); i++) {
                        SkillEntry entry = e.buildings.get(i);
                        // A building is unmet when high is below low; the slot shows the label and
                        // low, and count goes to the image loader with type 12.
                        if (entry.high < entry.low) {
                            ResearchRow requireRow = new ResearchRow();
                            requireRow.text = newBuilder("").append(entry.count).toString();
                            requireRow.type = 12;
                            requireRow.name = entry.label;
                            requireRow.value = newBuilder("").append(entry.low).toString();
                            requireRow.lacking = true;
                            requireRow.enabled = true;
                            requires.add(requireRow);
                        }
                    }
                }
                // 如果没有未达到的前提条件，则显示资源消耗
                if (requires.size() <= 0) {
                    // 金币
                    if (e.gold != 0) {
                        // Costs are listed only when no prerequisite is unmet, in the order gold,
                        // food, wood, iron, stone, skipping zero amounts; each uses the same index
                        // for its icon name and for ResourceTicker.getAmount.
                        ResearchRow requireRow = new ResearchRow();
                        requireRow.text = ResourceIds.iconNames[0];
                        requireRow.type = 21;
                        requireRow.name = GameActivity.instance.getString(R.string.S10283);
                        requireRow.value = newBuilder("").append(e.gold).toString();
                        // Holding 300 against a cost of 500 makes lacking true and colours the
                        // slot red; holding exactly 500 does not.
                        requireRow.lacking = ResourceTicker.getInstance().getAmount(0) < e.gold;
                        // Cost rows leave enabled false, so a shortage colours the slot but never
                        // shows the lock.
                        requireRow.enabled = false;
                        requires.add(requireRow);
                    }
                    // 粮草
                    if (e.food != 0) {
                        ResearchRow requireRow = new ResearchRow();
                        requireRow.text = ResourceIds.iconNames[3];
                        requireRow.type = 21;
                        requireRow.name = GameActivity.instance.getString(R.string.S10286);
                        requireRow.value = newBuilder("").append(e.food).toString();
                        requireRow.lacking = ResourceTicker.getInstance().getAmount(3) < e.food;
                        requireRow.enabled = false;
                        requires.add(requireRow);
                    }
                    // 木材
                    if (e.wood != 0) {
                        ResearchRow requireRow = new ResearchRow();
                        requireRow.text = ResourceIds.iconNames[2];
                        requireRow.type = 21;
                        requireRow.name = GameActivity.instance.getString(R.string.S10285);
                        requireRow.value = newBuilder("").append(e.wood).toString();
                        requireRow.lacking = ResourceTicker.getInstance().getAmount(2) < e.wood;
                        requireRow.enabled = false;
                        requires.add(requireRow);
                    }
                    // 钢铁
                    if (e.iron != 0) {
                        ResearchRow requireRow = new ResearchRow();
                        requireRow.text = ResourceIds.iconNames[1];
                        requireRow.type = 21;
                        requireRow.name = GameActivity.instance.getString(R.string.S10284);
                        requireRow.value = newBuilder("").append(e.iron).toString();
                        requireRow.lacking = ResourceTicker.getInstance().getAmount(1) < e.iron;
                        requireRow.enabled = false;
                        requires.add(requireRow);
                    }
                    // 石料
                    if (e.stone != 0) {
                        ResearchRow requireRow = new ResearchRow();
                        requireRow.text = ResourceIds.iconNames[4];
                        requireRow.type = 21;
                        requireRow.name = GameActivity.instance.getString(R.string.S10287);
                        requireRow.value = newBuilder("").append(e.stone).toString();
                        requireRow.lacking = ResourceTicker.getInstance().getAmount(4) < e.stone;
                        requireRow.enabled = false;
                        requires.add(requireRow);
                    }
                }
                
                // 显示前提或者资源
                for (int i = 0; i < requires.size() && i < holder.requireItems.size(); i++) {
                    // Only the first five rows are shown because the loop also stops at the slot
                    // count; with six unmet prerequisites the sixth is dropped, though it still
                    // counts toward the lock.
                    RequireItemHolder itemHolder = holder.requireItems.get(i);
                    itemHolder.setRowVisibility(View.VISIBLE);
                    
                    ResearchRow itemEntry = requires.get(i);
                    if (itemEntry.type == 8) {
                    	// 类型 8 使用本地图片资源
                    	itemHolder.icon.setImageResource(itemEntry.icon);
                    } else {
                    	 ImageLoader.displayImage(itemEntry.text, itemEntry.type, itemHolder.icon);
                    }
                    itemHolder.nameView.setText(itemEntry.name);
                    itemHolder.countView.setText(itemEntry.value);
                    // Both colours are set in each branch because a recycled row would otherwise
                    // keep the previous entry's colours.
                    if (itemEntry.lacking) {
                        itemHolder.nameView.setTextColor(activity.getResources().getColor(R.color.red));
                        itemHolder.countView.setTextColor(activity.getResources().getColor(R.color.red));
                    } else {
                    	itemHolder.nameView.setTextColor(activity.getResources().getColor(R.color.white));
                        itemHolder.countView.setTextColor(activity.getResources().getColor(R.color.grid_bottom_color));
                    }
                }
                
                // 存在未达到的前提条件时显示锁图标
                boolean locked = false;
                // The lock scans every collected row, not just the shown ones, and shows if any
                // has enabled set; only prerequisite rows set it, so this means any unmet
                // prerequisite.
                for (int i =  0; i < requires.size(); i++) {
                	ResearchRow itemRow = requires.get(i);
                	if (itemRow.enabled) {
                		locked = true;
                		break;
                	}
                }
                holder.lockView.setVisibility(locked ? View.VISIBLE : View.GONE);
            }
            
            // The listener looks up the entry again by position when tapped, using whatever data
            // holds at that moment.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    CityState e = data.cities.get(position);
                    new TargetSelectHandler(callback, e).begin();
                }
            });
            // Stored after binding, so the cache holds the row as last bound for this position.
            viewCache.put(position, row);
            return row;
        }

        @Override
        public void reload() {
            // Only swaps the data reference; rows bound earlier keep their content until getView
            // runs for them again.
            data = (QueuePacket) GameSession.INSTANCE.getPacket(4001);
        }
        
        public class RequireItemHolder {
            public ImageView icon;
            public TextView nameView;
            public TextView countView;
            
            /**
             * Applies one visibility to the icon, name and count of a slot together.
             */
            public void setRowVisibility(int visibility) {
                icon.setVisibility(visibility);
                nameView.setVisibility(visibility);
                countView.setVisibility(visibility);
            }
        }

        public class ResearchItemHolder {

            public TextView nameView;
            public TextView levelView;
            public ImageView iconView;
            public ImageView lockView;
            public TextView unusedView;
            public ArrayList<RequireItemHolder> requireItems;
        }

    }

    @Override
    public void onShow() {
        // pager is assigned only in createContentView, so that must have run before the first
        // show; later shows do not refresh.
        if(firstLoad){
            firstLoad = false;
            pager.refresh();
        }
    }
    
    @Override
    public void onHide() {
    }
    
    @Override
    public void onRefresh() {
    }

    @Override
    public View createContentView() {
        pager = new WSPullRefreshViewPager(GameActivity.instance, 1, adapter);
        // Pull-to-refresh is disabled and the item count is fixed from the cities present when the
        // content view is built.
        pager.refreshPager.pullEnabled = false;
        pager.setItemCount(data.cities.size());
        return pager.rootView;
    }

    @Override
    public View createBottomView() {
        return null;
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }
}
