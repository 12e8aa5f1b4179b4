/*
 * Handles one click on the military minus button: it returns a point to the pool, lowers pending
 * slot 1 and redraws both labels. With a point back in the pool, all add buttons are enabled
 * again. Only the military reduce quick button may stay visible, and only while military still has
 * pending points.
 */
package app.officer.points;

import android.view.View;

import app.ui.util.GameUiUtils;

/**
 * 军事减点
 */
public class MilitaryReduceListener implements View.OnClickListener {

    public final OfficerPointPanel panel;

    public MilitaryReduceListener(OfficerPointPanel officerPointPanel) {
        this.panel = officerPointPanel;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 1);//播放按钮音乐
        OfficerPointPanel.refundPoint(panel);

        // 军事增加的数值
        panel.pendingValues[1]--;

        // 改变减少点数面板上"剩余属性点"数
        panel.pointText.setText(Integer.toString(panel.remainingPoints));

        // 显示军事点数
        panel.militaryText.setText(Integer.toString(panel.baseValues[1] + panel.pendingValues[1]));

        // 设置军事减少按钮状态
        if (panel.pendingValues[1] <= 0) {
            // At 0 pending, e.g. after taking back the single added military point, the minus
            // button is disabled so further clicks stop at the base value.
            panel.militaryMinButton.setEnabled(false);
            panel.militaryReduceAutoButton.setVisibility(View.INVISIBLE);
        } else {
            panel.militaryReduceAutoButton.setVisibility(View.VISIBLE);
            panel.militaryReduceAutoButton.setEnabled(true);
        }

        // 恢复加点按钮
        OfficerPointPanel.setAddButtonsEnabled(panel, true);

        // 以下(设置其它的小圈圈)
        panel.logisticsReduceAutoButton.setVisibility(View.INVISIBLE);
        panel.knowledgeReduceAutoButton.setVisibility(View.INVISIBLE);
        panel.knowledgeAddAutoButton.setVisibility(View.INVISIBLE);
        panel.logisticsAddAutoButton.setVisibility(View.INVISIBLE);
        panel.militaryAddAutoButton.setVisibility(View.INVISIBLE);

        // 刷新"确定"按钮的状态
        panel.updateConfirmState();
    }
}
