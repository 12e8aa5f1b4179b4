/*
 * Shows a list of entries from the session packet fetched with key 11027, keeping only entries
 * whose locked value is 1 and whose building flag is 1, and lets the user open a
 * LieutenantEditPanel from it. FormationAdapter filters the packet's entries into its own items
 * list. getView renders each row as the entry itself plus one or two more entries, whose ids it
 * reads from building.values and resolves with staffData.findById. createContentView builds the
 * adapter and the ListPanel, and onShow needs both to exist before it refilters and notifies the
 * list. The edit button on each row and the add button in the bottom view both send request 11039;
 * each opens the panel only when the reply carries protocol 11039 and error code 1, passing the
 * row's entry or null.
 */
package app.ui.formation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.session.packet.ArmyInfo;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;
import app.resources.ResourceIds;
import app.ui.window.AbstractWindow;
import game.list.ListPanel;

import java.util.ArrayList;

public class FormationPage extends AbstractWindow {

    /**
     * Fetched once when the page is constructed, by the same packet key that OfficerListPage and
     * FormationTabsPage use. Rows read their data from it and also write the title field of its
     * entries while binding.
     */
    public CityListPacket staffData = (CityListPacket) GameSession.INSTANCE
            .getPacket(11027);

    /**
     * Null until createContentView runs; onShow dereferences it, so onShow must not run before the
     * content view exists.
     */
    public FormationAdapter adapter;
    /**
     * Also created in createContentView; onShow calls notifyDataChanged on it after the adapter
     * has refiltered.
     */
    public ListPanel listPanel;

    /**
     * Adapter over a filtered copy of staffData.entries; positions refer to items, not to the
     * packet's own list.
     */
    public class FormationAdapter extends BaseAdapter {

        /**
         * Holds references to packet entries, not copies, so titles set while binding land on the
         * packet's entries.
         */
        public ArrayList<CityInfo> items = new ArrayList<CityInfo>();

        /**
         * Filters right away, so the list already has rows when bindAdapter is called in
         * createContentView.
         */
        public FormationAdapter() {
            refreshItems();
        }

        /**
         * Clears and rebuilds items in the packet's current entry order. Example: entries A
         * (locked 1, flag 1), B (locked 0) and C (locked 1, flag 0) leave only A. The list only
         * shows the change after notifyDataChanged, which onShow calls next.
         */
        public void refreshItems() {
            items.clear();
            for (int i = 0; i < staffData.entries.size(); i++) {
                // Both conditions must hold. Every row that passes is later read through
                // building.values, so these rows are expected to carry at least one extra id.
                if (staffData.entries.get(i).locked == 1
                        && staffData.entries.get(i).building.flag == 1) {
                    items.add(staffData.entries.get(i));
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the CityInfo at that position in the filtered list.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers cannot use ids to tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = convertView;
            // Inflates the layout and looks up its views only for a new row, then stores them in a
            // ViewHolder tag that recycled rows reuse. This is why every field set below must be
            // set on every bind.
            if (view == null) {
                viewHolder = new ViewHolder();
                // Inflates with no parent, using the activity instance.
                view = LayoutInflater.from(GameActivity.instance).inflate(
                        R.layout.formation_content_item, null);
                viewHolder.icon = (ImageView) view
                        .findViewById(R.id.formation_icon);// 配置图标
                viewHolder.state = (TextView) view
                        .findViewById(R.id.formation_state);// 配置状态
                viewHolder.editButton = (ImageView) view
                        .findViewById(R.id.edit_formation);

                viewHolder.officerName = (TextView) view
                        .findViewById(R.id.formation_officer_name);
                viewHolder.officerLevel = (TextView) view
                        .findViewById(R.id.formation_officer_level);
                viewHolder.officerStars = (ImageView) view
                        .findViewById(R.id.formation_officer_stars);

                viewHolder.militaryText = (TextView) view
                        .findViewById(R.id.formation_officer_military);
                viewHolder.logisticsText = (TextView) view
                        .findViewById(R.id.formation_officer_logistics);
                viewHolder.knowledgeText = (TextView) view
                        .findViewById(R.id.formation_officer_knowledge);

                viewHolder.secondName = (TextView) view
                        .findViewById(R.id.second_officer_name);
                viewHolder.secondLevel = (TextView) view
                        .findViewById(R.id.second_officer_level);
                viewHolder.secondStars = (ImageView) view
                        .findViewById(R.id.second_officer_stars);

                viewHolder.secondMilitary = (TextView) view
                        .findViewById(R.id.second_officer_military);
                viewHolder.secondLogistics = (TextView) view
                        .findViewById(R.id.second_fficer_logistics);
                viewHolder.secondKnowledge = (TextView) view
                        .findViewById(R.id.second_officer_knowledge);

                viewHolder.thirdNameLayout = (LinearLayout) view
                        .findViewById(R.id.layout_third_officer_name);
                viewHolder.thirdLayout = (LinearLayout) view
                        .findViewById(R.id.layout_third_officer_linearlayout);
                viewHolder.thirdName = (TextView) view
                        .findViewById(R.id.third_officer_name);
                viewHolder.thirdLevel = (TextView) view
                        .findViewById(R.id.third_officer_level);
                viewHolder.thirdStars = (ImageView) view
                        .findViewById(R.id.third_officer_stars);

                viewHolder.thirdMilitary = (TextView) view
                        .findViewById(R.id.third_officer_military);
                viewHolder.thirdLogistics = (TextView) view
                        .findViewById(R.id.third_officer_logistics);
                viewHolder.thirdKnowledge = (TextView) view
                        .findViewById(R.id.third_officer_knowledge);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The position indexes items, which follows the last refreshItems call.
            CityInfo entry = items.get(position);
            // Loads the row icon for the id held in status, passing 20 as the second argument.
            ImageLoader.displayImageById(entry.status, 20, viewHolder.icon);

            // cityLevel is used directly as an index into ResourceIds.actionIds, so it must stay
            // within that array.
            viewHolder.state.setText(ResourceIds.actionIds[entry.cityLevel]);// 配置状态
            // The title suffix is worked out again on each bind from state, so an entry whose
            // state changes shows the new suffix next time it is drawn.
            if (entry.state == 1) {
                entry.title = activity
                        .getString(R.string.nv01s988);
            } else {
                entry.title = "";
            }
            // 第一个武将
            if (entry.serial > 0) {
                // A positive serial adds "+serial" to the name; for example, name X with serial 3
                // builds "X+3". The title and the target view go to TextHelper along with it.
                TextHelper.appendToView(new StringBuilder().append(entry.name).append(
                        "+").append(entry.serial), entry.title,
                        viewHolder.officerName);
            } else {
                TextHelper.appendToView(new StringBuilder().append(entry.name),
                        entry.title,
                        viewHolder.officerName);
            }
            // Level text starts from "Lv." and adds ownerId.
            TextHelper.appendIntToView(TextHelper.newBuilder("Lv."),

                    entry.ownerId,
                    viewHolder.officerLevel);
            // mapRegion is treated as 1-based: mapRegion 1 selects starIcons[0], so it must lie
            // between 1 and the array length.
            viewHolder.officerStars
                    .setImageResource(ResourceIds.starIcons[entry.mapRegion - 1]);
            // Each of the three stat lines starts its builder with a base value and "(+"; the
            // bonus and ")" are handed to TextHelper. For example, gold 120 starts it as "120(+",
            // and charm 15 and ")" follow.
            TextHelper.appendIntStringToView(
                    new StringBuilder(Integer.toString(entry.gold))
                            .append("(+"),

                    entry.charm, ")", viewHolder.militaryText);
            TextHelper.appendIntStringToView(
                    new StringBuilder(Integer.toString(entry.iron))
                            .append("(+"),

                    entry.intellect, ")", viewHolder.logisticsText);
            TextHelper.appendIntStringToView(
                    new StringBuilder(Integer.toString(entry.stone))
                            .append("(+"),

                    entry.speed, ")", viewHolder.knowledgeText);

            // 第二个武将
            ArmyInfo selectedEntry = entry.building;
            // First id in building.values; rows that reach this line are expected to have at least
            // one value.
            long officerId = selectedEntry.values.get(0);// 第二个武将id
            // Looks the id up in the same packet, so the second officer's data is whatever that
            // packet entry currently holds.
            CityInfo officerEntry = staffData.findById(officerId);
            // Like the main entry, this sets the title on the shared packet entry, so other lists
            // showing the same entry see the same suffix.
            if (officerEntry.state == 1) {
                officerEntry.title = activity
                        .getString(R.string.nv01s988);
            } else {
                officerEntry.title = "";
            }
            // Unlike the main name, this passes the full name, serial and title as one argument to
            // the format string nv01s608.
            if (officerEntry.serial > 0) {
                viewHolder.secondName.setText(activity
                        .getString(
                                R.string.nv01s608,
                                officerEntry.name + "+" + officerEntry.serial
                                        + officerEntry.title));
            } else {
                viewHolder.secondName.setText(activity
                        .getString(R.string.nv01s608,
                                officerEntry.name + officerEntry.title));
            }

            TextHelper.appendIntToView(TextHelper.newBuilder("Lv."),

                    officerEntry.ownerId,
                    viewHolder.secondLevel);
            viewHolder.secondStars
                    .setImageResource(ResourceIds.starIcons[officerEntry.mapRegion - 1]);

            // The second and third officers show a single summed value per stat, not a base plus
            // bonus. For example, food 30 with posX 12 shows "42".
            viewHolder.secondMilitary.setText(Integer
                    .toString(officerEntry.food + officerEntry.posX));

            viewHolder.secondLogistics.setText(Integer
                    .toString(officerEntry.troops + officerEntry.attack));

            viewHolder.secondKnowledge.setText(Integer
                    .toString(officerEntry.wood + officerEntry.cityType));

            // 第三个武将
            if (selectedEntry.values.size() == 1) {
                // With exactly one extra id, the third block is removed with GONE, so it takes no
                // space in the row.
                viewHolder.thirdNameLayout.setVisibility(View.GONE);
                viewHolder.thirdLayout.setVisibility(View.GONE);
                viewHolder.thirdStars.setVisibility(View.GONE);
            } else {
                // Second id in building.values, used for the third block.
                officerId = selectedEntry.values.get(1);// 第三个武将id
                officerEntry = staffData.findById(officerId);
                if (officerEntry.state == 1) {
                    officerEntry.title = activity.getString(R.string.nv01s988);
                } else {
                    officerEntry.title = "";
                }
                if (officerEntry.serial > 0) {
                    viewHolder.thirdName.setText(activity.getString(
                            R.string.nv01s608, officerEntry.name + "+"
                                    + officerEntry.serial + officerEntry.title));
                } else {
                    viewHolder.thirdName.setText(activity.getString(
                            R.string.nv01s608, officerEntry.name
                                    + officerEntry.title));
                }

                TextHelper.appendIntToView(TextHelper.newBuilder("Lv."),

                        officerEntry.ownerId,
                        viewHolder.thirdLevel);
                viewHolder.thirdStars
                        .setImageResource(ResourceIds.starIcons[officerEntry.mapRegion - 1]);

                viewHolder.thirdMilitary.setText(Integer
                        .toString(officerEntry.food + officerEntry.posX));

                viewHolder.thirdLogistics.setText(Integer
                        .toString(officerEntry.troops + officerEntry.attack));

                viewHolder.thirdKnowledge.setText(Integer
                        .toString(officerEntry.wood + officerEntry.cityType));

                // Shown again here because a recycled row may have been hidden by an earlier bind
                // that had only one extra id.
                viewHolder.thirdNameLayout.setVisibility(View.VISIBLE);
                viewHolder.thirdLayout.setVisibility(View.VISIBLE);
                viewHolder.thirdStars.setVisibility(View.VISIBLE);
            }

            // 编辑按钮监听
            viewHolder.editButton.setOnClickListener(new FormationEditListener(
                    this, entry));
            // The edit button only shows when cityLevel is 0; INVISIBLE keeps its space so the row
            // layout does not shift. The listener above is replaced on each bind so it always
            // refers to this row's entry.
            viewHolder.editButton
                    .setVisibility(entry.cityLevel != 0 ? View.INVISIBLE
                            : View.VISIBLE);
            // Rows alternate backgrounds: even positions get list_bg_unclickable and odd positions
            // get resource 0. For example, position 0 gets the drawable and position 1 does not.
            view.setBackgroundResource(position % 2 == 1 ? 0
                    : R.drawable.list_bg_unclickable);

            return view;
        }

        /**
         * Cached view references for one row, kept in the row's tag.
         */
        public class ViewHolder {
            public ImageView icon;
            public TextView state;

            public ImageView editButton;

            public TextView officerName;
            public TextView officerLevel;
            public ImageView officerStars;

            public TextView militaryText;
            public TextView logisticsText;
            public TextView knowledgeText;

            public TextView secondName;
            public TextView secondLevel;
            public ImageView secondStars;

            public TextView secondMilitary;
            public TextView secondLogistics;
            public TextView secondKnowledge;

            public LinearLayout thirdNameLayout;
            public LinearLayout thirdLayout;
            public TextView thirdName;
            public TextView thirdLevel;
            public ImageView thirdStars;

            public TextView thirdMilitary;
            public TextView thirdLogistics;
            public TextView thirdKnowledge;
        }

        /**
         * Click handler tied to one row's entry; a new one is created on each bind.
         */
        public class FormationEditListener implements
                android.view.View.OnClickListener {

            public final FormationAdapter adapter;
            public final CityInfo officer;

            public FormationEditListener(FormationAdapter adapt, CityInfo officer) {
                super();
                this.adapter = adapt;
                this.officer = officer;

            }

            /**
             * Shows the loading indicator before sending request 11039, and the callback always
             * hides it. The panel opens only on protocol 11039 with error code 1; any other reply
             * just hides the indicator.
             */
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 1);
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendRequest(
                        false,
                        new RequestCallback() {
                            public void onTaskComplete(RequestTask task) {
                                GameActivity.instance.hideLoading();
                                if (task.protocolId == 11039
                                        && task.errorCode == 1) {
                                    // The panel is given the tab window, the row's entry and this
                                    // page.
                                    LieutenantEditPanel editPanel = new LieutenantEditPanel(
                                            tabWindow, officer,
                                            FormationPage.this);
                                    activity.windowManager.showWindow(editPanel);
                                }
                            }
                        },
                        11039);
            }
        }
    }

    /**
     * Built with no parent window and the title resource G004012; the list itself is built later
     * in createContentView.
     */
    public FormationPage() {
        super(GameActivity.instance, null);
        setTitleRes(R.string.G004012);
    }

    /**
     * Rebuilds the filtered rows each time the page is shown, so changes made to the packet's
     * entries elsewhere appear here.
     */
    @Override
    public void onShow() {
        adapter.refreshItems();
        listPanel.notifyDataChanged();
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
     * Creates the adapter before the panel; because the adapter filters in its constructor, the
     * list is filled when it is bound. The empty text G004022 shows when no entries pass the
     * filter.
     */
    @Override
    public View createContentView() {
        adapter = new FormationAdapter();
        listPanel = new ListPanel();
        listPanel.listView.setBackgroundColor(activity.getResources()
                .getColor(R.color.none));
        listPanel.setEmptyTextResId(R.string.G004022);
        listPanel.bindAdapter(adapter);
        return listPanel.root;
    }

    @Override
    public View createBottomView() {
        // Bottom bar with the add button. It uses the same request-11039 flow as the row edit
        // button but gives the panel null instead of an entry.
        View view = View.inflate(activity, R.layout.formation_layout, null);
        ((Button) view.findViewById(R.id.add_formation))
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GameUiUtils
                                .playButtonSound((byte) 0);
                        GameActivity.instance.showLoading();
                        GameSession.INSTANCE.sendRequest(
                                false,
                                new RequestCallback() {
                                    public void onTaskComplete(RequestTask task) {
                                        GameActivity.instance.hideLoading();
                                        if (task.protocolId == 11039
                                                && task.errorCode == 1) {
                                            LieutenantEditPanel editPanel = new LieutenantEditPanel(
                                                    tabWindow, null,
                                                    FormationPage.this);
                                            activity.windowManager
                                                    .showWindow(editPanel);
                                        }
                                    }
                                },
                                11039);
                    }
                });
        // The inflated bar, with its click listener already attached, becomes the window's bottom
        // view.
        return view;
    }
}
