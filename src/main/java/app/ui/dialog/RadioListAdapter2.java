/*
 * Abstract base for radio lists that keeps the selected row and an optional selection callback.
 * RadioItemClickListener writes selectedIndex and calls selectListener, while subclasses supply
 * the rows through createItemView.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

public abstract class RadioListAdapter2 extends RadioListAdapter {
    public Context context;
    /**
     * Starts at 0 until a row click writes it.
     */
    public int selectedIndex;
    public OnSelectListener selectListener;

    public RadioListAdapter2(Context context, OnSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public abstract View createItemView(int index, View convertView, ViewGroup parent);

    public interface OnSelectListener {
        void onSelect(int index);
    }

    public class ViewHolder {
        public RadioButton radioButton;
        public View itemView;
    }
}
