/*
 * Handles the reply to the 12012 medal query that MedalRequestClickListener sends, and on success
 * opens an OfficerMedalPage for the adapter's officer and page stack. In both outcomes it hides
 * the loading indicator, and on failure it shows the server's error message as a toast.
 */
package app.officer.medal;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.hud.BattleHud;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;

public class MedalOpenCallback implements RequestCallback {

    public final MedalListAdapter adapter;

    /**
     * 构造函数
     * 
     * @param adapter 当前的勋章适配器
     */
    public MedalOpenCallback(MedalListAdapter adapter) {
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
            case 12012:
                GameActivity.instance.hideLoading();
                // Only an error code of 1 opens the page. Any other code shows task.errorMessage
                // instead. Protocols other than 12012 are ignored, so loading would stay visible
                // for them.
                if (task.errorCode == 1) {
                    OfficerMedalPage medalPanel = new OfficerMedalPage(adapter.officerId, adapter.pageStack);
                    GameActivity.instance.windowManager.open(medalPanel);
                } else {
                    BattleHud.getInstance().toast.show(task.errorMessage);
                }

                break;
        }
    }
}
