/*
 * Holds a RankOfficerAdapter and the PullListPanel showing it: the constructor makes the adapter,
 * createView builds the panel and attaches the adapter, and setItems replaces the adapter's list.
 */
package app.ui.rank.officer;

import android.content.Context;
import android.view.View;

import game.list.PullListPanel;
import net.ixvevel.response.SlotData;

import java.util.ArrayList;

public class RankOfficerView
{
    public Context context;
    public PullListPanel listHolder;
    public RankOfficerAdapter adapter;

    public RankOfficerView(Context context)
    {
        this.context = context;
        adapter = new RankOfficerAdapter(this.context);
    }

    public View createView()
    {
        adapter.notifyDataSetChanged();

        listHolder = new PullListPanel();
        listHolder.pullListView.setAdapter(adapter);
        listHolder.listView.setDividerHeight(0);

        return listHolder.root;
    }

    public void setItems(ArrayList<SlotData> items)
    {
        // listHolder is null until createView, so a pull refresh is ended only once the panel
        // exists; the adapter is not notified here, callers do that.
        if (listHolder != null)
        {
            listHolder.pullListView.onRefreshComplete();
        }
        adapter.items = items;
    }
}
