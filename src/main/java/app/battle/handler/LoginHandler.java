/*
 * submit() copies the account and password from the held LoginInfo2 into the cached 14002 packet
 * and sends it. The 14002 reply triggers a 14001 request. On the 14001 reply, the cached config
 * task 6 decides whether to go back, and then the window is refreshed and loading is hidden.
 */
package app.battle.handler;

import app.battle.model.LoginInfo2;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.march.Packet14002;

public class LoginHandler extends BaseHandler {

    public final LoginInfo2 credentials;

    public LoginHandler(LoginInfo2 info) {
        credentials = info;
    }

    public void submit() {
        activity.showLoading();
        GameSession session = GameSession.INSTANCE;
        Packet14002 request = (Packet14002) session.getTask(14002);
        request.account = credentials.account;
        request.password = credentials.password;
        session.sendIdsWithFlag(false, this, 14002);
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 14002:
                GameSession.INSTANCE.sendIdsWithFlag(false, this,
                        14001);
                break;
            case 14001:
                // Goes back only when status and flags are both 0. For example, status 0 with
                // flags 1 stays on the current window, which is still refreshed.
                TorvaNorConfig response = (TorvaNorConfig) GameSession.INSTANCE.getTask(6);
                if (response.status == 0 && response.flags == 0) {
                    ui.goBack();
                }
                ui.refreshCurrentWindow();
                activity.hideLoading();
                break;
        }
    }

}
