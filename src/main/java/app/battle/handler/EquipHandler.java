/*
 * equip() sends request 5043 with the chosen id, and the reply's error code decides what follows.
 * Code 1 chains to 1005 and 5062, code 2 shows a fixed toast, and any other code shows the
 * server's error message. When 1005 returns, the handler hides loading, sets chat state and shows
 * a dialog that restarts the battle-data load.
 */
package app.battle.handler;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.legacy.SetIntMessage;
import app.battle.hud.BattleHud;

public class EquipHandler extends BaseHandler {

    public int equipId;

    public EquipHandler(int equipId) {
        this.equipId = equipId;
    }

    public void equip() {
        activity.showLoading();
        // The id goes into the cached 5043 object taken from the session before 5043 is sent.
        // onTaskComplete only reacts, so equip() must be called first to start the chain.
        SetIntMessage object = (SetIntMessage) GameSession.INSTANCE.getTask(5043);
        object.intValue = equipId;
        dispatcher.sendIdsWithFlag(false, this, 5043);
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 5043:
                // On code 1, loading stays up until the 1005 reply hides it.
                if (instance.errorCode == 1) {
                    dispatcher.sendIdsWithFlag(false, this,
                            1005, 5062);
                } else if (instance.errorCode == 2) {
                    activity.hideLoading();
                    ui.refreshCurrentWindow();
                    BattleHud.getInstance().toast.showText(R.string.nv01s193);
                } else {
                    activity.hideLoading();
                    ui.refreshCurrentWindow();
                    BattleHud.getInstance().toast.showMessage(instance.errorMessage);
                }
                break;
            // The 5062 reply has no case, so only the 1005 reply finishes the chain.
            case 1005:
                activity.hideLoading();
                activity.chatMessageManager.setState((byte) 0, 1, false);
                GameUiUtils.showMessageDialogRes(R.string.nv01s196, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new BattleStartHandler2(0).requestBattleData();
                    }
                });
                break;
        }
    }

}
