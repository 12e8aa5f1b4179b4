/*
 * Lists the union's pending invitations from session packet 5003 and lets each one be cancelled,
 * with a bottom button that opens the invite-by-name dialog. createContentView reads the packet
 * and builds the list panel and InviteAdapter. onShow and onRefresh read the packet again and
 * notify the adapter, so both need createContentView to have run first. Cancelling sends an
 * InviteCancelRequest through handler 79 with the invite's id and this page's union id.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.legacy.Packet5003;
import app.net.legacy.UnionInviteItem;
import app.net.request.InviteCancelRequest;
import app.net.request.NetworkManager;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import game.list.ListPanel;

/**同盟邀请列表页*/
public class UnionInvitePage extends AbstractWindow{

	
	/**
	 * Replaced on each content build, show and refresh, and the adapter reads its count and rows
	 * from whichever packet is current.
	 */
	public Packet5003 inviteData;

	/**
	 * Sent with every cancel request.
	 */
	public final int unionId;

	public InviteAdapter inviteAdapter;

	public ListPanel dialog;


	
	/**同盟邀请列表页*/
	public UnionInvitePage(int unionId) {
		super(GameActivity.instance, null);
		setTitleRes(R.string.S161);
		this.unionId = unionId;
	}

	@Override
	public void onShow() {
		GameSession session = GameSession.INSTANCE;
		inviteData = (Packet5003)session.createTask(5003);
		inviteAdapter.notifyDataSetChanged();

		// Only onShow updates the empty-list message, and onRefresh leaves it as it was.
		dialog.updateEmptyState();
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onRefresh() {
		GameSession session = GameSession.INSTANCE;
		//重新获取邀请数据
		inviteData = (Packet5003)session.createTask(5003);
		inviteAdapter.notifyDataSetChanged();
		
	}

	@Override
	public View createContentView() {
		GameSession session = GameSession.INSTANCE;
		inviteData = (Packet5003)session.createTask(5003);

		dialog = ListPanel.create();
		dialog.setEmptyTextResId(R.string.nv01s153);
		inviteAdapter = new InviteAdapter();
		dialog.listView.setAdapter(inviteAdapter);
		// Sets the empty-list message once from the packet read just above.
		dialog.updateEmptyState();

		return dialog.root;
	}

	@Override
	public View createBottomView() {
		//按钮区域
		View bottomView = View.inflate(activity, R.layout.union_invite_bottom, null);
		
		Button inviteBtn = (Button)bottomView.findViewById(R.id.union_invite);
		
		inviteBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);

				//打开通过名字邀请
				UnionInviteByNameDialog inviteDialog = new UnionInviteByNameDialog(activity);
				// Opens UnionInviteByNameDialog on top of this page.
				GameAlertManager.show(activity, inviteDialog);
			}
		});
		
		return bottomView;
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {		
	}
	
	public class InviteAdapter extends BaseAdapter{
		public InviteCancelRequest inviteRequest;


		@Override
		public int getCount() {
			
			// The row count comes from the packet's count field, not items.size(), so count must
			// not exceed the number of items or getView's items.get(position) throws.
			return inviteData.count;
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
			InviteViewHolder holder;
			// The item is read before the holder check, so both new and recycled rows show the
			// current position.
			final UnionInviteItem item = inviteData.items.get(position);
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.union_manage_invite_item, null);
				holder = new InviteViewHolder();
				
				holder.nameText = (TextView)convertView.findViewById(R.id.union_invite_name);
				holder.rankText = (TextView)convertView.findViewById(R.id.union_invite_rank);
				holder.inviterText = (TextView)convertView.findViewById(R.id.union_invite_inviter);
				holder.cancelButton = (ImageButton)convertView.findViewById(R.id.union_invite_cancel);

				holder.headIcon = (ImageView)convertView.findViewById(R.id.union_invite_head_icon);

				convertView.setTag(holder);
			}else {
				holder = (InviteViewHolder)convertView.getTag();
			}

			ImageLoader.displayImageById(item.headId, 15, holder.headIcon);
			holder.nameText.setText(item.name);

			// Writes the rank number into the view through TextHelper, starting from an empty
			// builder.
			TextHelper.appendIntToView(TextHelper.newBuilder(""), item.rank, holder.rankText);

			holder.inviterText.setText(item.inviterName);

			// The listener is replaced on each bind so a recycled row cancels the invite it now
			// shows; the list itself is not changed here, and only the request is sent.
			holder.cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);

					inviteRequest = new InviteCancelRequest();
					//取消邀请id
					inviteRequest.inviteId = item.id;
					//帮会id
					inviteRequest.unionId = unionId;
					//取消邀请
					NetworkManager.getInstance().getHandler(79).send(inviteRequest);
					
				}
			});

			convertView.setBackgroundResource(R.drawable.list_bg_unclickable);
			return convertView;
		}
		
		public class InviteViewHolder{
			public TextView nameText ,rankText ,inviterText ;
			public ImageButton cancelButton ;
			public ImageView headIcon ;
		}
		
	}

	
}
