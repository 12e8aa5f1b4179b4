/*
 * Provides the same empty-view switching as ListPanel, but around a pull-to-refresh list whose
 * inner ListView is styled and used for counts. A count of 2 or less counts as no data.
 * notifyDataChanged also reaches an adapter wrapped by a HeaderViewListAdapter.
 */
package game.list;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class PullListPanel {

    public PullListPanel() {
        root = View.inflate(GameActivity.instance,
                R.layout.game_pull_list_layout, null);
        emptyView = root.findViewById(R.id.empty_info_view);
        emptyText = (TextView) root.findViewById(R.id.empty_info_text);
        pullListView = (PullToRefreshListView) root
                .findViewById(R.id.game_list_view);
        // MANUAL_REFRESH_ONLY lets a refresh be started only from code, not by the user pulling.
        pullListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        // Styling and visibility act on this inner ListView, not on the pull-to-refresh wrapper.
        listView = pullListView.getRefreshableView();
        listView.setBackgroundColor(GameActivity.instance.getResources()
                .getColor(R.color.none));
        listView.setCacheColorHint(0x0);
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setVerticalScrollBarEnabled(true);

        listView.setDivider(new ColorDrawable(0));
        // Set after setDivider, which resets the height from the drawable.
        listView.setDividerHeight(4);
        listView.setScrollbarFadingEnabled(false);

        updateEmptyState();
        refreshView = refreshListView = pullListView;
        rootView = contentView = view = root;
    }

    public int getItemCount() {
        // A ListView's getCount includes any header and footer rows.
        return listView.getCount();
    }

    public void notifyDataChanged() {
        ListAdapter adapter = listView.getAdapter();
        // If no adapter is bound, or it is neither type, nothing is notified, but visibility is
        // still updated.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        } else if (adapter instanceof HeaderViewListAdapter) {
            // ListView wraps the adapter in a HeaderViewListAdapter when headers or footers exist,
            // so the wrapped adapter is the one notified.
            ListAdapter inner = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            if (inner instanceof BaseAdapter) {
                ((BaseAdapter) inner).notifyDataSetChanged();
            }
        }

        updateEmptyState();
    }

    public void setEmptyTextResId(int resId) {
        // Zero or less turns the mode off without changing visibility.
        if (resId <= 0) {
            emptyMode = false;
        } else {
            emptyText.setText(resId);
            if (!emptyMode) {
                ListAdapter adapter = listView.getAdapter();
                // Turning the mode on with 2 or fewer rows shows the empty view at once; with more
                // rows, visibility is left as it is.
                if (adapter == null || adapter.getCount() <= 2) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
            emptyMode = true;
        }
    }

    public void setEmptyText(int resId) {
        setEmptyTextResId(resId);
    }

    public void setEmptyString(String text) {
        // String counterpart of setEmptyTextResId; null or empty text turns the mode off.
        if (TextUtils.isEmpty(text)) {
            emptyMode = false;
        } else {
            emptyText.setText(text);
            if (!emptyMode) {
                ListAdapter adapter = listView.getAdapter();
                if (adapter == null || adapter.getCount() <= 2) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
            emptyMode = true;
        }
    }

    public void updateEmptyState() {

        if (emptyMode) {
            ListAdapter adapter = listView.getAdapter();
            // The count comes from getAdapter, so it includes any header and footer rows. For
            // example, with emptyMode on, 2 rows shows the empty view and 3 rows shows the list.
            if (adapter == null || adapter.getCount() <= 2) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                return;
            }
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public boolean emptyMode = false;
    public ListView listView;
    public PullToRefreshListView pullListView;
    public View emptyView;
    public TextView emptyText;
    public View root;
    // pullListView and root under the names other callers read.
    public PullToRefreshListView refreshView, refreshListView;
    public View rootView, contentView, view;

}
