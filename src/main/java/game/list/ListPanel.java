/*
 * Builds a styled list with an empty-info view and switches which of the two is visible. Setting a
 * non-empty empty text turns emptyMode on; while it is on, a null adapter or zero items shows the
 * empty view instead of the list. Visibility is recomputed on construction, in bindAdapter and in
 * notifyDataChanged, so data changes must go through those calls.
 */
package game.list;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class ListPanel {

    public ListPanel() {
        root = View.inflate(GameActivity.instance,
                R.layout.game_list_layout_large, null);
        emptyView = root.findViewById(R.id.empty_info_view);
        emptyText = (TextView) root.findViewById(R.id.empty_info_text);
        listView = (ListView) root.findViewById(R.id.game_list_view);
        listView.setBackgroundColor(GameActivity.instance.getResources()
                .getColor(R.color.none));
        // A zero cache color hint matches the transparent list background.
        listView.setCacheColorHint(0x0);
        listView.setSelector(new ColorDrawable(0));
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setVerticalScrollBarEnabled(true);
        listView.setDivider(new ColorDrawable(0));
        // The height is set after setDivider because setDivider resets the divider height from the
        // drawable.
        listView.setDividerHeight(4);
        listView.setScrollbarFadingEnabled(false);

        // emptyMode is still false here, so the list starts visible.
        updateEmptyState();
        rootView = mainLayout = root;
    }

    public void refresh() {
        notifyDataChanged();
    }

    public static ListPanel create() {
        ListPanel listPanel = new ListPanel();

        // create differs from the constructor only by removing the divider gap.
        listPanel.listView.setDividerHeight(0);

        return listPanel;
    }

    public ListView bindAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
        updateEmptyState();
        return listView;
    }

    /**
     * Requires a bound adapter that is itself a BaseAdapter; otherwise the cast or the call
     * throws.
     */
    public void notifyDataChanged() {
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        updateEmptyState();
    }

    public void setEmptyTextResId(int resId) {
        // A resId of zero or less turns emptyMode off, but visibility changes only at the next
        // updateEmptyState.
        if (resId <= 0) {
            emptyMode = false;
        } else {
            emptyText.setText(resId);
            // 从无数据->有数据
            if (!emptyMode) {
                // When the mode is turned on with items present, the list is forced visible; with
                // no items, visibility is left for updateEmptyState.
                ListAdapter adapter = listView.getAdapter();
                if (adapter != null && adapter.getCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
            emptyMode = true;
        }
    }

    public void setEmptyText(CharSequence text) {
        // Same rules as setEmptyTextResId, but for a CharSequence; null or empty text turns the
        // mode off.
        if (TextUtils.isEmpty(text)) {
            emptyMode = false;
        } else {
            emptyText.setText(text);
            // 从无数据->有数据
            if (!emptyMode) {
                ListAdapter adapter = listView.getAdapter();
                if (adapter != null && adapter.getCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
            emptyMode = true;
        }
    }

    public void setEmptyString(String text) {
        // String form of setEmptyText with identical behaviour.
        if (TextUtils.isEmpty(text)) {
            emptyMode = false;
        } else {
            emptyText.setText(text);
            // 从无数据->有数据
            if (!emptyMode) {
                ListAdapter adapter = listView.getAdapter();
                if (adapter != null && adapter.getCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
            emptyMode = true;
        }
    }

    public void updateEmptyState() {

        if (emptyMode) {
            ListAdapter adapter = listView.getAdapter();
            // Example: with emptyMode on, 0 items shows the empty view, while 1 item or more shows
            // the list.
            if (adapter == null || adapter.getCount() <= 0) {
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
    public View emptyView;
    public TextView emptyText;
    public View root;
    // root under the names other callers read.
    public View rootView, mainLayout;

}
