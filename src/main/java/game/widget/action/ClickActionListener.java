/*
 * On click it plays a button sound, runs the action, then shows the action's item view and its
 * first task.
 */
package game.widget.action;

import android.view.View;

import app.ui.util.GameUiUtils;
import ui.TaskIconView;

public class ClickActionListener implements View.OnClickListener {

    public ClickActionListener(ClickAction clickAction) {
        action = clickAction;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        action.execute();
        // The action must also be a TaskIconView, or this cast throws.
        TaskIconView iv = (TaskIconView) action;
        iv.itemView.setVisibility(View.VISIBLE);
        iv.showFirstTask();

    }

    public final ClickAction action;

}
