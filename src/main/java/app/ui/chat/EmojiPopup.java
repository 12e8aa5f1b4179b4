/*
 * Shows a grid of emojis from the session's 6020 message in a popup. Tapping one sends an emote
 * message through the owning ChatPanel on its current channel and closes the popup. The
 * constructor inflates the layout, attaches an EmojiAdapter to the grid and builds the
 * PopupWindow. The adapter reads emojiData and popup from the outer instance, so both must be set
 * before the grid binds rows. A touch outside the popup dismisses it.
 */
package app.ui.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.chat.Packet6020;
import app.net.emoji.EmojiItem;
import app.util.TextHelper;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class EmojiPopup {
  public class EmojiAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      // The grid size comes from the message's count field, so items must hold at least that many
      // entries for getView to succeed.
      return EmojiPopup.this.emojiData.count;
    }

    @Override
    public Object getItem(int index) {
      // The position serves as both item and id, and getView looks each emoji up by position.
      return index;
    }

    @Override
    public long getItemId(int index) {
      return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
      EmojiHolder holder;
      // Recycled rows reuse the holder stored in the view tag, so findViewById runs only once per
      // inflated row.
      if(view == null) {
        view = View.inflate(GameActivity.instance, R.layout.emoji_item, null);
        holder = new EmojiHolder();
        holder.icon = (ImageView)view.findViewById(R.id.emoji_view);
        view.setTag(holder);
      } else {
        holder = (EmojiHolder)view.getTag();
      }

      EmojiItem item = EmojiPopup.this.emojiData.items.get(index);
      ImageLoader.displayImage(item.code, 35, holder.icon);
      // A fresh click listener is attached on every bind, so a recycled view always sends the code
      // of the item it now shows.
      holder.icon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
          ChatPanel listener = EmojiPopup.this.listener;
          // The text is the emote prefix followed by the emoji code; for example, code 12 gives
          // "#:emote:12".
          listener.sendMessage(listener.channelType, TextHelper.newBuilder("#:emote:").append(item.code).toString(), -1L, null);
          EmojiPopup.this.popup.dismiss();
        }
      });
      return view;
    }

    public class EmojiHolder {
      public ImageView icon;

      public EmojiHolder() {
        super();
      }
    }

  }

  public ChatPanel listener;
  // listener and popup under the names ChatPanel reads.
  public ChatPanel panel;
  public PopupWindow popupWindow;
  public Packet6020 emojiData;

  public GridView grid;
  public PopupWindow popup;
  public EmojiPopup(Context context, ChatPanel listener) {
    super();
    this.listener = listener;
    this.panel = listener;
    this.emojiData = (Packet6020)GameSession.INSTANCE.getMessage(6020);
    View view = View.inflate(context, R.layout.chat_emoji_popup_layout, null);
    this.grid = (GridView)view.findViewById(R.id.chat_emoji_grid);
    this.grid.setAdapter(new EmojiAdapter());
    this.popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.popupWindow = this.popup;
    this.popup.setOutsideTouchable(true);
    this.popup.setTouchable(true);
    // Color 0 gives a fully transparent background behind the grid.
    this.popup.setBackgroundDrawable(new ColorDrawable(0));
    this.popup.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
          EmojiPopup.this.popup.dismiss();
        }
        // Returning false leaves normal touch handling in place after an outside touch dismisses
        // the popup.
        return false;
      }
    });
  }
}
