/*
 * Confirmation dialog for deleting intel entries: confirming turns the page's selection flags into
 * entry ids and sends them in one TaskListAction request with the page as source window.
 */
package app.intel.army;

import android.content.Context;

import app.model.army.ActionParams;
import app.network.action.TaskListAction;
import app.protocol.packet.ShopItem;
import app.ui.dialog.AlertDialog2;

import java.util.ArrayList;

public class DeleteConfirmDialog extends AlertDialog2 {
    public final DeleteClickListener listener;

    public DeleteConfirmDialog(DeleteClickListener listener, Context context, int messageResId) {
        super(context);
        this.listener = listener;
        this.messageView.setText(messageResId);
    }

    @Override
    public void onPrimaryClick() {
        final IntelListPage2 page = listener.page;

        boolean[] selectedArray = page.adapter.selectedFlags;
        ArrayList<Long> idArray = new ArrayList<Long>(selectedArray.length);
        ArrayList<ShopItem> loadData = page.intelData.itemsByType.get(page.type);

        for (int i = 0; i < selectedArray.length; i++) {
            boolean selected = selectedArray[i];

            // Flags and list are matched by position, and indices past the end of the current list
            // are skipped; e.g. flags [true,false,true] over a two-item list yield only the first
            // item's entryId.
            if (selected && loadData.size() > i) {
                idArray.add(loadData.get(i).entryId);
            }
        }

        ActionParams actionParams = new ActionParams();
        actionParams.sourceWindow = page;

        TaskListAction listAction = new TaskListAction(actionParams, idArray, 0);
        listAction.sendRequest();
    }
}
