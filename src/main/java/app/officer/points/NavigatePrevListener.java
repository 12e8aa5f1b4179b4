/*
 * Plays button sound 0, then calls sendAppoint on the officer info panel it was given.
 */
package app.officer.points;

import android.view.View;
import android.view.View.OnClickListener;

import app.ui.util.GameUiUtils;

public class NavigatePrevListener implements OnClickListener {

    public final OfficerInfoPanel panel;

    /**
     * 构造函数
     * 
     * @param panel 当前的武将信息面板
     */
    public NavigatePrevListener(OfficerInfoPanel panel) {
        this.panel = panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        GameUiUtils.playButtonSound((byte) 0);
        // Any request or screen change is left to the panel's sendAppoint.
        panel.sendAppoint();
    }
}
