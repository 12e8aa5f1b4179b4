/*
 * Turns one ArmyFactory's requirement lists and resource costs into a sorted list of ConditionItem
 * rows and renders them through a BaseAdapter. setData must run before the list asks for rows. It
 * rebuilds items and sets each row's unavailable flag, either from a min/max pair or from a
 * ChannelFlags field. It then builds the title, and only unavailable rows of types 1 to 3 get a
 * clickable red span. getView reads the stored items and colours each row by that flag, and
 * LinkMovementMethod on the name view lets a tap reach the span's onClick.
 */
package app.factory.training;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.GradientTextView;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.game.Building;
import app.image.ImageLoader;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.ServerConfig;
import app.wars.core.data.protocol.military.ArmyFactory;
import app.resource.ChannelFlags;
import app.resources.ResourceIds;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import game.net.packet.BuffEntry;
import game.net.packet.SkillEntry;
import game.net.packet.TraitEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ConditionsAdapter extends BaseAdapter {

    public final GameActivity activity;
    /**
     * The three colours are read from resources once here, so getView does no resource lookup per
     * row.
     */
    public final int goldenColor;
    public final int redColor;
    public final int whiteColor;
    /**
     * Used only by the type-1 span for id 14, which reads the owner's armyFactoryInfo building.
     */
    public final TrainingDialog owner;
    public ArmyFactory factory;
    /**
     * These copy the factory's traitCount, buffCount and skillCount. The loops in setData run by
     * these counts rather than by list sizes, so each requirement list must hold at least that
     * many entries or get throws.
     */
    public int armyCount;
    public int heroCount;
    public int itemCount;
    public ChannelFlags flags;
    /**
     * Multiplies every resource cost in setData and is read nowhere else. It must be set before
     * setData, and changing it later leaves existing subtitles as they were.
     */
    public long costFactor;
    /**
     * Replaced as a whole by each setData call. getCount, getItem and getView all read it, so none
     * of them may run before the first setData.
     */
    public ArrayList<ConditionItem> items;

    public ConditionsAdapter(TrainingDialog owner) {
        this.owner=owner;
        activity = GameActivity.instance;

        goldenColor = activity.getResources().getColor(R.color.golden);
        redColor = activity.getResources().getColor(R.color.red);
        whiteColor = activity.getResources().getColor(R.color.white);
    }

    /**
     * Rows are added in a fixed order: traits, buffs, skills, then food, wood, iron, stone and
     * gold. Collections.sort is stable and the comparator only moves unavailable rows ahead, so
     * that order survives inside each group.
     */
    public void setData(ArmyFactory info, ChannelFlags flags) {
        this.factory = info;
        this.flags = flags;
        this.armyCount = factory.traitCount;
        this.heroCount = info.buffCount;
        this.itemCount = info.skillCount;
        items=new ArrayList<ConditionItem>();
        if(armyCount==0){
        }else{
            for(int i=0; i<armyCount; i++){
                TraitEntry require = info.traitReqs.get(i);
                // Type 1 with traitId as id; the span built in setTitle passes this id to its
                // action.
                ConditionItem item=new ConditionItem(1,require.traitId);

                item.subtitle=activity.getString(R.string.lv) + (require.minValue);
                // unavailable must be set before setTitle, because setTitle attaches a span only
                // when it is already true. Example: minValue 5 and maxValue 3 give unavailable
                // true and a subtitle of the lv string followed by 5.
                item.unavailable=(require.minValue > require.maxValue);
                // The alliance record is looked up on every pass, but only the traitId 19 branch
                // reads it.
                AllianceInfo alliance = (AllianceInfo) GameSession.INSTANCE.get(2001);
                AllianceEntry entry = alliance.getAlliance(ServerConfig.cityId);
                int ways=require.traitId;
                // For trait 19 the link is enabled only when the alliance entry has status 1. With
                // no entry, setTitle is never called and this row's title stays null.
                if(ways!=19){
                    item.setTitle(ProtocolTables.getEntryName(ways),true);
                }else {
                    if(entry != null){
                        if(entry.status == 1){
                            item.setTitle(ProtocolTables.getEntryName(ways),true);
                        }else{
                            item.setTitle(ProtocolTables.getEntryName(ways),false);
                        }
                    }
                }

                // traitId doubles as the index into cardIcons, so it must lie within that array.
                item.icon=ImageLoader.loadResourceBitmap(ResourceIds.cardIcons[require.traitId]);

                items.add(item);
            }
        }
        if(heroCount==0){
        }else{
            for(int i=0;i<heroCount;i++){
                BuffEntry requirement=info.buffReqs.get(i);
                // Type 2 rows link to startRecruitTask with buffId when unavailable.
                ConditionItem item=new ConditionItem(2,requirement.buffId);
                item.subtitle=activity.getString(R.string.lv) + requirement.minVal;
                item.unavailable= requirement.minVal> requirement.maxVal;
                item.setTitle(requirement.buffName,true);
                item.icon=ImageLoader.loadBitmapAsync(requirement.buffId, 25, null);
                items.add(item);
            }
        }
        if(itemCount ==0){
        }else{
            for(int i=0;i<itemCount;i++){
                SkillEntry skillReq=info.skillReqs.get(i);
                // The no-argument constructor gives type 0, for which setTitle adds no span. Skill
                // rows are therefore never clickable, even when unavailable, and their id stays 0.
                ConditionItem item=new ConditionItem();
                item.subtitle="";
                item.unavailable=skillReq.low>skillReq.high;
                item.setTitle(skillReq.label,true);
                // The skill's count field, not an id, selects the icon, requested with type 12.
                item.icon=ImageLoader.loadBitmapAsync(skillReq.count, 12, null);
                items.add(item);
            }
        }
        // Resource rows appear only for nonzero costs, and their unavailable state comes from the
        // matching ChannelFlags field instead of a min/max pair.
        if(info.foodCost!=0){
            ConditionItem item=new ConditionItem(3,0);
            item.unavailable=flags.foodFlag;
            // The int cost times the long costFactor is computed in long arithmetic, so it cannot
            // overflow int. Example: foodCost 200 with costFactor 3 formats 600.
            item.subtitle= UiUtils.formatNumber(info.foodCost*costFactor);
            String title=activity.getString(ResourceIds.menuIds[0]);
            item.setTitle(title,true);
            item.loadIcon(ResourceIds.iconNames[0], 21);
            items.add(item);
        }
        if(info.woodCost!=0){
            ConditionItem item=new ConditionItem(3,0);
            item.unavailable=flags.woodFlag;
            item.subtitle=UiUtils.formatNumber(info.woodCost*costFactor);
            String title=activity.getString(ResourceIds.menuIds[1]);
            item.setTitle(title,true);
            item.loadIcon(ResourceIds.iconNames[1], 21);
            items.add(item);
        }
        if(info.ironCost!=0){
            ConditionItem item=new ConditionItem(3,0);
            item.unavailable=flags.ironFlag;
            item.subtitle=UiUtils.formatNumber(info.ironCost*costFactor);
            String title=activity.getString(ResourceIds.menuIds[2]);
            item.setTitle(title,true);
            item.loadIcon(ResourceIds.iconNames[2], 21);
            items.add(item);
        }
        if(info.stoneCost!=0){
            ConditionItem item=new ConditionItem(3,0);
            item.unavailable=flags.stoneFlag;
            item.subtitle=UiUtils.formatNumber(info.stoneCost*costFactor);
            String stone=activity.getString(ResourceIds.menuIds[3]);
            item.setTitle(stone,true);
            item.loadIcon(ResourceIds.iconNames[3], 21);
            items.add(item);
        }
        // Gold takes its title from R.string.S50374 and its icon from iconNames[6], not from the
        // indexes 0 to 3 that the other resources use.
        if(info.goldCost!=0){
            ConditionItem item=new ConditionItem(3,0);
            item.unavailable=flags.goldFlag;
            item.subtitle=UiUtils.formatNumber(info.goldCost*costFactor);
            String title=activity.getString(R.string.S50374);
            item.setTitle(title,true);
            item.loadIcon(ResourceIds.iconNames[6], 21);
            items.add(item);
        }

        // Example: rows [trait available, buff unavailable, food unavailable] become [buff, food,
        // trait].
        Collections.sort(items,new ConditionsComparator());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the displayed row at the index, in sorted order, including resource cost rows.
     */
    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is just the position, so ids change whenever setData reorders the rows.
        return index;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ConditionViewHolder holder;

        // Only a freshly inflated row gets its child lookups and movement method; recycled rows
        // reuse them through the tag.
        if(convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.conditions_list_item, null);
            holder = new ConditionViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_conditions_name);
            holder.infoView = (GradientTextView) convertView.findViewById(R.id.item_conditions_info);
            holder.iconView = (ImageView) convertView.findViewById(R.id.item_conditions_icon);
            holder.availableIcon = (ImageView) convertView.findViewById(R.id.item_conditions_available);
            // Without a movement method, a ClickableSpan in the title would draw but taps would
            // not reach its onClick.
            holder.nameView.setMovementMethod(LinkMovementMethod.getInstance());
            convertView.setTag(holder);
        } else {
            holder = (ConditionViewHolder) convertView.getTag();
        }

        ConditionItem item=items.get(index);
        holder.iconView.setImageBitmap(item.icon);
        holder.iconView.setBackgroundResource(R.drawable.list_item_num_bg);
        SpannableStringBuilder title=item.title;
        String subtitle=item.subtitle;
        boolean unavailable=item.unavailable;
        holder.nameView.setText(title);
        holder.infoView.setText(subtitle);
        // Both branches set the name colour, the availability icon and the info view's colour
        // mode, so a recycled row does not keep the previous row's values for those.
        if(unavailable){
            holder.nameView.setTextColor(redColor);
            holder.availableIcon.setImageResource(R.drawable.icon_unavailable);
            holder.infoView.setColor(1);
        }else{
            holder.infoView.setTextColor(goldenColor);
            holder.nameView.setTextColor(whiteColor);
            holder.availableIcon.setImageResource(R.drawable.icon_available);
            holder.infoView.setColor(0);
        }
        return convertView;
    }


    /**
     * Display data for one row. type picks the span behaviour (1 for traits, 2 for buffs, 3 for
     * resources, 0 for none), and id is passed to the span's action.
     */
    public class ConditionItem{
        public SpannableStringBuilder title;
        public String subtitle;
        public Bitmap icon;
        public boolean unavailable;
        public int type=0;
        public int id;

        public ConditionItem() {
            this.type=0;
        }

        public ConditionItem(int type,int id) {
            this.type=type;
            this.id=id;
        }

        public void loadIcon(String iconName, int iconType) {
            icon=ImageLoader.requestBitmap(iconName, iconType, null);
        }

        /**
         * The span captures available. For type 1 it decides the underline and whether onClick
         * acts, while types 2 and 3 ignore it. Rows that are not unavailable get plain text, so
         * links appear only on unmet rows.
         */
        public void setTitle(String text,final boolean available) {

            // Null or empty text yields an empty builder and no span.
            if(TextUtils.isEmpty(text)) {
                title=new SpannableStringBuilder("");
                return;
            }
            title=new SpannableStringBuilder(text);
            if(!unavailable) {
                return;
            }
            switch(type){
                case 1:
                    title.setSpan(new ClickableSpan(){
                        @Override
                        public void onClick(View widget) {
                            if(!available){
                                return;
                            }
                            // Id 14 is handled here. If the owner's armyFactoryInfo has model rank
                            // 0, it calls requestHarvest(0). Any other rank shows a toast built
                            // from R.string.nv01s581 and the entry name for 14.
                            if(id==14){
                                Building factory=ConditionsAdapter.this.owner.armyFactoryInfo;
                                if(factory.model.rank==0){
                                    factory.requestHarvest(0);
                                }else{
                                    String arm_harvesting=GameActivity.instance.getString(R.string.nv01s581);
                                    BattleHud.getInstance().toast.show(String.format(arm_harvesting,ProtocolTables.getEntryName(14)));
                                }
                            }else{
                                // Every other trait id goes to handleUpgradeAction.
                                GameUiUtils.handleUpgradeAction(id);
                            }
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Within the linked range this paint forces red, overriding the colour
                            // getView set on the TextView.
                            ds.setColor(Color.RED);
                            ds.setUnderlineText(available);
                        }
                    }, 0, text.length(), 0);
                    break;
                case 2:
                    title.setSpan(new ClickableSpan(){
                        @Override
                        public void onClick(View widget) {
                            GameUiUtils.startRecruitTask(id);
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.RED);
                            ds.setUnderlineText(true);
                        }
                    }, 0, text.length(), 0);
                    break;
                case 3:
                    title.setSpan(new ClickableSpan(){
                        @Override
                        public void onClick(View widget) {
                            GameUiUtils.startDefaultTask();
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.RED);
                            ds.setUnderlineText(true);
                        }
                    }, 0, text.length(), 0);
            }
        }
    }

    public class ConditionsComparator implements Comparator {

        // available entries sort after unavailable ones
        @Override
        public int compare(Object lhsObject, Object rhsObject) {
            ConditionItem lhs=(ConditionItem)lhsObject;
            ConditionItem rhs=(ConditionItem)rhsObject;
            // Each side maps to 1 when available and 0 when not, so the result is -1, 0 or 1.
            // Example: an unavailable lhs and an available rhs give 0 - 1 = -1, so lhs sorts
            // first.
            int lv=(!lhs.unavailable?1:0)-(!rhs.unavailable?1:0);
            if(lv==0){
                return 0;
            }
            return lv;
        }
    }

    /**
     * Caches the child views of one inflated row; the row stores it as its tag.
     */
    public class ConditionViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public GradientTextView infoView;
        public ImageView availableIcon;
    }
}
