/*
 * Shows, as list rows, the entries of one slot in the session packet stored under key 5008, chosen
 * by the category passed to the constructor. Each row shows the entry's name, leader name, member
 * count and icon. Tapping a row starts a MoveCommandHandler whose target carries the owning page
 * and the entry id. Tapping the row's delete button sends a KickMemberRequest, holding the
 * category and entry id, to network handler 91.
 */
package app.union.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.net.legacy.TorvaNorRankItem;
import app.net.legacy.SlotData;
import app.net.legacy.TechStatePacket;
import app.battle.handler.MoveCommandHandler;
import app.battle.model.Target;
import app.core.client.game.message.request.KickMemberRequest;
import app.net.request.NetworkManager;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

public class DiplomacyAdapter extends BaseAdapter {

	public final byte category;
	public Context context;
	public final SlotData group;
	public AbstractWindow page;
	public KickMemberRequest deleteRequest;

	public DiplomacyAdapter(final byte category, final Context context, final AbstractWindow page) {
		this.category = category;
		this.context = context;
		this.page = page;
		// The slot is looked up once, here, so later changes to the session packet do not reach
		// this adapter. The byte category is widened and used as the index into the slots list.
		TechStatePacket packet = (TechStatePacket) GameSession.instance.getData(5008);
		this.group = packet.slots.get(category);
	}

	@Override
	public int getCount() {
		// The count comes from itemCount, not from the list's size, so the two must agree for
		// getItem and getView to stay in range.
		return group.itemCount;
	}

	@Override
	public Object getItem(final int position) {
		return group.items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Rows are recycled: a new view is inflated and its child views are cached in a ViewHolder
		// only when no old view is offered; otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.union_diplomacy_item, null);
			holder = new ViewHolder();
			holder.unionView = (TextView) convertView.findViewById(R.id.union);
			holder.commanderView = (TextView) convertView.findViewById(R.id.commander);
			holder.memberView = (TextView) convertView.findViewById(R.id.member);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.delete_button);
			holder.rankIcon = (ImageView) convertView.findViewById(R.id.rank_torvanor_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TorvaNorRankItem item = group.items.get(position);
		holder.unionView.setText(item.name);
		holder.commanderView.setText(item.leaderName);
		TextHelper.appendIntToView(TextHelper.newBuilder(""), item.memberCount, holder.memberView);
		ImageLoader.displayImageById(item.iconId, 5, holder.rankIcon);
		// Both listeners are set again on every bind, so a recycled row acts on the entry now at
		// this position and not on the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				GameUiUtils.playButtonSound((byte) 0);
				Target target = new Target();
				target.item = page;
				target.count = item.id;
				MoveCommandHandler handler = new MoveCommandHandler(target);
				handler.start();
			}
		});
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				GameUiUtils.playButtonSound((byte)1);
				// One request object is created on first use and shared by every row; its index
				// and id are overwritten before each send.
				if (deleteRequest == null) {
					deleteRequest = new KickMemberRequest();
				}
				deleteRequest.index = category;
				deleteRequest.id = item.id;
				NetworkManager.getInstance().getHandler(91).handle(deleteRequest);

			}
		});
		// Rows alternate backgrounds: positions 0, 2, 4 get the light selector and 1, 3, 5 the
		// dark one.
		convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_selector_list_item
				: R.drawable.bg_selector_list_item_dark);
		return convertView;
	}

	public class ViewHolder {
		public TextView unionView;
		public TextView commanderView;
		public TextView memberView;
		public ImageButton deleteButton;
		public ImageView rankIcon;
	}

}
