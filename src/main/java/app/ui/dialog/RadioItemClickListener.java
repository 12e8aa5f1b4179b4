/*
 * Click handler bound to one row of a RadioListAdapter2. It plays a button sound, stores its row
 * position as the adapter's selection, tells the adapter's OnSelectListener if one is set, then
 * redraws the list.
 */
package app.ui.dialog;

import android.view.View;

import app.ui.util.GameUiUtils;

public class RadioItemClickListener implements View.OnClickListener {
    public final RadioListAdapter2 adapter;
    public final int position;

    public RadioItemClickListener(RadioListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        GameUiUtils.playButtonSound((byte)0);
        this.adapter.selectedIndex = this.position;
        RadioListAdapter2.OnSelectListener listener = this.adapter.selectListener;
        if(listener != null) {
            listener.onSelect(this.adapter.selectedIndex);
        }

        // Runs after the listener so the rows are rebuilt with the new selectedIndex.
        this.adapter.notifyDataSetChanged();
    }
}
