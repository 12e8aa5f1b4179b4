/*
 * Window that shows a fixed table of union positions: a header row of position names, a row of
 * member limits, then one row per permission with an available or unavailable icon for each
 * position. All rows come from the POSITION_ constant arrays, and nothing is requested from the
 * network. Every row has five position columns.
 */
package app.union.ui;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import game.list.ListPanel;

public class UnionPositionPage extends AbstractWindow {

	public UnionPositionPage(AbstractWindow parentPage) {
		super(GameActivity.instance, parentPage);
		setTitleRes(R.string.S09738);
	}

	@Override
	public View createContentView() {
		final PositionAdapter adapter = new PositionAdapter();
		final ListPanel holder = new ListPanel();
		holder.listView.setAdapter(adapter);
		holder.updateEmptyState();
		holder.listView.setDividerHeight(0);
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.listView.getLayoutParams();
		// Puts a 30 pixel top margin on the list; the cast means the list must sit in a
		// RelativeLayout.
		params.setMargins(0, 30, 0, 0);
		holder.listView.setLayoutParams(params);
		holder.listView.setBackgroundResource(0);
		return holder.root;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public View createBottomView() {
		return null;
	}

	public class PositionAdapter extends BaseAdapter implements PageInterface {

		@Override
		public int getCount() {
			// Two fixed rows come before the permission rows, e.g. 6 row titles give 8 rows.
			return POSITION_ROW_TITLES.length + 2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PositionHolder holder;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.union_position_item, null);
				holder = new PositionHolder();
				// Column index follows rank order, 0 the master view and 4 the member view, the
				// same index used for POSITION_NAMES, POSITION_LIMITS and the first index of
				// POSITION_PERMISSIONS.
				holder.memberViews = new TextView[5];
				holder.operationView = (TextView) convertView.findViewById(R.id.union_position_operation);
				holder.memberViews[4] = (TextView) convertView.findViewById(R.id.union_member);
				holder.memberViews[3] = (TextView) convertView.findViewById(R.id.union_elitism);
				holder.memberViews[2] = (TextView) convertView.findViewById(R.id.union_brainman);
				holder.memberViews[1] = (TextView) convertView.findViewById(R.id.union_chiefofstaff);
				holder.memberViews[0] = (TextView) convertView.findViewById(R.id.union_master);
				convertView.setTag(holder);
			} else
				holder = (PositionHolder) convertView.getTag();
			if (position == 0) {
				holder.operationView.setText(R.string.nv01s151);
				for (int index = 0; index < holder.memberViews.length; ++index)
					holder.memberViews[index].setText(POSITION_NAMES[index]);
				convertView.setBackgroundResource(R.drawable.title_name_bg);
			} else if (position == 1) {
				holder.operationView.setText(R.string.S09725);
				for (int index = 0; index < holder.memberViews.length; ++index) {
					// A limit of -1 shows the max text instead of a number.
					if (POSITION_LIMITS[index] == -1)
						holder.memberViews[index].setText(R.string.union_number_max);
					else
						holder.memberViews[index].setText(Integer.toString(POSITION_LIMITS[index]));
				}
				// Each branch sets the background, so a recycled header row does not keep the
				// title background.
				convertView.setBackgroundResource(0);
			} else {
				// Permission rows start at position 2, so position 2 reads title and permissions
				// at index 0; the permission table is indexed by column, then row.
				holder.operationView.setText(POSITION_ROW_TITLES[position - 2]);
				for (int index = 0; index < holder.memberViews.length; ++index) {
					int divideOrderImg;
					// Only a value of 1 counts as available; any other value shows the unavailable
					// icon.
					if (POSITION_PERMISSIONS[index][position - 2] == 1)
						divideOrderImg = R.drawable.icon_available;
					else
						divideOrderImg = R.drawable.icon_unavailable;
					ImageSpan imageSpan = new ImageSpan(activity, divideOrderImg, ImageSpan.ALIGN_BOTTOM);
					// The single character "i" is drawn as the icon span that covers it.
					SpannableString spanSring = new SpannableString("i");
					spanSring.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					holder.memberViews[index].setText(spanSring);
				}
				convertView.setBackgroundResource(0);
			}
			return convertView;
		}

		public class PositionHolder {
			public TextView operationView;
			public TextView[] memberViews;
		}
	}
}
