/*
 * Builds one list row per member entry of a CapMoveState. Each row's text is assembled from
 * localized fragments chosen by the entry's rank, together with the entry's name, guild name, note
 * or level. Rows of rank 0, 1, 2, 6, 7 and 8 show an arrow button. Tapping it shows the loading
 * indicator and sends a protocol 20009 request carrying the entry's rank and user id. On success,
 * MoveCallback pushes a MoveDetailView built with the stored page. Rows of other ranks hide the
 * arrow.
 */
package app.alliance.tech.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.protocol.packet.MemberEntry;
import app.protocol.packet.ProfilePacket;
import app.ui.window.AbstractWindow;

import java.util.List;

public class CapMoveListAdapter extends BaseAdapter implements TechGridMarker {

	public Context context;

	public CapMoveState state;
	public List<MemberEntry> items;

	public class CapMoveRowHolder {
		public TextView info;
		public TextView time;
		public Button arrow;
	}

	/**
	 * Kept for MoveCallback, which casts back to this class and passes page to MoveDetailView.
	 */
	public AbstractWindow page;
	
	public CapMoveListAdapter(Context ctx, CapMoveState state,AbstractWindow page) {
		this.page=page;
		context = ctx;
		this.state = state;
		// This is the same list reference the state holds; CapMoveState.refresh assigns a new
		// list, and this copy does not follow it.
		items = state.items;
	}

	@Override
	public int getCount() {
		// The row count comes from the server's active count, not from items.size(), so getView
		// indexes items directly with positions 0 to queued-1.
		return state.queued;
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;

	}
	@Override
	public View getView(int index, View view, ViewGroup parent) {
		View convert = view;

		Context ctx = context;

		CapMoveRowHolder holder;
		if (convert == null) {

			holder = new CapMoveRowHolder();

			convert = android.view.View.inflate(context,
					R.layout.cap_move_item_layout, null);
			holder.info = (TextView) convert.findViewById(R.id.cap_move_item_info);
			holder.time = (TextView) convert.findViewById(R.id.cap_move_item_time);
			holder.arrow = (Button) convert.findViewById(R.id.cap_move_arrow);
			// The holder is stored as the view's tag so that a recycled row skips the findViewById
			// lookups.
			convert.setTag(holder);
		} else {
			holder = (CapMoveRowHolder) convert.getTag();
		}

		final MemberEntry entry = items.get(index);

		StringBuilder buf = new StringBuilder();
		// Every case starts after the entry name, which is wrapped between V24S09801 and
		// V24S09802; the same pair also wraps the guild name, note and level below.
		buf.append(ctx.getText(R.string.V24S09801));
		buf.append(entry.name);
		buf.append(ctx.getText(R.string.V24S09802));
		// Rank 9, and any rank below 0 or above 10, falls through to unknown_state.
		switch (entry.rank) {
		case 0:
			buf.append(ctx.getText(R.string.V24S09800));
			buf.append(ctx.getText(R.string.S09461));
			buf.append(ctx.getText(R.string.V24S09803));
			break;
		case 1:
			buf.append(ctx.getText(R.string.V24S09800));
			buf.append(ctx.getText(R.string.S09747));
			buf.append(ctx.getText(R.string.V24S09804));
			buf.append(ctx.getText(R.string.V24S09801));
			buf.append(entry.guildName);
			buf.append(ctx.getText(R.string.V24S09802));
			buf.append(ctx.getText(R.string.V24S09805));
			break;
		case 2:
			buf.append(ctx.getText(R.string.V24S09800));
			buf.append(ctx.getText(R.string.V24S09801));
			buf.append(entry.guildName);
			buf.append(ctx.getText(R.string.V24S09802));
			buf.append(ctx.getText(R.string.V24S09806));
			break;
		// Ranks 3 and 4 differ only in their closing string; for example note N and level 12 put
		// "N Lv.12" between the wrapping pair.
		case 3:
			buf.append(ctx.getText(R.string.V24S09807));

			buf.append(ctx.getText(R.string.V24S09801));
			buf.append(entry.note);
			buf.append(" Lv.");
			buf.append(entry.level);
			buf.append(ctx.getText(R.string.V24S09802));
			buf.append(ctx.getText(R.string.V24S09808));
			break;
		case 4:
			buf.append(ctx.getText(R.string.V24S09807));
			buf.append(ctx.getText(R.string.V24S09801));
			buf.append(entry.note);
			buf.append(" Lv.");
			buf.append(entry.level);
			buf.append(ctx.getText(R.string.V24S09802));
			buf.append(ctx.getText(R.string.V24S09809));
			break;
		case 5:
			buf.append(ctx.getText(R.string.V24S09807));

			buf.append(ctx.getText(R.string.V24S09801));
			// Rank 5 appends avatarUrl as text inside the wrapping pair, then adds the note and
			// level.
			buf.append(entry.avatarUrl);
			buf.append(ctx.getText(R.string.V24S09802));
			buf.append(ctx.getText(R.string.V24S09804));
			
			buf.append(ctx.getText(R.string.V24S09801));
			buf.append(entry.note);
			buf.append(" Lv.");
			buf.append(entry.level);
			buf.append(ctx.getText(R.string.V24S09802));
			buf.append(ctx.getText(R.string.V24S09810));
			break;
		case 6:
			buf.append(ctx.getText(R.string.V24S09811));
			break;
		case 7:
			buf.append(ctx.getText(R.string.V24S09812));
			break;
		case 8:
			buf.append(ctx.getText(R.string.V24S09800));
			buf.append(ctx.getText(R.string.V24S09801));
			buf.append(entry.guildName);
			buf.append(ctx.getText(R.string.V24S09802));
			buf.append(ctx.getText(R.string.V24S09813));
			break;
		case 10:
			buf.append(ctx.getText(R.string.V24S09868));
			break;
		default:
			buf.append(ctx.getText(R.string.unknown_state));
	        break;
		}
		holder.info.setText(buf.toString());

		// Each space in the signature becomes a line break, so a value such as "a b" prints on two
		// lines.
		String sign = entry.signature.replace(" ", "\n");
		holder.time.setText(sign);
		
		final byte rank = entry.rank;
		
		// Only these ranks get a fresh click listener, and only these ranks show the arrow below.
		if(rank == 0 || rank == 1 || rank == 2
				 || rank == 6 || rank == 7 || rank == 8){
			holder.arrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					GameUiUtils
							.playButtonSound((byte) 0);
					// MoveCallback hides this loading indicator on each of its branches.
					GameActivity.instance.showLoading();
					MoveCallback call=new MoveCallback(CapMoveListAdapter.this);
					// The rank and user id are read from the captured entry at tap time.
					byte entryRank = entry.rank;
					long userId = entry.userId;
					GameSession session = GameSession.INSTANCE;
					ProfilePacket packet = (ProfilePacket) session.createTask(20009);
					// Written under sendLock, the lock the packet provides for its query fields.
					synchronized (packet.sendLock) {
						packet.typeCode = entryRank;
						packet.userId = userId;
					}
					session.sendIdsWithFlag(false, call, packet.protocolId);
				}
			});
		}
		Button arrow = holder.arrow;
		// The same rank set as above decides visibility, so only rows that received a listener
		// here show the arrow.
		if(rank == 0 || rank == 1 || rank == 2
			 || rank == 6 || rank == 7 || rank == 8){
			arrow.setVisibility(View.VISIBLE);
		}else{
			arrow.setVisibility(View.INVISIBLE);
		}
		return convert;
	}
}
