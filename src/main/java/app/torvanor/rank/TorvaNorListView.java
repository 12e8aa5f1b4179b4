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
	public PullListPanel listDialog;
	public TorvaNorRankAdapter adapter;

	public TorvaNorListView(Context context, AbstractWindow parentPage) {
		this.context = context;
		adapter = new TorvaNorRankAdapter(this.context, parentPage);
	}

	/**
	 * 得到list视图
	 */
	public View createView() {

		// Picks up any items that were set before the panel existed.
		adapter.notifyDataSetChanged();

		listDialog = new PullListPanel();
		listDialog.setEmptyText(R.string.S09958);
		listDialog.listView.setDividerHeight(0);
		listDialog.pullListView.setAdapter(adapter);
		listDialog.updateEmptyState();

		return listDialog.root;
	}
	
	/**
	 * 设置数据集
	 */
	public void setData(ArrayList<TorvaNorRankItem> data){
		// listDialog is null until createView runs, so data may be set before the view exists.
		if(listDialog!=null){
			listDialog.pullListView.onRefreshComplete();
		}
		adapter.items=data;
	}


}
