/*
 * Shows one officer's equipment in a two-pane window. The left pane has eleven slot icons and the
 * officer's name line. The right pane has the stat totals with their bonus lines, one detail row
 * per equipped slot, and a list of suit property strings. Every view is painted from the CityInfo
 * in officerData, which comes from the session's 11002 packet, and updateEquipmentSlots,
 * updateAddedStats and updateEquipmentVisibility repaint them. A slot index from 0 to 10 links
 * equipmentIconIds, equipmentItemIds, suitIconHolders and equipmentItemHolders, and a slot's item
 * is the fragment whose cost equals that index. When readOnly is true, a bottom bar sends 11024 or
 * 11049 requests, and onTaskComplete handles their replies by repainting through onShow or by
 * pushing a list page.
 */
package app.officer.equipment;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.session.packet.CityDetailPacket;
import app.net.session.packet.CityInfo;
import app.net.session.packet.PlayerIdPacket;
import app.net.session.packet.SuitWearPacket;
import app.net.session.packet.TaskInfo;
import app.ui.util.GameUiUtils;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;

import java.util.ArrayList;

/**
 * Passes itself as the RequestCallback for the requests it sends, so their replies arrive in
 * onTaskComplete.
 */
public class OfficerEquipmentInfo extends TwoPaneWindow implements ImageLoader.BitmapCallback, RequestCallback
{
    /**
     * Holds the views of one detail row in the right pane. Every lookup goes through rightView, so
     * a holder can only be built after createRightPane has set that field.
     */
    public class EquipmentItemHolder
    {
        public LinearLayout root;
        
        public TextView nameText;
        
        public TextView attackText;
        
        public TextView defenceText;
        
        public TextView militaryText;
        
        public TextView knowledgeText;
        
        public TextView logisticsText;
        
        public LinearLayout attackLayout;
        
        public LinearLayout defenceLayout;
        
        public LinearLayout militaryLayout;
        
        public LinearLayout knowledgeLayout;
        
        public LinearLayout logisticsLayout;
        
        public TextView suitEquipmentText;
        
        /**
         * resId is one row of equipmentItemIds, read by position. Position 0 is the row root and 1
         * is the name. Positions 2 to 6 are the attack, defence, military, knowledge and logistics
         * texts, and 7 is the suit text. Positions 8 to 12 are the stat layouts in the same order,
         * and 13 is one more TextView. A row with fewer than 14 entries throws
         * ArrayIndexOutOfBoundsException.
         */
        public EquipmentItemHolder(int i, int[] resId)
        {
            root = (LinearLayout)rightView.findViewById(resId[0]);
            nameText = (TextView)rightView.findViewById(resId[1]);
            attackText = (TextView)rightView.findViewById(resId[2]);
            defenceText = (TextView)rightView.findViewById(resId[3]);
            militaryText = (TextView)rightView.findViewById(resId[4]);
            knowledgeText = (TextView)rightView.findViewById(resId[5]);
            logisticsText = (TextView)rightView.findViewById(resId[6]);
            suitEquipmentText = (TextView)rightView.findViewById(resId[7]);
            
            this.attackLayout = (LinearLayout)rightView.findViewById(resId[8]);
            this.defenceLayout = (LinearLayout)rightView.findViewById(resId[9]);
            this.militaryLayout = (LinearLayout)rightView.findViewById(resId[10]);
            this.knowledgeLayout = (LinearLayout)rightView.findViewById(resId[11]);
            this.logisticsLayout = (LinearLayout)rightView.findViewById(resId[12]);
            TextView equip_position = (TextView)rightView.findViewById(resId[13]);
        }
        
    }
    
    /**
     * Wraps one slot icon, looked up through leftView, so it can only be built once createLeftPane
     * has set that field. index is the slot number given to the click listener.
     */
    public class SuitIconHolder
    {
        /**
         * updateEquipmentSlots sets this for slots 9 and 10, and SuitIconClickListener reads it to
         * show a toast instead of sending a request. Slots 0 to 8 keep false.
         */
        public boolean locked = false;
        
        public ImageView icon;
        
        public SuitIconHolder(int index, int resId)
        {
            icon = (ImageView)leftView.findViewById(resId);
            // Icons get a click listener only when mode is 10001. In any other mode each icon is
            // disabled, so no slot request can start from this window.
            if(mode == 10001)
            {
                icon.setOnClickListener(new SuitIconClickListener(
                    this, OfficerEquipmentInfo.this, index));
            }
            else
            {
                icon.setEnabled(false);
            }
            
        }
        
    }
    
    /**
     * Gives suitPropertyList one row per string in officerData.icons. It reads that field on every
     * call, which is why updateEquipmentVisibility calls notifyDataSetChanged after onShow
     * replaces officerData.
     */
    public class SuitPropertyAdapter extends BaseAdapter
    {
        public class PropertyViewHolder
        {
            public TextView text;
        }
        
        @Override
        public int getCount()
        {
            return officerData.icons.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return position;
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A row is inflated only when convertView is null. A recycled row carries its
            // PropertyViewHolder as its tag, so it skips the findViewById lookup.
            PropertyViewHolder holder = null;
            if(convertView == null)
            {
                convertView = View.inflate(gameActivity,
                    R.layout.suit_equipment_property_item, null);
                holder = new PropertyViewHolder();
                holder.text = (TextView)convertView
                    .findViewById(R.id.suit_equipment_property);
                
                convertView.setTag(holder);
            }
            else
            {
                holder = (PropertyViewHolder)convertView.getTag();
            }
            
            String str = officerData.icons.get(position);
            // Html.fromHtml treats a raw newline as plain whitespace, so each newline becomes a br
            // tag first. A string with two lines then still renders as two lines.
            str = str.replace("\n", "<br />");
            Spanned ssss = Html.fromHtml(str);
            holder.text.setText(ssss);
            return convertView;
        }
        
    }
    
    /**
     * Slot icon ids indexed by slot number, 0 to 10. The same index picks the matching row of
     * equipmentItemIds, the holder in suitIconHolders and the fragment whose cost equals it.
     */
    public static final int[] equipmentIconIds = new int[] {
        R.id.officer_equipment_icon1, R.id.officer_equipment_icon2,
        R.id.officer_equipment_icon3, R.id.officer_equipment_icon4,
        R.id.officer_equipment_icon5, R.id.officer_equipment_icon6,
        R.id.officer_equipment_icon7, R.id.officer_equipment_icon8,
        R.id.officer_equipment_icon9, R.id.officer_equipment_icon10,
        R.id.officer_equipment_icon11 };
    
    /**
     * Eleven rows of fourteen view ids, one row per slot, each in the position order that the
     * EquipmentItemHolder constructor reads.
     */
    public static final int[][] equipmentItemIds = new int[][] {
        { R.id.equipment_info_item1, R.id.officer_equipment_name1,
        R.id.officer_equipment_attack1, R.id.officer_equipment_defence1,
        R.id.officer_equipment_military1, R.id.officer_equipment_knowledge1,
        R.id.officer_equipment_logistics1,
        R.id.officer_equipment_suitequipment1,
        R.id.officer_equipment_attack_layout1,
        R.id.officer_equipment_defence_layout1,
        R.id.officer_equipment_military_layout1,
        R.id.officer_equipment_knowledge_layout1,
        R.id.officer_equipment_logistics_layout1,
        R.id.officer_equipment_position1 },
        { R.id.equipment_info_item2, R.id.officer_equipment_name2,
        R.id.officer_equipment_attack2, R.id.officer_equipment_defence2,
        R.id.officer_equipment_military2, R.id.officer_equipment_knowledge2,
        R.id.officer_equipment_logistics2,
        R.id.officer_equipment_suitequipment2,
        R.id.officer_equipment_attack_layout2,
        R.id.officer_equipment_defence_layout2,
        R.id.officer_equipment_military_layout2,
        R.id.officer_equipment_knowledge_layout2,
        R.id.officer_equipment_logistics_layout2,
        R.id.officer_equipment_position2 },
        { R.id.equipment_info_item3, R.id.officer_equipment_name3,
        R.id.officer_equipment_attack3, R.id.officer_equipment_defence3,
        R.id.officer_equipment_military3, R.id.officer_equipment_knowledge3,
        R.id.officer_equipment_logistics3,
        R.id.officer_equipment_suitequipment3,
        R.id.officer_equipment_attack_layout3,
        R.id.officer_equipment_defence_layout3,
        R.id.officer_equipment_military_layout3,
        R.id.officer_equipment_knowledge_layout3,
        R.id.officer_equipment_logistics_layout3,
        R.id.officer_equipment_position3 },
        { R.id.equipment_info_item4, R.id.officer_equipment_name4,
        R.id.officer_equipment_attack4, R.id.officer_equipment_defence4,
        R.id.officer_equipment_military4, R.id.officer_equipment_knowledge4,
        R.id.officer_equipment_logistics4,
        R.id.officer_equipment_suitequipment4,
        R.id.officer_equipment_attack_layout4,
        R.id.officer_equipment_defence_layout4,
        R.id.officer_equipment_military_layout4,
        R.id.officer_equipment_knowledge_layout4,
        R.id.officer_equipment_logistics_layout4,
        R.id.officer_equipment_position4 },
        { R.id.equipment_info_item5, R.id.officer_equipment_name5,
        R.id.officer_equipment_attack5, R.id.officer_equipment_defence5,
        R.id.officer_equipment_military5, R.id.officer_equipment_knowledge5,
        R.id.officer_equipment_logistics5,
        R.id.officer_equipment_suitequipment5,
        R.id.officer_equipment_attack_layout5,
        R.id.officer_equipment_defence_layout5,
        R.id.officer_equipment_military_layout5,
        R.id.officer_equipment_knowledge_layout5,
        R.id.officer_equipment_logistics_layout5,
        R.id.officer_equipment_position5 },
        { R.id.equipment_info_item6, R.id.officer_equipment_name6,
        R.id.officer_equipment_attack6, R.id.officer_equipment_defence6,
        R.id.officer_equipment_military6, R.id.officer_equipment_knowledge6,
        R.id.officer_equipment_logistics6,
        R.id.officer_equipment_suitequipment6,
        R.id.officer_equipment_attack_layout6,
        R.id.officer_equipment_defence_layout6,
        R.id.officer_equipment_military_layout6,
        R.id.officer_equipment_knowledge_layout6,
        R.id.officer_equipment_logistics_layout6,
        R.id.officer_equipment_position6 },
        { R.id.equipment_info_item7, R.id.officer_equipment_name7,
        R.id.officer_equipment_attack7, R.id.officer_equipment_defence7,
        R.id.officer_equipment_military7, R.id.officer_equipment_knowledge7,
        R.id.officer_equipment_logistics7,
        R.id.officer_equipment_suitequipment7,
        R.id.officer_equipment_attack_layout7,
        R.id.officer_equipment_defence_layout7,
        R.id.officer_equipment_military_layout7,
        R.id.officer_equipment_knowledge_layout7,
        R.id.officer_equipment_logistics_layout7,
        R.id.officer_equipment_position7 },
        { R.id.equipment_info_item8, R.id.officer_equipment_name8,
        R.id.officer_equipment_attack8, R.id.officer_equipment_defence8,
        R.id.officer_equipment_military8, R.id.officer_equipment_knowledge8,
        R.id.officer_equipment_logistics8,
        R.id.officer_equipment_suitequipment8,
        R.id.officer_equipment_attack_layout8,
        R.id.officer_equipment_defence_layout8,
        R.id.officer_equipment_military_layout8,
        R.id.officer_equipment_knowledge_layout8,
        R.id.officer_equipment_logistics_layout8,
        R.id.officer_equipment_position8 },
        { R.id.equipment_info_item9, R.id.officer_equipment_name9,
        R.id.officer_equipment_attack9, R.id.officer_equipment_defence9,
        R.id.officer_equipment_military9, R.id.officer_equipment_knowledge9,
        R.id.officer_equipment_logistics9,
        R.id.officer_equipment_suitequipment9,
        R.id.officer_equipment_attack_layout9,
        R.id.officer_equipment_defence_layout9,
        R.id.officer_equipment_military_layout9,
        R.id.officer_equipment_knowledge_layout9,
        R.id.officer_equipment_logistics_layout9,
        R.id.officer_equipment_position9 },
        { R.id.equipment_info_item10, R.id.officer_equipment_name10,
        R.id.officer_equipment_attack10, R.id.officer_equipment_defence10,
        R.id.officer_equipment_military10, R.id.officer_equipment_knowledge10,
        R.id.officer_equipment_logistics10,
        R.id.officer_equipment_suitequipment10,
        R.id.officer_equipment_attack_layout10,
        R.id.officer_equipment_defence_layout10,
        R.id.officer_equipment_military_layout10,
        R.id.officer_equipment_knowledge_layout10,
        R.id.officer_equipment_logistics_layout10,
        R.id.officer_equipment_position10 },
        { R.id.equipment_info_item11, R.id.officer_equipment_name11,
        R.id.officer_equipment_attack11, R.id.officer_equipment_defence11,
        R.id.officer_equipment_military11, R.id.officer_equipment_knowledge11,
        R.id.officer_equipment_logistics11,
        R.id.officer_equipment_suitequipment11,
        R.id.officer_equipment_attack_layout11,
        R.id.officer_equipment_defence_layout11,
        R.id.officer_equipment_military_layout11,
        R.id.officer_equipment_knowledge_layout11,
        R.id.officer_equipment_logistics_layout11,
        R.id.officer_equipment_position11 }, };
    
    /**
     * createLeftPane fills this in slot order, so get(i) is slot i. updateEquipmentSlots indexes
     * it up to 10 and needs all eleven holders.
     */
    public ArrayList<SuitIconHolder> suitIconHolders;
    
    /**
     * createRightPane fills this in slot order, and updateEquipmentSlots reads it by index.
     */
    public ArrayList<EquipmentItemHolder> equipmentItemHolders;
    
    /**
     * Set from the constructor argument and compared with 10001 when each SuitIconHolder is built.
     */
    public int mode = -1;
    
    public GameActivity gameActivity;
    
    /**
     * When true, createBottomView builds the two-button bar and onShow updates equipAllButton.
     * When false there is no bottom bar and both buttons stay null.
     */
    public final boolean readOnly;
    
    public TextView attackText;
    
    public TextView attackAddText;
    
    public TextView defenceText;
    
    public TextView defenceAddText;
    
    public TextView logisticsText;
    
    public TextView logisticsAddText;
    
    public TextView militaryText;
    
    public TextView militaryAddText;
    
    public TextView knowledgeText;
    
    public TextView knowledgeAddText;
    
    public Button wearButton;
    
    /**
     * Root of the right pane, set in createRightPane, through which EquipmentItemHolder looks up
     * its views.
     */
    public View rightView;
    
    public View leftView;
    
    /**
     * Exists only when readOnly is true. It is enabled while officerData.fragments holds at least
     * one item.
     */
    public Button equipAllButton;

    /**
     * The officer data pointer
     */
    public CityInfo officerData;
    
    /**
     * officer's detail data
     */
    public CityDetailPacket officerInfo;
    
    /**
     * Holds suitPropertyList. It is shown only when buildingCount is above zero and icons has at
     * least one entry.
     */
    public LinearLayout suitEquipmentView;
    
    public LinearLayout equipmentView;
    
    public ListView suitPropertyList;
    
    /**
     * Built in the constructor so that createRightPane can attach it to suitPropertyList.
     */
    public SuitPropertyAdapter propertyAdapter;
    
    /**
     * Reads the session's 11002 packet and keeps both the packet and its city, so officerData
     * starts as the same object as officerInfo.city. No views exist yet; the pane methods and
     * onShow fill them later.
     */
    public OfficerEquipmentInfo(boolean readOnly, int officerId, int mode)
    {
        super(GameActivity.instance, null);
        gameActivity = GameActivity.instance;
        setTitleRes(R.string.S10115);
        this.readOnly = readOnly;
        officerInfo = (CityDetailPacket)GameSession.INSTANCE
            .getPacket(11002);
        officerData = officerInfo.city;
        this.mode = mode;
        propertyAdapter = new SuitPropertyAdapter();
    }
    
    /**
     * Writes the five stat totals. For each stat whose bonus is above zero, it adds a second line
     * from the generalstaff_property_basic_addition pattern, filled with the base (total minus
     * bonus) and the bonus. A bonus of zero or less hides that line. The pairs are barracksBonus
     * with politics, maxPop with leadership, attack with intellect, posX with charm, and cityType
     * with speed. Needs the text views set in createRightPane.
     */
    public final void updateAddedStats()
    {
        String pattern = gameActivity
            .getString(R.string.generalstaff_property_basic_addition);
        attackText.setText(Integer.toString(officerData.barracksBonus));
        defenceText.setText(Integer.toString(officerData.maxPop));
        knowledgeText.setText(Integer.toString(officerData.cityType));
        logisticsText.setText(Integer.toString(officerData.attack));
        militaryText.setText(Integer.toString(officerData.posX));
        // Example: barracksBonus 120 with politics 20 shows 120 and an added line formatted with
        // 100 and 20. With politics 0 the added line is hidden and the total still shows.
        if(officerData.politics <= 0)
        {
            attackAddText.setVisibility(View.GONE);
        }
        else
        {
            attackAddText
                .setText(String.format(pattern,
                    officerData.barracksBonus - officerData.politics,
                    officerData.politics));
            attackAddText.setVisibility(View.VISIBLE);
        }
        if(officerData.leadership <= 0)
        {
            defenceAddText.setVisibility(View.GONE);
        }
        else
        {
            defenceAddText.setText(String.format(pattern,
                officerData.maxPop - officerData.leadership, officerData.leadership));
            defenceAddText.setVisibility(View.VISIBLE);
        }
        if(officerData.intellect <= 0)
        {
            logisticsAddText.setVisibility(View.GONE);
        }
        else
        {
            logisticsAddText.setText(String.format(
                pattern,
                officerData.attack - officerData.intellect,
                officerData.intellect));
            logisticsAddText.setVisibility(View.VISIBLE);
        }
        if(officerData.charm <= 0)
        {
            militaryAddText.setVisibility(View.GONE);
        }
        else
        {
            militaryAddText.setText(String.format(pattern,
                officerData.posX - officerData.charm, officerData.charm));
            militaryAddText.setVisibility(View.VISIBLE);
        }
        if(officerData.speed <= 0)
        {
            knowledgeAddText.setVisibility(View.GONE);
        }
        else
        {
            knowledgeAddText
                .setText(String.format(pattern,
                    officerData.cityType - officerData.speed, officerData.speed));
            knowledgeAddText.setVisibility(View.VISIBLE);
        }
        
    }
    
    @Override
    public void onBitmapLoaded(Bitmap bmp, String id)
    {
    }
    
    @Override
    public View createBottomView()
    {
        // With readOnly false no bottom bar is made, which is why onShow touches equipAllButton
        // only when readOnly is true.
        if(readOnly == false) return null;
        View bottomView = View.inflate(gameActivity,
            R.layout.officer_equipment_bottom, null);
        equipAllButton = (Button)bottomView
            .findViewById(R.id.equipment_all_off);
        // Shows the loading indicator, puts the officer id into the session's 11024 packet and
        // sends it with this window as callback. The reply is handled under case 11024 in
        // onTaskComplete.
        equipAllButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                GameUiUtils.playButtonSound((byte)0);
                GameActivity.instance.showLoading();
                GameSession gs = GameSession.INSTANCE;
                PlayerIdPacket request = (PlayerIdPacket)gs
                    .getPacket(11024);
                request.playerId = officerData.id;
                gs.sendIds(OfficerEquipmentInfo.this, 11024);
            }
        });
        // The button starts enabled only when fragments holds at least one item. onShow recomputes
        // this after each refresh.
        if(officerData.fragments.size() > 0)
        {
            equipAllButton.setEnabled(true);
        }
        else
        {
            equipAllButton.setEnabled(false);
        }
        
        wearButton = (Button)bottomView
            .findViewById(R.id.suit_equipment_wear);
        // Sends the session's 11049 packet with the officer id. The reply's itemCount then decides
        // whether a list page opens or a toast shows.
        wearButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                GameUiUtils.playButtonSound((byte)0);
                GameActivity.instance.showLoading();
                GameSession gs = GameSession.INSTANCE;
                SuitWearPacket request = (SuitWearPacket)gs
                    .getPacket(11049);
                request.officerId = officerData.id;
                gs.sendIds(OfficerEquipmentInfo.this, 11049);
            }
        });
        
        return bottomView;
    }
    
    @Override
    public View createLeftPane()
    {
        // Stores the inflated pane in leftView before building the icon holders, because they look
        // up their views through it.
        View leftLayout = View.inflate(gameActivity,
            R.layout.officer_equipment_info_left_layout, null);
        leftView = leftLayout;
        TextView officerNameText = (TextView)leftView
            .findViewById(R.id.tv_officer_name);
        suitIconHolders = new ArrayList<SuitIconHolder>(
            equipmentIconIds.length);
        // Makes one holder per entry of equipmentIconIds, eleven in slot order. The
        // updateEquipmentSlots call in createRightPane reads this list, so this pane must be
        // created first.
        for(int i = 0; i < equipmentIconIds.length; i++)
        {
            SuitIconHolder sih = new SuitIconHolder(i, equipmentIconIds[i]);
            suitIconHolders.add(sih);
        }
        
        // The title is written into the packet's CityInfo itself. State 1 gives the nv01s988
        // string and any other state gives an empty string.
        CityInfo city = officerInfo.city;
        if(city.state == 1)
        {
            city.title = gameActivity.getString(R.string.nv01s988);
        }
        else
        {
            city.title = "";
        }
        // A serial above zero is appended after a plus sign, so a serial of 3 shows as the name
        // followed by +3. Zero or less shows the name alone. The title is passed alongside to
        // TextHelper.appendToView.
        if(city.serial > 0)
        {
            TextHelper.appendToView(new StringBuilder().append(city.name)
                .append("+").append(city.serial), city.title,
                officerNameText);
            
        }
        else
        {
            TextHelper.appendToView(new StringBuilder().append(city.name), city.title,
                officerNameText);
        }
        return leftLayout;
    }
    
    @Override
    public View createRightPane()
    {
        // Stores the pane in rightView first, because the lookups below and every
        // EquipmentItemHolder go through it.
        LinearLayout rightLayout = (LinearLayout)View.inflate(gameActivity,
            R.layout.officer_equipment_info_right_layout, null);
        rightView = rightLayout;
        knowledgeAddText = (TextView)rightView
            .findViewById(R.id.officer_knowledge_add);
        attackText = (TextView)rightView
            .findViewById(R.id.officer_attack);
        attackAddText = (TextView)rightView
            .findViewById(R.id.officer_attack_add);
        defenceText = (TextView)rightView
            .findViewById(R.id.officer_defence);
        defenceAddText = (TextView)rightView
            .findViewById(R.id.officer_defence_add);
        logisticsText = (TextView)rightView
            .findViewById(R.id.officer_logistics);
        logisticsAddText = (TextView)rightView
            .findViewById(R.id.officer_logistics_add);
        militaryText = (TextView)rightView
            .findViewById(R.id.officer_military);
        militaryAddText = (TextView)rightView
            .findViewById(R.id.officer_military_add);
        knowledgeText = (TextView)rightView
            .findViewById(R.id.officer_knowledge);
        suitPropertyList = (ListView)rightView
            .findViewById(R.id.suitequipment_property_list);
        suitPropertyList.setEnabled(false);
        suitPropertyList.setAdapter(propertyAdapter);
        suitEquipmentView = (LinearLayout)rightView
            .findViewById(R.id.suit_equipment_view);
        equipmentView = (LinearLayout)rightView
            .findViewById(R.id.equipment_view);
        
        // Order matters here. The visibility and stat updates need the views found above, and the
        // item holders must exist before updateEquipmentSlots indexes them.
        updateEquipmentVisibility();
        updateAddedStats();
        equipmentItemHolders = new ArrayList<EquipmentItemHolder>(
            equipmentItemIds.length);
        for(int i = 0; i < equipmentItemIds.length; i++)
        {
            EquipmentItemHolder eih = new EquipmentItemHolder(i,
                equipmentItemIds[i]);
            equipmentItemHolders.add(eih);
        }
        updateEquipmentSlots();
        return rightLayout;
    }
    
    /**
     * Repaints the slot icons and detail rows from officerData.fragments. Each open slot takes the
     * first fragment whose cost equals its index. A slot with no match keeps the add image and has
     * its row hidden. Example with state 0 and fragments of cost 0 and 3: slots 0 and 3 get item
     * images and visible rows; slots 1, 2 and 4 to 8 keep the add image with their rows hidden;
     * slots 9 and 10 get the lock.
     */
    public void updateEquipmentSlots()
    {
        // the last two slots are only open when the officer's state is 1
        boolean displayForcibly = officerData.state == 1;
        // Resetting all eleven icons keeps an earlier item image from staying on a slot that is
        // now empty.
        for(int i = 0; i < equipmentIconIds.length; ++i)
        {
            suitIconHolders.get(i).icon
                .setImageResource(R.drawable.button_selector_card_add_equipment);
        }
        
        int loop = displayForcibly ? 11 : 9;
        for(int i = 0; i < loop; ++i)
        {
            TaskInfo task = null;
            // A linear search. If two fragments share a cost, the first in list order fills the
            // slot. A fragment whose cost falls outside the visited slots is never shown.
            for(int j = 0; j < officerData.fragments.size(); ++j)
            {
                if(officerData.fragments.get(j).cost == i)
                {
                    task = officerData.fragments.get(j);
                    break;
                }
            }
            SuitIconHolder sih = suitIconHolders.get(i);
            if(task != null)
            {
                sih.icon.setImageResource(R.drawable.net_img_default);
                ImageLoader.displayImageById(
                    task.stars,
                    12,
                    sih.icon);
            }
            EquipmentItemHolder eih = equipmentItemHolders.get(i);
            if(task != null)
            {
                eih.root.setVisibility(View.VISIBLE);
                eih.nameText.setText(task.name);
                // The name colour follows kind: 4 to 6 blue, 7 and 8 golden, 9 and 10 violet. Any
                // other value, including below 4 or above 10, gives green.
                if((task.kind >= 4) && (task.kind <= 6))
                {
                    eih.nameText.setTextColor(gameActivity.getResources()
                        .getColor(R.color.blue));
                }
                else if((task.kind >= 7) && (task.kind <= 8))
                {
                    eih.nameText.setTextColor(gameActivity.getResources()
                        .getColor(R.color.golden));
                }
                else if((task.kind >= 9) && (task.kind <= 10))
                {
                    eih.nameText.setTextColor(gameActivity.getResources()
                        .getColor(R.color.violet));
                }
                else
                {
                    eih.nameText.setTextColor(gameActivity.getResources()
                        .getColor(R.color.green));
                }
                // Each stat row shows only when its value is above zero, formatted with the S10691
                // pattern. width fills attack, seq defence, level military, duration knowledge and
                // height logistics. A value of zero hides the row but leaves its old text in
                // place.
                String basic = gameActivity
                    .getString(R.string.S10691);
                /* attack */
                eih.attackLayout
                    .setVisibility(task.width > 0 ? View.VISIBLE
                        : View.GONE);
                if(task.width > 0)
                {
                    eih.attackText.setText(String.format(basic, task.width));
                }
                /* defence */
                eih.defenceLayout
                    .setVisibility(task.seq > 0 ? View.VISIBLE
                        : View.GONE);
                if(task.seq > 0)
                {
                    eih.defenceText.setText(String.format(basic, task.seq));
                }
                /* military */
                eih.militaryLayout
                    .setVisibility(task.level > 0 ? View.VISIBLE
                        : View.GONE);
                if(task.level > 0)
                {
                    eih.militaryText.setText(String.format(basic, task.level));
                }
                /* knowledge */
                eih.knowledgeLayout.setVisibility(task.duration > 0 ? View.VISIBLE
                    : View.GONE);
                if(task.duration > 0)
                {
                    eih.knowledgeText.setText(String.format(basic, task.duration));
                }
                /* logistics */
                eih.logisticsLayout.setVisibility(task.height > 0 ? View.VISIBLE
                    : View.GONE);
                if(task.height > 0)
                {
                    eih.logisticsText.setText(String.format(basic, task.height));
                }
                // The suit text is task.icon rendered as HTML, and an empty string hides its row.
                if(task.icon.equals(""))
                {
                    eih.suitEquipmentText.setVisibility(View.GONE);
                }
                else
                {
                    eih.suitEquipmentText.setVisibility(View.VISIBLE);
                    String str = task.icon;
                    str = str.replace("\n", "<br />");
                    // The converted string is written back into the fragment. Later repaints then
                    // find no newlines, so the replacement leaves it unchanged.
                    task.icon = str;
                    Spanned ssss = Html.fromHtml(str);
                    eih.suitEquipmentText.setText(ssss);
                }
            }
            else
            {
                // No fragment matched this slot, so its row is hidden while the icon keeps the add
                // image set above.
                eih.root.setVisibility(View.GONE);
            }
        }
        // Slots 9 and 10 are locked unless state is 1. Then the loop did not visit them, so they
        // still show the add image and keep their earlier row visibility; here they are given the
        // lock image, and both rows are hidden.
        suitIconHolders.get(9).locked = !displayForcibly;
        suitIconHolders.get(10).locked = !displayForcibly;
        if(!displayForcibly)
        {
            suitIconHolders.get(9).icon
                .setImageResource(R.drawable.famous_officer_lock_pic);
            suitIconHolders.get(10).icon
                .setImageResource(R.drawable.famous_officer_lock_pic);
            equipmentItemHolders.get(9).root.setVisibility(View.GONE);
            equipmentItemHolders.get(10).root.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the equipment section whenever buildingCount is above zero, and the suit section only
     * when icons also has entries. With buildingCount at zero or less both sections are hidden,
     * whatever icons holds.
     */
    public void updateEquipmentVisibility()
    {
        if(officerData.buildingCount > 0)
        {
            if(officerData.icons.size() > 0)
            {
                // The adapter is told to redraw before the section appears, because getCount and
                // getView read officerData.icons, which may now belong to a new CityInfo.
                propertyAdapter.notifyDataSetChanged();
                suitEquipmentView.setVisibility(View.VISIBLE);
            }
            else
            {
                suitEquipmentView.setVisibility(View.GONE);
            }
            equipmentView.setVisibility(View.VISIBLE);
        }
        else
        {
            suitEquipmentView.setVisibility(View.GONE);
            equipmentView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onHide()
    {
        
    }
    
    @Override
    public void onRefresh()
    {
        
    }
    
    @Override
    public void onResume()
    {
        
    }
    
    /**
     * Repaints from the session's current 11002 packet. officerData is replaced first so the
     * slots, the stats and the sections all read the same CityInfo; officerInfo is left unchanged
     * here.
     */
    @Override
    public void onShow()
    {
        officerData = ((CityDetailPacket)GameSession.INSTANCE
            .getPacket(11002)).city;
        updateEquipmentSlots();
        updateAddedStats();
        updateEquipmentVisibility();
        // equipAllButton exists only when readOnly is true. A null fragments list is treated here
        // like an empty one and disables the button.
        if(readOnly)
        {
            if((officerData.fragments != null)
                && (officerData.fragments.size() > 0))
            {
                equipAllButton.setEnabled(true);
            }
            else
            {
                equipAllButton.setEnabled(false);
            }
        }
    }
    
    @Override
    public void onSuspend()
    {
        
    }
    
    /**
     * Handles replies to requests sent with this window as callback, chosen by protocolId; any
     * other id is ignored.
     */
    @Override
    public void onTaskComplete(RequestTask task)
    {
        switch(task.protocolId)
        {
            case 11002:
                // Keeps the new packet, hides the loading indicator and reruns onShow, which
                // repaints from the session's 11002 packet.
                officerInfo = (CityDetailPacket)task;
                gameActivity.hideLoading();
                onShow();
                break;
            case 11024:
            {
                GameSession gs = GameSession.INSTANCE;
                // errorCode 1 sends 11027 and 11002 with flag false and this callback, and the
                // loading indicator stays on until the 11002 reply reaches the case above.
                // errorCode 0 hides the indicator and shows the S50132 toast.
                if((task.errorCode == 1))
                {
                    gs.sendIdsWithFlag(false, this,
                        11027,
                        11002);
                }
                else if(task.errorCode == 0)
                {
                    gameActivity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50132);
                }
                break;
            }
            case 11049:
            {
                gameActivity.hideLoading();
                // When itemCount is above zero, an EquipListPage built from tabWindow and this
                // window is pushed onto host. Zero or less shows the nv01s922 toast instead.
                if(((SuitWearPacket)task).itemCount > 0)
                {
                    EquipListPage elp = new EquipListPage(
                        tabWindow,
                        OfficerEquipmentInfo.this);
                    host.push(elp);
                }
                else
                {
                    BattleHud.getInstance().toast.show(R.string.nv01s922);
                }
                break;
            }
            default:
                break;
        }
    }
}
