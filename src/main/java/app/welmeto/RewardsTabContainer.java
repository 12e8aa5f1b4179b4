/*
 * Groups the team and personal reward tabs under one TabWindow titled from a string resource. The
 * team tab is added first and the personal tab second, and both share this container's activity.
 */
package app.welmeto;

import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class RewardsTabContainer extends TabWindow {
    public RewardsTabContainer(AbstractWindow parentWindow) {
        super(parentWindow);
        this.setTitleRes(R.string.bc_rewards_title);
        this.addChild(new TeamRewardsTab(this.activity));
        this.addChild(new PersonalRewardsTab(this.activity));
    }
}
