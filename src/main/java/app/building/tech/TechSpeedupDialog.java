/*
 * Speed-up dialog for one queued research task. The constructor hands the task's name, duration
 * and end time to SpeedHelpPanel. startSpeed and onHelpClicked send requests, and onTaskComplete
 * handles the replies for protocols 4005, 4008, 5048, 1005 and 8007. update counts down from the
 * shared QueueItem, whose duration this class also overwrites from replies, and closes the host
 * window once the time runs out. lastResultCode remembers the previous reply, so a 1005 reply can
 * tell whether it followed a 5048 reply.
 */
package app.building.tech;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.util.TextHelper;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.buff.BuffList;
import app.image.request.buff.BuffRecord;
import app.net.city.QueueItem;
import app.net.city.ResourcePacket;
import app.net.city.TimePacket;
import app.game.client.image.request.legacy.Packet5048;
import app.alert.GameAlertManager;
import app.ui.dialog2.AlertDialogView;
import app.ui.dialog2.SpeedHelpPanel;
import app.battle.hud.BattleHud;
import app.game.controller.BuildingQueueController;
import app.ui.window.AbstractWindow;
import app.ui.util2.UiUtils;

import java.util.Observable;
import java.util.Observer;

public class TechSpeedupDialog extends SpeedHelpPanel implements Observer,
        RequestCallback {
    /**
     * Queue entry shared with BuildingQueueController. Its duration and flag are changed here, and
     * it is passed to onBuildingChanged when the task finishes.
     */
    public final QueueItem task;

    public int lastResultCode;

    public TechSpeedupDialog(AbstractWindow parent, QueueItem item) {
        super(item.name + " " + GameActivity.instance.getString(R.string.S10001),
                item.duration, item.endTime, parent);
        task = item;
        tabOrder = 8;
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onShow() {
        // task.level serves as the image id with type 25, and task.id is the number shown after
        // "lv.".
        ImageLoader.displayImageById(task.level,
                25, iconView2);
        nameText.setText(task.name);
        TextHelper.appendIntToView(TextHelper.newBuilder("lv."), task.id, levelText);
    }

    @Override
    public void startSpeed(BuffRecord record, int cost, boolean fAuto) {
        GameActivity.instance.showLoading();

        ResourcePacket result = (ResourcePacket) GameSession.INSTANCE
                .createTask(4005);
        // Caps a multi-use count at the items the remaining time needs, rounded up.
        // For example, 600000 ms / speed 60 s = 10, so a count of 15 becomes 10. A count of
        // exactly 1 is sent unchanged. The caller's record is changed in place.
        if ((record.count != 1)) {
            int effValue = (int) ((task.duration + record.speed * 1000L - 1) / (record.speed * 1000L));
            record.count = record.count > effValue ? effValue : record.count;
        }
        // amount carries task.time and extra carries the capped count. The loading indicator shown
        // above is hidden in onTaskComplete.
        result.kind = record.kind;
        result.amount = task.time;
        result.extra = record.count;
        GameSession.INSTANCE.sendIdsWithFlag(false, this, 4005);
    }

    @Override
    public void onHelpClicked() {
        // Above 300000 ms, the help request (5048 with cityId) is sent only while flag is 0, and
        // the button is disabled first to block repeat taps. At or below that limit, a 4008
        // request with task.time is sent, and its success reply sets the remaining time to 0.
        if (task.duration > 300000) {// 超过5分钟
            if (task.flag == 0) {
                helpButton.setEnabled(false);
                GameActivity.instance.showLoading();
                Packet5048 packet = (Packet5048) GameSession.INSTANCE
                        .createTask(5048);
                packet.value = ServerConfig.cityId;
                GameSession.INSTANCE.sendIdsWithFlag(false, this, 5048);
            }
        } else {
            TimePacket packet = (TimePacket) GameSession.INSTANCE
                    .createTask(4008);
            packet.timestamp = task.time;
            GameSession.INSTANCE.sendIdsWithFlag(false, this, 4008);
            GameActivity.instance.showLoading();
        }
    }

    @Override
    public void showLongHelp() {
        helpIcon.setImageResource(R.drawable.alliance_help_icon);
        helpTitle.setText(R.string.nv01s174);
        helpContent.setText(R.string.nv01s175);

        // flag becomes 1 after a 5048 reply other than errorCode 2, so long help can be asked once
        // per task.
        helpButton.setEnabled(task.flag == 0);
        helpButton.setBackgroundResource(R.drawable.button_selector_use);
    }

    @Override
    public void showShortHelp() {
        helpIcon.setImageResource(R.drawable.free_icon);
        helpTitle.setText(R.string.nv01s176);
        helpContent.setText(R.string.nv01s177);
        helpButton.setEnabled(true);
        helpButton.setBackgroundResource(R.drawable.button_selector_free_help);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 4005:
                if (task.errorCode == 1) {
                    // On success the reply timestamp replaces both endTime and task.duration. A
                    // value of -1 or less finishes the task at once. Otherwise totalTime is reset
                    // so the progress bar restarts from the new remaining time, and 8007 (mode 6)
                    // is requested together with 1005.
                    endTime = ((ResourcePacket) task).timestamp;
                    this.task.duration = endTime;
                    BuildingQueueController.getInstance().tickCountdown();
                    if (endTime <= -1) {
                        BuildingQueueController.getInstance()
                                .onBuildingChanged(this.task);
                        BuildingQueueController.getInstance().updateTitle();
                        BuildingQueueController.getInstance().refreshView();
                        host.close();

                        GameActivity.instance.hideLoading();
                        BattleHud.getInstance().toast
                                .showString(R.string.nv01s609);
                        // leaves lastResultCode unchanged
                        return;
                    } else {
                        totalTime = this.task.duration;
                        BuffList msgDto = (BuffList) GameSession.INSTANCE
                                .createTask(8007);
                        msgDto.mode = 6;
                        GameSession.INSTANCE.sendIdsWithFlag(false, this,
                                1005,
                                8007);
                    }
                } else {
                    GameActivity.instance.hideLoading();
                    BattleHud.getInstance().toast
                            .showMessage(task.errorMessage);
                }
                break;

            case 4008:
                if (task.errorCode == 1) {
                    endTime = 0;
                    this.task.duration = 0;
                    BuildingQueueController.getInstance().onBuildingChanged(
                            this.task);
                    BuildingQueueController.getInstance().updateTitle();
                    BuildingQueueController.getInstance().refreshView();
                    host.close();

                    BattleHud.getInstance().toast
                            .showString(R.string.nv01s609);
                }

                GameActivity.instance.hideLoading();
                break;
            case 5048:
                // errorCode 2 shows an alert and stops there. Any other code marks the task as
                // helped and sends 1005, whose reply then shows the help toast.
                if (task.errorCode == 2) {
                    AlertDialogView dialog = new AlertDialogView(
                            GameActivity.instance);
                    GameAlertManager.show(GameActivity.instance, dialog);
                    GameActivity.instance.hideLoading();
                } else {
                    this.task.flag = 1;
                    GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005);
                }
                break;
            case 1005:
                // Only a 1005 reply that comes right after a 5048 reply shows the toast and hides
                // loading. The 1005 sent alongside 8007 leaves that to the 8007 case.
                if (lastResultCode == 5048) {
                    BattleHud.getInstance().toast
                            .showString(R.string.nv01s610);
                    GameActivity.instance.hideLoading();
                }
                break;
            case 8007:
                adapter.notifyDataSetChanged();
                GameActivity.instance.hideLoading();
                BattleHud.getInstance().toast.showString(R.string.nv01s609);
                break;

        }
        lastResultCode = task.protocolId;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Switches to the short help once, when the remaining time first drops to 300000 ms or
        // less.
        if (isLongDuration && task.duration <= 300000) {
            showShortHelp();
            isLongDuration = false;
        }
        if (task.duration > 0) {
            finishTimeText.setText(UiUtils.formatHms(task.duration));
            // Percent done relative to totalTime: 600000 total with 150000 left gives (450000 *
            // 100) / 600000 = 75.
            progressBar
                    .setProgress((int) ((totalTime - task.duration) * 100 / totalTime));
        } else {
            // At 0 or below, the queue is updated and the window closed, the same steps as a
            // finishing reply.
            BuildingQueueController.getInstance().onBuildingChanged(task);
            BuildingQueueController.getInstance().updateTitle();
            BuildingQueueController.getInstance().refreshView();
            host.close();
        }

    }

}
