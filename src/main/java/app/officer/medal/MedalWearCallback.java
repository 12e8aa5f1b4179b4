/*
 * Drives the two-step refresh after a medal wear request. When the 12004 reply succeeds, it sends
 * a command request that reuses the 12012 request's listParam and names this object as the
 * callback again. When the 12012 reply arrives, it refreshes the page stack, that page's parent
 * and the root window, then hides loading. The loading shown by the wear button stays visible
 * through the whole chain, except when 12004 fails.
 */
package app.officer.medal;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.medal.ActionRequest;
import app.ui.util.GameUiUtils;

public class MedalWearCallback implements RequestCallback {

    public final MedalListAdapter adapter;

    /**
     * 构造函数
     * 
     * @param adapter 当前的勋章适配器
     */
    public MedalWearCallback(MedalListAdapter adapter) {
        this.adapter = adapter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * app.image.request.RequestCallback#onTaskComplete(app.image.request.
     * RequestTask)
     */
    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 12004:
                // Error code 1 continues the chain. Any other code ends it here, with loading
                // hidden and the server message shown as a toast.
                if (task.errorCode == 1) {
                    final ActionRequest request = (ActionRequest) GameSession.INSTANCE.getRequest(12012);
                    GameUiUtils.sendCommandRequest((byte) 2, adapter.officerId, request.listParam, this);
                } else {
                    GameActivity.instance.hideLoading();
                    BattleHud.getInstance().toast.show(task.errorMessage);
                }
                break;
            // Has no error-code check: any 12012 completion refreshes the three windows in this
            // order and hides loading.
            case 12012:
                adapter.pageStack.onShow();
                adapter.pageStack.parent.onRefresh();
                adapter.pageStack.parent.rootWindow.onRefresh();
                GameActivity.instance.hideLoading();
                break;
        }
    }
}
