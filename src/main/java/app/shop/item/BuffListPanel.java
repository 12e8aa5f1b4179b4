/*
 * Lists every buff in one window: a header row for type -999, whose times come from the 8022
 * status message, followed by one row per entry in VipManager's entry array. The adapter observes
 * SlowTimer from createContentView until onSuspend, and each tick rebinds the visible rows so the
 * countdowns advance. Tapping a row runs ConfirmUseAction with that row's type key and entry. The
 * VIP bottom bar's diamond count is reread on each show and refresh.
 */
package app.shop.item;

import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.buff.BuffStatus;
import chat.resource.ChatResources;
import app.resource.VipEntry;
import app.resource.VipManager;
import timer.SlowTimer;
import ui.ServerTimeView;
import app.ui.window.AbstractWindow;
import app.ui.util2.UiUtils;

import java.util.Observable;
import java.util.Observer;

public class BuffListPanel extends AbstractWindow {

    /**
     * Created in createContentView, so onShow and onRefresh rely on that having run first.
     */
    public BuffAdapter adapter;
    public BuffStatus buffStatus;
    public final VipBottomBar vipBar;
    public ChatResources buffResources;

    public BuffListPanel() {
        super(GameActivity.instance, null);

        this.setTitleRes(R.string.S50389);

        // Status for type -999, read by the header row on every bind.
        this.buffStatus = (BuffStatus) GameSession.INSTANCE.createTask(
                8022);
        this.vipBar = new VipBottomBar(GameActivity.instance, true);
        this.buffResources = new ChatResources(GameActivity.instance);

    }

    @Override
    public void onShow() {
        this.adapter.notifyDataSetChanged();
        vipBar.refreshDiamonds();


    }

    @Override
    public void onRefresh() {
        this.adapter.notifyDataSetChanged();
        vipBar.refreshDiamonds();
    }

    @Override
    public View createContentView() {

        this.adapter = new BuffAdapter();

        ListView listView = (ListView) View.inflate(GameActivity.instance,
                R.layout.game_list_layout, null);
        listView.setBackgroundColor(GameActivity.instance.getResources()
                .getColor(R.color.none));
        // A zero cache color hint and zero-color selector and divider drawables are all
        // transparent.
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setAdapter(this.adapter);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(0));
        // The later setDividerHeight(0) overrides this 10, leaving dividers zero pixels high.
        listView.setDividerHeight(10);
        listView.setScrollbarFadingEnabled(false);
        listView.setDividerHeight(0);

        // Registered here and removed in onSuspend; while registered, every tick reaches the
        // adapter's update.
        SlowTimer.getInstance().addObserver(this.adapter);

        return listView;
    }

    @Override
    public void onSuspend() {
        // Stops the per-tick rebinds started in createContentView.
        SlowTimer.getInstance().deleteObserver(this.adapter);

    }

    @Override
    public View createBottomView() {
        return null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onHide() {
    }

    public class BuffAdapter extends BaseAdapter implements Observer {

        public int headerCount;
        /**
         * Refers to VipManager's entries field itself, so rows follow changes to that array
         * whenever the list is notified.
         */
        public SparseArray<VipEntry> buffEntries;

        public BuffAdapter() {

            // one chat buff row ahead of the VIP buff rows
            this.headerCount = 1;
            this.buffEntries = VipManager.getInstance().entries;

        }

        @Override
        public int getCount() {

            // E.g. 8 VipEntry items give 9 rows, position 0 being the -999 row.
            return this.buffEntries.size() + this.headerCount;

        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            ViewHolder viewHolder;
            // A recycled row keeps its holder in the view tag, so the lookups run only when a new
            // row is inflated.
            if (convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(activity);

                // 加载指定的布局
                view = inflater.inflate(R.layout.buff_item_layout, null);

                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) view
                        .findViewById(R.id.item_name);
                viewHolder.stateView = (TextView) view
                        .findViewById(R.id.item_state);
                viewHolder.iconView = (ImageView) view
                        .findViewById(R.id.item_icon);
                viewHolder.descView = (TextView) view
                        .findViewById(R.id.item_des);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String text;

            // Only position 0 takes this branch while headerCount is 1, so the ChatResources
            // arrays are read at index 0.
            if (position < this.headerCount) {

                text = activity.getString(ChatResources.hintIds[position]);

                long coolDown = buffStatus.cooldownUntil
                        - ServerTimeView.currentServerTime();

                // During cooldown the name line shows when the buff can next be activated and the
                // state line the remaining active time; otherwise the row shows the title and the
                // inactive text.
                if (coolDown > 0) {
                    if (coolDown >= 86400000) {
                        viewHolder.nameView.setText(activity.getString(
                                R.string.nv01s655,
                                UiUtils.formatDateTime(buffStatus.cooldownUntil)));
                    } else {
                        viewHolder.nameView.setText(activity.getString(
                                R.string.nv01s655,
                                UiUtils.formatHms(coolDown)));
                    }

                    long activeCd = buffStatus.activeUntil
                            - ServerTimeView.currentServerTime();
                    // One day or more shows the end date, zero or less the inactive text, and
                    // anything between a countdown.
                    if (activeCd >= 86400000) {
                        viewHolder.stateView.setText(activity.getString(
                                R.string.nv01s682,
                                UiUtils.formatDateTime(buffStatus.activeUntil)));
                    } else if (activeCd <= 0) {
                        viewHolder.stateView.setText(R.string.nv01s656);
                    } else {
                        viewHolder.stateView.setText(activity.getString(
                                R.string.nv01s665,
                                UiUtils.formatHms(activeCd)));
                    }

                } else {

                    viewHolder.nameView
                            .setText(ChatResources.titleIds[position]);
                    viewHolder.stateView.setText(R.string.nv01s656);
                }

                ImageLoader.displayImageById(ChatResources.defaultIds[position],
                        7, viewHolder.iconView);

                viewHolder.buffKey = -999;
                viewHolder.buffItem = null;

            } else {

                // Row positions shift down by headerCount: position 3 reads the entry and type key
                // at index 2.
                VipEntry buffItem = this.buffEntries.valueAt(position
                        - this.headerCount);

                int buffType = this.buffEntries.keyAt(position
                        - this.headerCount);

                String name = activity.getString(VipManager.getInstance()
                        .getTitleId(buffType));
                viewHolder.nameView.setText(name);

                text = buffItem.text;

                if (!buffItem.active) {
                    viewHolder.stateView.setText(R.string.nv01s656);
                } else {
                    long time = buffItem.leftTime;
                    // Same rule as the detail dialog for VipEntry states: more than one day left
                    // shows now plus leftTime as a date, otherwise a countdown.
                    if (time > 86400000) {
                        String endTime = UiUtils
                                .formatDateTime(ServerTimeView.currentServerTime()
                                        + buffItem.leftTime);
                        viewHolder.stateView.setText(activity.getString(
                                R.string.nv01s682, endTime));
                    } else {
                        viewHolder.stateView.setText(activity.getString(
                                R.string.nv01s665, UiUtils.formatHms(time)));
                    }
                }

                // Type keys index vipLevels at key - 1, so keys must start at 1.
                ImageLoader.displayImageById(
                        VipManager.getInstance().vipLevels[buffType - 1],
                        7, viewHolder.iconView);

                // Both holder fields are rewritten on every bind, since a recycled view may have
                // shown another row; the header writes -999 and a null entry.
                viewHolder.buffKey = buffType;
                viewHolder.buffItem = buffItem;

            }

            // The holder itself is the click listener, so a tap passes whatever key and entry the
            // last bind stored.
            view.setOnClickListener(viewHolder);

            viewHolder.descView.setText(text);

            // 根据位置显示条目背景
            view.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_selector_list_item
                    : R.drawable.bg_selector_list_item_dark);

            return view;
        }

        /**
         * Runs on each SlowTimer tick and rebinds the rows, which recomputes every countdown from
         * the current server time.
         */
        @Override
        public void update(Observable observable, Object data) {
            // 重新绘制ListView
            this.notifyDataSetChanged();

        }

        public class ViewHolder implements View.OnClickListener {

            public TextView nameView;
            public TextView stateView;
            public ImageView iconView;
            public TextView descView;

            public int buffKey;
            public VipEntry buffItem;

            @Override
            public void onClick(View view) {
                // Hands the window, the row's type key (-999 for the header) and its entry (null
                // for the header) to ConfirmUseAction.
                ConfirmUseAction action = new ConfirmUseAction(
                        BuffListPanel.this, this.buffKey, buffItem);
                action.execute();

            }
        }

    }

}
