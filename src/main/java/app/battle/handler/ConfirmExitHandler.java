/*
 * Handles the reply to 5012 and the follow-up 5001. A status flag of 2 shows a message dialog
 * whose button starts a fresh battle-data request. Any other flag requests 1005 and 5001, and the
 * 5001 reply later refreshes the window.
 */
package app.battle.handler;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.legacy.StatusPacket;

public class ConfirmExitHandler extends BaseHandler {
    public int m_exitMode;

    public ConfirmExitHandler(int mode) {
        m_exitMode = mode;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 5001:
                activity.hideLoading();
                ui.refreshCurrentWindow();
                break;
            case 5012:
                StatusPacket status = (StatusPacket) instance;
                if (status.flag == 2) {
                    // Loading is hidden here only for flag 2; on the other branch it stays up
                    // until the 5001 reply hides it.
                    activity.hideLoading();
                    GameUiUtils.showMessageDialogRes(R.string.nv01s152, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click builds a new BattleStartHandler2 and calls
                            // requestBattleData again.
                            new BattleStartHandler2(0).requestBattleData();
                        }
                    });
                } else {
                    GameSession.INSTANCE.sendIdsWithFlag(false, this,
                            1005, 5001);
                }
                break;
        }
    }

}
