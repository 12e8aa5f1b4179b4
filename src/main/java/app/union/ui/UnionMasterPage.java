/*
 * Window that lists union members from the 5032 task and lets the user pick one as the new master.
 * The member adapter preselects the first entry and writes its title into the name view in the
 * bottom bar. Each check box click moves the selection and redraws the list, so only one box shows
 * as checked. The change button in that bar hands the shown name and the union id to
 * ChangeMasterListener.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.legacy.MailEntry;
import app.net.legacy.MailListPacket;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import game.list.ListPanel;

import java.util.ArrayList;

public class UnionMasterPage extends AbstractWindow {
	/**
	 * Sent with the chosen name in the change-master request.
	 */
	public final int unionId;
	public TextView masterNameView;
	public View headerView;
	/**
	 * Taken from the session once, when the page object is built; the adapter reads its
	 * typeOneEntries as the member list.
	 */
	public MailListPacket unionInfo = (MailListPacket) GameSession.INSTANCE.createTask(5032);

	public UnionMasterPage(AbstractWindow parentPage, int unionId) {
		super(GameActivity.instance, parentPage);
		this.unionId = unionId;
		setTitleRes(R.string.S50031);
		headerView = View.inflate(GameActivity.instance, R.layout.change_union_master_buttom, null);
		masterNameView = (TextView) headerView.findViewById(R.id.union_master_name);
		final Button button = (Button) headerView.findViewById(R.id.change_master_button);
		button.setOnClickListener(new ChangeMasterListener(this));
	}

	@Override
	public View createContentView() {
		final MemberListAdapter memberListAdapter = new MemberListAdapter();
		final ListPanel holder = ListPanel.create();
		holder.setEmptyTextResId(R.string.S50036);
		holder.listView.setAdapter(memberListAdapter);
		holder.updateEmptyState();
		holder.updateEmptyState();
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
		return headerView;
	}

	public class MemberListAdapter extends BaseAdapter {
		public ArrayList<MailEntry> members;
		/**
		 * Id of the member whose check box shows as ticked; stays 0 when the list is empty.
		 */
		public long selectedId;

		/**
		 * A null list is replaced by an empty one, so getCount and getView have a list to read;
		 * with entries, the first is preselected, e.g. entries A, B, C tick A and show its title.
		 */
		public MemberListAdapter() {
			members = unionInfo.typeOneEntries;
			if (members == null)
				members = new ArrayList<MailEntry>();
			else if (members.size() > 0) {
				final MailEntry member = members.get(0);
				masterNameView.setText(member.title);
				selectedId = member.id;
			}
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(final int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MemberHolder holder;
			// Rows are recycled: a new row's views are found once and kept in a MemberHolder tag,
			// and a reused row gets them back from that tag.
			if (convertView == null) {
				convertView = View.inflate(GameActivity.instance, R.layout.union_brainman_item, null);
				holder = new MemberHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.union_brainman_member);
				holder.positionView = (TextView) convertView.findViewById(R.id.union_brainman_position);
				holder.fameView = (TextView) convertView.findViewById(R.id.union_brainman_fame);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.union_member_check);
				holder.iconView = (ImageView) convertView.findViewById(R.id.union_member_icon);
				convertView.setTag(holder);
			} else
				holder = (MemberHolder) convertView.getTag();
			final MailEntry entry = members.get(position);
			ImageLoader.displayImageById(entry.code, 15, holder.iconView);
			holder.nameView.setText(entry.title);
			holder.positionView.setText(entry.description);
			// startTime is shown as a plain number in the fame column.
			holder.fameView.setText(Long.toString(entry.startTime));
			holder.checkBox.setChecked(selectedId == entry.id);
			// A new listener is set on each bind because a recycled row may now show a different
			// entry.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					masterNameView.setText(entry.title);
					selectedId = entry.id;
					// The redraw is what unticks the previously chosen row, since each box's state
					// is computed from selectedId.
					notifyDataSetChanged();
				}
			});
			convertView.setBackgroundResource(R.drawable.list_bg_unclickable);
			return convertView;
		}

		public class MemberHolder {
			public TextView nameView;
			public TextView positionView;
			public TextView fameView;
			public CheckBox checkBox;
			public ImageView iconView;
		}
	}
}
