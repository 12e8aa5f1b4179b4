/*
 * Lists union message board entries from session packet 14001. loadData and onRefresh send 14001
 * with this page as the handler. The first completion builds a ListPanel with its adapter and sets
 * it as content; later completions only refresh it. Each row can send 14005 or 14006 from the top
 * button, depending on whether the message is already on top, 14003 to delete, and 14004 when
 * tapped. Button visibility depends on the permission from SlotResolver and on the player's name.
 * The bottom bar depends on the flags in config packet 6.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;

import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.march.Packet14001;
import app.game.client.image.request.march.Packet14004;
import app.game.client.image.request.march.Packet14003;
import app.data.message.MessageItem;
import app.game.client.image.request.march.Packet14005;
import app.game.client.image.request.march.Packet14006;
import app.game.client.image.request.game.PlayerInfo;
import app.dialog.NumberInputDialog;
import app.battle.SlotResolver;
import app.battle.handler.ClearListHandler;
import app.battle.handler.LoginHandler;
import app.battle.handler.ReportSubmitHandler;
import app.battle.handler.WaitEventHandler;
import app.battle.handler.WaitReplyHandler;
import app.battle.model.LoginInfo2;
import app.battle.model.Report;
import app.ui.chat.ChatTabHost;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.ui.window.NetworkWindow;
import app.ui.util2.UiUtils;
import game.list.ListPanel;

public class MessageBoardPage extends NetworkWindow {
	public class MessageAdapter extends BaseAdapter {

		/**
		 * 数据视图结构
		 */
		public class MessageViewHolder {
			public ImageButton topButton;
			public ImageButton deleteButton;
			public TextView titleView;
			public TextView dateView;
			public TextView authorView;
			public TextView topFlagView;
		}

		@Override
		public int getCount() {
			return boardData.count;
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
			MessageViewHolder holder;
			if (convertView == null) {
				holder = new MessageViewHolder();
				convertView = View.inflate(activity, R.layout.union_messageboard_item, null);
				holder.topButton = (ImageButton) convertView.findViewById(R.id.union_msg_top_select);
				holder.deleteButton = (ImageButton) convertView.findViewById(R.id.union_msg_delete_select);
				holder.titleView = (TextView) convertView.findViewById(R.id.union_msg_title);
				holder.dateView = (TextView) convertView.findViewById(R.id.union_msg_date);
				holder.authorView = (TextView) convertView.findViewById(R.id.union_msg_author);
				holder.topFlagView = (TextView) convertView.findViewById(R.id.union_msg_istop);
				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			final MessageItem item = boardData.messages.get(position);
			// Both buttons are reset on every bind because views are recycled. Permission 0 or 1
			// shows both; any other value hides them but keeps their space (INVISIBLE).
			if (permission == 1 || permission == 0) {
				holder.topButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
			} else {
				holder.topButton.setVisibility(View.INVISIBLE);
				holder.deleteButton.setVisibility(View.INVISIBLE);
			}
			// A player's own message always shows delete. For example, permission 2 on a message
			// the player sent shows delete but hides top.
			if (item.sender.equals(player.name)) {
				holder.deleteButton.setVisibility(View.VISIBLE);
			}
			holder.titleView.setText(item.title);
			holder.authorView.setText(item.sender);
			holder.dateView.setText(UiUtils.formatDate(item.time));
			// Any topLevel above 0 counts as on top. For example, topLevel 2 picks the nottop
			// background, shows the flag, and makes a click send 14006.
			boolean top = item.topLevel > 0;
			holder.topButton.setBackgroundResource(top ? R.drawable.button_selector_nottop : R.drawable.button_selector_top);
			holder.topFlagView.setVisibility(top ? View.VISIBLE : View.INVISIBLE);
			holder.topButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);
					// top is a final local, so each listener keeps the state that held when the
					// row was bound.
					if (top) {
						WaitEventHandler handler = new WaitEventHandler(item.id);
						handler.activity.showLoading();
						GameSession session = GameSession.INSTANCE;
						((Packet14006) session.getRequest(14006)).request = handler.waitId;
						session.sendRequest(false, handler, 14006);
					} else {
						WaitReplyHandler handler = new WaitReplyHandler(item.id);
						handler.activity.showLoading();
						GameSession session = GameSession.INSTANCE;
						((Packet14005) session.getRequest(14005)).request = handler.replyId;
						session.sendRequest(false, handler, 14005);
					}
				}
			});
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 1);
					// Delete sends a list holding just this message's id.
					ArrayList<Long> ids = new ArrayList<Long>();
					ids.add(item.id);
					ClearListHandler handler = new ClearListHandler(ids);
					handler.activity.showLoading();
					GameSession session = GameSession.INSTANCE;
					((Packet14003) session.getRequest(14003)).request = handler.list;
					session.sendRequest(false, handler, 14003);
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					// The Report carries message data: content holds the sender, startTime the
					// message time, endTime the message id. The id is then read back from
					// handler.params.endTime into the 14004 packet.
					Report report = new Report();
					report.title = item.title;
					report.content = item.sender;
					report.startTime = item.time;
					report.endTime = item.id;
					report.source = tabWindow;
					ReportSubmitHandler handler = new ReportSubmitHandler(report);
					handler.activity.showLoading();
					GameSession session = GameSession.INSTANCE;
					((Packet14004) session.getRequest(14004)).messageId = handler.params.endTime;
					session.sendRequest(false, handler, 14004);
				}
			});
			// Rows alternate backgrounds: even positions use the light selector, odd positions the
			// dark one.
			convertView.setBackgroundResource((position % 2) == 0 ? R.drawable.bg_selector_list_item : R.drawable.bg_selector_list_item_dark);
			return convertView;
		}
	}

	public MessageBoardPage() {
		setTitleRes(R.string.S60013);
		// Permission and player are cached here and read again in refresh, because rows use them
		// on every bind.
		permission = SlotResolver.getSlotIndex();
		GameSession session = GameSession.INSTANCE;
		boardData = (Packet14001) session.getRequest(14001);
		player = (PlayerInfo) session.getRequest(1017);
	}

	@Override
	public void onShow() {
		super.onShow();
		if (!loading) {
			// refresh uses messageAdapter and messagePanel, which exist only after a 14001
			// completion. It is called only when the inherited loading flag is false.
			refresh();
		}
	}

	public MessageAdapter messageAdapter; // 消息板列表适配器
	public Packet14001 boardData;
	public PlayerInfo player;
	public ListView messageList; // 消息板列表
	public Button qqAddButton;
	public Button messageAddButton;
	public ListPanel messagePanel;

	public int permission; // 当前用户的权限

	@Override
	public void onHide() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onRefresh() {
		// This and loadData send the same request; the result arrives in onTaskComplete.
		GameSession.INSTANCE.sendRequest(false, this, 14001);
	}

	@Override
	public void loadData() {
		GameSession.INSTANCE.sendRequest(false, this, 14001);
	}

	@Override
	public void onResume() {
	}

	public void refresh() {
		player = (PlayerInfo) GameSession.INSTANCE.getRequest(1017);
		permission = SlotResolver.getSlotIndex();
		messageAdapter.notifyDataSetChanged();
		messagePanel.updateEmptyState();
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		// Completions with any other protocol id are ignored.
		if (task.protocolId == 14001) {
			boardData = (Packet14001) GameSession.INSTANCE.getRequest(14001);
			// A null list means this is the first completion, so the panel and adapter are built
			// now; after that, refresh reuses them.
			if (messageList == null) {
				messageAdapter = new MessageAdapter();
				messagePanel = new ListPanel();
				messagePanel.setEmptyTextResId(R.string.S50342);
				messageList = messagePanel.listView;
				messageList.setAdapter(messageAdapter);
				// The list itself takes no clicks; each row sets its own click listener in
				// getView.
				messageList.setClickable(false);
				messagePanel.updateEmptyState();
				setContent(messagePanel.root);
			} else {
				refresh();
			}
			// Loading finishes and the indicator is hidden for both first and later completions.
			onLoadFinished();
			GameActivity.instance.hideLoading();
		}
	}

	@Override
	public View createBottomView() {
		View view = View.inflate(activity, R.layout.union_messageboard_bottom, null);
		qqAddButton = (Button) view.findViewById(R.id.qq_add);
		messageAddButton = (Button) view.findViewById(R.id.message_add);
		TorvaNorConfig config = (TorvaNorConfig) GameSession.INSTANCE.getRequest(6);
		// When neither canEdit nor canAdmin is 1, message add pushes a MessageAddPage and the qq
		// button is left as inflated. Otherwise message add opens a ChatTabHost of type 3.
		boolean admin = (config.canEdit == 1 || config.canAdmin == 1);
		if (!admin) {
			messageAddButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					MessageAddPage page = new MessageAddPage(tabWindow);
					host.push(page);
				}
			});
		} else {
			// Only unionPosition 0 or 1 shows and wires the qq button; other values leave it as
			// inflated.
			switch (player.unionPosition) {
			case 0:
			case 1:
				qqAddButton.setVisibility(View.VISIBLE);
				qqAddButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameUiUtils.playButtonSound((byte) 0);
						NumberInputDialog dialog = new NumberInputDialog(new GameActivity.StringCallback() {
							@Override
							public void onInput(String qq) {
								// Empty input shows a toast. Otherwise the entered digits go into
								// a LoginInfo2 password with a fixed account label and are
								// submitted through LoginHandler.
								if (qq.length() > 0) {
									LoginInfo2 info = new LoginInfo2();
									info.account = "QQ";
									info.password = qq;
									LoginHandler handler = new LoginHandler(info);
									handler.submit();
								} else {
									BattleHud.getInstance().toast.show(R.string.nv01s125);
								}
							}
						});
						GameAlertManager.show(GameActivity.instance, dialog);
					}
				});
				break;
			}
			messageAddButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					ChatTabHost dialog = new ChatTabHost((byte) 3);
					GameAlertManager.show(activity, dialog);
				}
			});
		}
		return view;
	}

}
