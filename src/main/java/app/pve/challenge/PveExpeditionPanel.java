/*
 * Builds the window where the player sets up a PvE expedition. The left pane shows the chosen
 * officer, the right pane gives each usable army a slider, and the bottom bar holds shop, reward
 * and submit buttons. Picking an officer through onSelect sets officerStat and effectBonus.
 * updateMaxCount combines those with bonuses read in the constructor into maxCount, the cap that
 * the slider total is checked against. Submitting fills and requests the cached 21006 task;
 * onTaskComplete then saves the officer and counts as JSON in the pve_prepare preferences, which
 * createLeftPane and ArmyRow read back.
 */
package app.pve.challenge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.widget.GameSeekBar;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.command.ArmyInfo;
import app.net.game.BonusInfo;
import app.net.game.BonusItem;
import app.protocol.cell.BatchRecord;
import app.protocol.cell.TrackerState;
import app.game.client.image.request.command.ArmyCommandState;
import app.game.client.image.request.command.Packet19009;
import app.game.client.data.protocol.command.OfficerEntry;
import app.net.session.packet.CityInfo;
import app.net.session.packet.CityListPacket;
import app.model.army.ActionParams;
import app.game.GameHelper;
import app.network.action.RenameAction;
import app.alert.GameAlertManager;
import app.ui.dialog.InfoAlertDialog;
import app.ui.window.AbstractWindow;
import app.ui.window.TwoPaneWindow;
import app.battle.hud.BattleHud;
import app.ui.expedition.ArmyLimitPanel;
import app.ui.expedition.OnSelectListener;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PveExpeditionPanel extends TwoPaneWindow implements OnSelectListener, ImageLoader.BitmapCallback, RequestCallback {
    /**
     * One slider row per army that can be sent. The row registers its GameSeekBar in seekBars
     * under the army id, and its listener keeps selectedArmyIds in step with which sliders are
     * above zero.
     */
    public class ArmyRow{
        public final ArmyInfo info;
        public final int armyId;
        public View rowView;
        public final ImageView iconView;
        public final GameSeekBar armyCount;
        public ArmyRow(Context context, ArmyInfo info) {
            this.info=info;
            this.armyId = (int) info.armyId;

            rowView=View.inflate(context, R.layout.dialog_map_expedition_content_army_list_item, null);
            iconView = (ImageView) rowView.findViewById(R.id.dialog_map_expedition_army_list_item_imageview_army_head_portrait);
            LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.dialog_map_expedition_army_list_item_linearlayout_seekbar_army_amount);

            // Runs on each slider change. It updates this row's count label and adds or removes
            // the army id in selectedArmyIds. It then totals every selected slider, and colours
            // chosenCountView red when the total exceeds maxCount and golden otherwise.
            GameSeekBar.SeekBarListener seekBarLis=new GameSeekBar.SeekBarListener() {

                @Override
                public void onValueChanged(long progress) {
                    countText.delete(0, countText.length());
                    countText.append(progress);
                    armyCount.setRightLabel1Text(countText.toString());
                    //兵多于0
                    if(progress>0){
                        //还未包含就加入
                        if(!selectedArmyIds.contains(armyId)){
                            selectedArmyIds.add(armyId);
                        }
                    }else{
                        if(selectedArmyIds.contains(armyId)){
                            // Removes the element at the position that indexOf finds. Calling
                            // remove with the int id would pick the remove(int index) overload,
                            // which would drop the wrong element or throw.
                            selectedArmyIds.remove(selectedArmyIds.indexOf(armyId));
                        }
                    }
                    int total=0;
                    final int selsize = selectedArmyIds.size();
                    if (selsize > 0) {
                        for (int i = 0; i < selsize; i++) {
                            int aid = selectedArmyIds.get(i);
                            GameSeekBar bar = seekBars.get(aid);
                            if (bar != null) {
                                int count = bar.getProgress();
                                if (count > 0) {
                                    total += count;
                                }
                            } else {
                                // If a selected id has no registered slider yet, the listener
                                // stops here. The total text, its colour and the progress bar then
                                // keep their previous values.
                                return;
                            }
                        }
                    }
                    chosenCountView.setText(String.valueOf(total));

                    if (total > maxCount) {
                        chosenCountView.setTextColor(activity
                                .getResources().getColor(
                                        R.color.red));
                    } else {
                        chosenCountView.setTextColor(activity
                                .getResources().getColor(
                                        R.color.golden));
                    }
                    armyProgressBar.setProgress(total);

                }

                @Override
                public void onTrackingStopped(SeekBar seekBar) {
                }
            };
            // The slider is built with bounds 0 and info.count, the number of this army the player
            // holds. It starts at 0 and is put into seekBars before any saved count is applied, so
            // the listener can find it.
            armyCount = new GameSeekBar(context,seekBarLis,0, info.count);
            armyCount.setProgress(0);
            layout.addView(armyCount);
            seekBars.put(armyId, armyCount);

            ImageLoader.displayImage(GameHelper.formatPair(armyId, ServerConfig.playerSide), 4, iconView);
            armyCount.setLeftLabel1Text(ProtocolTables.getName(ServerConfig.playerSide, armyId));
            countText.delete(0, countText.length());
            countText.append(0);
            armyCount.setRightLabel1Text(countText.toString());

            // Restores the last submitted count for this army from the JSON that onTaskComplete
            // saves under ServerConfig.sessionKey. The count is only applied when the army_id_ key
            // for this army is present; an empty setting leaves the slider at 0.
            SharedPreferences preferences = activity.getSharedPreferences(
                    "pve_prepare", Activity.MODE_PRIVATE);
            String prepareSetting = preferences.getString(
                    ServerConfig.sessionKey, "");
            if(prepareSetting.length()>0){
                JSONObject jsonObject=JSON.parseObject(prepareSetting);
                Object object=jsonObject.get("army_id_"+armyId);
                if (object!=null) {
                    armyCount.setProgress(jsonObject.getIntValue("army_"+armyId+"_count"));
                }
            }

        }


    }
    public TextView officerNameView, officerLevelView;
    public ImageView officerIconView, officerStarView, handoverButton;
    public Button shopButton, rewardButton, ruleButton;
    public View iconBgView;
    public FrameLayout titleLayout;
    /**
     * Id of the officer picked in onSelect. It is sent as officerId on submit, and the
     * limit-detail button uses it to find the officer's slot in task 19001.
     */
    public long chosenOfficerId;
    /**
     * bonusType and bonusRate come from the bonus item in task 1024 with category 20 and sub type
     * 23. In updateMaxCount, a bonusType of 1 makes bonusRate a percentage of the base; any other
     * value adds bonusRate as a flat amount.
     */
    public int bonusType;

    /**
     * Slider per army id, filled as each ArmyRow is built; the slider listener totals the
     * selection through this table.
     */
    public final Hashtable<Integer, GameSeekBar> seekBars = new Hashtable<Integer, GameSeekBar>();
    // 最大上阵兵力
    public int maxCount;
    /**
     * 已选将领的统帅属性等级
     */
    public int officerStat;
    /**
     * Read once in the constructor from armyBonus of task 19001; updateMaxCount adds it as a
     * percentage of the base.
     */
    public final int baseBonus;
    /**
     * Set from GameUiUtils.getHighestLevel(13) and clamped to at least 0; each level adds 10000 to
     * the base in updateMaxCount.
     */
    public int commandBonus;
    /**
     * Set in onSelect from building.extra when the officer's locked flag is 1, and 0 otherwise;
     * updateMaxCount adds it as a percentage of the base.
     */
    public int effectBonus;
    public int bonusRate;

    public TextView maxCountView, chosenCountView;
    public ProgressBar armyProgressBar;
    public LinearLayout armyListLayout;
    /**
     * Shared scratch buffer for number labels. Each use clears it first, so its text holds only
     * until the next update.
     */
    public final StringBuilder countText = new StringBuilder();
    /**
     * Ids of armies whose slider is above 0, in the order they first became non-zero. Submit sends
     * armyIds and armyCounts in this order.
     */
    public final ArrayList<Integer> selectedArmyIds = new ArrayList<Integer>();
    public SparseArray<ArmyRow> armyRows = new SparseArray<ArmyRow>();
    /**
     * Officer chosen through onSelect. It stays null until one is picked, and the submit button
     * checks for that before sending.
     */
    public CityInfo selectedOfficer;

    /**
     * 打开本窗口
     */
    public static boolean panelActive = false;

    /**
     * Shows the loading indicator and requests protocol 11027. ExpeditionRefreshListener hides the
     * indicator and opens the officer tabs when the reply arrives.
     */
    public static void requestOfficerList(PveExpeditionPanel panel) {
        GameActivity.instance.showLoading();
        GameSession.INSTANCE.request(false, new ExpeditionRefreshListener(panel),
                11027);
    }

    @Override
    public View createLeftPane() {
        View leftView = View.inflate(activity, R.layout.pve_expedition_left_layout, null);
        officerNameView = (TextView) leftView.findViewById(R.id.txt_officer_name);
        officerIconView = (ImageView) leftView.findViewById(R.id.img_officer_icon);
        officerLevelView = (TextView) leftView.findViewById(R.id.tv_officer_level);
        handoverButton = (ImageView) leftView.findViewById(R.id.tv_officer_handover);
        officerStarView = (ImageView) leftView.findViewById(R.id.img_officer_star);

        iconBgView = leftView.findViewById(R.id.left_layout_icon_bg);
        titleLayout = (FrameLayout) leftView.findViewById(R.id.left_title_layout);
        // The portrait and the handover button both request the officer list; they differ only in
        // the sound id they play.
        officerIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                requestOfficerList(PveExpeditionPanel.this);
            }
        });
        handoverButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 1);
                requestOfficerList(PveExpeditionPanel.this);
            }
        });
        // 隐藏左侧底部的3个button
        leftView.findViewById(R.id.left_bottom1_layout).setVisibility(View.GONE);
        leftView.findViewById(R.id.left_bottom2_layout).setVisibility(View.GONE);
        leftView.findViewById(R.id.left_bottom3_layout).setVisibility(View.GONE);


        // If a setup was saved for this session, the officer list is requested again and the saved
        // officer is reselected by id. Only the id of the rebuilt officer is compared. The entry
        // passed to onSelect is the one from the reply, so its current values are used. Entries
        // with cityLevel 9 are skipped even when their id matches.
        final SharedPreferences preferences = activity.getSharedPreferences(
                "pve_prepare", Activity.MODE_PRIVATE);
        String prepareSetting = preferences.getString(
                ServerConfig.sessionKey, "");
        if (prepareSetting.length() > 0) {
            JSONObject jsonObject = JSON.parseObject(prepareSetting);
            final CityInfo officer = new CityInfo();
            officer.id = jsonObject.getLong("officer_id");
            officer.name = jsonObject.getString("officer_name");
            officer.ownerId = jsonObject.getIntValue("officer_level");
            officer.mapRegion = jsonObject.getIntValue("officer_star");
            officer.status = jsonObject.getIntValue("officer_icon");
            officer.posX = jsonObject.getIntValue("officer_mil");
            officer.charm = jsonObject.getShort("officer_mil_add");
            officer.cityType = jsonObject.getIntValue("officer_know");
            officer.speed = jsonObject.getShort("officer_know_add");
            officer.locked = jsonObject.getByte("officer_group");
            // officer_effect is only read when officer_group is 1, the same condition under which
            // onTaskComplete writes it.
            if (officer.locked == 1) {
                officer.building = new app.net.session.packet.ArmyInfo();
                officer.building.extra = jsonObject.getIntValue("officer_effect");
            }
            GameActivity.instance.showLoading();
            GameSession.INSTANCE.request(false, new RequestCallback() {
                        @Override
                        public void onTaskComplete(RequestTask task) {
                            if (task.protocolId == 11027) {
                                GameActivity.instance.hideLoading();
                                CityListPacket p = (CityListPacket) task;
                                ArrayList<CityInfo> officers = p.entries;
                                CityInfo cityInfo;
                                int size = officers.size();
                                for (int i = 0; i < size; i++) {
                                    cityInfo = officers.get(i);
                                    if (cityInfo.cityLevel == 9) {
                                        continue;
                                    }
                                    // The loop stops at the first match. If the saved officer is
                                    // not in the reply, onSelect is not called and the left pane
                                    // keeps its unselected state.
                                    if (cityInfo.id == officer.id) {
                                        onSelect(cityInfo);
                                        break;
                                    }
                                }
                            }
                        }
                    },
                    11027);
        }

        return leftView;
    }

    @Override
    public View createRightPane() {
        View topView = View.inflate(activity, R.layout.pve_expedition_right_view, null);
        maxCountView = (TextView) topView.findViewById(R.id.txt_max_count);
        chosenCountView = (TextView) topView.findViewById(R.id.txt_chosen_count);
        armyProgressBar = (ProgressBar) topView.findViewById(R.id.army_progress_bar);
        ((ImageButton) topView.findViewById(R.id.btn_army_upper_limit_detail))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GameUiUtils.playButtonSound((byte) 1);

                        // Looks up the chosen officer in task 19001 to pass its slot to
                        // ArmyLimitPanel. If no entry's officerId equals chosenOfficerId, 0 is
                        // passed instead.
                        List<OfficerEntry> officerList = ((ArmyCommandState) GameSession.INSTANCE
                                .getTask(19001)).officerEntries;
                        boolean finded = false;
                        short character = 0;
                        OfficerEntry officerEntry;
                        for (int i = 0; i < officerList.size(); i++) {
                            officerEntry = officerList.get(i);
                            if (officerEntry.officerId == chosenOfficerId) {
                                finded = true;
                                character = officerEntry.slot;
                                break;
                            }
                        }
                        // ArmyLimitPanel gets the same inputs that updateMaxCount uses, with 0 in
                        // the fourth position and the slot found above.
                        ArmyLimitPanel panel = new ArmyLimitPanel(
                                PveExpeditionPanel.this, commandBonus, officerStat,
                                baseBonus, 0, finded ? character
                                : 0, bonusType, bonusRate);
                        activity.windowManager.open(panel);
                    }
                });
        armyListLayout = (LinearLayout) topView.findViewById(R.id.llayout_armylist_layout);
        topView.findViewById(R.id.add_army_limit_layout).setVisibility(View.GONE);
        topView.findViewById(R.id.army_limit_line).setVisibility(View.GONE);
        // Only armies the player holds (count above 0) whose GameHelper.categoryOf value is 1 get
        // a row. armyRows uses the same id key as seekBars.
        List<ArmyInfo> armies = ((Packet19009) GameSession.INSTANCE.getTask(19009)).armies;
        int armyCount = armies.size();
        ArmyInfo info;
        ArmyRow row;
        for (int i = 0; i < armyCount; i++) {
            info = armies.get(i);
            if ( info.count>0 &&GameHelper.categoryOf((int) info.armyId) ==  1) {
                row=new ArmyRow(activity, info);
                armyListLayout.addView(row.rowView);
                armyRows.put((int) info.armyId, row);
            }
        }

        // These run after every row exists, so the cap and the chosen total include any counts the
        // rows restored.
        updateMaxCount();
        updateChosenCount();
        return topView;
    }

    /**
     * Recomputes the selected total through armyRows, the same way as the slider listener but
     * without its early return. Every id in selectedArmyIds must have a row here.
     */
    public void updateChosenCount() {
        int total = 0;
        final int selsize = selectedArmyIds.size();
        if (selsize > 0) {
            for (int i = 0; i < selsize; i++) {
                int aid = selectedArmyIds.get(i);
                ArmyRow row=armyRows.get(aid);
                int count = row.armyCount.getProgress();
                total += count;
            }
        }
        chosenCountView.setText(String.valueOf(total));

        if (total > this.maxCount) {
            chosenCountView.setTextColor(activity
                    .getResources().getColor(
                            R.color.red));
        } else {
            chosenCountView.setTextColor(activity
                    .getResources().getColor(
                            R.color.golden));
        }
        armyProgressBar.setProgress(total);
    }

    public void updateMaxCount() {
        // talent level and officer stats give the base, the bonuses add percentages of it
        int talentPart = this.commandBonus * 10000;
        int base = this.officerStat * 100 + talentPart;
        // Example: officerStat 12 and commandBonus 1 give a base of 1200 + 10000 = 11200.
        // baseBonus 10 adds 1120, effectBonus 5 adds 560, and bonusType 1 with bonusRate 20 adds
        // 2240, so maxCount is 15120. With any other bonusType, a bonusRate of 500 is added flat,
        // giving 13380. Each term is divided by 100 on its own, so fractions are truncated per
        // term.
        this.maxCount = base + this.baseBonus * base / 100 + this.effectBonus * base / 100
                + (this.bonusType == 1 ? this.bonusRate * base / 100 : this.bonusRate);
        countText.delete(0, countText.length());
        countText.append(maxCount);
        maxCountView.setText(countText);
        // The cap is also the progress bar's max, so a total at or above maxCount shows as a full
        // bar.
        armyProgressBar.setMax(maxCount);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 21006) {
            BatchRecord rePacket = (BatchRecord) task;
            TrackerState challenge = (TrackerState) GameSession.INSTANCE
                    .getTask(21008);
            ActionParams params = new ActionParams();
            // The reply's timestamp is stored both in the cached 21008 state and as the session id
            // of the action sent below.
            params.sessionId = challenge.finalMark = rePacket.timestamp;
            SharedPreferences preferences = activity.getSharedPreferences(
                    "pve_prepare", Activity.MODE_PRIVATE);
            // Saves the setup under ServerConfig.sessionKey, using the keys that createLeftPane
            // and ArmyRow read back. A later panel in the same session then starts from this
            // officer and these counts.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("officer_id", selectedOfficer.id);
                jsonObject.put("officer_icon", selectedOfficer.status);
                jsonObject.put("officer_star", selectedOfficer.mapRegion);
                jsonObject.put("officer_level", selectedOfficer.ownerId);
                jsonObject.put("officer_name", selectedOfficer.name);
                jsonObject.put("officer_mil", selectedOfficer.posX);
                jsonObject.put("officer_mil_add", selectedOfficer.charm);
                jsonObject.put("officer_know", selectedOfficer.cityType);
                jsonObject.put("officer_know_add", selectedOfficer.speed);
                jsonObject.put("officer_group", selectedOfficer.locked);
                if (selectedOfficer.locked == 1&&selectedOfficer.building!=null) {
                    jsonObject.put("officer_effect", selectedOfficer.building.extra);
                }
                for (int i = 0; i < rePacket.armyIds.length; i++) {
                    // On restore, the army_id_ value is only checked for presence. The count is
                    // stored under army_<id>_count, taken from the parallel armyCounts array.
                    jsonObject.put("army_id_" + rePacket.armyIds[i],
                            rePacket.armyIds[i]);
                    jsonObject.put("army_" + rePacket.armyIds[i] + "_count",
                            rePacket.armyCounts[i]);
                }
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(ServerConfig.sessionKey,
                        jsonObject.toString());
                // commit writes synchronously, so the preferences are stored before the window
                // stack is cleared and the next request goes out.
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The window stack is cleared before RenameAction is sent with the new session id.
            GameActivity.instance.windowManager.clear();
            new RenameAction(params).sendRequest();
        }
    }

    @Override
    public void onSuspend() {
        panelActive = false;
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

    /**
     * The constructor reads the cached 21008, 19001 and 1024 tasks from GameSession, so all three
     * must already be loaded before the panel is built.
     */
    public PveExpeditionPanel(GameActivity gameActivity, AbstractWindow back) {
        super(gameActivity, back);
        TrackerState challenge = (TrackerState) GameSession.INSTANCE
                .getTask(21008);
        // The two format arguments are the smaller of fixCount and satCount, then satCount. For
        // example, fixCount 7 with satCount 5 passes 5 and 5.
        setTitle(String.format(
                gameActivity.getString(R.string.nv01s948),
                challenge.fixCount > challenge.satCount ? challenge.satCount : challenge.fixCount,
                challenge.satCount));
        ArmyCommandState commands = (ArmyCommandState) GameSession.INSTANCE
                .getTask(19001);
        this.baseBonus = commands.armyBonus;
        int talentBonus = GameUiUtils.getHighestLevel(13);
        this.commandBonus = talentBonus;
        this.commandBonus = this.commandBonus < 0 ? 0
                : this.commandBonus;
        BonusInfo bonus = (BonusInfo) GameSession.INSTANCE
                .getTask(1024);
        BonusItem bi;
        // The loop does not break, so when several items have category 20 and sub type 23, the
        // last one sets bonusRate and bonusType. If none matches, both stay 0.
        for (int i = 0; i < bonus.count; i++) {
            bi = bonus.items.get(i);
            if (bi.category == 20 && bi.subType == 23) {
                this.bonusRate = bi.value;
                this.bonusType = bi.valueType;
            }
        }
        PveExpeditionPanel.panelActive = true;
    }

    @Override
    public void onSelect(Object selected) {
        final CityInfo officerInfo = (CityInfo) selected;
        selectedOfficer = officerInfo;
        chosenOfficerId = officerInfo.id;
        iconBgView.setBackgroundResource(0);
        titleLayout.setBackgroundResource(R.drawable.title_name_bg);
        // If the icon is not ready yet, a default image is shown, and onBitmapLoaded replaces it
        // when the async load finishes.
        Bitmap bitmap = ImageLoader.loadBitmapAsync(officerInfo.status,
                20, this);
        if (bitmap != null) {
            officerIconView.setImageBitmap(bitmap);
        } else {
            officerIconView.setImageBitmap(ImageLoader
                    .loadResourceBitmap(R.drawable.net_img_default));
        }
        if (officerInfo.state == 1) {
            officerInfo.title = activity
                    .getString(R.string.nv01s988);
        } else {
            officerInfo.title = "";
        }
        // A serial above 0 is shown after the name with a plus sign, so serial 3 shows as name+3.
        if (officerInfo.serial > 0) {
            TextHelper.appendToView(new StringBuilder().append(officerInfo.name)
                    .append("+").append(officerInfo.serial), officerInfo.title, officerNameView);
        } else {
            TextHelper.appendToView(new StringBuilder().append(officerInfo.name), officerInfo.title,
                    officerNameView);
        }
        handoverButton.setVisibility(View.VISIBLE);
        officerLevelView
                .setText(String.format(activity.getString(R.string.S10701),
                        officerInfo.ownerId));
        // officerStat is the sum of the four fields saved as officer_mil, officer_mil_add,
        // officer_know and officer_know_add. For example, 40 + 5 + 30 + 3 gives 78, which
        // contributes 7800 to the base in updateMaxCount.
        this.officerStat = officerInfo.posX + officerInfo.charm
                + officerInfo.cityType + officerInfo.speed;
        int officerStar = officerInfo.mapRegion;
        int starRes = R.drawable.star_1;
        // A mapRegion of 1 to 5 picks the matching star image; any other value keeps star_1.
        switch (officerStar) {
            case 1:
                starRes = R.drawable.star_1;
                break;
            case 2:
                starRes = R.drawable.star_2;
                break;
            case 3:
                starRes = R.drawable.star_3;
                break;
            case 4:
                starRes = R.drawable.star_4;
                break;
            case 5:
                starRes = R.drawable.star_5;
                break;
        }
        officerStarView.setImageResource(starRes);
        officerStarView.bringToFront();
        // effectBonus is set to 0 for officers without the flag, so a previous officer's value
        // does not carry over.
        if (officerInfo.locked == 1 && officerInfo.building != null) {
            this.effectBonus = officerInfo.building.extra;
        } else {
            this.effectBonus = 0;
        }
        // Both updates run after officerStat and effectBonus are set, because the cap and the red
        // or golden colour depend on them.
        updateMaxCount();
        updateChosenCount();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, String url) {
        officerIconView.setImageBitmap(bitmap);
    }

    @Override
    public View createBottomView() {
        View bottomView = View.inflate(activity,
                R.layout.pve_challenge_bottom_layout, null);
        shopButton = (Button) bottomView.findViewById(R.id.special_shop);
        shopButton.setText(R.string.nv01s946);
        // The shop opens PveBuffPage only while hdop in the cached challenge state is above 0;
        // otherwise a toast is shown.
        shopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TrackerState challenge = (TrackerState) GameSession.INSTANCE
                        .getTask(21008);
                if (challenge.hdop > 0) {
                    activity.windowManager
                            .open(new PveBuffPage(activity,
                                    PveExpeditionPanel.this));
                } else {
                    BattleHud.getInstance().notifier.showToast(
                            R.string.nv01s955);
                }
            }
        });
        rewardButton = (Button) bottomView.findViewById(R.id.pve_reward);
        rewardButton.setText(R.string.nv01s947);
        rewardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Shows the challenge description in a dialog, or a toast when the description is
                // empty.
                TrackerState challenge = (TrackerState) GameSession.INSTANCE
                        .getTask(21008);
                if (challenge.description.length() > 0) {
                    GameAlertManager.show(activity,
                            new InfoAlertDialog(activity, challenge.description));
                } else {
                    BattleHud.getInstance().notifier.showToast(
                            R.string.nv01s956);
                }
            }
        });
        ruleButton = (Button) bottomView.findViewById(R.id.pve_rule);
        ruleButton.setText(R.string.S10272);
        ruleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // This handler validates and submits the expedition. It needs an officer and at
                // least one army above zero, and it rejects a total above maxCount with a toast.
                if (selectedOfficer == null || selectedArmyIds.size() == 0) {
                    BattleHud.getInstance().notifier.showToast(
                            R.string.nv01s1022);
                    return;
                }
                int currentCount = 0;
                for (int i = 0; i < selectedArmyIds.size(); i++) {
                    currentCount += armyRows.get(selectedArmyIds.get(i)).armyCount.getProgress();
                }
                if (currentCount > maxCount) {
                    BattleHud.getInstance().notifier
                            .showToast(R.string.nv01s1023);
                    return;
                }
                activity.showLoading();
                TrackerState challenge = (TrackerState) GameSession.INSTANCE
                        .getTask(21008);
                // The cached 21006 task is filled in place and then requested with this panel as
                // callback, so onTaskComplete handles the reply.
                BatchRecord createChallenge = (BatchRecord) GameSession.INSTANCE
                        .getTask(21006);
                final int selsize = selectedArmyIds.size();
                byte armyIds[] = new byte[selsize];
                int counts[] = new int[selsize];
                for (int i = 0; i < selsize; i++) {
                    int aid = selectedArmyIds.get(i);
                    ArmyRow row=armyRows.get(aid);
					int count = row.armyCount.getProgress();
                    // Ids are narrowed to byte for the request, while counts keep their int value;
                    // both arrays follow the order of selectedArmyIds.
                    armyIds[i] = (byte) aid;
                    counts[i] = count;
                }
				
                createChallenge.startTime = challenge.startTime;
                createChallenge.fixCount = challenge.fixCount;
                // armyTypeCount equals the number of selected armies, which is also the length of
                // both arrays.
                createChallenge.armyTypeCount = (byte) selsize;
                createChallenge.armyIds = armyIds;
                createChallenge.armyCounts = counts;
                createChallenge.officerId = chosenOfficerId;
                GameSession.INSTANCE.request(false,
                        PveExpeditionPanel.this,
                        21006);
            }
        });
        return bottomView;
    }
}
