/*
 * Wraps a RankPlayerAdapter in a PullListPanel: the constructor makes the adapter, createView
 * builds the panel and attaches the adapter, and setItems swaps the adapter's list.
 */
package app.torvanor.ui;

import android.content.Context;
import android.view.View;

import game.list.PullListPanel;
import app.ui.window.AbstractWindow;
import net.ixvevel.response.ItemEntry;

import java.util.ArrayList;

public class RankPlayerView {
    public Context context;
    public PullListPanel listHolder;
    public RankPlayerAdapter adapter;

    public RankPlayerView(Context context, AbstractWindow window, byte type) {
        this.context = context;
        adapter = new RankPlayerAdapter(this.context, window, type);
    }

    public View createView() {
        adapter.notifyDataSetChanged();

        listHolder = new PullListPanel();
        listHolder.listView.setDividerHeight(0);
        listHolder.pullListView.setAdapter(adapter);

        return listHolder.root;
    }

    public void setItems(ArrayList<ItemEntry> items) {
        // listHolder is null until createView, so before that only the list is stored; afterwards
        // a pending pull refresh is ended first. The adapter is not notified here; callers do
        // that.
        if (listHolder != null) {
            listHolder.pullListView.onRefreshComplete();
        }
        adapter.items = items;
    }
}
