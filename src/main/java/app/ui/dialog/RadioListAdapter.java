/*
 * Builds each radio-list row from a shared layout, reusing a ViewHolder stored as the row's tag,
 * and leaves the row's own content to the subclass's createItemView.
 */
package app.ui.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.belleria.war2victorylib.R;

public abstract class RadioListAdapter extends BaseAdapter {
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// only RadioListAdapter2 derives from this class
		RadioListAdapter2 adapter = (RadioListAdapter2)this;
		RadioListAdapter2.ViewHolder holder;
		if(convertView == null) {
			convertView = View.inflate(adapter.context, R.layout.common_radiolist_item, null);
			holder = adapter.new ViewHolder();
			holder.radioButton = (RadioButton)convertView.findViewById(R.id.radio_btn);
			convertView.setTag(holder);
		} else {
			holder = (RadioListAdapter2.ViewHolder)convertView.getTag();
		}

		// Only the row whose position equals selectedIndex is checked, so rebinding after
		// selectedIndex changes moves the check mark.
		holder.radioButton.setChecked(position == adapter.selectedIndex);
		holder.radioButton.setOnClickListener(new RadioItemClickListener(adapter, position));
		// The holder's previous item view is passed back for reuse. A null result leaves the sub
		// layout as it was.
		holder.itemView = adapter.createItemView(position, holder.itemView, parent);
		if(holder.itemView != null) {
			ViewGroup subLayout = (ViewGroup)convertView.findViewById(R.id.sub_view_layout);
			subLayout.removeAllViews();
			subLayout.addView(holder.itemView);
		}

		return convertView;
	}
}
