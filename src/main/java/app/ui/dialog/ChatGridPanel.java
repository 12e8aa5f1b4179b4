/*
 * Shows a grid of preset chat messages in a closeable alert and sends the tapped one to the chat
 * given by chatId. The constructor takes the message list from the first tab of the session's
 * ChatData and hands it to ChatAdapter, which builds one button per message. A tap sends a 21005
 * request. When the reply's errorCode is 1, the alert closes and the reply text appears in a chat
 * bubble on the BattleView, which also sets that side's timer to 10 and disables its button.
 */
package app.ui.dialog;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belleria.war2victorylib.R;

import java.util.ArrayList;

import app.game.BattleView;
import app.alert.AlertContent;
import app.alert.GameAlertManager;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.protocol.cell.AccountSyncMessage;
import app.game.client.image.request.basic.ChatData;
import chat.ui.ChatMessage;

public class ChatGridPanel extends AlertContent {
	public ChatAdapter adapter;
	public ChatData chatData;
	public long chatId;
	public ArrayList<ChatMessage> messages;
	public BattleView panel;

	public ChatGridPanel(long chatId, BattleView panel) {
		this.chatId = chatId;
		this.panel = panel;
		this.layoutMode = 3;
		this.titleLeftAligned = true;
		this.closeable = true;
		this.contentView = View.inflate(this.activity, R.layout.battle_scene_chat_grid, (ViewGroup)null);
		// The first tab's list is taken by reference, so the adapter reads that same list. With no
		// tabs the grid is empty and the title is blank.
		this.chatData = (ChatData)GameSession.INSTANCE.createTask(20);
		this.messages = new ArrayList();
		if(this.chatData.tabs.size() > 0) {
			this.title = this.chatData.tabs.get(0).name;
			this.messages = this.chatData.tabs.get(0).messages;
		} else {
			this.title = "";
			this.messages = new ArrayList();
		}

		this.adapter = new ChatAdapter();
		GridView grid = (GridView)this.contentView.findViewById(R.id.battle_chat_grid);
		grid.setAdapter(this.adapter);
	}

	public class ChatAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// There is one grid cell per message in the list held by the outer panel.
			return ChatGridPanel.this.messages.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the message, because getView reads the list
			// directly.
			return Integer.valueOf(position);
		}

		@Override
		public long getItemId(int position) {
			return (long)position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatItemHolder holder;
			// A new cell is a centered horizontal row holding one styled button. The holder is
			// stored as the row's tag so that a recycled cell finds its button again without a
			// lookup.
			if(convertView == null) {
				holder = new ChatItemHolder();
				LinearLayout itemLayout = new LinearLayout(ChatGridPanel.this.activity);
				itemLayout.setOrientation(LinearLayout.HORIZONTAL);
				itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				itemLayout.setGravity(Gravity.CENTER);
				holder.button = new Button(ChatGridPanel.this.activity);
				holder.button.setBackgroundResource(R.drawable.battle_chat_msg_btn);
				holder.button.setTextColor(Color.WHITE);
				holder.button.setTextSize(16.0F);
				holder.button.setGravity(Gravity.CENTER);
				itemLayout.addView(holder.button);
				convertView = itemLayout;
				itemLayout.setTag(holder);
			} else {
				holder = (ChatItemHolder)convertView.getTag();
			}

			final ChatMessage message = ChatGridPanel.this.messages.get(position);
			// A non-empty label is shown in place of the message text, but the text is still what
			// gets sent.
			if(message.label != null && !"".equals(message.label)) {
				holder.button.setText(message.label);
			} else {
				holder.button.setText(message.text);
			}

			// The listener is replaced on every bind because a recycled cell would otherwise keep
			// sending the message it showed before.
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AccountSyncMessage request = (AccountSyncMessage)GameSession.INSTANCE.createTask(21005);
					request.targetId = ChatGridPanel.this.chatId;
					request.content = message.text.toString();
					// The callback runs when the 21005 request completes. Any errorCode other than
					// 1 leaves the alert open and the battle view unchanged.
					GameSession.INSTANCE.sendIdsWithFlag(false, new RequestCallback() {
						@Override
						public void onTaskComplete(RequestTask task) {
							if(task.errorCode == 1) {
								GameAlertManager.hide();
								BattleView battleView = ChatGridPanel.this.panel;
								// The reply is read back from the session's 21005 object, and its
								// syncState is split to get the display text.
								AccountSyncMessage response = (AccountSyncMessage)GameSession.INSTANCE.createTask(21005);
								// the text to show follows the "$$" separator when there is one
								String[] parts = response.syncState.split("\\$\\$");
								// The left side wins when both buttons
								// are visible. When neither is visible, the alert is still hidden
								// but nothing is shown.
								if(battleView.leftChatButton.getVisibility() == View.VISIBLE) {
									// Only the side chosen above gets the timer of 10, the
									// disabled button and the visible bubble.
									battleView.leftChatTimer = 10;
									if(battleView.leftChatButton.getVisibility() == View.VISIBLE) {
										battleView.leftChatButton.setEnabled(false);
									}

									battleView.leftChatText.setVisibility(View.VISIBLE);
									String leftText;
									// For example, a syncState of "ab$$hello" splits into two
									// parts and shows "hello", while "hello" with no separator is
									// shown as it is.
									if(parts.length > 1) {
										leftText = parts[1];
									} else {
										leftText = response.syncState;
									}

									// Texts under 4 characters are centered; longer ones are only centered
									// vertically.
									if(leftText.length() < 4) {
										battleView.leftChatText.setGravity(Gravity.CENTER);
									} else {
										battleView.leftChatText.setGravity(Gravity.CENTER_VERTICAL);
									}

									battleView.leftChatText.setText(leftText);
								} else if(battleView.rightChatButton.getVisibility() == View.VISIBLE) {
									battleView.rightChatTimer = 10;
									if(battleView.rightChatButton.getVisibility() == View.VISIBLE) {
										battleView.rightChatButton.setEnabled(false);
									}

									battleView.rightChatText.setVisibility(View.VISIBLE);
									String rightText;
									if(parts.length > 1) {
										rightText = parts[1];
									} else {
										rightText = response.syncState;
									}

									if(rightText.length() < 4) {
										battleView.rightChatText.setGravity(Gravity.CENTER);
									} else {
										battleView.rightChatText.setGravity(Gravity.CENTER_VERTICAL);
									}

									battleView.rightChatText.setText(rightText);
								}
							}

						}
					}, 21005);
				}
			});
			return convertView;
		}

		public class ChatItemHolder {
			public Button button;
		}
	}
}
