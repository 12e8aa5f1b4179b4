/*
 * Handles one click on the military plus button: it moves a point from the panel's pool into
 * pending slot 1 and redraws the pool and military labels, where military shows base plus pending.
 * It then hides every quick button except military add-all, enables the military minus button and
 * refreshes the confirm button.
 */
package app.officer.points;

import android.view.View;

import app.ui.util.GameUiUtils;

/**
 * 军事加点
 */
public class MilitaryAddListener implements View.OnClickListener {

    public final OfficerPointPanel panel;

    public MilitaryAddListener(OfficerPointPanel officerPointPanel) {
        this.panel = officerPointPanel;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 1);//播放按钮音乐
        // The new count returned here is ignored; the labels below read panel.remainingPoints
        // directly.
        OfficerPointPanel.spendPoint(panel);

        // 军事增加的数值增加(也是记录加的数量)
        panel.pendingValues[1]++;

        // 改变减少点数面板上"剩余属性点"数
        panel.pointText.setText(Integer.toString(panel.remainingPoints));

        // 显示军事点数
        panel.militaryText.setText(Integer.toString(panel.baseValues[1] + panel.pendingValues[1]));

        // When this click used the last point, e.g. 1 down to 0, all add buttons are disabled and
        // add-all hides; otherwise add-all appears for military.
        if (panel.remainingPoints <= 0) {
            // 没有剩余点数
            OfficerPointPanel.setAddButtonsEnabled(panel, false);
            panel.militaryAddAutoButton.setVisibility(View.INVISIBLE);
        } else {
            panel.militaryAddAutoButton.setVisibility(View.VISIBLE);
            panel.militaryAddAutoButton.setEnabled(true);
        }

        // 以下(设置其它的小圈圈)
        panel.knowledgeAddAutoButton.setVisibility(View.INVISIBLE);     //隐藏其它按键
        panel.logisticsAddAutoButton.setVisibility(View.INVISIBLE);     //隐藏其它按键
        panel.militaryReduceAutoButton.setVisibility(View.INVISIBLE);   //隐藏其它按键
        panel.knowledgeReduceAutoButton.setVisibility(View.INVISIBLE);  //隐藏其它按键
        panel.logisticsReduceAutoButton.setVisibility(View.INVISIBLE);  //隐藏其它按键

        panel.militaryMinButton.setEnabled(true);                    //显示弹起状态

        // 刷新"确定"按钮的状态
        panel.updateConfirmState();
    }
}
