/*
 * Tab window with a research page and a queue page, titled with the current city level. It opens
 * on the queue tab when the 4001 packet reports at least one item, and otherwise on the research
 * tab.
 */
package app.building.tech;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.net.city.QueuePacket;
import app.ui.window.TabWindow;
import app.ui.util.GameUiUtils;

public class TechTabsPanel extends TabWindow {
    public TechTabsPanel() {
        super(null);
        // 添加科技窗口
        final GameSession manager = GameSession.INSTANCE;

        final String str = activity.getString(R.string.S10204);
        int lv = GameUiUtils.getCurrentCityLevel();
        setTitle(str + String.format(activity.getString(R.string.S09988), lv));

        addChild(new ScientificResearchView(this));
        addChild(new TechQueuePage(this));

        tabOrder = 8;

        final QueuePacket packet = (QueuePacket) manager.createTask(4001);
        if (packet.itemCount > 0)
            selectTab(1);
        else
            selectTab(0);
    }
}
