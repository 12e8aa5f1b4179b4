/*
 * Spends every remaining attribute point on knowledge in one click, through the shared counters on
 * OfficerPointPanel. No points are left afterward, so all add buttons are disabled, the knowledge
 * add-all button hides and the knowledge minus button is enabled.
 */
package app.officer.points;

import android.view.View;

import app.ui.util.GameUiUtils;

public class KnowledgeAddAllListener implements View.OnClickListener {

    public final OfficerPointPanel panel;

    public KnowledgeAddAllListener(OfficerPointPanel officerPointPanel) {
        this.panel = officerPointPanel;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 1);//播放按钮音乐
        // Moves the whole pool into pending slot 2; e.g. 5 remaining and 2 pending gives 7 pending
        // and 0 remaining.
        panel.pendingValues[2] += panel.remainingPoints;
        panel.remainingPoints = 0;

        // 改变减少点数面板上"剩余属性点"数
        panel.pointText.setText(Integer.toString(panel.remainingPoints));

        // 显示知识点数
        panel.knowledgeText.setText(Integer.toString(panel.baseValues[2] + panel.pendingValues[2]));

        // 禁用加点按钮
        OfficerPointPanel.setAddButtonsEnabled(panel, false);
        panel.knowledgeAddAutoButton.setVisibility(View.INVISIBLE);
        panel.knowledgeMinButton.setEnabled(true);

        // 刷新"确定"按钮的状态
        panel.updateConfirmState();
    }
}
