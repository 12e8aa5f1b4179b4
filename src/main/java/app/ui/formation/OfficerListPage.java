/*
 * Shows every entry of the session packet fetched with key 11027 in a paged view, with each row
 * showing the entry and up to two linked entries found by id. OfficerListAdapter serves rows from
 * the outer staffData field, which it also refreshes from the session. onShow sorts the entries in
 * place with OfficerComparator2, refreshes the pager, and resets paging when the count has
 * changed. As a RequestCallback, the page calls onShow again when a reply for protocol 11027
 * succeeds. Tapping a row passes that position to openOfficer, which sends an item-use update
 * built from the entry.
 */
package app.ui.formation;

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
import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;
import app.item.handler.ItemUseHandler;
import app.item.model.ItemInfo;
import app.resources.ResourceIds;
import app.ui.window.AbstractWindow;

import java.util.Collections;
import java.util.List;

public class OfficerListPage extends AbstractWindow implements RequestCallback {

    /**
     * Created in createContentView; onShow checks adapter rather than this field before touching
     * the pager.
     */
    public WSPullRefreshViewPager pager;
    public OfficerListAdapter adapter;
    /**
     * Entry count the pager was last given; onShow compares it with the packet's count to decide
     * whether to reset paging.
     */
    public int lastCount;
    /**
     * Row view most recently bound at position 0.
     */
    public View firstView;

    /**
     * Reassigned by the adapter's constructor and by reload, so it always refers to the latest
     * packet fetched by key 11027.
     */
    public CityListPacket staffData = (CityListPacket) GameSession.INSTANCE
            .getPacket(11027);

    public OfficerListPage() {
        super(GameActivity.instance, null);
        setTitleRes(R.string.S10078);
    }

    /**
     * Linear search of the page's packet entries that returns the first entry whose id matches, or
     * null if none does.
     */
    public static CityInfo findOfficerById(OfficerListPage staff, long id) {
        List<CityInfo> items = staff.staffData.entries;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * Does nothing until createContentView has created the adapter.
     */
    @Override
    public void onShow() {
        if (adapter != null) {
            OfficerComparator2 comparator2 = new OfficerComparator2(this);
            // Sorting reorders staffData.entries in place. getView and openOfficer index that same
            // list, so the sort has to come before the refresh for positions to match what is
            // drawn.
            Collections.sort(staffData.entries, comparator2);
            pager.refresh();
            // Paging resets only when the count has changed. For example, going from 10 to 12
            // entries moves back to page 0 with 12 items; an unchanged count keeps the current
            // page.
            if (lastCount != staffData.count) {
                lastCount = staffData.count;
                pager.setCurrentPage(0);
                pager.setItemCount(staffData.count);
            }
        }
    }

    @Override
    public View createContentView() {

        // Records the count the pager starts with, so a later onShow only resets paging if the
        // count differs from this.
        lastCount = staffData.count;

        adapter = new OfficerListAdapter(activity);

        // The pager pulls its rows from the adapter.
        pager = new WSPullRefreshViewPager(GameActivity.instance,
                1, adapter);
        pager.showEmptyInfo(R.string.nv01s035);
        pager.setItemCount(staffData.count);
        // Pull-to-refresh is turned off; updated data reaches this page through onTaskComplete and
        // onShow.
        pager.refreshPager.refreshEnabled = false;
        return pager.rootView;
    }

    @Override
    public View createBottomView() {
        return null;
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
     * Only a reply for protocol 11027 with error code 1 redraws the list; other protocols and
     * failed replies are ignored.
     */
    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {

            case 11027: {
                if (task.errorCode == 1) {
                    onShow();
                }
            }
                break;
            default:
                break;

        }
    }

    /**
     * Data source that reads the outer page's staffData, so reassigning it here changes what the
     * whole page shows.
     */
    public class OfficerListAdapter implements WSPullRefreshViewPager.PageDataSource {

        public final Context context;

        /**
         * Fetches the packet again into the outer field when the adapter is created.
         */
        public OfficerListAdapter(Context context) {

            this.context = context;
            staffData = (CityListPacket) GameSession.INSTANCE
                    .getPacket(11027);

        }

        @Override
        public void reload() {
            // Same fetch as the constructor, run when the pager asks the source to reload.
            staffData = (CityListPacket) GameSession.INSTANCE
                    .getPacket(11027);
        }

        @Override
        public int getCount() {
            // Uses the packet's count field, not entries.size(); getView indexes entries by
            // position, so the two must agree.
            return staffData.count;
        }

        @Override
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            OfficerViewHolder viewHolder = null;
            View view = convertView;
            // The layout is inflated and its views looked up only for a new row; recycled rows get
            // their holder back from the tag.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.general_staff_officer_list_item, null);
                viewHolder = new OfficerViewHolder();
                view.findViewById(R.id.bg_content);
                viewHolder.nameText = (TextView) view
                        .findViewById(R.id.tv_officer_name);
                viewHolder.iconImage = (ImageView) view
                        .findViewById(R.id.iv_image_head);
                viewHolder.starImage = (ImageView) view
                        .findViewById(R.id.iv_officer_star);
                viewHolder.stateText = (TextView) view
                        .findViewById(R.id.tv_officer_state);
                viewHolder.levelText = (TextView) view
                        .findViewById(R.id.tv_officer_level);
                viewHolder.logisticsText = (TextView) view
                        .findViewById(R.id.tv_officer_logistics);
                viewHolder.militaryText = (TextView) view
                        .findViewById(R.id.tv_officer_military);
                viewHolder.knowledgeText = (TextView) view
                        .findViewById(R.id.tv_officer_knowledge);

                viewHolder.lieutenantLayout = view
                        .findViewById(R.id.lieutanent_layout_1);

                // Set visible once at inflation; no bind step changes it afterwards.
                viewHolder.lieutenantLayout.setVisibility(View.VISIBLE);

                viewHolder.firstSubImage = (ImageView) view.findViewById(R.id.img_item1);
                viewHolder.firstSubName = (TextView) view.findViewById(R.id.txt_lieutanent_name);

                viewHolder.secondSubImage = (ImageView) view.findViewById(R.id.img_item2);
                viewHolder.secondSubName = (TextView) view.findViewById(R.id.txt_lieutanent_name2);

                view.setTag(viewHolder);
            } else {
                viewHolder = (OfficerViewHolder) view.getTag();
            }

            // Indexes the sorted entries, matching the order onShow produced.
            final CityInfo entry = staffData.entries.get(position);
            ImageLoader.displayImageById(entry.status, 20, viewHolder.iconImage);
            // Sets the title suffix on the shared entry each time it is bound, based on state.
            if (entry.state == 1) {
                entry.title = context
                        .getString(R.string.nv01s988);
            } else {
                entry.title = "";
            }
            // 武将姓名
            if (entry.serial > 0) {
                // A positive serial adds "+serial" to the name, for example "X+3"; the title and
                // target view are passed along.
                TextHelper.appendToView(new StringBuilder().append(entry.name).append(
                        "+").append(entry.serial), entry.title,
                        viewHolder.nameText);
            } else {
                TextHelper.appendToView(new StringBuilder().append(entry.name),
                        entry.title,
                        viewHolder.nameText);
            }
            // Lv.
            TextHelper.appendIntStringToView(
                    new StringBuilder(context.getString(R.string.lv)),

                    entry.ownerId, "",
                    viewHolder.levelText);


            // 武将状态
            viewHolder.stateText.setText(ResourceIds.actionIds[entry.cityLevel]);
            // mapRegion is 1-based here too: mapRegion 2 selects starIcons[1].
            viewHolder.starImage
                    .setImageResource(ResourceIds.starIcons[entry.mapRegion - 1]);
            // Each stat is the sum of two fields, and the "" prefix turns the int into a String.
            // For example, attack 40 with intellect 5 shows "45".
            viewHolder.logisticsText.setText(""
                    + (entry.attack + entry.intellect));
            viewHolder.militaryText.setText("" + (entry.posX + entry.charm));
            viewHolder.knowledgeText.setText("" + (entry.cityType + entry.speed));

            // Both sub images are reset to the default before binding, so a recycled row does not
            // keep the previous row's icons while new ones load.
            int defaultImage = R.drawable.net_img_default;
            viewHolder.firstSubImage.setImageResource(defaultImage);
            viewHolder.secondSubImage.setImageResource(defaultImage);

            // There are three cases. With locked 1 and building flag 1, up to two linked entries
            // come from building.values, gated by building.count. With locked 1 only, one linked
            // entry comes from building.value. Otherwise both slots are hidden.
            if (entry.locked == 1 && entry.building.flag == 1) {
                if (entry.building.count >= 1) {
                    // The id is expected to match an entry in the list, because the result is used
                    // directly.
                    CityInfo officerEntry = findOfficerById(OfficerListPage.this, entry.building.values.get(0));

                    ImageLoader.displayImageById(officerEntry.status, 20, viewHolder.firstSubImage);
                    if (officerEntry.state == 1) {
                        officerEntry.title = context
                                .getString(R.string.nv01s988);
                    } else {
                        officerEntry.title = "";
                    }
                    // 武将姓名
                    if (officerEntry.serial > 0) {
                        TextHelper.appendToView(new StringBuilder().append(officerEntry.name).append(
                                "+").append(officerEntry.serial), officerEntry.title,
                                viewHolder.firstSubName);
                    } else {
                        TextHelper.appendToView(new StringBuilder().append(officerEntry.name),
                                officerEntry.title,
                                viewHolder.firstSubName);
                    }
                    viewHolder.firstSubImage.setVisibility(View.VISIBLE);
                    viewHolder.firstSubName.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the slot's space, so the row layout does not change when
                    // fewer linked entries exist. For example, count 1 shows the first slot and
                    // hides the second.
                    viewHolder.firstSubImage.setVisibility(View.INVISIBLE);
                    viewHolder.firstSubName.setVisibility(View.INVISIBLE);
                }
                // A second linked entry needs a count of at least 2 and reads building.values
                // index 1.
                if (entry.building.count >= 2) {
                    CityInfo officerEntry = findOfficerById(OfficerListPage.this, entry.building.values.get(1));

                    ImageLoader.displayImageById(officerEntry.status, 20, viewHolder.secondSubImage);
                    if (officerEntry.state == 1) {
                        officerEntry.title = context
                                .getString(R.string.nv01s988);
                    } else {
                        officerEntry.title = "";
                    }
                    // 武将姓名
                    if (officerEntry.serial > 0) {
                        TextHelper.appendToView(new StringBuilder().append(officerEntry.name).append(
                                "+").append(officerEntry.serial), officerEntry.title,
                                viewHolder.secondSubName);
                    } else {
                        TextHelper.appendToView(new StringBuilder().append(officerEntry.name),
                                officerEntry.title,
                                viewHolder.secondSubName);
                    }
                    viewHolder.secondSubImage.setVisibility(View.VISIBLE);
                    viewHolder.secondSubName.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.secondSubImage.setVisibility(View.INVISIBLE);
                    viewHolder.secondSubName.setVisibility(View.INVISIBLE);
                }
            } else {
                if (entry.locked == 1) {
                    // In this case the single linked id comes from building.value, not from the
                    // values list.
                    CityInfo officerEntry = findOfficerById(OfficerListPage.this, entry.building.value);

                    ImageLoader.displayImageById(officerEntry.status, 20, viewHolder.firstSubImage);
                    if (officerEntry.state == 1) {
                        officerEntry.title = context
                                .getString(R.string.nv01s988);
                    } else {
                        officerEntry.title = "";
                    }
                    // 武将姓名
                    if (officerEntry.serial > 0) {
                        TextHelper.appendToView(new StringBuilder().append(officerEntry.name).append(
                                "+").append(officerEntry.serial), officerEntry.title,
                                viewHolder.firstSubName);
                    } else {
                        TextHelper.appendToView(new StringBuilder().append(officerEntry.name),
                                officerEntry.title,
                                viewHolder.firstSubName);
                    }
                    viewHolder.firstSubImage.setVisibility(View.VISIBLE);
                    viewHolder.firstSubName.setVisibility(View.VISIBLE);

                    // Only one linked entry exists in this case, so the second slot is hidden to
                    // clear anything left from a recycled row.
                    viewHolder.secondSubImage.setVisibility(View.INVISIBLE);
                    viewHolder.secondSubName.setVisibility(View.INVISIBLE);
                } else {
                    // Not locked: both slots are hidden.
                    viewHolder.firstSubImage.setVisibility(View.INVISIBLE);
                    viewHolder.firstSubName.setVisibility(View.INVISIBLE);

                    viewHolder.secondSubImage.setVisibility(View.INVISIBLE);
                    viewHolder.secondSubName.setVisibility(View.INVISIBLE);
                }
            }

            // A new listener is attached on every bind and captures this position. A tap plays
            // sound 0 and opens the entry that is at this position in entries at the time of the
            // tap.
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    openOfficer(position);
                }
            });

            // Updated whenever position 0 is bound, so it holds the latest view for that position.
            if (position == 0) {
                firstView = view;
            }
            return view;

        }

        /**
         * Cached view references for one row, kept in the row's tag.
         */
        public class OfficerViewHolder {
            public TextView nameText;
            public ImageView iconImage;
            public ImageView starImage;
            public TextView stateText;
            public TextView levelText;
            public TextView logisticsText;
            public TextView militaryText;
            public TextView knowledgeText;

            public View lieutenantLayout;
            public ImageView firstSubImage;
            public TextView firstSubName;

            public ImageView secondSubImage;
            public TextView secondSubName;
        }
    }

    /**
     * Opens the entry at pos, just as a tap on that row would.
     */
    public void selectTab(int pos) {
        openOfficer(pos);
    }

    /**
     * Sends an item-use update built from the officer: itemKey is its id, info the tabWindow, and
     * quantity its cityLevel. pos must index entries.
     */
    public void openOfficer(int pos) {

        CityInfo officerEntry = this.staffData.entries.get(pos);
        long id = officerEntry.id;
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.itemKey = id;
        itemInfo.info = tabWindow;
        itemInfo.quantity = officerEntry.cityLevel;
        // The update is sent from a new handler, and this method does not wait for any reply.
        new ItemUseHandler(itemInfo).sendUpdate();
    }
}
