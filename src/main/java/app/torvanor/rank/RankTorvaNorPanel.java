/*
 * Wraps a PullListPanel around a RankTorvaNorAdapter. The constructor creates the adapter,
 * createView builds the list and attaches the adapter, and setItems swaps in new rows. setItems
 * does not notify the list, so callers follow it with notifyDataChanged.
 */
package app.torvanor.rank;

import android.content.Context;
import android.view.View;

import com.belleria.war2victorylib.R;

import game.list.PullListPanel;

import app.net.legacy.TorvaNorRankItem;
import app.ui.window.AbstractWindow;

import java.util.ArrayList;

public class RankTorvaNorPanel {
	public Context context;
	public PullListPanel listView;

	public RankTorvaNorAdapter adapter;
	
	public RankTorvaNorPanel(Context context, AbstractWindow parent){
	    this.context = context;
	    this.adapter = new RankTorvaNorAdapter(this.context, parent);
	}

	public View createView() {
        this.adapter.notifyDataSetChanged();
        this.listView = new PullListPanel();
        this.listView.setEmptyTextResId(R.string.S09958);
        this.listView.listView.setDividerHeight(0);
        this.listView.refreshView.setAdapter(this.adapter);
        this.listView.updateEmptyState();
        return this.listView.root;
	}

	public void setItems(ArrayList<TorvaNorRankItem> items) {
	    // Before createView the list does not exist yet, so only the items are stored; afterwards
	    // any running pull-to-refresh is ended first.
	    if (this.listView != null) {
	        this.listView.refreshView.onRefreshComplete();
	    }
	    this.adapter.items = items;
	}
}
