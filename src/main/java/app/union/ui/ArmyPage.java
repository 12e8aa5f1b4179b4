/*
 * Shows two lists read from the session's 5001 packet (TorvaNorInfo): the apply list and the
 * invite list, inside a two-pane window built from the no_union layouts. createContentView finds
 * both ListViews, attaches one adapter to each, then calls refreshCounts, which shows each list or
 * its empty text depending on the packet's counts; onShow runs refreshCounts again. Apply rows
 * send request 5012 to cancel, invite rows send 5006 to accept or 5007 to refuse. The bottom
 * button opens a CreateTorvaNorDialog.
 */
package app.union.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.net.legacy.StatusPacket;
import app.net.legacy.TorvaNorInfo;
import app.net.legacy.TorvaNorRankItem;
import app.game.client.image.request.legacy.Packet5006;
import app.game.client.image.request.legacy.Packet5007;
import app.image.ImageLoader;
import app.battle.handler.ConfirmExitHandler;
import app.battle.handler.RetryHandler;
import app.battle.handler.SignalHandler;
import app.alert.GameAlertManager;
import app.ui.window.TwoPaneWindow;

public class ArmyPage extends TwoPaneWindow implements PageInterface {
	/**
	 * Both adapters read this. It is reassigned from session packet 5001 in createContentView,
	 * refreshCounts and the ArmyInviteAdapter constructor, so each read picks up whatever object
	 * the session holds at that moment.
	 */
	public TorvaNorInfo armyData; // 军团信息
	public ArmyApplyAdapter applyAdapter; // 申请列表适配器
	public ArmyInviteAdapter inviteAdapter; // 邀请列表适配器
	public ListView inviteList; // 邀请列表
	public ListView applyList; // 申请列表
	/**
	 * Each empty text is the list_null_text view inside its own container (army_apply or
	 * army_invite), shown when that list has no rows.
	 */
	public TextView applyEmptyText;
	public TextView inviteEmptyText;

	public ArmyPage() {
		super(GameActivity.instance, null);
		setTitleRes(R.string.S170);
	}

	@Override
	public void onShow() {
		// refreshCounts dereferences the adapters, lists and empty texts, so createContentView
		// must have run before the page is shown.
		refreshCounts();
	}

	public class ArmyApplyAdapter extends BaseAdapter {
		public class ArmyApplyViewHolder {
			public TextView nameView;
			public ImageButton cancelButton;
			public ImageView icon;
		}

		@Override
		public int getCount() {
			// The row count comes from applyCount, not applyList.size(); getView indexes applyList
			// by position, so applyCount must not exceed the list's length or get throws.
			return armyData.applyCount;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; rows read their data straight from armyData rather than
			// through getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArmyApplyViewHolder holder;
			// A new row inflates the layout and caches its child views in a holder on the tag; a
			// recycled row takes the holder back from its tag.
			if (convertView == null) {
				holder = new ArmyApplyViewHolder();
				convertView = View.inflate(activity, R.layout.army_apply_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.army_apply_name);
				holder.cancelButton = (ImageButton) convertView.findViewById(R.id.apply_cancel);
				holder.icon = (ImageView) convertView.findViewById(R.id.army_apply_icon);
				convertView.setTag(holder);
			} else {
				holder = (ArmyApplyViewHolder) convertView.getTag();
			}
			final TorvaNorRankItem rankItem = armyData.applyList.get(position);
			ImageLoader.displayImageById(rankItem.iconId, 5, holder.icon);
			holder.nameView.setText(rankItem.name);
			// The listener is set again on every bind, so a recycled row acts on the item
			// currently shown rather than the one it first held.
			holder.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);
					ConfirmExitHandler handler = new ConfirmExitHandler(rankItem.id);
					handler.activity.showLoading();
					((StatusPacket) GameSession.INSTANCE.getRequest(5012)).command = handler.m_exitMode;
					handler.dispatcher.sendRequest(false, handler, 5012);
				}
			});
			return convertView;
		}
		
	}

	public class ArmyInviteAdapter extends BaseAdapter {

		public ArmyInviteAdapter() {
			super();
			// Re-reads 5001 when the adapter is built, which createContentView does right after
			// its own read.
			armyData = (TorvaNorInfo) GameSession.INSTANCE.getRequest(5001);
		}

		public class ArmyInviteViewHolder {

			public TextView nameView;
			public TextView rankView;
			public TextView fameView;
			public TextView memberView;
			public ImageButton acceptButton;
			public ImageButton refuseButton;
			public ImageView icon;
		}

		@Override
		public int getCount() {
			// Same contract as the apply list: inviteCount must not exceed inviteList's length.
			return armyData.inviteCount;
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
			ArmyInviteViewHolder holder;
			if (convertView == null) {
				holder = new ArmyInviteViewHolder();
				convertView = View.inflate(activity, R.layout.army_invite_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.army_invite_name);
				holder.rankView = (TextView) convertView.findViewById(R.id.army_invite_rank);
				holder.fameView = (TextView) convertView.findViewById(R.id.army_invite_fame);
				holder.memberView = (TextView) convertView.findViewById(R.id.army_invite_member);
				holder.acceptButton = (ImageButton) convertView.findViewById(R.id.invite_appect);
				holder.refuseButton = (ImageButton) convertView.findViewById(R.id.invite_refuse);
				holder.icon = (ImageView) convertView.findViewById(R.id.army_invite_icon);
				convertView.setTag(holder);
			} else {
				holder = (ArmyInviteViewHolder) convertView.getTag();
			}
			final TorvaNorRankItem rankItem = armyData.inviteList.get(position);
			ImageLoader.displayImageById(rankItem.iconId, 5, holder.icon);
			holder.nameView.setText(rankItem.name);
			// Rank, reputation and member count are numbers, so they are converted to strings
			// before setText.
			holder.rankView.setText(Integer.toString(rankItem.rank));
			holder.fameView.setText(Long.toString(rankItem.reputation));
			holder.memberView.setText(Integer.toString(rankItem.memberCount));
			holder.acceptButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);
					RetryHandler handler = new RetryHandler(rankItem.id);
					handler.activity.showLoading();
					((Packet5006) handler.dispatcher.getRequest(5006)).request = (int) handler.m_request;
					handler.dispatcher.sendRequest(false, handler, 5006);
				}
			});
			holder.refuseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);
					SignalHandler handler = new SignalHandler(rankItem.id);
					handler.activity.showLoading();
					((Packet5007) handler.dispatcher.getRequest(5007)).request = (int) handler.m_signal;
					handler.dispatcher.sendRequest(false, handler, 5007);
				}

			});
			return convertView;
		}
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onResume() {
	}
	
	@Override
	public View createLeftPane() {
		return View.inflate(activity, R.layout.no_union_layout_left, null);
	}
	
	@Override
	public View createRightPane() {
		return View.inflate(activity, R.layout.no_union_layout_right, null);
	}
	
	public final void refreshCounts() {
		// The packet is re-read before the counts are tested. For example, applyCount 0 hides the
		// apply list and shows its empty text; applyCount 3 refreshes the adapter and shows the
		// list.
		armyData = (TorvaNorInfo) GameSession.INSTANCE.getRequest(5001);
		if (armyData.applyCount > 0) {
			applyAdapter.notifyDataSetChanged();
			applyList.setVisibility(View.VISIBLE);
			applyEmptyText.setVisibility(View.GONE);
		} else {
			applyEmptyText.setVisibility(View.VISIBLE);
			applyList.setVisibility(View.GONE);
		}
		if (armyData.inviteCount > 0) {
			inviteAdapter.notifyDataSetChanged();
			inviteList.setVisibility(View.VISIBLE);
			inviteEmptyText.setVisibility(View.GONE);
		} else {
			inviteEmptyText.setVisibility(View.VISIBLE);
			inviteList.setVisibility(View.GONE);
		}

	}
	
	

	@Override
	public View createContentView() {
		armyData = (TorvaNorInfo) GameSession.INSTANCE.getRequest(5001);
		// The super call builds the panes and bottom view; the lookups below depend on that
		// layout.
		View contentView = super.createContentView();
		
		// Both containers hold a child with the same id list_null_text, so each lookup is scoped
		// to its container first.
		applyEmptyText = ((TextView) contentView.findViewById(R.id.army_apply).findViewById(R.id.list_null_text));
		
		inviteEmptyText = ((TextView) contentView.findViewById(R.id.army_invite).findViewById(R.id.list_null_text));
		
		inviteList = (ListView) contentView.findViewById(R.id.army_invite).findViewById(R.id.invite_list);
		// A zero cache hint, a transparent selector, no divider and no fading edge leave the rows
		// without list chrome.
		inviteList.setCacheColorHint(0);
		inviteList.setDividerHeight(0);
		inviteList.setSelector(new ColorDrawable(0));
		inviteList.setVerticalFadingEdgeEnabled(false);
		applyList = (ListView) contentView.findViewById(R.id.army_apply).findViewById(R.id.apply_list);
		applyList.setCacheColorHint(0);
		applyList.setDividerHeight(0);
		applyList.setSelector(new ColorDrawable(0));
		applyList.setVerticalFadingEdgeEnabled(false);
		applyAdapter = new ArmyApplyAdapter();
		applyList.setAdapter(applyAdapter);
		inviteAdapter = new ArmyInviteAdapter();
		inviteList.setAdapter(inviteAdapter);
		// Runs once the adapters are attached, so the first display already matches the counts.
		refreshCounts();
		return contentView;
	}

	@Override
	public View createBottomView() {
		View view_bottom = View.inflate(activity, R.layout.no_union_layout_bottom, null);
		((Button) view_bottom.findViewById(R.id.create_army_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				CreateTorvaNorDialog dialog = new CreateTorvaNorDialog(activity);
				GameAlertManager.show(activity, dialog);
			}
		});
		return view_bottom;
	}

}
