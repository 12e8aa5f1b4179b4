/*
 * Shows one list of chat messages inside a tab and turns a tap on a row into an action. Depending
 * on the row and the page, the action resends the text to a chat channel, fills the session's
 * Packet14002 with the row text and sends it for chat type 3, or opens the GM input dialog for the
 * placeholder row. Each row's side button either adds the message to the favorites through request
 * 1028 or removes it through request 1029. onTaskComplete applies the reply to this page's list
 * and to ChatData, then refreshes the adapter. The page's mode comes from chatType and from its
 * title compared against S09829 and S10074, and it works on the caller's own list, which it sorts
 * in place.
 */
package app.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.dialog.NameInputDialog;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.basic.ChatData;
import app.net.chat.ChatMessage;
import app.net.game.LongRequest;
import app.net.game.SortedItemsMessage;
import app.net.game.TimestampMessage;
import app.game.client.image.request.march.Packet14002;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MessageListPage extends AbstractWindow implements RequestCallback {
    /**
     * Shared with the caller, not copied: the constructor sorts it and the 1028 and 1029 replies
     * change it directly.
     */
    public ArrayList<ChatMessage> messages;
    public MessageAdapter adapter;
    public String tabTitle;
    public byte chatType;


    public MessageListPage(GameActivity activity, ArrayList<ChatMessage> messages, String tabTitle, byte chatTabType) {
        super(activity, null);
        this.messages = messages;
        // Sorts ascending by sendTime, so the oldest message becomes row 0; for example, times
        // 300, 100, 200 become 100, 200, 300. Collections.sort reorders the caller's list in
        // place.
        Collections.sort(messages, new Comparator() {
            @Override
            public int compare(Object m1, Object m2) {
                long m1SendTime = ((ChatMessage)m1).sendTime;
                long m2SendTime = ((ChatMessage)m2).sendTime;

                if (m1SendTime > m2SendTime) {
                    return 1;
                } else if (m1SendTime == m2SendTime) {
                    return 0;
                }

                return -1;

            }

        });
        this.title = tabTitle;
        // titleView may not exist yet when the page is built, so its text is set only if it does;
        // title is stored either way.
        if (titleView != null) {
            titleView.setText(tabTitle);
        }
        // tabTitle selects the page mode. It is compared against S09829 (the mention tab) and S10074
        // (the favorites tab).
        this.tabTitle = tabTitle;
        chatType = chatTabType;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSuspend() {

    }

    @Override
    public View createContentView() {
        ViewGroup listLayout = (ViewGroup) View.inflate(activity, R.layout.text_message_layout, null);
        ListView messageList = (ListView) listLayout.findViewById(R.id.item_list);
        adapter = new MessageAdapter();
        messageList.setAdapter(adapter);

        // Only the mention page replaces an empty list with the empty tip; other empty pages show
        // an empty ListView.
        if (messages.size() == 0 && tabTitle.equals(activity.getResources().getString(R.string.S09829))) {
            messageList.setVisibility(View.GONE);
            TextView prompt = (TextView)listLayout.findViewById(R.id.empty_tip);
            prompt.setVisibility(View.VISIBLE);
            prompt.setText(R.string.nv01s795);
        }

        return listLayout;
    }

    @Override
    public View createBottomView() {
        return null;
    }
    @Override
    public void onShow()
    {
    }
    @Override
    public void onRefresh() {
        // adapter stays null until createContentView has run, so a refresh before then does
        // nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHide()
    {
    }

    @Override
    public void onTaskComplete(RequestTask response) {

        // Dispatches on the protocol id of the finished request; each case hides the loading
        // indicator that was shown when the request was sent.
        final RequestTask task = response;
        switch (task.protocolId) {
        case 1028:
            activity.hideLoading();

            LongRequest longRequest = (LongRequest)task;
            ChatData data = (ChatData)GameSession.INSTANCE.get(20);
            // Marks every matching row as collected. For each match it also marks the ChatData
            // copy and appends that copy to sortedEntries of session entry 1027, which is the same
            // list ChatTabHost hands to the favorites page.
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).id == longRequest.longValue) {
                    messages.get(i).collected = 1;
                    if (data.messagesById.containsKey(longRequest.longValue)) {
                        data.messagesById.get(longRequest.longValue).collected = 1;
                        SortedItemsMessage collects = (SortedItemsMessage)GameSession.INSTANCE.get(1027);
                        collects.sortedEntries.add(data.messagesById.get(longRequest.longValue));
                    }
                }
            }
            adapter.notifyDataSetChanged();
            BattleHud.getInstance().toast.show(R.string.map_add_collection);
            break;
        case 1029:
            activity.hideLoading();
            TimestampMessage deleteResponse = (TimestampMessage)task;
            ChatData chatData = (ChatData)GameSession.INSTANCE.get(20);
            // Removes every row with the deleted id. Stepping i back after a removal stops the
            // next element, now shifted into slot i, from being skipped. For example, with ids 5,
            // 7, 7 and 7 deleted: removal at index 1 steps i back to 0, the loop then checks index
            // 1 again and removes the second 7.
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).id == deleteResponse.longValue) {
                    messages.remove(i);
                    i--;
                }
            }
            // Only the collected flag of the ChatData copy is cleared; the object itself stays in
            // messagesById.
            if (chatData.messagesById.containsKey(deleteResponse.longValue)) {
                chatData.messagesById.get(deleteResponse.longValue).collected = 0;
            }
            adapter.notifyDataSetChanged();
            break;
        // Reply to the Packet14002 send from a chat type 3 row: closes any alert and the top
        // window.
        case 14002:
            activity.hideLoading();
            GameAlertManager.hide();
            activity.windowManager.closeTopWindow();
            break;
        }
    }


    /**
     * Rows read straight from messages, so the count and positions follow that list after any
     * change followed by notifyDataSetChanged.
     */
    public class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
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
            ViewHolder holder = null;
            // A recycled row view keeps its ViewHolder in the tag, so the id lookups run only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.text_message_item, null);
                holder = new ViewHolder();
                holder.newsText = (TextView) convertView.findViewById(R.id.chat_news_text);
                holder.applyButton = (ImageButton)convertView.findViewById(R.id.btn_apply);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            final ChatMessage message = messages.get(position);
            final ViewHolder clickHolder = holder;
            holder.newsText.setText(message.content);
            // On the mention page the row shows mentionText instead of content.
            if (tabTitle.equals(activity.getResources().getString(R.string.S09829))) {
                holder.newsText.setText(message.mentionText);
            }
            // A fresh listener is attached on every bind and captures this row's message, so a
            // recycled view never acts on the message it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // the GM order entry asks for the text and sends it to channel 0
                    if (message.id == -1 && message.type == -1) {
                        GameAlertManager.hide();
                        NameInputDialog nameInputDialog = new NameInputDialog(new GameActivity.StringCallback() {
                            @Override
                            public void onInput(String result) {
                                ChatPanel.getInstance().sendMessage((byte) 0, result, -1, null);
                                //close Alert
                                GameAlertManager.hide();
                                //close loading
                                activity.hideLoading();
                            }
                        });
                        GameAlertManager.show(activity, nameInputDialog);
                    } else {
                        if (chatType == 0
                                || chatType == 1
                                || chatType == 2) {
                            // On the mention page the tap sends the fixed prefix followed by the
                            // sender's name, not the mention text shown in the row; other pages
                            // resend the text the row currently displays.
                            if (tabTitle.equals(activity.getResources().getString(R.string.S09829))) {
                                String sendMessage = TextHelper.newBuilder("#:mention:").append(message.senderName).toString();
                                ChatPanel.getInstance().sendMessage(chatType, sendMessage, -1, null);
                            } else {
                                ChatPanel.getInstance().sendMessage(chatType, clickHolder.newsText.getText().toString(), -1, null);
                            }
                            //close Alert
                            GameAlertManager.hide();
                            //close loading
                            activity.hideLoading();
                        } else if (chatType == 3) {
                            //show loading
                            activity.showLoading();
                            // Fills the shared session packet with an empty subject and the row
                            // text before sending; the reply is handled in the 14002 case of
                            // onTaskComplete.
                            Packet14002 packet = (Packet14002) GameSession.INSTANCE.get(14002);
                            packet.subject = "";
                            packet.content = clickHolder.newsText.getText().toString();
                            GameSession.INSTANCE.send(MessageListPage.this, 14002);
                        }
                    }
                }
            });
            // Side button rules: chat type 3 hides it. A collected message gets a remove button
            // only on the favorites page and is hidden on other pages. An uncollected message gets
            // the collect button except on the GM row and on the mention page.
            if (chatType != 3) {
                if (message.collected != 0) {
                    if (tabTitle.equals(activity.getResources().getString(R.string.S10074))) {
                        holder.applyButton.setBackgroundResource(R.drawable.button_selector_cancel_new);
                        holder.applyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GameUiUtils.playButtonSound((byte) 1);
                                //show loading
                                activity.showLoading();
                                // Puts the message id into the session's 1029 request before
                                // sending; the reply removes the row in onTaskComplete.
                                TimestampMessage request = (TimestampMessage)GameSession.INSTANCE.get(1029);
                                request.longValue = message.id;
                                GameSession.INSTANCE.send(MessageListPage.this, 1029);
                            }
                        });
                    } else {
                        holder.applyButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if ((message.id == -1 && message.type == -1)
                            || tabTitle.equals(activity.getResources().getString(R.string.S09829))) {
                        holder.applyButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.applyButton.setBackgroundResource(R.drawable.button_collect);
                        holder.applyButton.setVisibility(View.VISIBLE);
                        holder.applyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GameUiUtils.playButtonSound((byte) 1);
                                //show loading
                                activity.showLoading();

                                // Puts the message id into the session's LongRequest entry before
                                // sending; the matching 1028 reply marks the row collected and
                                // adds it to the favorites list.
                                LongRequest request = (LongRequest)GameSession.INSTANCE.get(1028);
                                request.longValue = message.id;
                                GameSession.INSTANCE.send(MessageListPage.this, 1028);
                            }
                        });
                    }
                }
            } else {
                holder.applyButton.setVisibility(View.GONE);
            }

            return convertView;
        }
        public class ViewHolder {
            public TextView newsText;
            public ImageButton applyButton;
        }
    }
}
