/*
 * Spends the whole remaining pool on military (pending slot 1) in one click. It then shows the new
 * total and an empty pool, disables all add buttons, hides the military add-all button and enables
 * the military minus button.
 */
package app.officer.points;

import android.view.View;

import app.ui.util.GameUiUtils;

public class MilitaryAddAllListener implements View.OnClickListener {

    public final OfficerPointPanel panel;

    public MilitaryAddAllListener(OfficerPointPanel officerPointPanel) {
        this.panel = officerPointPanel;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 1);//播放按钮音乐
        // E.g. 4 remaining and 1 pending becomes 5 pending and 0 remaining.
        panel.pendingValues[1] += panel.remainingPoints;
        panel.remainingPoints = 0;

        // 改变减少点数面板上"剩余属性点"数
        panel.pointText.setText(Integer.toString(panel.remainingPoints));

        // 显示军事点数
        panel.militaryText.setText(Integer.toString(panel.baseValues[1] + panel.pendingValues[1]));

        OfficerPointPanel.setAddButtonsEnabled(panel, false);
        panel.militaryAddAutoButton.setVisibility(View.INVISIBLE);
        panel.militaryMinButton.setEnabled(true);

        // 刷新"确定"按钮的状态
        panel.updateConfirmState();
    }
}
