/*
 * Lists the equipment slots for one officer and one position a page at a time, and lets each row
 * be equipped or taken off. The 11044 task held in equipData is the list's data: the adapter reads
 * its slots, and updateRefreshMode turns its currentPage and totalPages into the navigator's
 * numbers and the pull mode. Paging by pull or by the navigator calls requestSlots with a new page
 * and sends 11044. Equipping sends 11022, unequipping sends 11023, and a successful reply to
 * either resends 11027, 11002 and 11044. Each 11044 reply replaces equipData and refreshes the
 * list and paging state.
 */
package app.officer.equipment;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.session.packet.CityInfo;
import app.game.client.image.request.session.Packet11022;
import app.net.session.packet.SlotEquipPacket;
import app.game.client.image.request.session.Packet11023;
import app.alert.GameAlertManager;
import app.core.client.ui.screen.army.officer.ItemInfoDialog;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.menu.PageNavigator;
import game.list.PullListPanel;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 装备管理
 */
public class OfficerEquipmentView extends AbstractWindow implements
        RequestCallback {
    /**
     * Replaced by each 11044 reply in onTaskComplete; the adapter, the pull listeners and the page
     * listener read the current field, so later requests go through the newly received object.
     */
    public SlotEquipPacket equipData;
    /**
     * Created in createContentView and attached to refreshHolder's pull list.
     */
    public EquipAdapter listAdapter;

    /**
     * Built in createBottomView; its extra container holds the bottom buttons, and its page
     * listener requests a chosen page.
     */
    public PageNavigator pageNavigator;
    /**
     * Holds the pull list and is created in createContentView; the pull listener, the 11044
     * handler and updateRefreshMode all dereference it, so none of them may run before that
     * method.
     */
    public PullListPanel refreshHolder;
    /**
     * Its id goes into every equip, unequip and page request, and its ownerId is the value each
     * slot's requireLevel is compared with.
     */
    public final CityInfo officer;
    /**
     * The slot position this window was opened for; it is sent with every page request and picks
     * the one label shown on every row.
     */
    public byte position;

    /**
     * Row count comes from equipData.slots, so the list follows whatever page equipData currently
     * holds; getItem returns the position itself rather than a slot.
     */
    public class EquipAdapter extends BaseAdapter {

        public class AttributeEntry {
            public String title;
            public String value;
        }

        /**
         * Caches the views of one inflated row in the row's tag so recycled rows skip the lookups;
         * propValueViews holds five value views and propLayouts the three rows that contain them.
         */
        public class ViewHolder implements ImageLoader.BitmapCallback {
            public ImageView icon;
            public TextView[] propValueViews = new TextView[5];
            public LinearLayout[] propLayouts = new LinearLayout[3];
            public TextView nameText;
            public TextView requireLevelText;
            public LinearLayout suitLayout;
            public ImageView equipButton;
            public LinearLayout positionLayout;
            public TextView positionText;
            public TextView suitText;

            @Override
            public void onBitmapLoaded(Bitmap bitmap, String url) {
                this.icon.setImageBitmap(bitmap);
            }
        }

        @Override
        public int getCount() {
            return equipData.slots.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int ioPosition) {
            return ioPosition;
        }

        @Override
        public View getView(int ioPosition, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are inflated and looked up only for a new row; a recycled row gets its holder
            // back from the tag, and every field below is reset because the row may have shown
            // another slot.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.officer_equipment_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.officer_equipment_image);
                LinearLayout name = (LinearLayout) convertView
                        .findViewById(R.id.name_layout);
                viewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.officer_equip_name);
                viewHolder.positionLayout = (LinearLayout) convertView
                        .findViewById(R.id.officer_equipment_position_layout);
                viewHolder.positionText = (TextView) convertView
                        .findViewById(R.id.officer_equipment_position);
                viewHolder.requireLevelText = (TextView) convertView
                        .findViewById(R.id.officer_equip_require_level);

                viewHolder.propValueViews[0] = (TextView) convertView
                        .findViewById(R.id.officer_equipment_prop_value1);
                viewHolder.propValueViews[1] = (TextView) convertView
                        .findViewById(R.id.officer_equipment_prop_value2);
                viewHolder.propValueViews[2] = (TextView) convertView
                        .findViewById(R.id.officer_equipment_prop_value3);
                viewHolder.propValueViews[3] = (TextView) convertView
                        .findViewById(R.id.officer_equipment_prop_value4);
                viewHolder.propValueViews[4] = (TextView) convertView
                        .findViewById(R.id.officer_equipment_prop_value5);

                viewHolder.propLayouts[0] = (LinearLayout) convertView
                        .findViewById(R.id.officer_equipment_prop_layout1);
                viewHolder.propLayouts[1] = (LinearLayout) convertView
                        .findViewById(R.id.officer_equipment_prop_layout2);
                viewHolder.propLayouts[2] = (LinearLayout) convertView
                        .findViewById(R.id.officer_equipment_prop_layout3);
                viewHolder.suitText = (TextView) convertView
                        .findViewById(R.id.officer_equipment_suitequipment1);
                viewHolder.suitLayout = (LinearLayout) convertView
                        .findViewById(R.id.officer_equipment_suitequipment_layout1);
                viewHolder.equipButton = (ImageView) convertView
                        .findViewById(R.id.officer_equip_on_button);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SlotEquipPacket.Slot slot = equipData.slots.get(ioPosition);

            // The default image is set first so a recycled row does not show the previous slot's
            // icon until the image for slot.iconId is displayed.
            viewHolder.icon.setImageResource(R.drawable.net_img_default);
            ImageLoader.displayImageById(slot.iconId, 12, viewHolder.icon);

            viewHolder.nameText.setText(slot.name);
            byte itemStage = slot.quality;
            int res;
            // Quality picks the name colour by range: 5 falls in 4 to 6, 8 in 7 to 8 and 10 in 9
            // to 10, while anything else, such as 3 or 11, uses green.
            if (itemStage >= 4 && itemStage <= 6) {
                // 蓝色
                res = activity.getResources().getColor(R.color.blue);
            } else if (itemStage >= 7 && itemStage <= 8) {
                // 金色
                res = activity.getResources().getColor(R.color.golden);
            } else if (itemStage >= 9 && itemStage <= 10) {
                // 紫色
                res = activity.getResources().getColor(R.color.violet);
            } else {
                res = activity.getResources().getColor(R.color.green);
            }
            viewHolder.nameText.setTextColor(res);

            String positionStr = null;
            // Switches on the window's position field, not on the row's ioPosition, so every row
            // shows the same label; positions 0 to 10 each have a string and any other value shows
            // an empty label.
            switch (position) {
            case 0:
                positionStr = activity.getString(R.string.S10679);
                break;
            case 1:
                positionStr = activity.getString(R.string.S10680);
                break;
            case 2:
                positionStr = activity.getString(R.string.S10681);
                break;
            case 3:
                positionStr = activity.getString(R.string.S10682);
                break;
            case 4:
                positionStr = activity.getString(R.string.S10683);
                break;
            case 5:
                positionStr = activity.getString(R.string.S10684);
                break;
            case 6:
                positionStr = activity.getString(R.string.S10685);
                break;
            case 7:
                positionStr = activity.getString(R.string.S10686);
                break;
            case 8:
                positionStr = activity.getString(R.string.S10687);
                break;
            case 9:
                positionStr = activity.getString(R.string.S09591);
                break;
            case 10:
                positionStr = activity.getString(R.string.S09590);
                break;
            default:
                positionStr = "";
                break;
            }
            viewHolder.positionText.setText(positionStr);

            // 具体属性
            String fmt = activity.getString(R.string.S10691);
            // Collects only bonuses above zero, in the fixed order defence, attack, logistics,
            // knowledge, morale, so there are at most five entries and a zero or negative bonus
            // leaves no gap.
            List<AttributeEntry> entries = new ArrayList<AttributeEntry>();
            int i;
            i = slot.defenceBonus;
            if (i > 0) {
                AttributeEntry entry = new AttributeEntry();
                // fmt is read once per bind, and each value is that same template filled with its
                // bonus number by String.format.
                entry.value = String.format(fmt, i);
                entry.title = activity.getString(R.string.S10646);
                entries.add(entry);
            }
            i = slot.attackBonus;
            if (i > 0) {
                AttributeEntry entry = new AttributeEntry();
                entry.value = String.format(fmt, i);
                entry.title = activity.getString(R.string.S10652);
                entries.add(entry);
            }
            i = slot.logisticsBonus;
            if (i > 0) {
                AttributeEntry entry = new AttributeEntry();
                entry.value = String.format(fmt, i);
                entry.title = activity.getString(R.string.S10649);
                entries.add(entry);
            }
            i = slot.knowledgeBonus;
            if (i > 0) {
                AttributeEntry entry = new AttributeEntry();
                entry.value = String.format(fmt, i);
                entry.title = activity.getString(R.string.S10653);
                entries.add(entry);
            }
            i = slot.moraleBonus;
            if (i > 0) {
                AttributeEntry entry = new AttributeEntry();
                entry.value = String.format(fmt, i);
                entry.title = activity.getString(R.string.S10651);
                entries.add(entry);
            }

            viewHolder.propLayouts[0].setVisibility(View.GONE);
            viewHolder.propLayouts[1].setVisibility(View.GONE);
            viewHolder.propLayouts[2].setVisibility(View.GONE);
            viewHolder.propValueViews[0].setVisibility(View.GONE);
            viewHolder.propValueViews[1].setVisibility(View.GONE);
            viewHolder.propValueViews[2].setVisibility(View.GONE);
            viewHolder.propValueViews[3].setVisibility(View.GONE);
            viewHolder.propValueViews[4].setVisibility(View.GONE);

            // two attribute values share one row layout
            int count = entries.size();
            // Value j sits in row j / 2, and the row is switched at each even j: with three
            // entries, j 0 shows row 0 and value 0, j 1 shows value 1, j 2 shows row 1 and value
            // 2, j 3 hides value 3, and j 4 hides row 2 and value 4.
            for (int j = 0; j < 5; j++) {
                if (j < count) {
                    if (j % 2 == 0) {
                        viewHolder.propLayouts[j / 2]
                                .setVisibility(View.VISIBLE);
                    }

                    AttributeEntry entry = entries.get(j);
                    StringBuilder builder = new StringBuilder();
                    builder.append(entry.title);
                    TextHelper.appendToView(builder, entry.value,
                            viewHolder.propValueViews[j]);
                    viewHolder.propValueViews[j].setVisibility(View.VISIBLE);
                } else {
                    if (j % 2 == 0) {
                        viewHolder.propLayouts[j / 2].setVisibility(View.GONE);
                    }
                    viewHolder.propValueViews[j].setVisibility(View.GONE);
                }
            }

            // A slot whose requireLevel is above officer.ownerId gets red level text and a
            // disabled button; an equal or lower value, for example 30 against 30, gets green text
            // and an enabled button.
            if (slot.requireLevel > officer.ownerId) {
                viewHolder.requireLevelText.setTextColor(activity
                        .getResources().getColor(R.color.red));
                viewHolder.equipButton.setEnabled(false);
            } else {
                viewHolder.requireLevelText.setTextColor(activity
                        .getResources().getColor(R.color.green));
                viewHolder.equipButton.setEnabled(true);
            }
            viewHolder.requireLevelText.setText(String.format(
                    activity.getString(R.string.nv01s232), slot.requireLevel));

            // Suit text is shown only when hasSuit is exactly 1; its newlines become break tags
            // because Html.fromHtml would otherwise fold them into spaces.
            if (slot.hasSuit == 1) {
                // 套装
                String text = slot.suitText.replace("\n", "<br />");
                viewHolder.suitText.setText(Html.fromHtml(text));
                viewHolder.suitLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.suitLayout.setVisibility(View.GONE);
            }

            if (slot.equipped == 1) {
                // 已经装备
                viewHolder.equipButton
                        .setBackgroundResource(R.drawable.button_selector_cancel_equip);
            } else {
                viewHolder.equipButton
                        .setBackgroundResource(R.drawable.button_selector_use);
            }
            // A new listener is set on every bind so it captures this row's slot; at click time,
            // equipped decides whether 11023 or 11022 is sent, both with the officer id and the
            // slot's equipId.
            viewHolder.equipButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);

                    if (slot.equipped == 1) {
                        // 取消装备
                        GameActivity.instance.showLoading();
                        GameSession session = GameSession.INSTANCE;
                        Packet11023 packet = (Packet11023) session
                                .createTask(11023);
                        packet.officerId = officer.id;
                        packet.equipId = slot.equipId;
                        session.sendIds(OfficerEquipmentView.this, 11023);
                    } else {
                        // 穿上该装备
                        GameActivity.instance.showLoading();
                        GameSession session = GameSession.INSTANCE;
                        Packet11022 packet = (Packet11022) session
                                .createTask(11022);
                        packet.officerId = officer.id;
                        packet.equipId = slot.equipId;
                        session.sendIds(OfficerEquipmentView.this, 11022);
                    }
                }
            });

            // Each row also gets a listener that does nothing when the row itself is tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }
    }

    public OfficerEquipmentView(CityInfo data, byte position,
            AbstractWindow lastWindow) {
        super(GameActivity.instance, lastWindow);
        this.officer = data;
        this.position = position;

        GameSession session = GameSession.INSTANCE;
        // The constructor sends no request, so the list starts from whatever this task holds;
        // 11044 is sent later by a pull, a page selection, or an equip or unequip reply.
        this.equipData = (SlotEquipPacket) session.createTask(11044);

        this.setTitleRes(R.string.S10115);
        this.tabOrder = 10;
    }

    @Override
    public void onShow() {
        updateRefreshMode();
    }

    /**
     * Needs pageNavigator and refreshHolder, so it can run only after createContentView and
     * createBottomView. Page 1 of 1 (or of 0) disables pulling, page 1 of 3 pulls from end, page 2
     * of 3 allows both, and page 3 of 3 pulls from start.
     */
    public final void updateRefreshMode() {
        this.pageNavigator.setCurrentPage(this.equipData.currentPage);
        this.pageNavigator.setTotalPages(this.equipData.totalPages);

        // onRefreshComplete is called in every branch so any pull in progress ends before the mode
        // changes.
        if (this.equipData.currentPage <= 1) {
            if (this.equipData.currentPage >= this.equipData.totalPages) {
                this.refreshHolder.pullListView.onRefreshComplete();
                this.refreshHolder.pullListView
                        .setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                this.refreshHolder.pullListView.onRefreshComplete();
                this.refreshHolder.pullListView
                        .setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        } else {
            if (this.equipData.currentPage < this.equipData.totalPages) {
                this.refreshHolder.pullListView.onRefreshComplete();
                this.refreshHolder.pullListView
                        .setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                this.refreshHolder.pullListView.onRefreshComplete();
                this.refreshHolder.pullListView
                        .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
        // Any 11022 reply resends 11027, 11002 and 11044 with this window as callback, and the
        // 11044 reply then hides the loading indicator.
        case 11022: // 装备
            GameSession session = GameSession.INSTANCE;
            session.sendIdsWithFlag(false, this, 11027, 11002, 11044);
            break;
        case 11023: // 卸下
            // Unequip reloads the same three tasks only on code 1, while code 0 hides the loading
            // indicator and shows a toast.
            if (task.errorCode == 1) {
                session = GameSession.INSTANCE;
                session.sendIdsWithFlag(false, this, 11027, 11002, 11044);

            } else if (task.errorCode == 0) {
                GameActivity.instance.hideLoading();
                BattleHud hud = BattleHud.getInstance();
                hud.toast.show(R.string.S50132);
            }

            break;
        case 11044: { // 装备信息

            // The reply task itself becomes equipData, so the adapter's getCount and getView read
            // its slots once refreshHolder is notified; updateRefreshMode then aligns the
            // navigator and pull mode with the new page.
            refreshHolder.pullListView.onRefreshComplete();
            GameActivity.instance.hideLoading();
            this.equipData = (SlotEquipPacket) task;
            this.refreshHolder.notifyDataChanged();
            updateRefreshMode();
        }
            break;
        }
    }

    @Override
    public View createContentView() {
        // The adapter is attached to the pull list here, so this method must run before
        // createBottomView, which reads refreshHolder to attach the pull listener.
        listAdapter = new EquipAdapter();
        refreshHolder = new PullListPanel();
        refreshHolder.listView.setDividerHeight(0);
        refreshHolder.setEmptyTextResId(R.string.S10342);
        refreshHolder.pullListView.setAdapter(listAdapter);
        refreshHolder.updateEmptyState();
        return refreshHolder.rootView;
    }

    @Override
    public View createBottomView() {
        pageNavigator = new PageNavigator(activity);
        // Pulling up asks for the next page and pulling down for the previous one, both relative
        // to equipData.currentPage: on page 2, up requests 3 and down requests 1. The modes set by
        // updateRefreshMode keep these in range, since page 1 cannot pull down and the last page
        // cannot pull up.
        PullToRefreshBase.OnRefreshListener2<ListView> listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> dialog) {

                equipData.requestSlots(position, officer.id,
                        equipData.currentPage + 1);
                GameSession session = GameSession.INSTANCE;
                session.sendIds(OfficerEquipmentView.this, 11044);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> dialog) {
                equipData.requestSlots(position, officer.id,
                        equipData.currentPage - 1);
                GameSession session = GameSession.INSTANCE;
                session.sendIds(OfficerEquipmentView.this, 11044);
            }
        };
        refreshHolder.pullListView.setOnRefreshListener(listener);

        // Reuses the shared bottom layout: two of its buttons are hidden, and find_by_name is
        // relabelled to open an ItemInfoDialog with this window as parentWindow.
        View extraView = View.inflate(activity, R.layout.army_group_bottom,
                null);

        extraView.findViewById(R.id.my_army_group_button).setVisibility(
                View.GONE);
        extraView.findViewById(R.id.find_by_rank).setVisibility(View.GONE);
        Button similarOfficer = (Button) extraView
                .findViewById(R.id.find_by_name);

        similarOfficer.setText(R.string.nv01s907);
        similarOfficer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemInfoDialog dialog = new ItemInfoDialog(
                        OfficerEquipmentView.this.activity, 1);
                dialog.parentWindow = OfficerEquipmentView.this;
                GameAlertManager.show(OfficerEquipmentView.this.activity,
                        dialog);
            }
        });

        // The navigator's extra container is cleared first so only this bar occupies it.
        pageNavigator.extraContainer.removeAllViews();
        pageNavigator.extraContainer.addView(extraView,
                pageNavigator.extraLayoutParams);
        // Selecting a page in the navigator requests that index directly with the same position
        // and officer id, and the 11044 reply is handled the same way as after a pull.
        pageNavigator.pageSelectListener = new PageNavigator.PageSelectListener() {
            @Override
            public void onPageSelected(int index) {
                equipData.requestSlots(position, officer.id, index);
                GameSession session = GameSession.INSTANCE;
                session.sendIds(OfficerEquipmentView.this, 11044);
            }
        };

        return pageNavigator.rootView;
    }
}
