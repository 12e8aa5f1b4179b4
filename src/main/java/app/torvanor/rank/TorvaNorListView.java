/*
 * Wraps a PullListPanel around a TorvaNorRankAdapter so that a window can show TorvaNor rank items
 * in a pull-to-refresh list. setData swaps the adapter's list without notifying, so callers notify
 * the panel afterwards. createView builds the panel and must run before anything touches
 * listPanel.
 */
package app.torvanor.rank;

import android.content.Context;
import android.view.View;

import com.belleria.war2victorylib.R;

import app.net.legacy.TorvaNorRankItem;
import app.ui.window.AbstractWindow;
import game.list.PullListPanel;

import java.util.ArrayList;

/**
 * 军团列表
 */
public class TorvaNorListView {
	public Context context;
	public PullListPanel listPanel;
	public TorvaNorRankAdapter adapter;

	public TorvaNorListView(Context context, AbstractWindow parentPage) {
		this.context = context;
		adapter = new TorvaNorRankAdapter(this.context, parentPage);
	}

	/**
	 * 得到list视图
	 */
	public View createView() {

		adapter.notifyDataSetChanged();

		listPanel = new PullListPanel();
		listPanel.setEmptyText(R.string.S09958);
		listPanel.listView.setDividerHeight(0);
		listPanel.pullListView.setAdapter(adapter);
		listPanel.updateEmptyState();

		return listPanel.root;
	}
	
	/**
	 * 设置数据集
	 */
	public void setData(ArrayList<TorvaNorRankItem> data){
		// listPanel is null until createView runs, so data may be set before the view exists.
		if(listPanel!=null){
			listPanel.pullListView.onRefreshComplete();
		}
		// The list is held by reference. A null list gives zero rows through getCount.
		adapter.items=data;
	}


}
