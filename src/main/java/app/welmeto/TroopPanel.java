/*
 * Lets the player fill one of three formation slots with an officer and an amount of each army
 * type, then hands the result to that slot on the FormationPage host. The left pane shows the
 * chosen officer, either restored from the saved slot or picked from the officer list that
 * requestTroopInfo opens; onSelect stores the officer and recomputes the cap. The right pane
 * builds one ArmyRow per available army type, and each row's seek-bar listener keeps
 * selectedArmyIds and the chosen total in step. refreshMaxCount and refreshChosenCount write views
 * that createRightPane sets up. The static slotOfficerIds list is shared by every panel until
 * onSuspend clears it.
 */
package app.welmeto;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.game.GameHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.command.ArmyInfo;
import app.game.client.image.request.command.ArmyCommandState;
import app.game.client.image.request.command.Packet19009;
import app.image.request.troop.CommandEntry;
import app.net.game.BonusInfo;
import app.net.game.BonusItem;
import app.net.packet.StatsPacket;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;
import app.protocol.group.GroupInfo;
import app.protocol.group.SlotInfo;
import app.protocol.group.SlotTag;
import app.ui.expedition.ArmyLimitPanel;
import app.ui.expedition.OnSelectListener;
import app.ui.util.GameUiUtils;
import app.ui.window.TwoPaneWindow;
import app.util.TextHelper;
import ui.ServerTimeView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TroopPanel extends TwoPaneWindow implements OnSelectListener, ImageLoader.BitmapCallback {

    public TextView officerNameView;
    public TextView officerLevelView;
    public ImageView officerIconView;
    public ImageView officerStarView;
    public ImageView handoverButton;
    /**
     * Id of the officer picked in onSelect; compared with the saved slot's sid to detect a change,
     * and used to find the officer's command entry for the limit panel.
     */
    public long selectedOfficerId;
    public GroupInfo troopInfo;
    /**
     * Slot at position slotIndex - 1 of troopInfo.items, or null; its sid and records are used to
     * restore the officer and the seek-bar amounts.
     */
    public SlotInfo savedTroopInfo;
    /**
     * Reused buffer for number labels; it is cleared before every append so no stale digits
     * remain.
     */
    public final StringBuilder countText;
    public LinearLayout armyListLayout;
    public TextView maxCountView;
    public TextView chosenCountView;
    public ProgressBar armyProgressBar;
    /**
     * Highest level returned by GameUiUtils.getHighestLevel(13), clamped to at least 0; each level
     * adds 10000 to the cap base.
     */
    public int skillLevel;
    /**
     * Percent added to the cap, read once from the key 19001 session data.
     */
    public final int baseRate;
    /**
     * Percent taken from the selected officer's building when locked is 1, otherwise 0.
     */
    public int extraRate;
    /**
     * Sum of four attributes of the selected officer, set in onSelect and multiplied by 100 in the
     * cap base.
     */
    public int baseCount;
    /**
     * Cap computed by refreshMaxCount; a total above it turns the chosen count red and blocks
     * submission.
     */
    public int maxCount;
    public int bonusValue;
    /**
     * 1 means bonusValue is a percent of the cap base; any other value means it is added as a flat
     * amount.
     */
    public int bonusIsPercent;
    /**
     * Army ids whose seek bar is above zero, kept without duplicates in the order they first
     * became nonzero.
     */
    public final ArrayList<Integer> selectedArmyIds;
    /**
     * Rows keyed by army id; only the types shown in the right pane have an entry.
     */
    public SparseArray<ArmyRow> armyRows;
    public CityInfo selectedOfficer;
    /**
     * Officer id per slot at indexes 0 to 2, with -1 for an empty slot; it is static, so all
     * panels share it until onSuspend sets it to null.
     */
    public static ArrayList<Long> slotOfficerIds;
    public FrameLayout titleLayout;
    /**
     * One-based slot number from 1 to 3; lists are indexed with slotIndex - 1.
     */
    public int slotIndex;
    public View iconBackgroundView;
    /**
     * Seek bars keyed by army id, read by each row's listener to sum the selection across all
     * rows.
     */
    public final Hashtable<Integer, GameSeekBar> seekBarsByArmyId;

    public TroopPanel(GameActivity parent, final FormationPage host, int index, GroupInfo troopInfo) {
        super(parent, host);
        seekBarsByArmyId = new Hashtable<Integer, GameSeekBar>();
        setTitleRes(R.string.bc_troop_title);
        slotIndex = index;
        this.troopInfo = troopInfo;
        if (this.troopInfo != null && this.troopInfo.items != null && this.troopInfo.items.size() > 0) {
            // index is one-based, hence the - 1.
            savedTroopInfo = this.troopInfo.items.get(index - 1);
        }
        countText = new StringBuilder();
        selectedArmyIds = new ArrayList<Integer>();
        armyRows = new SparseArray<TroopPanel.ArmyRow>();
        GameSession session = GameSession.INSTANCE;
        // The key 19001 data must be loaded before the panel is built, since its field is read
        // here.
        baseRate = ((ArmyCommandState) session.getData(19001)).baseRate;
        skillLevel = GameUiUtils.getHighestLevel(13);
        // Clamps a negative result so skillLevel never lowers the cap.
        skillLevel = skillLevel < 0 ? 0 : skillLevel;
        BonusInfo bonusInfo = (BonusInfo) session.getData(1024);
        // When several items match type 20 and subtype 23, the last match wins.
        for (int i = 0; i < bonusInfo.count; i++) {
            BonusItem item = bonusInfo.items.get(i);
            if (item.type == 20 && item.subType == 23) {
                bonusValue = item.value;
                bonusIsPercent = item.percentFlag;
            }
        }
        if (this.troopInfo != null && this.troopInfo.items != null && this.troopInfo.items.size() > 0) {
            slotOfficerIds = new ArrayList<Long>();
            // Reads the first three items, so a non-empty items list must hold at least three
            // entries; a null item is recorded as -1.
            for (int i = 0; i < 3; i++) {
                if (this.troopInfo.items.get(i) != null) {
                    slotOfficerIds.add(i, this.troopInfo.items.get(i).sid);
                } else {
                    slotOfficerIds.add(-1L);
                }
            }
        }
        exitVisible = false;
    }

    /**
     * Shows the loading indicator and sends request 11027; TroopRequestCallback hides the
     * indicator and opens the officer list, with this panel passed as its listener, once the reply
     * arrives.
     */
    public static void requestTroopInfo(TroopPanel panel) {
        GameActivity.instance.showLoading();
        RequestCallback callback = new TroopRequestCallback(panel);
        GameSession.INSTANCE.send(false, callback, 11027);
    }

    @Override
    public View createLeftPane() {
        View leftPane = View.inflate(activity, R.layout.blade_clash_troop_left_layout, null);
        officerNameView = (TextView) leftPane.findViewById(R.id.txt_officer_name);
        officerIconView = (ImageView) leftPane.findViewById(R.id.img_officer_icon);
        officerLevelView = (TextView) leftPane.findViewById(R.id.tv_officer_level);
        handoverButton = (ImageView) leftPane.findViewById(R.id.tv_officer_handover);
        officerStarView = (ImageView) leftPane.findViewById(R.id.img_officer_star);
        this.iconBackgroundView = leftPane.findViewById(R.id.left_layout_icon_bg);
        titleLayout = (FrameLayout) leftPane.findViewById(R.id.left_title_layout);
        // The portrait and the handover button both open the officer list; they differ only in the
        // sound they play.
        officerIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                requestTroopInfo(TroopPanel.this);
            }
        });
        handoverButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 1);
                requestTroopInfo(TroopPanel.this);
            }
        });
        // Restoring a saved slot: fetches the officer list again and selects the entry whose id
        // matches the saved sid. If no entry matches, only the loading indicator is hidden and the
        // pane stays empty.
        if (savedTroopInfo != null) {
            GameActivity.instance.showLoading();
            GameSession.INSTANCE.send(false, new RequestCallback() {

                @Override
                public void onTaskComplete(RequestTask task) {
                    GameActivity.instance.hideLoading();
                    CityListPacket packet = (CityListPacket) task;
                    int size = packet.entries.size();
                    for (int i = 0; i < size; i++) {
                        CityInfo info = packet.entries.get(i);
                        if (info.id == savedTroopInfo.sid) {
                            onSelect(info);
                            return;
                        }
                    }
                }
            }, 11027);
        }
        return leftPane;
    }

    @Override
    public View createRightPane() {
        View rightPane = View.inflate(activity, R.layout.blade_clash_troop_right_view, null);
        maxCountView = (TextView) rightPane.findViewById(R.id.txt_max_count);
        chosenCountView = (TextView) rightPane.findViewById(R.id.txt_chosen_count);
        armyProgressBar = (ProgressBar) rightPane.findViewById(R.id.army_progress_bar);
        ImageButton limitButton = (ImageButton) rightPane.findViewById(R.id.btn_army_upper_limit_detail);
        // Opens the cap breakdown with the same inputs refreshMaxCount uses, plus the
        // command-entry index of the selected officer; the index stays 0 if no entry lists that
        // officer.
        limitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 1);
                List<CommandEntry> entries = ((ArmyCommandState) GameSession.INSTANCE.getData(19001)).entries;
                short index = 0;
                for (int i = 0; i < entries.size(); i++) {
                    CommandEntry entry = entries.get(i);
                    if (entry.officerId == selectedOfficerId) {
                        index = entry.index;
                        break;
                    }
                }
                ArmyLimitPanel panel = new ArmyLimitPanel(TroopPanel.this, skillLevel, baseCount,
                        baseRate, 0, index, bonusIsPercent, bonusValue);
                activity.windowManager.showWindow(panel);
            }
        });
        armyListLayout = (LinearLayout) rightPane.findViewById(R.id.llayout_armylist_layout);
        Packet19009 listPacket = (Packet19009) GameSession.INSTANCE.getData(19009);
        ArrayList<ArmyInfo> armyList = new ArrayList<ArmyInfo>();
        // Keeps only army types with a positive count whose category is 1.
        for (int i = 0; i < listPacket.armies.size(); i++) {
            ArmyInfo armyInfo = listPacket.armies.get(i);
            if (armyInfo.count > 0 && GameHelper.categoryOf((int) armyInfo.armyId) == 1) {
                armyList.add(armyInfo);
            }
        }
        // No eligible types at all shows one message; eligible types that are all taken by other
        // slots show another.
        if (armyList.size() == 0) {
            TextView noArmyView = (TextView) armyListLayout.findViewById(R.id.armylist_empty_text);
            noArmyView.setVisibility(TextView.VISIBLE);
            noArmyView.setText(R.string.nv01s1020);
        } else {
            // 其他队伍已使用的部队
            ArrayList<Integer> armyIdsInOtherSlots = new ArrayList<Integer>();
            if (troopInfo != null && troopInfo.items != null) {
                for (int i = 0; i < troopInfo.items.size(); i++) {
                    // Skips this panel's own slot, so its saved types stay listed and their rows
                    // can restore the saved amounts.
                    if (slotIndex - 1 != i) {
                        SlotInfo slotInfo = troopInfo.items.get(i);
                        if (slotInfo != null) {
                            for (int j = 0; j < slotInfo.records.size(); j++) {
                                armyIdsInOtherSlots.add(Integer.valueOf((int) slotInfo.records.get(j).kind));
                            }
                        }
                    }
                }
            }
            ArrayList<ArmyInfo> unselectedArmyList = new ArrayList<ArmyInfo>();
            for (int i = 0; i < armyList.size(); i++) {
                ArmyInfo info = armyList.get(i);
                // A type used by any other slot is hidden entirely, even if only part of its count
                // went there.
                if (!armyIdsInOtherSlots.contains((int) info.armyId)) {
                    unselectedArmyList.add(info);
                }
            }
            if (unselectedArmyList.size() == 0) {
                // 所有都被征用
                TextView noArmyView = (TextView) armyListLayout.findViewById(R.id.armylist_empty_text);
                noArmyView.setVisibility(TextView.VISIBLE);
                noArmyView.setText(R.string.bc_no_army);
            } else {
                // 列表结构
                for (int i = 0; i < unselectedArmyList.size(); i++) {
                    ArmyInfo info = unselectedArmyList.get(i);
                    ArmyRow row = new ArmyRow(activity, info);
                    armyListLayout.addView(row.itemView);
                    // Rows are keyed by army id so the totals and the submit handler can look up
                    // each selected id's seek bar.
                    armyRows.put((int) info.armyId, row);
                }
            }
        }
        // Runs while baseCount and extraRate are still 0 if no officer is selected yet; for
        // example, skillLevel 2 and baseRate 10 give a total of 20000 and a cap of 22000 plus the
        // policy bonus.
        refreshMaxCount();
        refreshChosenCount();
        return rightPane;
    }

    /**
     * One selectable army type: inflates a list item, attaches a GameSeekBar ranging from 0 to the
     * available count, and registers the bar in seekBarsByArmyId.
     */
    public class ArmyRow {

        public final int armyId;

        public final ImageView headIconView;
        public final GameSeekBar seekBar;
        public View itemView;
        public final ArmyInfo armyInfo;

        public ArmyRow(Context context, final ArmyInfo armyInfo) {
            this.armyInfo = armyInfo;
            armyId = (int) armyInfo.armyId;

            this.itemView = View
                    .inflate(context, R.layout.dialog_map_expedition_content_army_list_item, null);

            headIconView =
                    (ImageView) itemView
                            .findViewById(R.id.dialog_map_expedition_army_list_item_imageview_army_head_portrait);
            LinearLayout seekLayout = (LinearLayout) itemView
                    .findViewById(R.id.dialog_map_expedition_army_list_item_linearlayout_seekbar_army_amount);
            seekBar = new GameSeekBar(context, new GameSeekBar.SeekBarListener() {

                @Override
                public void onValueChanged(long currentProgress) {
                    // Updates this row's label, then adds or removes armyId so that
                    // selectedArmyIds holds exactly the ids with a positive value.
                    countText.delete(0, countText.length());
                    countText.append(currentProgress);
                    ArmyRow.this.seekBar.setRightLabel1Text(countText.toString());
                    if (currentProgress > 0) {
                        if (!selectedArmyIds.contains(armyId)) {
                            selectedArmyIds.add(armyId);
                        }
                    } else {
                        if (selectedArmyIds.contains(armyId)) {
                            selectedArmyIds.remove(selectedArmyIds.indexOf(armyId));
                        }
                    }
                    // Recomputes the total from every selected bar instead of adjusting it by a
                    // delta; for example, bars at 300 and 200 give 500.
                    int size = selectedArmyIds.size();
                    int totalProgress = 0;
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            int selectedId = selectedArmyIds.get(i);
                            GameSeekBar bar = seekBarsByArmyId.get(selectedId);
                            // If a selected id has no registered bar yet, the method returns
                            // before the count view and the progress bar are updated.
                            if (bar == null) {
                                return;
                            }
                            int progress = bar.getProgress();
                            if (progress > 0) {
                                totalProgress += progress;
                            }
                        }
                    }
                    chosenCountView.setText(String.valueOf(totalProgress));
                    // Same colouring rule as refreshChosenCount.
                    if (totalProgress > maxCount) {
                        chosenCountView.setTextColor(activity.getResources().getColor(R.color.red));
                    } else {
                        chosenCountView.setTextColor(activity.getResources().getColor(R.color.golden));
                    }
                    armyProgressBar.setProgress(totalProgress);
                }

                @Override
                public void onTrackingStopped(SeekBar seekBar) {

                }
            }, 0, armyInfo.count);
            // Starts at zero; a saved amount for this type overrides it below.
            seekBar.setProgress(0);
            seekLayout.addView(seekBar);
            seekBarsByArmyId.put(armyId, seekBar);
            // Portrait and name are looked up by army id and ServerConfig.playerSide.
            ImageLoader.displayImage(GameHelper.formatPair(armyId, ServerConfig.playerSide), 4, headIconView);
            seekBar.setLeftLabel1Text(ProtocolTables.getName(ServerConfig.playerSide, armyId));
            countText.delete(0, countText.length());
            countText.append(0);
            seekBar.setRightLabel1Text(countText.toString());
            // Restores the amount saved for this slot; if the records list the type more than
            // once, the last value is applied.
            if (savedTroopInfo != null) {
                for (int i = 0; i < savedTroopInfo.records.size(); i++) {
                    SlotTag tag = savedTroopInfo.records.get(i);
                    if (tag.kind == armyId) {
                        seekBar.setProgress(tag.value);
                    }
                }
            }
        }

    }

    /**
     * 刷新当前选中部队数量
     */
    public void refreshChosenCount() {
        // Ids enter selectedArmyIds only through a row's listener, so armyRows has a row for each
        // one. The total also drives the progress bar, whose max refreshMaxCount sets.
        int size = selectedArmyIds.size();
        int totalProgress = 0;
        for (int i = 0; i < size; i++) {
            int armyId = selectedArmyIds.get(i);
            ArmyRow row = armyRows.get(armyId);
            int progress = row.seekBar.getProgress();
            totalProgress += progress;
        }
        chosenCountView.setText(String.valueOf(totalProgress));
        if (totalProgress > maxCount) {
            chosenCountView.setTextColor(activity.getResources().getColor(R.color.red));
        } else {
            chosenCountView.setTextColor(activity.getResources().getColor(R.color.golden));
        }
        armyProgressBar.setProgress(totalProgress);

    }

    /**
     * 刷新领取的最大部队数量
     */
    public void refreshMaxCount() {
        // 等级
        int levelCount = skillLevel * 10000;
        // 等级 + 将领属性
        int total = baseCount * 100 + levelCount;
        // 上 + 基础技能加成 + 额外技能加成 + 政策加成
        maxCount = total + baseRate * total / 100 + extraRate * total / 100
                + (bonusIsPercent == 1 ? bonusValue * total / 100 : bonusValue);
        // With skillLevel 2, baseCount 300, baseRate 10, extraRate 5 and a percent bonus of 20,
        // total is 50000 and maxCount is 50000 + 5000 + 2500 + 10000 = 67500; a flat bonus of 20
        // gives 57520 instead. Each percentage is truncated by integer division on its own.
        countText.delete(0, countText.length());
        countText.append(maxCount);
        maxCountView.setText(countText);
        // 设置最大进度值
        armyProgressBar.setMax(maxCount);
    }

    @Override
    public void onSelect(Object obj) {
        // Stores the chosen officer, redraws the left pane, recomputes the cap from the officer's
        // attributes and records the officer in the shared slot list.
        CityInfo info = (CityInfo) obj;
        selectedOfficer = info;
        selectedOfficerId = info.id;
        iconBackgroundView.setBackgroundResource(0);
        titleLayout.setBackgroundResource(R.drawable.title_name_bg);
        // Passes this panel as the callback, so onBitmapLoaded can later replace the default image
        // shown when no bitmap is returned right away.
        Bitmap image = ImageLoader.loadBitmapAsync(info.status, 20, this);
        if (image != null) {
            officerIconView.setImageBitmap(image);
        } else {
            officerIconView.setImageBitmap(ImageLoader.loadResourceBitmap(R.drawable.net_img_default));
        }
        // Overwrites title on the CityInfo object itself: state 1 gets the nv01s988 string, and
        // any other state gets an empty title.
        if (info.state == 1) {
            info.title = activity.getString(R.string.nv01s988);
        } else {
            info.title = "";
        }
        // A positive serial is shown after the name as a suffix, for example "+3".
        if (info.serial > 0) {
            TextHelper.appendToView(new StringBuilder().append(info.name).append("+").append(info.serial), info.title,
                    officerNameView);
        } else {
            TextHelper.appendToView(new StringBuilder().append(info.name), info.title, officerNameView);
        }
        handoverButton.setVisibility(View.VISIBLE);
        // 等级
        officerLevelView.setText(String.format(activity.getString(R.string.S10701), info.ownerId));
        // 属性
        baseCount = info.posX + info.charm + info.cityType + info.speed;
        // 星级
        int iconId = R.drawable.star_1;
        // mapRegion 1 to 5 picks the matching star image; any other value keeps star_1.
        int resId = info.mapRegion;
        switch (resId) {
        case 5:
            iconId = R.drawable.star_5;
            break;
        case 4:
            iconId = R.drawable.star_4;
            break;
        case 3:
            iconId = R.drawable.star_3;
            break;
        case 2:
            iconId = R.drawable.star_2;
            break;
        case 1:
            iconId = R.drawable.star_1;
            break;
        }
        officerStarView.setImageResource(iconId);
        officerStarView.bringToFront();
        // 技能加成
        if (info.locked == 1 && info.building != null) {
            // extraRate comes from the building only when locked is 1 and a building exists.
            extraRate = info.building.extra;
        } else {
            extraRate = 0;
        }
        // The cap must be recomputed before the chosen count, so that the count's colour is
        // compared against the new maxCount.
        refreshMaxCount();
        // 选择武将后刷新已选部队数量
        refreshChosenCount();
        // slotOfficerIds is null when the constructor found no items or after onSuspend; it is
        // rebuilt with three empty markers before this slot's entry is set.
        if (slotOfficerIds == null) {
            slotOfficerIds = new ArrayList<Long>();
            slotOfficerIds.add(-1L);
            slotOfficerIds.add(-1L);
            slotOfficerIds.add(-1L);
        }
        slotOfficerIds.set(slotIndex - 1, info.id);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        // Replaces the placeholder when the asynchronous load started in onSelect finishes; the
        // url is not checked.
        officerIconView.setImageBitmap(bitmap);
    }

    @Override
    public View createBottomView() {
        View bottomView = View.inflate(this.activity, R.layout.blade_clash_team_bottom, null);
        // Only the submit button is used; the unregister button is hidden.
        bottomView.findViewById(R.id.blade_clash_unregister).setVisibility(View.GONE);
        Button submitButton = (Button) bottomView.findViewById(R.id.blade_clash_team_submit);
        submitButton.setText(R.string.nv01s978);
        // Each check runs in order, and a failure shows a toast and stops: time window, officer
        // and selection present, slot restriction, cap checked against both the progress bar and
        // the text, then the minimum total from the key 26042 data.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatsPacket startInfo = (StatsPacket) GameSession.INSTANCE.getData(26042);
                // Closed once valueA plus the time elapsed since startTime reaches valueD; for
                // example, valueA 100 with 500 elapsed and valueD 600 closes it.
                if (startInfo.valueA + ServerTimeView.currentServerTime() - startInfo.startTime >= startInfo.valueD) {
                    BattleHud.getInstance().toast.showRes(R.string.bc_troop_end);
                    return;
                }
                if (selectedOfficer == null || selectedArmyIds.size() == 0) {
                    BattleHud.getInstance().toast.showRes(R.string.nv01s986);
                } else {
                    // 非3号位不能出海军
                    if (slotIndex != 3) {
                        // Army ids 12 to 15 are rejected in slots 1 and 2.
                        if (selectedArmyIds.contains(12) || selectedArmyIds.contains(13) || selectedArmyIds.contains(14)
                                || selectedArmyIds.contains(15)) {
                            BattleHud.getInstance().toast.showRes(R.string.bc_navy_warning);
                            return;
                        }
                    }
                    // Both the progress bar and the displayed text are compared with maxCount; the
                    // text is parsed as an integer, so it must hold only a number.
                    int progress = armyProgressBar.getProgress();
                    if (progress > maxCount) {
                        BattleHud.getInstance().toast.showRes(R.string.nv01s980);
                    } else {
                        int count = Integer.valueOf(chosenCountView.getText().toString().trim()).intValue();
                        if (count > maxCount) {
                            BattleHud.getInstance().toast.showRes(R.string.nv01s980);
                        } else {
                            // Recomputes the total from the seek bars themselves for the minimum
                            // check against startInfo.count.
                            int size = selectedArmyIds.size();
                            int totalProgress = 0;
                            for (int i = 0; i < size; i++) {
                                int armyId = selectedArmyIds.get(i);
                                ArmyRow row = armyRows.get(armyId);
                                int armyProgress = row.seekBar.getProgress();
                                totalProgress += armyProgress;
                            }
                            if (totalProgress < startInfo.count) {
                                BattleHud.getInstance().toast.showText(String.format(
                                        activity.getString(R.string.bc_min_require), startInfo.count));
                                return;
                            }
                            // Starts as changed unless the slot was saved with the same officer
                            // id; the record comparison below can still set it back to true.
                            boolean isChanged = true;
                            if (savedTroopInfo != null && selectedOfficerId == savedTroopInfo.sid) {
                                isChanged = false;
                            }
                            CityInfo officer = selectedOfficer;
                            int ships[] = null;
                            // 包含头部城市
                            if (officer.locked == 1) {
                                // For a locked officer the array holds the officer's own status
                                // first, then the status of each id in building.values looked up
                                // in the cached 11027 list; for example, two ids give a length of
                                // three.
                                CityListPacket packet = (CityListPacket) (GameSession.INSTANCE.getData(11027));
                                int size2 = officer.building.values.size();
                                ships = new int[size2 + 1];
                                ships[0] = officer.status;
                                for (int i = 0; i < size2; i++) {
                                    CityInfo info = packet.findById(officer.building.values.get(i));
                                    ships[i + 1] = info.status;
                                }
                            } else {
                                // Otherwise only the officer's own status is sent.
                                ships = new int[] { officer.status };
                            }
                            ArrayList<SlotTag> records = new ArrayList<SlotTag>();
                            for (int i = 0; i < size; i++) {
                                int armyId = selectedArmyIds.get(i);
                                ArmyRow row = armyRows.get(armyId);
                                int armyProgress = row.seekBar.getProgress();
                                SlotTag tag = new SlotTag();
                                // The army id is stored as a byte in the record.
                                tag.kind = (byte) armyId;
                                tag.value = armyProgress;
                                records.add(tag);
                            }
                            // A missing saved slot or a different number of records always counts
                            // as a change.
                            if (savedTroopInfo == null || records.size() != savedTroopInfo.records.size()) {
                                isChanged = true;
                            } else {
                                outer:
                                for (int i = 0; i < records.size(); i++) {
                                    int sameArmyCount = 0;
                                    for (int j = 0; j < savedTroopInfo.records.size(); j++) {
                                        SlotTag tag = savedTroopInfo.records.get(j);
                                        if (records.get(i).kind == tag.kind && records.get(i).value != tag.value) {
                                            isChanged = true;
                                            break outer;
                                        } else {
                                            if (records.get(i).kind != tag.kind) {
                                                sameArmyCount++;
                                            }
                                        }
                                    }
                                    if (sameArmyCount == savedTroopInfo.records.size()) {
                                        isChanged = true;
                                        break outer;
                                    }
                                }
                            }
                            // slotIndex picks which slot view on the page is shown and updated,
                            // and which container is hidden.
                            FormationPage formationPage = (FormationPage) TroopPanel.this.parent;
                            int slotIndex = TroopPanel.this.slotIndex;
                            long officerId = selectedOfficerId;
                            if (slotIndex == 1) {
                                formationPage.slot1.root.setVisibility(View.VISIBLE);
                                formationPage.slot1Container.setVisibility(View.GONE);
                                formationPage.slot1.updateArmy(officerId, ships, records, isChanged);
                            } else if (slotIndex == 2) {
                                formationPage.slot2.root.setVisibility(View.VISIBLE);
                                formationPage.slot2Container.setVisibility(View.GONE);
                                formationPage.slot2.updateArmy(officerId, ships, records, isChanged);
                            } else if (slotIndex == 3) {
                                formationPage.slot3.root.setVisibility(View.VISIBLE);
                                formationPage.slot3Container.setVisibility(View.GONE);
                                formationPage.slot3.updateArmy(officerId, ships, records, isChanged);
                            }
                            // Only a change installs the unsaved-back and clear handlers on the
                            // page.
                            if (isChanged) {
                                formationPage.backListener = new UnsaveClickListener(formationPage);
                                formationPage.exitListener = new ClearClickListener(formationPage);
                            }
                            host.close();
                        }
                    }
                }
            }
        });
        return bottomView;
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSuspend() {
        // Clears the shared slot list, so the next panel rebuilds it from its own troopInfo or in
        // onSelect.
        slotOfficerIds = null;
    }

}
