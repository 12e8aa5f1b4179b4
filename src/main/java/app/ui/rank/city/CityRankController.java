/*
 * Pairs one CityRankAdapter with a PullListPanel. The adapter exists from construction, but the
 * panel exists only after createView, so setItems can be called before or after the panel is
 * built.
 */
package app.ui.rank.city;

import android.content.Context;
import android.view.View;

import app.core.client.image.request.team.TeamMember;
import game.list.PullListPanel;

import java.util.ArrayList;

public class CityRankController {
    public CityRankAdapter adapter;
    public Context context;
    public PullListPanel tabView;

    public CityRankController(Context context) {
        this.context = context;
        adapter = new CityRankAdapter(context);
    }

    public View createView() {
        adapter.notifyDataSetChanged();
        tabView = new PullListPanel();
        tabView.pullListView.setAdapter(adapter);
        tabView.listView.setDividerHeight(0);
        return tabView.root;
    }

    public void setItems(ArrayList<TeamMember> list) {
        if (tabView != null) {
            // Ends any pull-refresh spinner, skipped before createView while tabView is null. The
            // items are swapped without a notify, so callers must refresh the list themselves.
            tabView.pullListView.onRefreshComplete();
        }
        adapter.items = list;
    }
}
