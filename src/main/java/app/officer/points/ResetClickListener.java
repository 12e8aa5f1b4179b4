/*
 * Moves every unassigned point of an OfficerPointPanel into the first pending value, the one shown
 * as logistics, then updates the labels and buttons to match and lets the panel recompute.
 */
package app.officer.points;

import android.view.View;
import android.view.View.OnClickListener;

import app.ui.util.GameUiUtils;

public class ResetClickListener implements OnClickListener {

    public final OfficerPointPanel panel;

    /**
     * 构造函数
     * 
     * @param panel 当前的武将属性点分配面板
     */
    public ResetClickListener(OfficerPointPanel panel) {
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
        GameUiUtils.playButtonSound((byte) 1);
        // The points are added before remainingPoints is zeroed, or they would be lost. For
        // example, base 20, pending 3 and remaining 5 give pending 8, a remaining count of 0, and
        // a logistics label of 28.
        panel.pendingValues[0] += panel.remainingPoints;
        panel.remainingPoints = 0;
        panel.pointText.setText(Integer.toString(0));
        panel.logisticsText.setText(Integer.toString(panel.baseValues[0] + panel.pendingValues[0]));
        // With no points left, every add button is disabled and the logistics auto-add button is
        // hidden. The logistics minus button is enabled because pending logistics now holds the
        // moved points.
        OfficerPointPanel.setAddButtonsEnabled(panel, false);
        panel.logisticsAddAutoButton.setVisibility(View.INVISIBLE);
        panel.logisticsMinButton.setEnabled(true);
        panel.refreshPoints();
    }
}
