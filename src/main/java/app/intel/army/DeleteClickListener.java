/*
 * Click handler for an intel page's delete button. It plays a button sound and checks the page
 * adapter for at least one selected row, and only then opens a confirmation dialog that carries
 * out the deletion.
 */
package app.intel.army;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.ui.util.GameUiUtils;

public class DeleteClickListener implements View.OnClickListener {
    public final IntelListPage2 page;

    public DeleteClickListener(IntelListPage2 page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);

        IntelListPage2.IntelAdapter intelAdapter = page.adapter;

        if (intelAdapter != null) {
            boolean isSelect = false;

            // Scans the selection flags and stops at the first set one; an empty array or no set
            // flag leaves isSelect false and nothing is shown.
            for (int i = 0; i < intelAdapter.selectedFlags.length; i++) {
                boolean b = intelAdapter.selectedFlags[i];

                if (b) {
                    isSelect = true;
                    break;
                }
            }

            if (isSelect) {
                GameActivity mainActivity = page.activity;
                GameAlertManager.show(mainActivity, new DeleteConfirmDialog(this, mainActivity,
                        R.string.delete_confirm));
            }
        }
    }
}
