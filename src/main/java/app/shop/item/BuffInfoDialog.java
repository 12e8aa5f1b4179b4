/*
 * Shows the details of one buff type and lets the player activate it from a list of buff records.
 * Type -999 takes its texts from ChatResources and its state from the shared 8022 status message;
 * every other type reads its state and text from a VipEntry. startSpeed sends 1007 for type -999
 * or 8021 for the others, and each reply sends a refresh batch back to this panel. The 8022 or
 * 8020 reply of that batch hides loading, refreshes the window and picks a toast. The state line
 * is redrawn on each SlowTimer tick from createLeftPane until onSuspend.
 */
package app.shop.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.framework.view.NoScrollListView;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.buff.BuffList;
import app.image.request.buff.BuffRecord;
import app.game.client.image.request.buff.BuffRequest;
import app.game.client.image.request.buff.BuffStatus;
import app.net.game.CompositeMessage;
import app.net.game.PairMessage;
import chat.resource.ChatResources;
import app.resource.VipEntry;
import app.resource.VipManager;
import timer.SlowTimer;
import ui.ServerTimeView;
import app.battle.hud.BattleHud;
import app.wargame.client.game.ui.speedup.BuildingSpeedPanel;
import app.ui.window.AbstractWindow;
import app.ui.util2.UiUtils;

import java.util.List;
import java.util.Observable;

public class BuffInfoDialog extends BuildingSpeedPanel implements RequestCallback {

    public TextView titleView;

    public ImageView iconView;

    public TextView stateView;

    public TextView contentView;

    public TextView diamondView;

    /**
     * Id of the last record passed to startSpeed; the 8021 reply matches list records against it.
     */
    public int buffId;

    /**
     * Written at each 8021 reply: true unless the 8007 list holds a record of buffId with count
     * above 0; the 8020 reply reads it to choose the toast.
     */
    public boolean alreadyBought;

    public int buffType;

    /**
     * Status for type -999; refreshTimer reads its activeUntil and cooldownUntil, and the 8022
     * reply reloads it.
     */
    public BuffStatus buffStatus;

    public String buffName;

    public int iconResId;

    /**
     * Read only when buffType is not -999; onRefresh reloads it from VipManager by type.
     */
    public VipEntry buffItem;

    public BuffInfoDialog(AbstractWindow father,
                          int itemType, VipEntry item) {
        super(GameActivity.instance
                        .getString(itemType == -999 ? R.string.nv01s656
                                : VipManager.getInstance().getTitleId(itemType)),
                1000L, 1000L, father, false);
        buffType = itemType;
        buffStatus = (BuffStatus) GameSession.INSTANCE
                .createTask(8022);

        // Type -999 takes index 0 of the ChatResources arrays; other types index vipLevels at
        // itemType - 1, so they must start at 1 (type 3 uses vipLevels[2]).
        if (itemType == -999) {
            this.buffName = GameActivity.instance.getString(ChatResources.titleIds[0]);
            this.iconResId = ChatResources.defaultIds[0];
        } else {
            this.buffName = GameActivity.instance.getString(VipManager.getInstance()
                    .getTitleId(itemType));
            this.iconResId = VipManager.getInstance().vipLevels[itemType - 1];
        }

        BuffList buffList = (BuffList) GameSession.INSTANCE
                .createTask(8007);
        // Writes the list code derived by toItemId, e.g. type 3 gives 104 and -999 gives 101.
        buffList.code = toItemId(itemType);
        this.buffItem = item;

    }

    @Override
    public void onRefresh() {
        this.adapter.notifyDataSetChanged();
        CompositeMessage diamondMessage = (CompositeMessage) GameSession.INSTANCE.createTask(1005);
        this.diamondView.setText(UiUtils
                .formatNumber(diamondMessage.level));

        // Swaps in the entry now stored for this type, so later reads of buffItem use it.
        this.buffItem = VipManager.getInstance().entries
                .get(buffType);
    }

    @Override
    public View createLeftPane() {

        View v = View.inflate(activity, R.layout.function_buff_info_left_layout,
                null);
        this.titleView = (TextView) v.findViewById(R.id.tv_buff_title);
        this.iconView = (ImageView) v.findViewById(R.id.iv_buff_icon);
        this.stateView = (TextView) v.findViewById(R.id.textview_state);

        this.titleView.setText(this.buffName);
        ImageLoader.displayImageById(this.iconResId, 7,
                iconView);

        // Draws the state once before registering, so it shows without waiting for the first tick;
        // refreshTimer returns early while stateView is still null.
        refreshTimer();
        SlowTimer.getInstance().registerObserver(58, this);

        return v;
    }

    @Override
    public View createRightPane() {

        View v = View.inflate(activity,
                R.layout.function_buff_info_right_layout, null);

        this.contentView = (TextView) v.findViewById(R.id.text_buff_content);
        this.listView = (NoScrollListView) v.findViewById(R.id.list_view);
        // Passes the inherited flag's current value to this list, then sets the flag to true.
        this.listView.setStretched(stretchList);
        stretchList = true;
        this.adapter = new SpeedListAdapter(activity);

        this.listView.setAdapter(this.adapter);

        // Non -999 types need buffItem set here, since its text fills the description.
        contentView.setText(this.buffType == -999 ? activity
                .getString(ChatResources.hintIds[0]) : this.buffItem.text);

        return v;

    }

    @Override
    public void startSpeed(BuffRecord buff, int index, boolean isGlobal) {
        // The loading indicator stays up until the 8022 or 8020 reply of the follow-up batch hides
        // it.
        GameActivity.instance.showLoading();

        if (this.buffType == -999) {
            this.buffId = buff.buffId;
            PairMessage request = (PairMessage) GameSession.INSTANCE
                    .createTask(1007);

            // Type -999 is activated through a 1007 pair message carrying the record id, with
            // subCode fixed at -1.
            request.code = this.buffId;
            request.subCode = -1;
            GameSession.INSTANCE.sendIdsWithFlag(false, this, 1007);
        } else {
            this.buffId = buff.buffId;
            BuffRequest request = (BuffRequest) GameSession.INSTANCE
                    .createTask(8021);
            request.buffId = this.buffId;

            GameSession.INSTANCE.sendIdsWithFlag(false, this, 8021);
        }

    }

    public final void refreshTimer() {

        if (this.stateView == null) {
            return;
        }

        if (this.buffType == -999) {
            // Both spans are milliseconds until the stored server times; an active buff takes
            // precedence over cooldown, and with neither the state reads as inactive.
            long activeLastTime = buffStatus.activeUntil - ServerTimeView.currentServerTime();
            long coolDown = buffStatus.cooldownUntil - ServerTimeView.currentServerTime();

            if (activeLastTime > 0) {
                // 显示倒计时或者到期的日期

                if (activeLastTime >= 86400000) {
                    // Spans of one day (86,400,000 ms) or more show the end date, shorter ones a
                    // countdown; e.g. 7,200,000 ms left gives a two-hour countdown.
                    this.stateView
                            .setText(activity.getString(
                                    R.string.nv01s682,
                                    UiUtils.formatDateTime((buffStatus.activeUntil))));
                } else {
                    this.stateView
                            .setText(activity.getString(
                                    R.string.nv01s682,
                                    UiUtils.formatHms((activeLastTime))));
                }
            } else if (coolDown > 0) {
                // 显示下次激活的时间
                if (coolDown >= 86400000) {
                    this.stateView
                            .setText(activity.getString(
                                    R.string.nv01s655,
                                    UiUtils.formatDateTime(buffStatus.cooldownUntil)));
                } else {
                    this.stateView
                            .setText(activity.getString(
                                    R.string.nv01s655,
                                    UiUtils.formatHms(coolDown)));
                }
            } else {
                // 显示未激活
                this.stateView
                        .setText(R.string.nv01s656);
            }

        } else {

            // VipEntry states compare with > rather than >=, so exactly one day left shows a
            // countdown here, while type -999 above shows a date.
            if (!this.buffItem.active) {
                this.stateView.setText(R.string.nv01s656);
            } else {
                long time = this.buffItem.leftTime;

                if (time > 86400000) {
                    // The end date is now plus leftTime, e.g. two days left gives the moment two
                    // days after the current server time.
                    String endTime = UiUtils
                            .formatDateTime(ServerTimeView.currentServerTime()
                                    + this.buffItem.leftTime);
                    this.stateView.setText(activity.getString(
                            R.string.nv01s682, endTime));
                } else {
                    this.stateView.setText(activity.getString(
                            R.string.nv01s665, UiUtils.formatHms(time)));
                }
            }
        }

    }

    // Maps a buff type to the item id of its buff list; type 4 has none
    public static int toItemId(int buffType) {
        // Types outside -999, 1–3 and 5–9 fall to -1, which the constructor writes as the list
        // code unchanged.
        switch (buffType) {
            case -999:
                return 101;
            case 1:
                return 102;
            case 2:
                return 103;
            case 3:
                return 104;
            case 5:
                return 105;
            case 6:
                return 106;
            case 7:
                return 107;
            case 8:
                return 108;
            case 9:
                return 109;
            default:
                return -1;
        }
    }

    @Override
    public void onTaskComplete(RequestTask task) {

        int loadId = task.protocolId;
        BuffList itemResponse;
        BuffRecord buff;
        int count = 0;

        switch (loadId) {

            case 1007:

                // The 1007 reply is not checked here; the batch ends with 8022, whose reply picks
                // the toast from the status errorCode.
                GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005,
                        8007, 1,
                        8022);
                break;

            case 8021:

                itemResponse = (BuffList) GameSession.INSTANCE
                        .createTask(8007);

                // The scan reads the list as it stands before the batch below fetches 8007 again.
                List itemRecordList = itemResponse.records;

                alreadyBought = true;

                count = itemRecordList.size();
                for (int i = 0; i < count; i++) {
                    buff = (BuffRecord) itemRecordList.get(i);
                    // E.g. activating buff 5 while the list holds buff 5 with count 2 clears the
                    // flag, so the 8020 reply shows nv01s673 instead of S109.
                    if (this.buffId == buff.buffId && buff.count > 0) {
                        // 可以直接激活
                        alreadyBought = false;
                        break;
                    }
                }

                GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005,
                        8007,
                        8020);

                break;
            case 8022:
                VipManager.getInstance().refresh();
                host.refreshCurrentWindow();
                GameActivity.instance.hideLoading();

                // Rereads the 8022 object, whose errorCode -2 selects S11088 and anything else
                // S109.
                this.buffStatus = (BuffStatus) GameSession.INSTANCE
                        .createTask(8022);

                if (this.buffStatus.errorCode == -2)
                    BattleHud.getInstance().toast.showResource(
                            R.string.S11088);
                else
                    BattleHud.getInstance().toast.showResource(
                            R.string.S109);
                break;

            case 8020:

                VipManager.getInstance().refresh();

                // 刷新窗口
                activity.windowManager.refreshCurrentWindow();
                BattleHud.getInstance()
                        .refreshMap();
                // 关闭提示窗口
                GameActivity.instance.hideLoading();

                // The errorCode of the 8021 message decides first: -2 shows S11088 whatever the
                // flag holds.
                BuffRequest response = (BuffRequest) GameSession.INSTANCE
                        .createTask(8021);

                if (response.errorCode == -2)
                    BattleHud.getInstance().toast.showResource(
                            R.string.S11088);
                else if (alreadyBought)
                    BattleHud.getInstance().toast.showResource(
                            R.string.S109);
                else {
                    BattleHud.getInstance().toast.showResource(
                            R.string.nv01s673);
                    // Resets the flag so it reads true until the next 8021 reply rewrites it.
                    alreadyBought = true;
                }
                break;
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        // Each SlowTimer tick recomputes the state line from the server clock.
        refreshTimer();
    }

    @Override
    public View createBottomView() {

        View v = View.inflate(activity,
                R.layout.speedup_bottom_layout, null);

        this.diamondView = (TextView) v.findViewById(R.id.diamond_count);
        CompositeMessage diamondMessage = (CompositeMessage) GameSession.INSTANCE.createTask(1005);
        this.diamondView.setText(UiUtils
                .formatNumber(diamondMessage.level));

        // The shared bottom layout's apply_button_a is hidden for this panel.
        v.findViewById(R.id.apply_button_a).setVisibility(View.GONE);

        return v;

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onSuspend() {
        // Stops the tick-driven refreshTimer calls registered in createLeftPane.
        SlowTimer.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {

    }

}
