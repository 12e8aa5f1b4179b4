/*
 * A two-tab window of RankListPage instances for tab types 1000 then 1001, opened from the given
 * window.
 */
package app.pve.challenge;

import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class RankTabPage extends TabWindow {

    public RankTabPage(AbstractWindow from) {
        super(from);
        setTitleRes(R.string.nv01s960);
        addChild(new RankListPage(1000));
        addChild(new RankListPage(1001));
    }

}
