/*
 * Shows one research item from the packet obtained for protocol 4007. The constructor turns its
 * building, tech, item and resource requirements into ConditionItem rows. The left pane shows
 * name, level, image and remaining time, and the right pane shows the level texts and the rows.
 * The bottom view holds the study button. Throughout, ConditionItem.available is true when a
 * requirement is not met: such rows sort first, are drawn red with a link, and any one of them
 * disables the study button. A result of 1 switches both panes to the max-level layout and hides
 * the bottom view.
 */
package app.building.tech;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.GradientTextView;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.ServerConfig;
import app.net.city.CityDetailPacket;
import game.net.packet.BuffEntry;
import game.net.packet.SkillEntry;
import game.net.packet.TraitEntry;
import app.resources.ResourceIds;
import game.bourse.net.TechBuyAction;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.resource.ResourceTicker;
import app.ui.util2.UiUtils;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TechResearchPanel extends TwoPaneWindow {
    public final String techName;

    /**
     * Kept as a reference. Every pane method and the study click read its fields at the moment
     * they run.
     */
    public final CityDetailPacket tech;

    /**
     * Requirement rows, sorted so that unmet rows (available true) come first. They are built once
     * in the constructor and read by the adapter and by the study-button check.
     */
    public final ArrayList<ConditionItem> conditionItems;

    public LinearLayout conditionsPanel;

    public TextView curLevelInfo;

    public TextView nextLevelInfo;

    public ConditionAdapter conditionsAdapter;

    public TextView finishTimeText;

    public Button studyButton;

    public TechResearchPanel(AbstractWindow parent, String selectedTechName) {
        super(GameActivity.instance, parent);
        techName = selectedTechName;

        final GameSession manager = GameSession.INSTANCE;

        // The cast requires the object created for 4007 to be a CityDetailPacket; any other type
        // throws ClassCastException here.
        tech = (CityDetailPacket) manager.createTask(4007);
        setTitleRes(R.string.S10780);

        tabOrder = 8;

        ArrayList<ConditionItem> items = new ArrayList<ConditionItem>();

        ArrayList<TraitEntry> bConditions = tech.buildings;
        // Each requirement list may be null, in which case it adds no rows.
        if (bConditions != null) {
            for (int i = 0; i < bConditions.size(); i++) {
                TraitEntry av = bConditions.get(i);
                // Type 1 with the trait id makes an unmet row link to
                // GameUiUtils.handleUpgradeAction(traitId). The icon key is "b" followed by the
                // id, loaded with image type 8.
                ConditionItem bItem = new ConditionItem(1, av.traitId);
                bItem.imageKey = TextHelper.newBuilder("b").append(av.traitId).toString();
                bItem.imageType = 8;
                bItem.detailText = (activity.getString(R.string.lv) + av.minValue);
                items.add(bItem);

                // True when maxValue is below minValue, which is an unmet requirement. minValue 5
                // with maxValue 3 gives true, a red row and a disabled study button; equal values
                // give false.
                if (av.maxValue < av.minValue)
                    bItem.available = true;
                else
                    bItem.available = false;
                // Must run after available is set, because buildSpannedText adds the link only to
                // rows whose available is already true.
                bItem.buildSpannedText(ProtocolTables.getEntryName(av.traitId));
            }
        }

        ArrayList<BuffEntry> techConditions = tech.techs;
        if (techConditions != null) {
            for (int i = 0; i < techConditions.size(); i++) {
                BuffEntry av = techConditions.get(i);
                // Type 2 rows link to GameUiUtils.startRecruitTask(buffId). Their icon uses image
                // type 25, the same type the left pane uses for the tech image.
                ConditionItem bItem = new ConditionItem(2, av.buffId);
                bItem.imageKey = TextHelper.newBuilder("").append(av.buffId).toString();
                bItem.imageType = 25;
                bItem.detailText = (activity.getString(R.string.lv) + av.minVal);
                items.add(bItem);

                if (av.maxVal < av.minVal)
                    bItem.available = true;
                else
                    bItem.available = false;
                bItem.buildSpannedText(ProtocolTables.getItemName(av.buffId));
            }
        }

        ArrayList<SkillEntry> heros = tech.items;
        if (heros != null) {
            for (int i = 0; i < heros.size(); i++) {
                SkillEntry av = heros.get(i);
                // The no-arg constructor leaves type 0, so these rows never get a clickable link.
                // Their detailText holds only the number, with no level prefix.
                ConditionItem bItem = new ConditionItem();
                bItem.imageKey = TextHelper.newBuilder("").append(av.count).toString();
                bItem.imageType = 12;
                bItem.detailText = TextHelper.newBuilder("").append(av.low).toString();
                items.add(bItem);

                if (av.high < av.low)
                    bItem.available = true;
                else
                    bItem.available = false;
                bItem.buildSpannedText(av.label);
            }
        }

        // Each of the five resource costs adds a row only when nonzero. The same index selects
        // both ResourceIds.iconNames and the ResourceTicker amount: wood uses 0, food 3, wallLevel
        // 2, defense 1 and stone 4.
        if (tech.wood != 0) {
            ConditionItem bItem = new ConditionItem(3, 0);
            bItem.imageKey = ResourceIds.iconNames[0];
            bItem.imageType = 21;
            bItem.detailText = (TextHelper.newBuilder("").append(tech.wood).toString());
            // Unmet when the held amount is below the cost: a cost of 1000 with 800 held gives
            // true, and with 1000 held gives false.
            if (ResourceTicker.getInstance().getAmount(0) < tech.wood)
                bItem.available = true;
            else
                bItem.available = false;

            bItem.buildSpannedText(GameActivity.instance.getString(R.string.S10283));
            items.add(bItem);
        }

        if (tech.food != 0) {
            ConditionItem bItem = new ConditionItem(3, 0);
            bItem.imageKey = ResourceIds.iconNames[3];
            bItem.imageType = 21;
            bItem.detailText = (TextHelper.newBuilder("").append(tech.food).toString());
            if (ResourceTicker.getInstance().getAmount(3) < tech.food)
                bItem.available = true;
            else
                bItem.available = false;

            bItem.buildSpannedText(GameActivity.instance.getString(R.string.S10286));
            items.add(bItem);

        }

        if (tech.wallLevel != 0) {
            ConditionItem bItem = new ConditionItem(3, 0);
            bItem.imageKey = ResourceIds.iconNames[2];
            bItem.imageType = 21;
            bItem.detailText = (TextHelper.newBuilder("").append(tech.wallLevel).toString());
            if (ResourceTicker.getInstance().getAmount(2) < tech.wallLevel)
                bItem.available = true;
            else
                bItem.available = false;

            bItem.buildSpannedText(GameActivity.instance.getString(R.string.S10285));
            items.add(bItem);
        }

        if (tech.defense != 0) {
            ConditionItem bItem = new ConditionItem(3, 0);
            bItem.imageKey = ResourceIds.iconNames[1];
            bItem.imageType = 21;
            bItem.detailText = (TextHelper.newBuilder("").append(tech.defense).toString());
            if (ResourceTicker.getInstance().getAmount(1) < tech.defense)
                bItem.available = true;
            else
                bItem.available = false;

            bItem.buildSpannedText(GameActivity.instance.getString(R.string.S10284));
            items.add(bItem);
        }

        if (tech.stone != 0) {
            ConditionItem bItem = new ConditionItem(3, 0);
            bItem.imageKey = ResourceIds.iconNames[4];
            bItem.imageType = 21;
            bItem.detailText = (TextHelper.newBuilder("").append(tech.stone).toString());
            if (ResourceTicker.getInstance().getAmount(4) < tech.stone)
                bItem.available = true;
            else
                bItem.available = false;

            bItem.buildSpannedText(GameActivity.instance.getString(R.string.S10287));
            items.add(bItem);
        }

        // Collections.sort is stable, so within the unmet and met groups the rows keep their build
        // order: buildings, techs, items, then wood, food, wallLevel, defense and stone.
        Collections.sort(items, new ConditionComparator());

        conditionItems = items;
    }

    /**
     * Raw Comparator that scores unmet rows (available true) as 0 and met rows as 1, so the
     * difference puts unmet rows first. For example, [met building, unmet tech, met wood, unmet
     * stone] sorts to [unmet tech, unmet stone, met building, met wood].
     */
    public class ConditionComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            ConditionItem first = (ConditionItem) o1;
            ConditionItem second = (ConditionItem) o2;

            int firstScore = 0, secondScore = 0;
            if (!first.available)
                firstScore = 1;
            if (!second.available)
                secondScore = 1;

            return firstScore - secondScore;
        }
    }

    @Override
    public View createLeftPane() {
        View left = View.inflate(activity, R.layout.creating_tech_left_layout, null);

        TextView techNameText = (TextView) left.findViewById(R.id.txt_tech_name);
        techNameText.setText(techName);

        TextView levelText = (TextView) left.findViewById(R.id.txt_tech_level);

        // level fills the level text. createRightPane and the study button also branch on it
        // being 0.
        levelText.setText(String.format(activity.getString(R.string.S09988), tech.level));

        ImageView techImage = (ImageView) left.findViewById(R.id.img_tech_image);
        // techId is used as the image id with type 25, the same type the tech requirement icons
        // use. It is also the id sent by the study button.
        ImageLoader.displayImageById(tech.techId, 25, techImage);

        finishTimeText = (TextView) left.findViewById(R.id.building_finishtime);
        finishTimeText.setText(UiUtils.formatHms(tech.lastTime));
        // At result 1 the whole time row becomes INVISIBLE and keeps its space. Otherwise only the
        // text view is made visible, and the row keeps its inflated visibility.
        if (tech.result == 1) {
            left.findViewById(R.id.building_finishtime_layout).setVisibility(View.INVISIBLE);
        } else {
            left.findViewById(R.id.building_finishtime).setVisibility(View.VISIBLE);
        }

        return left;
    }

    @Override
    public View createRightPane() {
        View view = View.inflate(activity, R.layout.creating_tech_right_layout, null);

        TextView noticeText = (TextView) view.findViewById(R.id.notice);
        // When dirty is set, the notice string is shown; otherwise the notice takes no space.
        if (tech.dirty) {
            noticeText.setText(R.string.G004011);
            noticeText.setVisibility(View.VISIBLE);
        } else {
            noticeText.setVisibility(View.GONE);
        }

        curLevelInfo = (TextView) view.findViewById(R.id.txt_cur_level_info);
        // nickname and allianceName fill the current-level and next-level texts. They are set even
        // at result 1, where the next-level block is then hidden.
        curLevelInfo.setText(tech.nickname);
        nextLevelInfo = (TextView) view.findViewById(R.id.building_nextlevel_info);
        nextLevelInfo.setText(tech.allianceName);

        conditionsPanel = (LinearLayout) view.findViewById(R.id.panel_conditons_layout);

        if (tech.result == 1) {
            view.findViewById(R.id.building_level_info_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.building_next_level_layout).setVisibility(View.GONE);
            view.findViewById(R.id.panel_text_maxlv).setVisibility(View.VISIBLE);
            view.findViewById(R.id.building_conditions).setVisibility(View.GONE);
        } else {
            // Rows are built only while the adapter is still null. The adapter serves as a row
            // factory instead of being attached to a list view, so each getView call with a null
            // convertView inflates a fresh row.
            if (conditionsAdapter == null) {
                conditionsAdapter = new ConditionAdapter();

                conditionsPanel.removeAllViews();
                View last = null;
                for (int i = 0; i < conditionsAdapter.getCount(); i++) {
                    last = conditionsAdapter.getView(i, null, null);
                    conditionsPanel.addView(last);
                }
                // Hides the divider of the last row only, so dividers appear only between rows.
                // With no rows, last stays null and nothing is hidden.
                if (last != null) {
                    View line = last.findViewById(R.id.item_line);
                    if (line != null)
                        line.setVisibility(View.GONE);
                }
            }

            view.findViewById(R.id.building_conditions).setVisibility(View.VISIBLE);
            view.findViewById(R.id.building_next_level_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.panel_text_maxlv).setVisibility(View.GONE);

            // At level 0 the current-level block is hidden and only the next-level block shows.
            if (tech.level == 0) {
                view.findViewById(R.id.building_level_info_layout).setVisibility(View.GONE);
                view.findViewById(R.id.building_next_level_layout).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.building_level_info_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.building_next_level_layout).setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public View createBottomView() {
        final LinearLayout panel = (LinearLayout) View.inflate(activity,
                R.layout.scientificresearchcenter_creatingtech_bottom, null);
        studyButton = (Button) panel.findViewById(R.id.scientific_study_button);

        // Enabled only when no row has available true, meaning every requirement is met. With no
        // rows at all, the button stays enabled.
        boolean fAvailable = true;
        for (int i = 0; i < conditionItems.size(); i++) {
            ConditionItem item = conditionItems.get(i);
            if (item.available) {
                fAvailable = false;
                break;
            }
        }
        studyButton.setEnabled(fAvailable);
        studyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // At level 0, techId 5 goes first to RacialSelectPanel, which sends its own
                // request with the chosen value. All other cases send the request directly.
                if (tech.techId == 5 && tech.level == 0) {
                    RacialSelectPanel racialSelectPanel = new RacialSelectPanel(
                            TechResearchPanel.this);
                    activity.windowManager.pushWindow(racialSelectPanel);
                } else {
                    // playerSide goes in the second argument, the same position where
                    // RacialSelectPanel sends its 0 or 1 choice.
                    new TechBuyAction(tech.techId, ServerConfig.playerSide)
                            .sendBuy();
                }

            }
        });
        // At result 1 the whole bottom bar is gone, study button included.
        if (tech.result == 1) {
            panel.setVisibility(View.GONE);
        } else {
            panel.setVisibility(View.VISIBLE);
        }

        return panel;
    }

    public class ConditionAdapter extends BaseAdapter {
        public class ViewHolder {
            public GradientTextView infoText;

            public TextView nameView;

            public ImageView iconView;

            public ImageView availableIcon;
        }

        @Override
        public int getCount() {
            // Count and row order follow conditionItems, which is already sorted.
            return conditionItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the ConditionItem; getView reads conditionItems
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                // 如果缓存convertView为空，则需要创建View
                view = LayoutInflater.from(activity).inflate(R.layout.tech_conditions_list_item,
                        null);
                holder = new ViewHolder();
                holder.infoText = (GradientTextView) view
                        .findViewById(R.id.item_conditions_info);
                holder.nameView = (TextView) view.findViewById(R.id.item_conditions_name);
                holder.iconView = (ImageView) view.findViewById(R.id.item_conditions_icon);
                holder.availableIcon = (ImageView) view
                        .findViewById(R.id.item_conditions_available);
                // LinkMovementMethod lets the ClickableSpan set by buildSpannedText receive taps.
                holder.nameView.setMovementMethod(LinkMovementMethod.getInstance());
                view.setTag(holder);// 为view设置标签
            } else {
                // 取出holder
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            ConditionItem item = conditionItems.get(position);

            // imageKey and imageType were set per row kind in the panel's constructor.
            ImageLoader.displayImage(item.imageKey, item.imageType, holder.iconView);

            holder.nameView.setText(item.nameText);

            // available true means unmet: the row gets a red name, info color 1 and the
            // unavailable icon. Met rows get white, color 0 and the available icon.
            if (item.available) {
                holder.nameView.setTextColor(activity.getResources().getColor(
                        R.color.red));
                holder.infoText.setColor(1);
                holder.availableIcon.setImageResource(R.drawable.icon_unavailable);
            } else {
                holder.infoText.setColor(0);
                holder.nameView.setTextColor(activity.getResources()
                        .getColor(R.color.white));
                holder.availableIcon.setImageResource(R.drawable.icon_available);
            }
            holder.infoText.setText(item.detailText);
            return view;
        }
    }

    public class ConditionItem {
        /**
         * Id passed to the click action of type 1 and type 2 rows; type 3 and type 0 rows do not
         * use it.
         */
        public int argId;

        /**
         * True means the requirement is not met. Each row built in the panel's constructor sets
         * this before calling buildSpannedText.
         */
        public boolean available = true;

        public String imageKey;

        public int imageType;

        public String detailText;

        public SpannableStringBuilder nameText;

        // 1 = building, 2 = tech, 3 = resource, 0 = no link
        public int type = 0;

        public ConditionItem() {

        }

        public ConditionItem(int type, int id) {
            this.type = type;
            argId = id;
        }

        /**
         * An empty or null ss gives an empty text with no link. Only unmet rows get a
         * ClickableSpan over the whole string, drawn red (0xFFFF0000) and underlined. Type 0 falls
         * to the default case and stays plain, and since available is read here, it must be set
         * before this call.
         */
        public void buildSpannedText(String ss) {
            if (TextUtils.isEmpty(ss)) {
                nameText = new SpannableStringBuilder("");
                return;
            }

            nameText = new SpannableStringBuilder(ss);
            if (available) {
                switch (type) {
                    case 1:
                        nameText.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                GameUiUtils.handleUpgradeAction(argId);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(0xFFFF0000);
                                ds.setUnderlineText(true);
                            }
                        }, 0, ss.length(), 0);
                        break;
                    case 2:
                        nameText.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                GameUiUtils.startRecruitTask(argId);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(0xFFFF0000);
                                ds.setUnderlineText(true);
                            }
                        }, 0, ss.length(), 0);
                        break;
                    case 3:
                        nameText.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // All resource rows share this action, which takes no id.
                                GameUiUtils.startDefaultTask();
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(0xFFFF0000);
                                ds.setUnderlineText(true);
                            }
                        }, 0, ss.length(), 0);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * The lifecycle hooks are empty; all content comes from the constructor and the pane methods.
     */
    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onSuspend() {
    }
}
