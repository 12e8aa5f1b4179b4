/*
 * Continues the exchange begun by UpgradeRequest, choosing its step by each completed task's
 * protocol id. The same instance is the callback for 2019 and then for the 2003 and 2027 requests
 * it sends. Only the 2003 branch hides the loading indicator, and any other id, 2027 included,
 * does nothing.
 */
package app.ui.guildhall;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.resource.ResourceTicker;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;

/**
 * After message 2019 is answered, requests 2003 and 2027; when 2003 arrives,
 * reloads the resources, refreshes the windows and shows the level message.
 */
public class UpgradeResponseHandler implements RequestCallback
{
    /**
     * The request whose level is shown in the closing toast.
     */
    public final UpgradeRequest dialog;

    public UpgradeResponseHandler(UpgradeRequest data)
    {
        this.dialog = data;
    }

    @Override
    public void onTaskComplete(RequestTask task)
    {
        int protocolID = task.protocolId;
        switch (protocolID)
        {
            case 2019:
            {
                // Passing this instance again routes the replies to 2003 and 2027 back into this
                // switch.
                GameSession.INSTANCE.sendIdsWithFlag(false, this,
                        2003, 2027);
                break;
            }
            case 2003:
            {
                ResourceTicker.getInstance().load();
                GameActivity.instance.windowManager.refresh();
                GameActivity.instance.hideLoading();
                final String msg = GameActivity.instance.getString(R.string.S09989);
                // The level byte is formatted into the level message text.
                BattleHud.getInstance().toast.showToast(String.format(msg, this.dialog.level));
                break;
            }
        }
    }
}
