/*
 * Feeds the chat list from one of four MessageQueues held by the activity's ChatMessageManager.
 * The channel field picks the queue (0, 1, 2 or 4), and getCount, getItem and getView all switch
 * on that same field. Each row has two mirrored layouts: index 1 is shown when the message's
 * playerId equals ServerConfig.playerId, index 0 otherwise. The nested view holder keeps both
 * layouts' views in two-element arrays and opens the shared PlayerPopup when a name, union or icon
 * view is clicked. Image and voice buttons are wired to ChatMessageClickListener and
 * ChatVoicePlayListener for the row's message.
 */
package chat.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.resources.ResourceIds;
import app.resource.ChatMessageManager;
import app.resource.MessageQueue;
import app.ui.chat.ChatPanel;
import app.ui.chat.PlayerPopup;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.net.game.BlacklistData;
import app.net.game.BlacklistEntry;
import app.util.TextHelper;
import app.ui.util2.UiUtils;

import java.util.ArrayList;

public class ChatMessageAdapter extends BaseAdapter {
    /**
     * Frame drawables for the voice button animation: playFrames when a message's voiceState is 1,
     * waitFrames when it is 2.
     */
    public static final int[] playFrames = {
        R.drawable.voice_play_1, R.drawable.voice_play_2, R.drawable.voice_play_3 };
    public static final int[] waitFrames = {
        R.drawable.voice_wait1, R.drawable.voice_wait2, R.drawable.voice_wait3 };

    public final Context context;
    public final PlayerPopup popup;

    /**
     * Selects the queue to show; any value other than 0, 1, 2 or 4 makes getCount return 0, so the
     * list shows nothing.
     */
    public int channel;
    public final MessageQueue worldMessages;
    public final MessageQueue guildMessages;
    public final MessageQueue allianceMessages;
    public final MessageQueue privateMessages;

    public ChatMessageAdapter(Context parent, PlayerPopup popup) {
        GameActivity activity = GameActivity.instance;
        this.context = parent;
        this.popup = popup;
        ChatMessageManager manager = activity.chatMessageManager;
        // Channel 0 reads manager.privateQueue and channel 4 reads manager.worldQueue, whatever
        // the fields are named here. Size and items are read on every call, so messages added
        // later appear once the list is refreshed.
        worldMessages = manager.privateQueue;
        guildMessages = manager.guildQueue;
        allianceMessages = manager.allianceQueue;
        privateMessages = manager.worldQueue;
    }

    @Override
    public int getCount() {
        switch (channel) {
        case 0:
            return worldMessages.size();
        case 1:
            return guildMessages.size();
        case 2:
            return allianceMessages.size();
        case 4:
            return privateMessages.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        switch (channel) {
        case 0:
            return worldMessages.items.get(position);
        case 1:
            return guildMessages.items.get(position);
        case 2:
            return allianceMessages.items.get(position);
        case 4:
            return privateMessages.items.get(position);
        }
        // Unknown channels yield null here, while getView falls back to worldMessages; neither
        // runs for such channels as long as getCount returns 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts whenever messages are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessageViewHolder holder;
        // Rows are recycled and the holder lives in the view's tag. A reused row still shows its
        // previous message, so every visibility, text and listener below is set again on each
        // bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.chat_message_item, null);
            holder = new ChatMessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }

        ChatMessage message;
        switch (channel) {
        case 0:
            message = worldMessages.items.get(position);
            break;
        case 1:
            message = guildMessages.items.get(position);
            break;
        case 2:
            message = allianceMessages.items.get(position);
            break;
        case 4:
            message = privateMessages.items.get(position);
            break;
        default:
            message = worldMessages.items.get(position);
            break;
        }
        // Storing the message on the holder lets the holder's click handler act on whichever
        // message this row shows now.
        holder.message = message;
        // Index 1 holds the layout for the player's own messages
        int self = message.playerId == ServerConfig.playerId ?
            1 : 0;
        // Only the active side is updated below; the other side is hidden as a whole, so its stale
        // contents never show. The voice button starts hidden and is shown again only by the
        // image, voice or emote branches.
        holder.contentLayouts[self].setVisibility(View.VISIBLE);
        holder.contentLayouts[1 - self].setVisibility(View.GONE);
        holder.voiceButtons[self].setVisibility(View.GONE);
        // Notices and broadcasts hide the sender row and show the sender text in the tip view. The
        // avatar comes from avatarUrl, with the default image set first so a recycled row drops
        // its old picture.
        if (message.isNotice || message.isBroadcast) {
            holder.senderViews[self].setVisibility(View.GONE);
            holder.tipViews[self].setVisibility(View.VISIBLE);
            holder.tipViews[self].setText(message.sender);
            holder.iconViews[self].setImageResource(R.drawable.net_img_default);

            holder.timeViews[self].setText(UiUtils.formatDateTimeShort(message.time));
            ImageLoader.displayImage(message.avatarUrl, 32, holder.iconViews[self]);

        } else {
            holder.tipViews[self].setVisibility(View.GONE);
            holder.nameViews[self].setText(message.displayText);
            holder.nameViews[self].setTextColor(message.color);
            holder.unionViews[self].setTextColor(message.color);
            holder.timeViews[self].setText(UiUtils.formatDateTimeShort(message.time));
            holder.iconViews[self].setImageResource(R.drawable.net_img_default);

            // Local messages get the fixed chatgm icon instead of an avatar looked up by id.
            if (message.isLocal) {
                holder.iconViews[self].setImageResource(R.drawable.chatgm);
            } else {
                ImageLoader.displayImageById(message.avatarId, 15, holder.iconViews[self]);
            }
            // Name and union views share the message color. title goes into unionViews and
            // unionName into titleViews: title "Knight" and union "Wolves" show as "[Knight]" and
            // "<Wolves>", and an empty value hides its view.
            if (TextUtils.isEmpty(message.title)) {
                holder.unionViews[self].setVisibility(View.GONE);
            } else {
                String text = TextHelper.newBuilder("[")
                    .append(message.title)
                    .append("]")
                    .toString();
                holder.unionViews[self].setText(text);
                holder.unionViews[self].setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(message.unionName)) {
                holder.titleViews[self].setVisibility(View.GONE);
            } else {
                String text = TextHelper.newBuilder("<")
                    .append(message.unionName)
                    .append(">")
                    .toString();
                holder.titleViews[self].setText(text);
                holder.titleViews[self].setVisibility(View.VISIBLE);
            }
            holder.senderViews[self].setVisibility(View.VISIBLE);
        }
        // Emote messages show no text; their code, still held in text, is used below as an image
        // key instead.
        if (message.hideContent) {
            holder.contentViews[self].setText("");
        } else {
            holder.contentViews[self].setText(message.text);
        }
        // The button branches are checked in the order image, voice, emote, and a message that is
        // none of these keeps the button hidden. Each shown branch sets its own click listener,
        // replacing any listener left from a recycled row.
        if (message.isImage) {
            holder.voiceButtons[self].setBackgroundResource(R.drawable.button_selector_chat_show);
            holder.voiceButtons[self].setVisibility(View.VISIBLE);
            holder.voiceButtons[self].setOnClickListener(
                new ChatMessageClickListener(holder, message));

        } else if (message.isVoiceMessage) {
            holder.voiceButtons[self].setVisibility(View.VISIBLE);
            // A fresh AnimationDrawable is built and started on every bind for states 1 and 2; any
            // other state shows the static voice selector.
            if (message.voiceState == 1) {
                AnimationDrawable anim = UiUtils.createFrameAnimation(playFrames);
                holder.voiceButtons[self].setBackgroundDrawable(anim);
                anim.start();
            } else if (message.voiceState == 2) {
                AnimationDrawable anim = UiUtils.createFrameAnimation(waitFrames);
                holder.voiceButtons[self].setBackgroundDrawable(anim);
                anim.start();
            } else {
                holder.voiceButtons[self].setBackgroundResource(R.drawable.button_selector_voice);
            }
            holder.voiceButtons[self].setOnClickListener(
                new ChatVoicePlayListener(holder, message));
        } else if (message.hideContent) {
            // For an emote, the code left in text, for example "042", is the key passed to
            // requestBitmap with 35. The listener is cleared so a tap on a recycled button does
            // nothing.
            Bitmap bitmap = ImageLoader.requestBitmap(message.text.toString(), 35, null);
            holder.voiceButtons[self].setBackground(new BitmapDrawable(
                GameActivity.instance.getResources(), bitmap));
            holder.voiceButtons[self].setOnClickListener(null);
            holder.voiceButtons[self].setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds both layouts' views in two-element arrays, index 0 for other players' messages and 1
     * for the player's own, matching the index getView picks. The holder itself is the click
     * listener for the name, union and icon views on both sides.
     */
    public class ChatMessageViewHolder implements View.OnClickListener {

        public ChatMessage message;

        public View[] contentLayouts;
        public TextView[] nameViews;
        public TextView[] timeViews;
        public TextView[] titleViews;
        public TextView[] unionViews;
        public TextView[] contentViews;
        public ImageView[] iconViews;
        public ImageButton[] voiceButtons;
        public View[] senderViews;
        public TextView[] tipViews;

        public ChatMessageViewHolder(View convertView) {
            convertView.findViewById(R.id.message_content_view);

            contentLayouts = new View[2];
            contentLayouts[0] = convertView.findViewById(R.id.chat_content_layout);
            contentLayouts[1] = convertView.findViewById(R.id.self_chat_content_layout);

            nameViews = new TextView[2];
            nameViews[0] = (TextView) convertView.findViewById(R.id.chat_name);
            nameViews[1] = (TextView) convertView.findViewById(R.id.self_chat_name);
            nameViews[0].setOnClickListener(this);
            nameViews[1].setOnClickListener(this);

            timeViews = new TextView[2];
            timeViews[0] = (TextView) convertView.findViewById(R.id.chat_time);
            timeViews[1] = (TextView) convertView.findViewById(R.id.self_chat_time);

            titleViews = new TextView[2];
            titleViews[0] = (TextView) convertView.findViewById(R.id.chat_title);
            titleViews[1] = (TextView) convertView.findViewById(R.id.self_chat_title);

            unionViews = new TextView[2];
            unionViews[0] = (TextView) convertView.findViewById(R.id.chat_union);
            unionViews[1] = (TextView) convertView.findViewById(R.id.self_chat_union);
            unionViews[0].setOnClickListener(this);
            unionViews[1].setOnClickListener(this);

            contentViews = new TextView[2];
            contentViews[0] = (TextView) convertView.findViewById(R.id.chat_content);
            // LinkMovementMethod lets clickable spans in the message text react to taps.
            contentViews[0].setMovementMethod(LinkMovementMethod.getInstance());
            contentViews[1] = (TextView) convertView.findViewById(R.id.self_chat_content);
            contentViews[1].setMovementMethod(LinkMovementMethod.getInstance());

            iconViews = new ImageView[2];
            iconViews[0] = (ImageView) convertView.findViewById(R.id.chat_icon);
            iconViews[1] = (ImageView) convertView.findViewById(R.id.self_chat_icon);
            iconViews[0].setOnClickListener(this);
            iconViews[1].setOnClickListener(this);

            voiceButtons = new ImageButton[2];
            voiceButtons[0] = (ImageButton) convertView.findViewById(R.id.message_view_btn);
            voiceButtons[1] = (ImageButton) convertView.findViewById(R.id.self_message_view_btn);

            senderViews = new View[2];
            senderViews[0] = convertView.findViewById(R.id.chat_sender_view);
            senderViews[1] = convertView.findViewById(R.id.self_chat_sender_view);

            tipViews = new TextView[2];
            tipViews[0] = (TextView) convertView.findViewById(R.id.chat_content_tip);
            tipViews[1] = (TextView) convertView.findViewById(R.id.self_chat_content_tip);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing for local, own, notice and broadcast messages; only another
            // player's message opens the popup.
            if (!message.isLocal && message.playerId != ServerConfig.playerId &&
                !message.isNotice && !message.isBroadcast) {
                PlayerPopup popup = ChatMessageAdapter.this.popup;
                popup.message = message;
                // The blacklist is session message 1020. A linear scan by playerId decides the
                // block state, and a null or empty entry list means not blocked.
                BlacklistData blacklist = (BlacklistData) GameSession.INSTANCE.getMessageById(1020);
                long targetId = popup.message.playerId;
                ArrayList<BlacklistEntry> entries = blacklist.entries;
                boolean isBlacklisted = false;
                if (entries != null && entries.size() > 0) {
                    int size = blacklist.entries.size();
                    for (int i = 0; i < size; i++) {
                        if (blacklist.entries.get(i).playerId == targetId) {
                            isBlacklisted = true;
                            break;
                        }
                    }
                }
                popup.blocked = isBlacklisted;
                // The block button's text follows that state, and popup.blocked records it for the
                // popup's own use.
                popup.blackButton.setText(isBlacklisted ? R.string.nv01s693 : R.string.nv01s694);
                ImageLoader.displayImageById(message.avatarId, 15, popup.head);
                popup.nameView.setText(message.sender);
                if (TextUtils.isEmpty(message.title)) {
                    popup.unionView.setText("--");
                } else {
                    popup.unionView.setText(message.title);
                }
                popup.prestigeView.setText(Long.toString(message.score));
                // rankIndex and classIndex index straight into the resource tables, so each must
                // be a valid index; a negative byte or one past the end of the table throws.
                popup.rankView.setText(ResourceIds.descriptionIds[message.rankIndex]);
                popup.positionView.setText(ResourceIds.labelIds[message.classIndex]);
                ChatPanel panel = popup.listener;
                // Zero offsets center the popup over the panel root.
                popup.popup.showAtLocation(panel.rootView, Gravity.CENTER, 0, 0);
            }
        }
    }
}
