/*
 * Handles one click on the logistics plus button: it moves a point from the panel's pool into
 * pending slot 0 and redraws the pool and logistics labels, where logistics shows base plus
 * pending. It then hides every quick button except logistics add-all, enables the logistics minus
 * button and refreshes the confirm button.
 */
package app.officer.points;

import android.view.View;

import app.ui.util.GameUiUtils;

/**
 * 后勤加点
 */
public class LogisticsAddListener implements View.OnClickListener {

    public final OfficerPointPanel panel;

    public LogisticsAddListener(OfficerPointPanel officerPointPanel) {
        this.panel = officerPointPanel;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 1);//播放按钮音乐
        // The result is unused; the labels read panel.remainingPoints after this decrement.
        OfficerPointPanel.spendPoint(panel);

        // 后勤增加的数值增加(也是记录加的数量)
        panel.pendingValues[0]++;

        // 改变减少点数面板上"剩余属性点"数
        panel.pointText.setText(Integer.toString(panel.remainingPoints));

        // 显示后勤点数
        panel.logisticsText.setText(Integer.toString(panel.baseValues[0] + panel.pendingValues[0]));

        // If this spent the last point, e.g. 1 down to 0, all add buttons are disabled and add-all
        // hides; otherwise add-all is shown for logistics.
        if (panel.remainingPoints <= 0) {
            // 没有剩余点数
            OfficerPointPanel.setAddButtonsEnabled(panel, false);
            panel.logisticsAddAutoButton.setVisibility(View.INVISIBLE);
        } else {
            panel.logisticsAddAutoButton.setVisibility(View.VISIBLE);
            panel.logisticsAddAutoButton.setEnabled(true);
        }

        // 以下(设置其它的小圈圈)
        panel.knowledgeAddAutoButton.setVisibility(View.INVISIBLE);     //隐藏其它按键
        panel.militaryAddAutoButton.setVisibility(View.INVISIBLE);      //隐藏其它按键
        panel.militaryReduceAutoButton.setVisibility(View.INVISIBLE);   //隐藏其它按键
        panel.knowledgeReduceAutoButton.setVisibility(View.INVISIBLE);  //隐藏其它按键
        panel.logisticsReduceAutoButton.setVisibility(View.INVISIBLE);  //隐藏其它按键

        panel.logisticsMinButton.setEnabled(true);                   //显示弹起状态

        // 刷新"确定"按钮的状态
        panel.updateConfirmState();
    }
}
