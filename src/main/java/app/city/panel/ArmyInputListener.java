/*
 * Click handler for one army row's input control: plays a button sound and opens a number input
 * dialog whose callback writes back into the row given by index, limited by maxCount.
 */
package app.city.panel;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

import app.ui.util.GameUiUtils;
import app.alert.GameAlertManager;
import app.dialog.NumberInputDialog;

public class ArmyInputListener implements View.OnClickListener {

    public final ExpeditionDialog dialog;

    /**
     * Row limit, taken from the slider's maximum when the dialog built the row.
     */
    public final int maxCount;

    public final int index;

    public ArmyInputListener(ExpeditionDialog card, int maxCount, int index){
        this.dialog = card;
        this.maxCount = maxCount;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte)0);
        GameAlertManager.show(GameActivity.instance,
                new NumberInputDialog(new ArmyInputCallback(this)));
    }
}
