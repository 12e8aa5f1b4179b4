/*
 * Drives a two-line chat ticker: the first TextSwitcher shows notices from the session's 13002
 * list message, and the second shows recent chat messages. refresh reads the list and shows its
 * first entry. When there are several entries, it registers with SlowTimer so that update rotates
 * through them, and an empty list unregisters and clears line one. showRecent fills the lines from
 * the messages list and uses both lines only when there are no notices. Clicking the bar opens the
 * ChatPanel.
 */
package app.ui.chat;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.image.request.GameSession;
import app.net.ack.ListMessage;
import app.net.ack.NamedItem;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;
import chat.ui.ChatMessage;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class MiniMessageBar implements Observer {
  public static MiniMessageBar instance;
  /**
   * Index of the notice on line one; update advances it and wraps it to 0 at the end of the list.
   */
  public int cursor;
  public ViewGroup container;
  /**
   * True when the 13002 list has at least one entry; this decides whether showRecent may use line
   * one.
   */
  public boolean hasMessages;
  public ArrayList<ChatMessage> messages;
  public TextSwitcher primarySwitcher;
  public TextSwitcher secondarySwitcher;
  // The two lines under the names GameFlow uses; pinned keeps the second line when set.
  public TextSwitcher firstLine, secondLine;
  public boolean pinned;
  /**
   * Starts at 5, so the first tick after registration rotates at once, because 5 becomes 6, which
   * is above 5.
   */
  public int rotateCounter = 5;
  public final int selfColor;

  public MiniMessageBar(ViewGroup container) {
    super();
    this.cursor = 0;
    this.hasMessages = false;
    this.messages = new ArrayList<>();
    this.selfColor = GameActivity.instance.getResources().getColor(R.color.green);
    ArrayList<NamedItem> items = ((ListMessage)GameSession.INSTANCE.getMessage(13002)).children;
    this.hasMessages = items != null && !items.isEmpty();
    this.container = container;
    this.primarySwitcher = (TextSwitcher)container.findViewById(R.id.chat_minimsg_1);
    this.secondarySwitcher = (TextSwitcher)container.findViewById(R.id.chat_minimsg_2);
    this.firstLine = this.primarySwitcher;
    this.secondLine = this.secondarySwitcher;
    // Only line one's views are forced to the green color; line two takes each message's own color
    // through showLine.
    this.primarySwitcher.setFactory(new ViewSwitcher.ViewFactory() {
      @Override
      public View makeView() {
        TextView view = (TextView)View.inflate(GameActivity.instance, R.layout.content_text_layout, null);
        view.setTextColor(MiniMessageBar.this.selfColor);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
      }
    });
    this.primarySwitcher.setInAnimation(AnimationUtils.loadAnimation(GameActivity.instance, android.R.anim.slide_in_left));
    this.primarySwitcher.setOutAnimation(AnimationUtils.loadAnimation(GameActivity.instance, android.R.anim.slide_out_right));
    this.secondarySwitcher.setFactory(new ViewSwitcher.ViewFactory() {
      @Override
      public View makeView() {
        TextView view = (TextView)View.inflate(GameActivity.instance, R.layout.content_text_layout, null);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
      }
    });
    this.secondarySwitcher.setInAnimation(AnimationUtils.loadAnimation(GameActivity.instance, android.R.anim.slide_in_left));
    this.secondarySwitcher.setOutAnimation(AnimationUtils.loadAnimation(GameActivity.instance, android.R.anim.slide_out_right));
    this.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        GameUiUtils.playButtonSound(((byte)0));
        GameActivity.instance.windowManager.show(ChatPanel.getInstance());
      }
    });
  }

  /**
   * Joins the display text, a colon and the message text; for example, "A" and "hi" give "A:hi".
   */
  public final SpannableStringBuilder buildLine(ChatMessage msg) {
    SpannableStringBuilder builder = new SpannableStringBuilder(TextHelper.appendTwoStrings(new StringBuilder(), msg.displayText, ":"));
    builder.append(msg.text);
    return builder;
  }

  public void refresh() {
    ListMessage message = (ListMessage)GameSession.INSTANCE.getMessage(13002);
    ArrayList<NamedItem> items = message.children;
    boolean found = true;
    // found ends up false for a null or empty list.
    if(items == null || items.isEmpty()) {
      found = false;
    }

    this.hasMessages = found;
    if(this.hasMessages) {
      this.showText(1, message.children.get(0).name, this.selfColor);
      // Rotation is needed only with two or more notices, so a single notice stays fixed without a
      // timer.
      if(message.children.size() > 1) {
        SlowTimer.getInstance().registerObserver(23, this);
      }
    } else {
      // With no notices the observer is removed, so update stops firing, and line one is blanked.
      SlowTimer.getInstance().deleteObserver(this);
      this.primarySwitcher.setText("");
    }
  }

  public void reset() {
    refresh();
  }

  /**
   * With notices present, line one is reserved and only the newest message goes on line two.
   * Without notices and with two or more messages, the newest goes on line two and the one before
   * it on line one. A single message goes on line two, and an empty list changes nothing.
   */
  public void showRecent() {
    if(this.messages.size() > 0) {
      if(this.hasMessages) {
        ArrayList<ChatMessage> list = this.messages;
        ChatMessage last = list.get(list.size() - 1);
        this.showLine(2, this.buildLine(last), last.color);
      } else if(this.messages.size() > 1) {
        ArrayList<ChatMessage> list = this.messages;
        ChatMessage last = list.get(list.size() - 1);
        this.showLine(2, this.buildLine(last), last.color);
        list = this.messages;
        last = list.get(list.size() - 2);
        this.showLine(1, this.buildLine(last), last.color);
      } else {
        ArrayList<ChatMessage> list = this.messages;
        ChatMessage last = list.get(list.size() - 1);
        this.showLine(2, this.buildLine(last), last.color);
      }
    }
  }

  /**
   * getNextView is the view that setText will bring in, so its color is set first to appear
   * together with the new text. Line numbers other than 1 and 2 are ignored.
   */
  public final void showLine(int line, SpannableStringBuilder spannableStringBuilder, int color) {
    switch(line) {
      case 1:
        ((TextView)this.primarySwitcher.getNextView()).setTextColor(color);
        this.primarySwitcher.setText(spannableStringBuilder);
        return;
      case 2:
        ((TextView)this.secondarySwitcher.getNextView()).setTextColor(color);
        this.secondarySwitcher.setText(spannableStringBuilder);
        return;
    }
  }

  /**
   * Plain-string counterpart of showLine, using the same line numbers and color handling.
   */
  public final void showText(int line, String text, int color) {
    switch(line) {
      case 1:
        ((TextView)this.primarySwitcher.getNextView()).setTextColor(color);
        this.primarySwitcher.setText(text);
        return;
      case 2:
        ((TextView)this.secondarySwitcher.getNextView()).setTextColor(color);
        this.secondarySwitcher.setText(text);
        return;
    }
  }

  @Override
  public void update(Observable observable, Object obj) {
    // Observer callback from SlowTimer. With three notices and rotation every sixth tick, cursor
    // runs 0, 1, 2, 0 and the list size is rechecked each time.
    ListMessage msg = (ListMessage)GameSession.INSTANCE.getMessage(13002);
    ArrayList<NamedItem> items = msg.children;
    if(items != null && !items.isEmpty()) {
      this.rotateCounter++;
      // rotate to the next notice every sixth tick
      if(this.rotateCounter > 5) {
        this.rotateCounter = 0;
        this.cursor++;
        if(this.cursor >= msg.children.size()) {
          this.cursor = 0;
        }

        // Any exception while showing the notice resets cursor to 0 for the next rotation.
        try {
          this.showText(1, msg.children.get(this.cursor).name, this.selfColor);
          return;
        } catch(Exception e) {
          this.cursor = 0;
        }
        return;
      }
    } else {
      // An emptied list only clears hasMessages; the observer stays registered until refresh runs.
      this.hasMessages = false;
    }
  }
}
