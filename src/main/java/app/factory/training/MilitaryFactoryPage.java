/*
 * Shows a window listing training slots in a pager with pulling disabled, plus a bottom bar. The
 * bar sums duration times unitCount over all managed armies and shows that against a capacity
 * derived from the factory building's stateCode. createContentView builds ArmyListAdapter and the
 * pager, and createBottomView inflates the bar and fills it through updateFreeSpace. onShow
 * repeats the reload and the bar update only when the static needsRefresh flag is set. Each list
 * row shows the slot's army and up to five requirement rows: unmet trait, buff and skill
 * requirements, or, when none is unmet, the food, wood, iron and stone costs checked against
 * ResourceTicker amounts.
 */
package app.factory.training;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import app.resources.ResourceIds;
import app.resource.ResourceTicker;
import app.game.GameHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.wars.core.data.protocol.military.ArmyFactory;
import app.game.client.image.request.troop.ArmyManager;
import game.net.packet.BuffEntry;
import game.net.packet.SkillEntry;
import game.net.packet.TraitEntry;

import java.util.ArrayList;

public class MilitaryFactoryPage extends AbstractWindow{

    /**
     * Supplies factoryBuilding to updateFreeSpace and is handed to the list adapter.
     */
    public final TrainingPage city;
    public WSPullRefreshViewPager pager;
    public ViewGroup bottomBar;
    public TextView freeSpaceText;
    public ArmyListAdapter armyAdapter;
    /**
     * Keyed by list position, holding the last View bound there. Because rows are recycled, the
     * same View can be stored under several positions.
     */
    public SparseArray<View> itemViews;
    /**
     * Static, so a set flag is shared by every instance and consumed by whichever instance's
     * onShow runs first.
     */
    public static boolean needsRefresh=false;

    public MilitaryFactoryPage(TrainingPage city){
        super(GameActivity.instance,null);
        setTitleRes(R.string.S10144);
        this.city=city;
        itemViews=new SparseArray<View>();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onShow() {
        // The flag is cleared before the reload. This path uses armyAdapter and pager, so
        // createContentView must have run before it.
        if(needsRefresh){
            needsRefresh=false;
            armyAdapter.reload();
            pager.refresh();
            updateFreeSpace();
        }
    }

    @Override
    public void onHide(){
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Reads bottomBar and freeSpaceText, so it must not run before createBottomView has assigned
     * them. With no factoryBuilding, or at level 14 or 25, the bar is hidden and the title stays S10144.
     */
    public final void updateFreeSpace() {
        // Returns without calling setTitleRes, so the title keeps whatever an earlier call set.
        if(city.factoryBuilding == null) {
            bottomBar.setVisibility(View.GONE);
            return;
        }

        // The test is on model.typeId: for 14 or 25 the title is reset to S10144 and the bar
        // hidden.
        if(city.factoryBuilding.model.typeId == 14 || city.factoryBuilding.model.typeId == 25) {
            setTitleRes(R.string.S10144);
            bottomBar.setVisibility(View.GONE);
            return;
        }
        // Every other type shows the bar under title S10146 with the usage line filled below.
        setTitleRes(R.string.S10146);
        bottomBar.setVisibility(View.VISIBLE);

        long used = 0;
        // The session entry under key 3006 is cast to ArmyManager, so that key must hold one.
        ArmyManager armyManager = (ArmyManager)GameSession.INSTANCE.get(3006);
        int size = armyManager.armyIds.size();
        for(int i = 0; i < size; i++) {
            ArmyFactory am = armyManager.getArmy(armyManager.armyIds.get(i));
            // Example: armies of duration 50 with unitCount 3 and of duration 10 with unitCount 20
            // give used = 150 + 200 = 350.
            used += am.duration * am.unitCount;
        }

        // The capacity is stateCode times 10000, so stateCode 5 gives 50000.
        long total = city.factoryBuilding.model.stateCode * 10000;
        String str = activity.getText(R.string.S09954).toString();
        // Both numbers are passed as decimal strings. S09954 therefore needs two string
        // specifiers, taking used first and total second.
        str =  String.format(str, Long.toString(used), Long.toString(total));
        freeSpaceText.setText(str);
    }

    @Override
    public View createContentView() {
        armyAdapter=new ArmyListAdapter(city);
        // The pager's item count is taken from the adapter once, at creation.
        pager = new WSPullRefreshViewPager(GameActivity.instance,1,armyAdapter);
        pager.setItemCount(armyAdapter.getCount());
        pager.refreshPager.pullEnabled = false;
        return pager.rootView;
    }

    @Override
    public View createBottomView() {
        bottomBar = (ViewGroup)View.inflate(activity, R.layout.military_factory_bottom, null);
        freeSpaceText = (TextView)bottomBar.findViewById(R.id.free_space);
        // updateFreeSpace runs only after both bottomBar and freeSpaceText are assigned, which its
        // reads need.
        updateFreeSpace();
        return bottomBar;
    }

    /**
     * Takes the slot list, GroupViewHolder, SlotViewHolder and ReqsInfo from
     * FactoryTrainingAdapter and overrides only getView.
     */
    public class ArmyListAdapter extends FactoryTrainingAdapter{
        public ArmyListAdapter(TrainingPage owner) {
            super(owner);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retVal = null;
            // A holder is built on every call, but it is replaced by the tagged one when a view is
            // recycled.
            GroupViewHolder holder = new GroupViewHolder();
            if (convertView == null) {
                retVal = View.inflate(activity, R.layout.militaryfactory_armylist_item, null);
                holder.icon = (ImageView) retVal.findViewById(R.id.cityinfo_list_image_army);
                holder.badge = (ImageView) retVal.findViewById(R.id.cityinfo_list_image_lock);
                holder.title = (TextView) retVal.findViewById(R.id.cityinfo_list_army_name);
                holder.subtitle = (TextView) retVal.findViewById(R.id.cityinfo_list_army_num);
                retVal.setTag(holder);

                // Rows are added in the order 2, 3, 4, 5, 1. The first requirement therefore fills
                // the layout's row 2 and the fifth fills row 1.
                holder.rows = new ArrayList<FactoryTrainingAdapter.SlotViewHolder>();

                SlotViewHolder slotHolder2 = new SlotViewHolder();
                slotHolder2.icon = (ImageView) retVal.findViewById(R.id.require_item_icon_2);
                slotHolder2.nameView = (TextView) retVal.findViewById(R.id.require_item_name_2);
                slotHolder2.countView = (TextView) retVal.findViewById(R.id.require_item_cnt_2);
                slotHolder2.setRowVisibility(View.INVISIBLE);
                holder.rows.add(slotHolder2);

                SlotViewHolder slotHolder3 = new SlotViewHolder();
                slotHolder3.icon = (ImageView) retVal.findViewById(R.id.require_item_icon_3);
                slotHolder3.nameView = (TextView) retVal.findViewById(R.id.require_item_name_3);
                slotHolder3.countView = (TextView) retVal.findViewById(R.id.require_item_cnt_3);
                slotHolder3.setRowVisibility(View.INVISIBLE);
                holder.rows.add(slotHolder3);

                SlotViewHolder slotHolder4 = new SlotViewHolder();
                slotHolder4.icon = (ImageView) retVal.findViewById(R.id.require_item_icon_4);
                slotHolder4.nameView = (TextView) retVal.findViewById(R.id.require_item_name_4);
                slotHolder4.countView = (TextView) retVal.findViewById(R.id.require_item_cnt_4);
                slotHolder4.setRowVisibility(View.INVISIBLE);
                holder.rows.add(slotHolder4);

                SlotViewHolder slotHolder5 = new SlotViewHolder();
                slotHolder5.icon = (ImageView) retVal.findViewById(R.id.require_item_icon_5);
                slotHolder5.nameView = (TextView) retVal.findViewById(R.id.require_item_name_5);
                slotHolder5.countView = (TextView) retVal.findViewById(R.id.require_item_cnt_5);
                slotHolder5.setRowVisibility(View.INVISIBLE);
                holder.rows.add(slotHolder5);

                SlotViewHolder slotHolder1 = new SlotViewHolder();
                slotHolder1.icon = (ImageView) retVal.findViewById(R.id.require_item_icon_1);
                slotHolder1.nameView = (TextView) retVal.findViewById(R.id.require_item_name_1);
                slotHolder1.countView = (TextView) retVal.findViewById(R.id.require_item_cnt_1);
                slotHolder1.setRowVisibility(View.INVISIBLE);
                holder.rows.add(slotHolder1);
            } else {
                retVal = convertView;
                holder = (GroupViewHolder) convertView.getTag();
            }
            TrainingSlot slot = list.get(position);
            // The army icon is looked up by a key built from armyId and the player's side, with
            // type 4.
            ImageLoader.displayImage(GameHelper.formatPair(slot.armyId, ServerConfig.playerSide), 4, holder.icon);
            if(slot.queueEntry.visible) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }
            holder.title.setText(slot.armyInfo.armyName);
            // Example: a duration of 12 shows "x 12".
            holder.subtitle.setText(new StringBuilder("x ").append(slot.armyInfo.duration).toString());

            // Every row is cleared and hidden first, so a recycled view shows none of the previous
            // slot's requirements.
            for(int i = 0; i < holder.rows.size(); i++) {
                SlotViewHolder slotHolder = holder.rows.get(i);
                slotHolder.icon.setImageBitmap(null);
                slotHolder.nameView.setText("");
                slotHolder.countView.setText("");
                slotHolder.setRowVisibility(View.INVISIBLE);
            }

            ArmyFactory info = slot.armyInfo;
            ArrayList<FactoryTrainingAdapter.ReqsInfo> dataSet = new ArrayList<FactoryTrainingAdapter.ReqsInfo>();
            // Only unmet requirements are listed, those whose max is below their min. These loops
            // go by list size, not by the factory's count fields.
            for(int tmpIndex = 0; tmpIndex < info.traitReqs.size(); tmpIndex++) {
                TraitEntry entry = info.traitReqs.get(tmpIndex);
                if (entry.maxValue < entry.minValue) {
                    FactoryTrainingAdapter.ReqsInfo item = new FactoryTrainingAdapter.ReqsInfo();
                    item.iconRes = ResourceIds.cardIcons[entry.traitId];
                    // iconType 8 marks iconRes as a drawable id. The fill loop uses
                    // setImageResource for that type and the image loader for every other type.
                    item.iconType = 8;
                    String text = entry.traitName;
                    item.title = text;
                    text = String.format(activity.getString(R.string.S10701), entry.minValue);
                    item.content = text;
                    item.needUpgrade = true;
                    dataSet.add(item);
                }
            }
            for(int tmpIndex = 0; tmpIndex < info.buffReqs.size(); tmpIndex++) {
                BuffEntry entry = info.buffReqs.get(tmpIndex);
                if (entry.maxVal < entry.minVal) {
                    FactoryTrainingAdapter.ReqsInfo item = new FactoryTrainingAdapter.ReqsInfo();
                    item.iconName = new StringBuilder("").append(entry.buffId).toString();
                    item.iconType = 25;
                    item.title = entry.buffName;
                    String text = String.format(activity.getString(R.string.S10701), entry.minVal);
                    item.content = text;
                    item.needUpgrade = true;
                    dataSet.add(item);
                }
            }
            for(int tmpIndex = 0; tmpIndex < info.skillReqs.size(); tmpIndex++) {
                SkillEntry entry = info.skillReqs.get(tmpIndex);
                if (entry.high < entry.low) {
                    FactoryTrainingAdapter.ReqsInfo item = new FactoryTrainingAdapter.ReqsInfo();
                    // The skill icon is named by entry.count as a string, with type 12, and the
                    // content is the low value as plain text.
                    item.iconName = new StringBuilder("").append(entry.count).toString();
                    item.iconType = 12;
                    item.title = entry.label;
                    String text = new StringBuilder().append(entry.low).toString();
                    item.content = text;
                    item.needUpgrade = true;
                    dataSet.add(item);
                }
            }
            // Costs are shown only when no unmet requirement was found, so requirement rows take
            // precedence. Index i lines up costs, stores, iconNames and menuIds, so all four must
            // keep this order. Gold is not included, and costs appear unmultiplied.
            if(dataSet.size() <= 0) {
                ArrayList<Integer> costs = new ArrayList<Integer>();
                costs.add(info.foodCost);
                costs.add(info.woodCost);
                costs.add(info.ironCost);
                costs.add(info.stoneCost);
                ArrayList<Long> stores = new ArrayList<Long>();
                stores.add(ResourceTicker.getInstance().getAmount(0));
                stores.add(ResourceTicker.getInstance().getAmount(1));
                stores.add(ResourceTicker.getInstance().getAmount(2));
                stores.add(ResourceTicker.getInstance().getAmount(3));

                for(int i = 0; i < costs.size(); i++) {
                    int iCost = costs.get(i);
                    if(iCost > 0) {
                        FactoryTrainingAdapter.ReqsInfo item = new FactoryTrainingAdapter.ReqsInfo();
                        item.iconName = ResourceIds.iconNames[i];
                        item.iconType = 21;
                        String text = GameActivity.instance.getString(ResourceIds.menuIds[i]);
                        item.title = text;
                        text = Integer.toString(iCost);
                        item.content = text;
                        // Example: woodCost 500 against 320 stored gives needUpgrade true and a
                        // red row. Costs of 0 are skipped.
                        item.needUpgrade = stores.get(i) < iCost;
                        dataSet.add(item);
                    }
                }
            }

            // Only five rows exist, so any sixth entry is dropped, and rows beyond dataSet.size()
            // stay hidden from the reset above.
            for(int i = 0; i < dataSet.size() && i < holder.rows.size(); i++) {
                SlotViewHolder slotHolder = holder.rows.get(i);
                slotHolder.setRowVisibility(View.VISIBLE);
                FactoryTrainingAdapter.ReqsInfo item = dataSet.get(i);
                if(item.iconType == 8) {
                    slotHolder.icon.setImageResource(item.iconRes);
                } else {
                    ImageLoader.displayImage(item.iconName, item.iconType, slotHolder.icon);
                }
                slotHolder.nameView.setText(item.title);
                slotHolder.countView.setText(item.content);
                // Both branches set both colours, so a recycled row never keeps the other state's
                // colours.
                if(item.needUpgrade) {
                    slotHolder.nameView.setTextColor(activity.getResources().getColor(R.color.red));
                    slotHolder.countView.setTextColor(activity.getResources().getColor(R.color.red));
                } else {
                    slotHolder.nameView.setTextColor(activity.getResources().getColor(R.color.white));
                    slotHolder.countView.setTextColor(activity.getResources().getColor(R.color.grid_bottom_color));
                }
            }

            // A new listener on each bind ties the click to this slot, not to whichever slot the
            // recycled view showed before.
            retVal.setOnClickListener(new AccelerateClickListener(this, slot));
            itemViews.put(position, retVal);

            return retVal;
        }

    }

}
