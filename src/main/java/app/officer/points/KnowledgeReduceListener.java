/*
 * Handles one click on the knowledge minus button: it returns a point to the panel's pool, lowers
 * pending slot 2 and redraws both labels. Because the pool now holds at least one point, all add
 * buttons are enabled again. Only the knowledge reduce quick button may stay visible, and only
 * while knowledge still has pending points.
 */
package app.officer.points;

import android.view.View;

import app.ui.util.GameUiUtils;

/**
 * 知识减点
 */
public class KnowledgeReduceListener implements View.OnClickListener {

    public final OfficerPointPanel panel;

    public KnowledgeReduceListener(OfficerPointPanel officerPointPanel) {
        this.panel = officerPointPanel;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 1);//播放按钮音乐
        OfficerPointPanel.refundPoint(panel);

        // 知识增加的数值
        panel.pendingValues[2]--;

        // 改变减少点数面板上"剩余属性点"数
        panel.pointText.setText(Integer.toString(panel.remainingPoints));

        // 显示知识点数
        panel.knowledgeText.setText(Integer.toString(panel.baseValues[2] + panel.pendingValues[2]));

        // 设置知识减少按钮状态
        if (panel.pendingValues[2] <= 0) {
            // At 0 pending, e.g. after taking back the only added knowledge point, the minus
            // button is disabled, so further clicks stop at the base value.
            panel.knowledgeMinButton.setEnabled(false);
            panel.knowledgeReduceAutoButton.setVisibility(View.INVISIBLE);
        } else {
            panel.knowledgeReduceAutoButton.setVisibility(View.VISIBLE);
            panel.knowledgeReduceAutoButton.setEnabled(true);
        }

        // 恢复加点按钮
        OfficerPointPanel.setAddButtonsEnabled(panel, true);

        // 以下(设置其它的小圈圈)
        panel.militaryReduceAutoButton.setVisibility(View.INVISIBLE);   //隐藏其它按键
        panel.logisticsReduceAutoButton.setVisibility(View.INVISIBLE);  //隐藏其它按键
        panel.knowledgeAddAutoButton.setVisibility(View.INVISIBLE);     //隐藏其它按键
        panel.logisticsAddAutoButton.setVisibility(View.INVISIBLE);     //隐藏其它按键
        panel.militaryAddAutoButton.setVisibility(View.INVISIBLE);      //隐藏其它按键

        // 刷新"确定"按钮的状态
        panel.updateConfirmState();
    }
}
