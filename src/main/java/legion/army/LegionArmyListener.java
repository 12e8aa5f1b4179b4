/*
 * Request callback that acts only when the completed task has protocol id 14025: it hides the
 * loading indicator and opens a new LegionArmyPage. Every other protocol id is ignored.
 */
package legion.army;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;

public class LegionArmyListener implements RequestCallback
{
    @Override
    public void onTaskComplete(RequestTask task)
    {
        if(task.protocolId == 14025)
        {
            GameActivity.instance.hideLoading();
            LegionArmyPage page = new LegionArmyPage();
            GameActivity.instance.windowManager.openWindow(page);
        }
    }
}
