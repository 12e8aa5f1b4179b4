/*
 * Lets the player set how many troops of each army type defend against plunder or against
 * conquest, up to a capacity read from the session's 2013 or 2010 packet. reloadData reads the
 * packet, ArmyAdapter copies its armies into per-type count and mode arrays, and updateArmyList
 * binds one slider row per army into a LinearLayout. The rows, the auto-distribute button and the
 * save path share the panel's assignedTotal, capacity and overflowRatio. A slider keeps
 * assignedTotal current by taking its row out when a touch starts and adding it back on release.
 * Saving sends packet 2012 and then re-requests the mode's packet, while a CountdownObserver keeps
 * the save button disabled for as long as a cooldown runs.
 */
package app.ui.expedition;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.game.GameHelper;
import timer.SlowTimer;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;
import app.dialog.NumberInputDialog;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.base.Packet2012;
import app.game.client.image.request.base.Packet2010;
import app.game.client.image.request.base.Packet2013;
import game.net.packet.ItemInfo;
import game.net.packet.Position3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows one mode, fixed at construction, and is the RequestCallback for every request it sends, so
 * replies for 2010, 2012 and 2013 all arrive at onTaskComplete.
 */
public class DefenseSetPanel extends ScrollWindow
        implements View.OnClickListener,
        RequestCallback {

    /**
     * True selects packet 2013 and defenseType 1; false selects packet 2010 and defenseType 0.
     * Every branch between the two packets reads it.
     */
    public boolean isPlunder = true;

    public final int goldenColor = GameActivity.instance
            .getResources().getColor(R.color.golden);
    public final int redColor = GameActivity.instance
            .getResources().getColor(R.color.red);
    /**
     * Set once auto-distribution has run. It blocks another run until a slider, typed number or
     * radio edit clears it, and hasChanges counts it as an unsaved change.
     */
    public boolean adjusted = false;
    /**
     * Factor by which the packet's total exceeded capacity, or -1 when no scaling applies. getView
     * divides row quantities by it so the sliders fit the cap; for example, 1200 assigned against
     * 1000 gives 1.2.
     */
    public double overflowRatio = -1;
    public Packet2013 plunderTarget;
    public Packet2010 conquestTarget;
    /**
     * Cooldown left in milliseconds; each CountdownObserver update takes 1000 off it.
     */
    public long remainingTime;
    /**
     * Troops on the sliders, clamped to capacity after an overflow. While a row is being dragged
     * it leaves that row out.
     */
    public int assignedTotal;
    public int capacity;
    public CountdownObserver countdownObserver;
    /**
     * Per-row flags, 1 when the row's slider (or, in radioChanged, its radio) differs from the
     * value it was bound with. They are indexed by adapter position and grown by updateArmyList.
     */
    public int[] sliderChanged;
    public int[] radioChanged;
    public ArmyAdapter adapter;
    public TextView armyCountView;
    public Button saveButton;

    public SaveClickListener confirmListener;
    public LinearLayout armyListLayout;

    public DefenseSetPanel(boolean isPlunder,
                           AbstractWindow packet) {
        super(GameActivity.instance, packet);
        this.isPlunder = isPlunder;
        confirmListener = new SaveClickListener();

        if (isPlunder)
            setTitleRes(R.string.anti_plunder);
        else
            setTitleRes(R.string.anti_conquest);

        // This must come before the adapter is built, because the adapter's constructor reads
        // items from plunderTarget or conquestTarget. At this point saveButton, armyCountView and
        // adapter are still null, so reloadData only reads the packets and may start the
        // countdown.
        reloadData();
        adapter = new ArmyAdapter(GameActivity.instance);

        // The change-flag arrays are sized to the first item count; updateArmyList widens them if
        // more armies appear later.
        int count = adapter.getCount();
        sliderChanged = new int[count];
        radioChanged = new int[count];
    }

    @Override
    public void onShow() {
        // Refreshes from the session each time the window is shown, so the cooldown, totals and
        // rows follow packets received while it was hidden.
        reloadData();
    }

    @Override
    public View createContent() {
        /* 初始化 */
        ViewGroup layout = (ViewGroup) View.inflate(activity,
                R.layout.defense_set_layout, null);
        armyCountView = (TextView) layout.
                findViewById(R.id.textview_army_count);

        Button btn_help = (Button) layout.findViewById(R.id.btn_help);
        btn_help.setOnClickListener(this);

        // Config packet 6 supplies minDefensePercent, which sets the minimum shown in the tips and
        // is checked again before saving.
        TorvaNorConfig config = (TorvaNorConfig) GameSession.INSTANCE.getData(6);
        TextView des_view = (TextView) layout.findViewById(R.id.defense_des);

        /* 获取军团数量 */
        if (isPlunder) {
            capacity = plunderTarget.capacity;
            // Integer minimum: capacity 500 at 30 percent gives 150, and a percent of zero or
            // below shows 0.
            int bottom_limit = config.minDefensePercent <= 0 ?
                    0 : capacity * config.minDefensePercent / 100;
            String tips = "\n" +
                    String.format(activity.getResources().
                            getString(R.string.nv01s734), bottom_limit, capacity);
            des_view.setText(activity.getResources().
                    getString(R.string.nv01s570) + tips);
            // This relies on assignedTotal starting at 0. reloadData only sums totals once
            // armyCountView exists, and this method is what sets that view.
            for (int i = 0; i < plunderTarget.armyCount; ++i)
                assignedTotal += plunderTarget.getArmies().get(i).quantity;
        } else {
            capacity = conquestTarget.capacity;

            int bottom_limit = config.minDefensePercent <= 0 ?
                    0 : capacity * config.minDefensePercent / 100;
            String tips = "\n" +
                    String.format(activity.getResources().
                            getString(R.string.nv01s734), bottom_limit, capacity);
            des_view.setText(activity.getResources().
                    getString(R.string.nv01s571) + tips);

            for (int i = 0; i < conquestTarget.armyCount; ++i)
                assignedTotal += conquestTarget.getArmies().get(i).quantity;
        }
        /* 上阵军团 */
        armyCountView.setText(activity.getString(R.string.S09641,
                assignedTotal,
                capacity));
        // At or over capacity, the count turns red, the excess is kept as a ratio for scaling the
        // sliders, and the total is clamped so later drags start from the cap. For example, 1500
        // against 1000 stores 1.5 and sets the total to 1000.
        if (assignedTotal >= capacity) {
            armyCountView.setTextColor(redColor);
            overflowRatio = (double) assignedTotal / capacity;
            assignedTotal = capacity;
        }

        /* 拿到列表和adapter */
        armyListLayout = (LinearLayout) layout.findViewById(R.id.army_list_layout);

        // Refreshes the items and the per-type arrays from the packet before the rows are built.
        adapter.reload();

        updateArmyList();

        return layout;
    }

    /**
     * 更新List
     */
    public final void updateArmyList() {
        // copyOf keeps the existing flags and pads new rows with 0, so growing the arrays keeps
        // every change mark already set.
        if (sliderChanged.length < adapter.getCount()) {
            sliderChanged = Arrays.copyOf(sliderChanged, adapter.getCount());
            radioChanged = Arrays.copyOf(radioChanged, adapter.getCount());
        }
        for (int i = 0, iCount = adapter.getCount(); i < iCount; ++i) {
            // Rows are found by synthetic view ids counting up from R.string.app_name + 1. An
            // existing row view is rebound in place, and only missing positions are inflated and
            // appended.
            int id = R.string.app_name + i + 1;
            View view = armyListLayout.findViewById(id);
            if (view == null) {
                 view = adapter.getView(i, view, null);
                view.setId(id);

                armyListLayout.addView(view);
            } else adapter.getView(i, view, null);

        }
        // Removes rows beyond the current count, walking ids upward until the first one not
        // present. Going from 5 armies to 3 removes the views for positions 3 and 4.
        for (int i = adapter.getCount(); ; ++i) {
            View stale = armyListLayout.findViewById(R.string.app_name + i + 1);
            if (stale == null)
                break;
            armyListLayout.removeView(stale);
        }
    }

    /**
     * Can run before the views exist: the button, count label and adapter updates are each skipped
     * while their field is null.
     */
    public final void reloadData() {
        /* 获取相关数据 */
        conquestTarget = (Packet2010) GameSession.INSTANCE.getData(2010);
        plunderTarget = (Packet2013) GameSession.INSTANCE.getData(2013);

        if (isPlunder)
            remainingTime = plunderTarget.cooldown;
        else
            remainingTime = conquestTarget.cooldown;

        // A running cooldown shows the time left on the save button and disables it. The same
        // observer instance is reused across reloads.
        if (remainingTime > 0) {
            if (saveButton != null) {
                saveButton.setText(UiUtils.formatHms(remainingTime));
                saveButton.setEnabled(false);
                adapter.notifyDataSetChanged();

            }

            if (countdownObserver == null) countdownObserver = new CountdownObserver();
            SlowTimer.getInstance().addObserver(countdownObserver);
        } else {
            if (saveButton != null) {
                saveButton.setText(R.string.save_deployment);
                saveButton.setEnabled(true);
                adapter.notifyDataSetChanged();

            }
        }
        // Totals are recomputed from the packet each time, so an auto-distribution or server
        // refresh shows up. Below capacity the colour returns to golden and scaling is turned off
        // with -1.
        if (armyCountView != null) {
            assignedTotal = 0;
            if (isPlunder) {
                capacity = plunderTarget.capacity;

                for (int i = 0; i < plunderTarget.armyCount; ++i)
                    assignedTotal += plunderTarget.getArmies().get(i).quantity;
            } else {
                capacity = conquestTarget.capacity;

                for (int i = 0; i < conquestTarget.armyCount; ++i)
                    assignedTotal += conquestTarget.getArmies().get(i).quantity;
            }
            armyCountView.setText(activity.getString(R.string.S09641, assignedTotal, capacity));

            if (assignedTotal >= capacity) {
                armyCountView.setTextColor(redColor);
                overflowRatio = (double) assignedTotal / capacity;
                assignedTotal = capacity;
            } else {
                armyCountView.setTextColor(goldenColor);
                overflowRatio = -1;
            }
        }
        // adapter is null during the constructor's call, so the rows are only rebuilt on later
        // calls.
        if (adapter != null) {
            adapter.reload();
            updateArmyList();
        }
    }

    /**
     * Reports unsaved edits: an auto-distribution, or any row flagged by its slider or radio. Only
     * the flags are read, so dragging a slider back to its bound value counts as no change.
     */
    public boolean hasChanges() {
        if (adjusted)
            return true;
        for (int i = 0, len = sliderChanged.length; i < len; ++i) {
            if (sliderChanged[i] == 1 || radioChanged[i] == 1)
                return true;
        }
        return false;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // errorCode 1 is treated as success here. The 2010 and 2013 replies end the loading shown
        // by a save or a countdown expiry, and on success rebuild from the new packet.
        switch (task.protocolId) {
            case 2010:
            case 2013:
                if (task.errorCode == 1) {
                    reloadData();
                    GameActivity.instance.hideLoading();
                    BattleHud.getInstance().toast.showMessage(activity.getString(R.string.S11076));
                } else {
                    GameActivity.instance.hideLoading();
                    BattleHud.getInstance().toast.showMessage(task.errorMessage);
                }

                break;
            // After a successful save the change tracking is reset and the current mode's packet
            // is re-requested. Loading stays visible until that reply reaches the case above.
            case 2012:
                if (task.errorCode == 1) {
                    adjusted = false;
                    overflowRatio = -1;
                    for (int i = 0, len = sliderChanged.length; i < len; ++i) {
                        sliderChanged[i] = 0;
                        radioChanged[i] = 0;
                    }
                    GameSession.INSTANCE.requestData(false, this,
                            isPlunder ?
                            2013 :
                            2010);
                } else {
                    GameActivity.instance.hideLoading();
                    BattleHud.getInstance().toast.showMessage(task.errorMessage);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        if (view_id == R.id.defense_set_btn) { /* 设为防守按钮 */

            // Saving needs at least minDefensePercent of capacity. With capacity 1000 and 20
            // percent, 200 troops pass and 199 show a warning.
            TorvaNorConfig config = (TorvaNorConfig) GameSession.INSTANCE.getData(6);
            int bottom_limit = capacity * config.minDefensePercent / 100;

            if (assignedTotal >= bottom_limit)
                GameUiUtils.showConfirmDialog(R.string.nv01s677, confirmListener);
            else
                BattleHud.getInstance().toast.showMessageRes(
                        R.string.nv01s735);
        } else if (view_id == R.id.defense_set_clear) {
            GameUiUtils.playSound((byte) 0);
            /* 按各军团兵力比例自动分配上阵数量 */
            if (!adjusted) {
                // Runs only while adjusted is false; a second press before any manual edit just
                // reloads.
                adapter.modes.clear();
                adapter.assignedCounts.clear();
                int available = 0;
                for (int i = 0, iCount = adapter.items.size(); i < iCount; ++i) {
                    ItemInfo item = adapter.items.get(i);
                    // Every type is set to mode 1, which binds as the pause radio button, and
                    // item.level is summed as the troops available.
                    adapter.modes.append(item.typeId, 1);
                    available += item.level;
                }
                // If at least capacity is available, each type gets its share of capacity rounded
                // up. Capacity 100 with levels 50, 70 and 80 (200 available) gives 25, 35 and 40.
                // Otherwise each type takes all of its level.
                if (available >= capacity) {
                    for (int i = 0, iCount = adapter.items.size(); i < iCount; ++i) {
                        ItemInfo item = adapter.items.get(i);
                        adapter.assignedCounts.append(item.typeId,
                                (int) Math.ceil((double) item.level / available * capacity));
                    }
                } else {
                    for (int i = 0, iCount = adapter.items.size(); i < iCount; ++i) {
                        ItemInfo item = adapter.items.get(i);
                        adapter.assignedCounts.append(item.typeId, item.level);
                    }
                }
                // Writes the chosen mode and count onto each item, capping any single count at
                // capacity, and sums the new total.
                assignedTotal = 0;
                for (int i = 0, iCount = adapter.items.size(); i < iCount; ++i) {
                    ItemInfo item = adapter.items.get(i);
                    item.flags = adapter.modes.get(item.typeId);
                    int count = adapter.assignedCounts.get(item.typeId);
                    if (count > capacity)
                        count = capacity;
                    item.quantity = count;
                    assignedTotal += count;
                }
                /* 超出上限时逐个扣减 */
                int itemCount = adapter.items.size();
                // Rounding up can overshoot, so the loop cycles through the items taking one troop
                // at a time. It first takes only from items holding at least 2, and after a full
                // pass with nothing taken it also takes an item's last troop. Example: capacity 2
                // and levels 1, 1, 1 give counts 1, 1, 1. The first pass takes nothing, and the
                // second takes the first item to 0, leaving 2.
                int index = 0;
                int minQuantity = 2;
                boolean reduced = false;
                while (assignedTotal > capacity) {
                    ItemInfo item = adapter.items.get(index);
                    if (item.quantity >= minQuantity) {
                        adapter.assignedCounts.append(item.typeId,
                                adapter.assignedCounts.get(item.typeId) - 1);
                        item.quantity--;
                        assignedTotal--;
                        reduced = true;
                    }
                    index++;
                    if (index == itemCount) {
                        index = 0;
                        if (!reduced)
                            minQuantity = 1;
                        reduced = false;
                    }
                }
                // The counts now fit capacity, so no slider scaling is needed; reloadData then
                // recomputes the totals and rebinds the rows.
                overflowRatio = -1;
                adjusted = true;
            }
            reloadData();
        } else if (view_id == R.id.btn_help) {
            GameUiUtils.playSound((byte) 1);
            GameUiUtils.showMessageDialogRes(R.string.nv01s572, null);
        }
    }

    @Override
    public View createBottomView() {
        View layout = View.inflate(activity, R.layout.defense_set_bottom, null);

        Button btn = (Button) layout.findViewById(R.id.defense_set_clear);
        btn.setOnClickListener(this);

        // saveButton is only assigned here, which is why reloadData checks it for null.
        saveButton = (Button) layout.findViewById(R.id.defense_set_btn);
        saveButton.setOnClickListener(this);

        return layout;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSuspend() {
        // Empties the adapter data and stops the countdown. The reloadData in the next onShow
        // refills the rows, and restarts the countdown if a cooldown is still running.
        if (adapter != null) {
            adapter.items.clear();
            adapter.assignedCounts.clear();
            adapter.modes.clear();
        }
        if (countdownObserver != null)
            SlowTimer.getInstance().deleteObserver(countdownObserver);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onHide() {
    }

    /**
     * 弹出单击事件
     */
    public class SaveClickListener
            implements View.OnClickListener {
        /**
         * Runs after the confirm dialog. It builds one Position3 per army type from the adapter's
         * sparse arrays: posX is the type id, posY the assigned count and posZ the mode.
         */
        @Override
        public void onClick(View v) {
            GameUiUtils.playSound((byte) 0);
            GameActivity.instance.showLoading();
            Packet2012 outStream = (Packet2012)
                    GameSession.INSTANCE.getData(2012);
            SparseIntArray assignedCounts = adapter.assignedCounts;
            SparseIntArray modes = adapter.modes;
            List<Position3> list = new ArrayList<>();
            for (int i = 0; i < assignedCounts.size(); ++i) {
                Position3 position = new Position3();
                int key = assignedCounts.keyAt(i);
                position.posX = key;
                position.posY = assignedCounts.get(key);
                position.posZ = modes.get(key);
                list.add(position);
            }

            // This check runs after the loading overlay is shown, so it hides the overlay again
            // before warning.
            if (assignedTotal > capacity) {
                GameActivity.instance.hideLoading();
                BattleHud.getInstance().toast.showMessageRes(
                        R.string.nv01s637);
                return;
            }

            // Fills the session's 2012 packet in place: armies is cleared before the new list is
            // added, and armyCount follows its size.
            long curTime = ServerConfig.cityId;
            int isInvasion = isPlunder ? 1 : 0;
            outStream.serverTime = curTime;
            outStream.defenseType = isInvasion;
            outStream.armies.clear();
            outStream.armies.addAll(list);
            outStream.armyCount = outStream.armies.size();

            // The reply returns to onTaskComplete under 2012.
            GameSession.INSTANCE.sendRequest(
                    DefenseSetPanel.this, 2012);
        }
    }

    /**
     * Each update takes 1000 ms off both the panel's remainingTime and the packet's cooldown, the
     * latter under that packet class's LOCK, and shows the rest on the save button. Once the time
     * is at or below zero, it unregisters itself and re-requests the mode's packet. For example,
     * 3000 left becomes 2000, then 1000, then 0, and the fourth update sends the request.
     */
    public class CountdownObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            if (!(remainingTime > 0)) {    /* 删除计时器 */
                GameActivity.instance.showLoading();
                SlowTimer.getInstance().deleteObserver(this);
                int protoId = isPlunder ?
                        plunderTarget.protocolId :
                        conquestTarget.protocolId;
                GameSession.INSTANCE.requestData(false,
                        DefenseSetPanel.this, protoId);
                return;
            }
            remainingTime -= 1000;
            if (isPlunder) {
                synchronized (Packet2013.LOCK) {
                    plunderTarget.cooldown -= 1000;
                }
            } else {
                synchronized (Packet2010.LOCK) {
                    conquestTarget.cooldown -= 1000;
                }
            }
            if (saveButton != null)
                saveButton.setText(UiUtils.
                        formatHms(remainingTime));
        }
    }

    /**
     * Holds the row data: items from the current mode's packet, plus assignedCounts and modes
     * keyed by army typeId. updateArmyList uses it as a row factory and passes a null parent to
     * getView.
     */
    public class ArmyAdapter extends BaseAdapter {
        public final Context context;
        public SparseIntArray assignedCounts;
        public SparseIntArray modes;

        public List<ItemInfo> items;
        public String countFormat;

        public ArmyAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
            this.assignedCounts = new SparseIntArray();
            this.modes = new SparseIntArray();

            // The same two-number format as the panel's assigned/capacity label, reused by every
            // row to rewrite that label.
            this.countFormat =
                    DefenseSetPanel.this.activity.getString(R.string.S09641);
            reload();
        }

        /**
         * Rebuilds the arrays from each item's quantity and flags, discarding slider edits not yet
         * sent. SparseIntArray.append also handles keys out of order, and a repeated typeId keeps
         * the later item's values.
         */
        public void reload() {
            items.clear();
            assignedCounts.clear();
            modes.clear();
            if (DefenseSetPanel.this.isPlunder)
                items.addAll(
                        DefenseSetPanel.this.plunderTarget.getArmies());
            else
                items.addAll(
                        DefenseSetPanel.this.conquestTarget.getArmies());

            for (int i = 0; i < items.size(); i++) {
                ItemInfo item = items.get(i);
                assignedCounts.append(item.typeId, item.quantity);
                modes.append(item.typeId, item.flags);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns null instead of throwing.
            if (position < 0
                    || position > items.size() - 1) {
                return null;
            }

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            if (position < 0
                    || position > items.size() - 1) {
                return -1;
            }

            // The id is the army typeId, the same key used by assignedCounts and modes.
            return items.get(position).typeId;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ArmyRowHolder holder;

            // A new row gets a GameSeekBar sized to the current capacity and keeps its controls in
            // an ArmyRowHolder stored as the view tag, so rebinding reuses them.
            if (view == null) {
                view = View.inflate(context,
                        R.layout.army_setted_layout, null);
                holder = new ArmyRowHolder();
                holder.icon = (ImageView) view.
                        findViewById(R.id.defense_item_icon);
                holder.seekBarLayout = (LinearLayout) view.
                        findViewById(R.id.seek_bar_layout);
                holder.steelButton = (ImageView) view
                        .findViewById(R.id.defense_input_button_steel);
                holder.seekBar = new GameSeekBar(context, 0, DefenseSetPanel.this.capacity);
                holder.seekBarLayout.addView(holder.seekBar);
                holder.seekBar.setRange(0, DefenseSetPanel.this.capacity);
                holder.seekBar.hideInputButton();
                holder.modeGroup = (RadioGroup) view.findViewById(R.id.radio_group);
                holder.advanceButton = (RadioButton) view.findViewById(R.id.radio_advance);
                holder.pauseButton = (RadioButton) view.findViewById(R.id.radio_pause);
                view.setTag(holder);
            } else {
                holder = (ArmyRowHolder) view.getTag();
            }

            /* 获取数据信息 */
            ItemInfo item = items.get(position);
            holder.item = item;

            // After an overflow the slider shows the quantity divided by overflowRatio, so the
            // rows together fit capacity: with ratio 1.2, a row of 600 shows 500. The int cast
            // rounds down, and while overflowRatio is -1 the raw quantity is used.
            long progress =
                    (item.quantity > DefenseSetPanel.this.capacity ||
                            DefenseSetPanel.this.overflowRatio > 1.0)
                            && DefenseSetPanel.this.overflowRatio != -1 ?
                            (int) (item.quantity / DefenseSetPanel.this.overflowRatio) :
                            item.quantity;

            // progress and checkedId record what the row was bound with, and the change flags
            // compare against them. checkedId is read before the radio is set below.
            holder.progress = progress;
            holder.checkedId = holder.modeGroup.getCheckedRadioButtonId();
            holder.position = position;

            /* 获取项 */
            holder.seekBar.setRange(0, DefenseSetPanel.this.capacity);
            // The range is set again on every bind because capacity may have changed since the row
            // was inflated.
            holder.seekBar.setProgress((int) progress);
            holder.seekBar.setRightLabel2Text(
                    UiUtils.formatNumber(progress));
            holder.modeGroup.check(
                    (item.flags == 0
                            ? holder.advanceButton
                            : holder.pauseButton)
                            .getId());

            // 设定进度条、文字、选中状态
            if (DefenseSetPanel.this.assignedTotal <
                    DefenseSetPanel.this.capacity) {
                // Every bound row rewrites the panel's total label, capping the shown number at
                // capacity and turning it red there.
                DefenseSetPanel.this.armyCountView.setText(
                        String.format(countFormat,
                                DefenseSetPanel.this.assignedTotal,
                                DefenseSetPanel.this.capacity));
                DefenseSetPanel.this.armyCountView.setTextColor(DefenseSetPanel.this.goldenColor);
            } else {
                DefenseSetPanel.this.armyCountView.setText(
                        String.format(countFormat,
                                DefenseSetPanel.this.capacity,
                                DefenseSetPanel.this.capacity));
                DefenseSetPanel.this.armyCountView.setTextColor(DefenseSetPanel.this.redColor);
            }

            // Listeners are attached after the values are set. The slider callback also ignores
            // changes made while not dragging, so binding does not change the totals.
            holder.seekBar.getSeekBar().
                    setOnSeekBarChangeListener(holder);
            holder.steelButton.
                    setOnClickListener(holder);
            holder.modeGroup.
                    setOnCheckedChangeListener(holder);
            ImageLoader.displayImage(GameHelper.formatPair(
                    item.typeId, ServerConfig.playerSide),
                    4, holder.icon);
            holder.seekBar.setLeftLabel2Text(item.title);
            String des = DefenseSetPanel.this.activity.getString(R.string.nv01s643, item.level);
            holder.seekBar.setLabelLeft2Right(des);
            view.setBackgroundResource(R.drawable.list_bg_unclickable);

            return view;
        }

        final DefenseSetPanel getPanel() {
            return DefenseSetPanel.this;
        }

        /**
         * Per-row state, and the handler for the row's slider, typed number, input button and mode
         * radios.
         */
        public class ArmyRowHolder implements
                SeekBar.OnSeekBarChangeListener,
                GameActivity.StringCallback,
                View.OnClickListener,
                RadioGroup.OnCheckedChangeListener {
            /**
             * True between the start and stop of a drag or typed entry; onProgressChanged does
             * nothing at other times.
             */
            public boolean dragging = false;
            public int position;
            public int checkedId;
            public ImageView icon;
            public GameSeekBar seekBar;
            public ImageView steelButton;
            public RadioGroup modeGroup;
            public RadioButton advanceButton;
            public RadioButton pauseButton;
            public long progress;
            public LinearLayout seekBarLayout;
            public ItemInfo item;
            public NumberInputDialog inputDialog = new NumberInputDialog(this);

            /**
             * Typed text is applied like a drag. Text that does not parse as an int applies the
             * slider's maximum instead.
             */
            @Override
            public void onInput(String value) {
                value = value.trim();
                try {
                    int number = Integer.parseInt(value);
                    applyProgress(number);
                } catch (Exception e) {
                    applyProgress(seekBar.getMax());
                }
            }

            /**
             * Wraps setProgress in the same start and stop calls a touch drag makes. The row's old
             * value is taken out of assignedTotal, and the new one is added back and recorded in
             * assignedCounts. Clearing adjusted lets auto-distribution run again.
             */
            public final void applyProgress(int value) {
                ArmyAdapter.this.getPanel().adjusted = false;
                SeekBar bar = seekBar.getSeekBar();
                onStartTrackingTouch(bar);
                seekBar.setProgress(value);
                onStopTrackingTouch(bar);
            }

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Mode 0 is advance and 1 is pause. The change flag is set only when the new
                // choice differs from the one read at bind time.
                ArmyAdapter.this.getPanel().adjusted = false;
                if (checkedId == R.id.radio_advance) {
                    ArmyAdapter.this.modes.append(item.typeId, 0);
                } else if (checkedId == R.id.radio_pause) {
                    ArmyAdapter.this.modes.append(item.typeId, 1);
                }
                DefenseSetPanel.this.radioChanged[position] =
                        checkedId != this.checkedId ? 1 : 0;
            }

            @Override
            public void onClick(View v) {
                GameUiUtils.playSound((byte) 1);
                // The dialog is made again if it has been cleared.
                if (inputDialog == null)
                    inputDialog = new NumberInputDialog(this);

                GameAlertManager.
                        show(GameActivity.instance,
                                inputDialog);
            }

            /**
             * assignedTotal leaves this row out while dragging, so adding curProgress gives the
             * would-be total. Reaching capacity clamps the row to what is left: capacity 1000 with
             * 700 elsewhere and a drag to 400 gives 1100, so the row is set back to 300 and the
             * label shows 1000 in red.
             */
            @Override
            public void onProgressChanged(SeekBar bar,
                                          int curProgress, boolean fromUser) {
                if (!dragging)
                    return;

                int total = ArmyAdapter.this.getPanel().
                        assignedTotal + curProgress;
                int capacity = DefenseSetPanel.this.capacity;

                if (total < capacity) {
                    ArmyAdapter.this.getPanel().
                            armyCountView.setText(String.format(countFormat,
                            total, DefenseSetPanel.this.capacity));
                    ArmyAdapter.this.getPanel().
                            armyCountView.setTextColor(
                            ArmyAdapter.this.getPanel().goldenColor);
                    seekBar.setRightLabel2Text(
                            UiUtils.formatNumber(curProgress));
                } else {
                    curProgress = capacity -
                            ArmyAdapter.this.getPanel().assignedTotal;
                    ArmyAdapter.this.getPanel().
                            armyCountView.setText(String.format(countFormat,
                            capacity, DefenseSetPanel.this.capacity));
                    ArmyAdapter.this.getPanel().
                            armyCountView.setTextColor(ArmyAdapter.this.getPanel().redColor);
                    seekBar.setRightLabel2Text(
                            UiUtils.formatNumber(curProgress));
                    seekBar.setProgress(curProgress);
                }
            }

            /**
             * Takes the row's current value out of the panel total, so the total means all other
             * rows until onStopTrackingTouch.
             */
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;

                ArmyAdapter.this.getPanel().
                        assignedTotal -= bar.getProgress();
            }

            /**
             * Adds the final value back, stores it as this type's count for saving, and flags the
             * row as changed if it differs from the bound progress.
             */
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                int curProgress = bar.getProgress();
                ArmyAdapter.this.getPanel().
                        assignedTotal += curProgress;
                ArmyAdapter.this.assignedCounts.put(item.typeId, curProgress);
                DefenseSetPanel.this.sliderChanged[position] = curProgress
                        != progress ? 1 : 0;
            }
        }

    }
}
