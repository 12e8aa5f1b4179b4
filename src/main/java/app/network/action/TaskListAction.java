/*
 * Sends a timestamp batch as request 20003 and then refreshes data in one of two ways. With
 * showProgress set, a MoveRequest reports back through onUpdate or showError; otherwise the batch
 * 20006, 20002 is sent and its 20002 reply arrives in onTaskComplete. Both paths end in
 * handleReply, which judges the outcome by the errorCode of the shared 20003 packet, not by the
 * reply that triggered it.
 */
package app.network.action;

import app.alliance.tech.tabs.MoveRequest;
import app.alliance.tech.tabs.TechListListener;
import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.model.army.ActionParams;
import app.protocol.packet.SlotListPacket;
import app.protocol.packet.SyncDataPacket;
import app.protocol.packet.TimestampBatchPacket;
import game.net.task.TaskManager;

import java.util.List;
import com.belleria.war2victorylib.R;

public class TaskListAction extends BaseHandler implements TechListListener {

    public final ActionParams params;
    public boolean showProgress;
    public List<Long> ids;
    /**
     * Mode 0 sends the ids list, mode 1 sends params.timestamp, and any other value sends nothing
     * and shows an error toast. The mode 1 constructor leaves ids null.
     */
    public int mode = 1;

    public TaskListAction(ActionParams params, boolean showProgress) {
        this.params = params;
        this.mode = 1;
        this.showProgress = showProgress;
    }

    public TaskListAction(ActionParams params, List<Long> ids, int mode) {
        this.params = params;
        this.ids = ids;
        this.mode = mode;
    }

    public final void handleReply() {
        TimestampBatchPacket data = (TimestampBatchPacket) GameSession.instance.getPacket(20003);
        if (data.errorCode == 1) {
            // Task data is reloaded only when no progress request was made; mode 1 then closes the
            // top window, and other modes refresh all.
            if (!showProgress) {
                TaskManager.getInstance().reloadData();
            }
            if (mode == 1) {
                ui.closeTop();
            } else {
                ui.refreshAll();
            }
        } else {
            BattleHud.getInstance().toast.showMessage(data.errorMessage);
        }
    }

    public void sendRequest() {
        activity.showLoading();

        GameSession gameSession = GameSession.instance;
        TimestampBatchPacket p = (TimestampBatchPacket) gameSession.getPacket(20003);
        switch (mode) {
            case 0:
                // ids must not be null, because its size is read first. With one id, say 42, count
                // is 1 and timestamp is also set to 42.
                int size = ids.size();
                p.count = size;
                p.timestamps = ids;
                if (size == 1 && ids != null) {
                    p.timestamp = ids.get(0);
                }
                gameSession.send(false, this, 20003);
                break;
            case 1:
                p.timestamp = params.timestamp;
                gameSession.send(false, this, 20003);
                break;
            default:
                activity.hideLoading();
                BattleHud.getInstance().toast.show(R.string.S50136);
                return;
        }


        // The follow-up runs only after a 20003 send, because the default case returns first.
        if (showProgress) {
            MoveRequest request = new MoveRequest(activity, this);
            SyncDataPacket data = (SyncDataPacket) gameSession.getPacket(20008);
            int pageIndex;
            // The 20008 packet's pageIndex is read under its syncLock and passed to the
            // MoveRequest along with the values 2 and 10.
            synchronized (data.syncLock) {
                pageIndex = data.pageIndex;
            }
            request.sendRequest((byte) 2, (byte) 10, pageIndex);
        } else {
            SlotListPacket dp = (SlotListPacket) gameSession.getPacket(20002);
            // The 20002 packet's slot is set to its own rows value before the batch is sent.
            dp.setSlot(dp.rows);
            gameSession.send(false, this, new int[]{20006, 20002});
        }
    }

    @Override
    public void onTaskComplete(RequestTask req) {
        int action = req.protocolId;
        if (action != 20002) {
            return;
        }
        int status = req.errorCode;
        if (status == 1) {
            handleReply();
        } else {
            BattleHud.getInstance().toast.showMessage(req.errorMessage);
        }
        activity.hideLoading();
    }

    @Override
    public void onUpdate() {
        handleReply();
        activity.hideLoading();
    }

    @Override
    public void showError(String msg) {
        // msg is not used; the message shown is the one stored in the 20003 packet.
        activity.hideLoading();
        TimestampBatchPacket data = (TimestampBatchPacket) GameSession.instance.getPacket(20003);
        BattleHud.getInstance().toast.showMessage(data.errorMessage);
    }

}
