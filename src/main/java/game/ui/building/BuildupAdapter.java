/*
 * A list adapter for the items of session packet 11042, one row per item showing a type name, a
 * percentage and a formatted remaining time. getCount re-reads the packet on every call, and
 * getView indexes whichever item list the constructor or the last getCount stored.
 */
package game.ui.building;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.net.session.packet.BuildupQueue;
import app.ui.util2.UiUtils;
import app.util.TextHelper;

public class BuildupAdapter extends BaseAdapter {
	
	/**
	 * A shared field, overwritten on each getView call with the holder of the row being bound.
	 */
	public BuildupViewHolder holder;
	public final Context context;
	/**
	 * Indexed by item type minus one, so item types must be 1 to 3.
	 */
	public final int [] nameIds = {R.string.nv01s045, R.string.nv01s048, R.string.nv01s049};
	public BuildupQueue buildData;
	
	public BuildupAdapter() {
		this.context = GameActivity.instance;
		buildData = (BuildupQueue) GameSession.INSTANCE.getPacket(11042);
	}
	
	@Override
	public int getCount() {
		buildData = (BuildupQueue) GameSession.INSTANCE.getPacket(11042);
		return buildData.items.size();
	}

	@Override
	public Object getItem(int position) { return position; }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// create view
		View v;
		if(null == convertView) {
			v = View.inflate(context, R.layout.buildup_item, null);
			holder = new BuildupViewHolder();
			holder.nameText = (TextView) v.findViewById(R.id.buildup_item_name);
			holder.valueText = (TextView) v.findViewById(R.id.buildup_item_value);
			holder.timeText = (TextView) v.findViewById(R.id.buildup_item_time);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (BuildupViewHolder) v.getTag();
		}
		
		// fill value
		holder.nameText.setText(nameIds[buildData.items.get(position).type - 1]);
		// Appends the percent value followed by a % sign into valueText.
		TextHelper.appendIntStringToView(TextHelper.newBuilder(""), buildData.items.get(position).percent, "%", holder.valueText);
		holder.timeText.setText(UiUtils.formatHms((buildData.items.get(position).remainingTime)));
		// return view
		return v;
	}
	
	public class BuildupViewHolder {
		public TextView nameText;
		public TextView timeText;
		public TextView valueText;
	}

}
