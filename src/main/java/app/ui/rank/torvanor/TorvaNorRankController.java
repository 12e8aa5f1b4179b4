/*
 * Owns a TorvaNorRankAdapter built with the owner window and, after createView, the PullListPanel
 * that shows it. setItems can be called before or after createView.
 */
package app.ui.rank.torvanor;

import android.content.Context;
import android.view.View;

import net.ixvevel.response.SubEntry;
import app.ui.window.AbstractWindow;
import game.list.PullListPanel;

import java.util.ArrayList;

public class TorvaNorRankController {
    public TorvaNorRankAdapter adapter;
    public Context context;
    public PullListPanel tabView;

    public TorvaNorRankController(Context context, AbstractWindow owner) {
        this.context = context;
        adapter = new TorvaNorRankAdapter(context, owner);
    }

    public View createView() {
        adapter.notifyDataSetChanged();
        tabView = new PullListPanel();
        tabView.pullListView.setAdapter(adapter);
        tabView.listView.setDividerHeight(0);
        return tabView.root;
    }

    public void setItems(ArrayList<SubEntry> list) {
        if (tabView != null) {
            // Stops any pull spinner once the panel exists. Items are replaced without a notify,
            // so the caller must notify the list afterward.
            tabView.pullListView.onRefreshComplete();
        }
        adapter.items = list;
    }
}
