/*
 * Base list adapter that lets subclasses build each row, then sets that row's background from the
 * row style derived from style.
 */
package game.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.common.ui.util.ListStyleUtils;
import com.belleria.war2victorylib.R;

public abstract class ListItemAdapter extends BaseAdapter {
    public ListItemAdapter(int listStyle) {
        this.style = listStyle;
    }

    /**
     * 子类创建自己的item view
     */
    public abstract View createItemView(int position, View convertView,
            ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = createItemView(position, convertView, parent);
        // The background is set on every call, so a recycled convertView never keeps the previous
        // row's background.
        switch (ListStyleUtils.getRowStyle(style)) {
        case 2:
            itemView.setBackgroundResource(R.drawable.list_bg_unclickable);
            break;
        case 1:
            // Style 1 alternates: even positions get the light selector and odd ones none. For
            // example, position 3 gets resource 0, which clears the background.
            if (position % 2 == 0) {
                itemView.setBackgroundResource(R.drawable.bg_selector_list_item_light);
            } else {
                itemView.setBackgroundResource(0);
            }
            break;
        case 3:
            if (position % 2 == 0) {
                itemView.setBackgroundResource(R.drawable.bg_selector_list_item);
            } else {
                itemView.setBackgroundResource(R.drawable.bg_selector_list_item_dark);
            }
            break;
        // Any other style value falls back to the plain selector.
        default:
            itemView.setBackgroundResource(R.drawable.bg_selector_list_item);
            break;
        }

        return itemView;
    }

    public int style;
}
