/*
 * Shows a popup of actions for the sender of a chat message: copy the name, view the player, start
 * a private chat, write mail, or send a blacklist removal request. The constructor binds the views
 * and wires each button. The handlers read message, so it must be set before a button is pressed,
 * and every button except copy dismisses the popup. As a BlacklistListener, it shows a toast for
 * each removal outcome reported back from the requests that ProfileConfirmDialog sends with this
 * popup as callback.
 */
package app.ui.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.battle.hud.BattleHud;
import app.blacklist.BlacklistListener;
import app.city.action.UpgradeBuildingAction;
import app.image.request.GameSession;
import app.mail.MailFetcher;
import app.mail.MailWindow;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.ui.util.GameUiUtils;
import chat.ui.ChatMessage;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class PlayerPopup implements BlacklistListener {
  /**
   * Selects both the prompt text in ProfileClickListener and the batch or single request in
   * ProfileConfirmDialog.
   */
  public boolean blocked;
  public ImageView copyButton;
  public Button blackButton;
  public Button mailButton;
  public Button sendButton;
  public ChatPanel listener;
  public ChatMessage message;
  public TextView nameView;
  public PopupWindow popup;
  public TextView positionView;
  public TextView prestigeView;
  public TextView rankView;
  public Button viewButton;
  public TextView unionView;
  public ImageView head;

  public PlayerPopup(Context context, ChatPanel listener) {
    super();
    this.listener = listener;
    View view = View.inflate(context, R.layout.chat_player_popup_layout, null);
    this.head = (ImageView)view.findViewById(R.id.chat_player_head);
    this.nameView = (TextView)view.findViewById(R.id.chat_player_name);
    this.unionView = (TextView)view.findViewById(R.id.chat_player_union);
    this.prestigeView = (TextView)view.findViewById(R.id.chat_player_prestige);
    this.rankView = (TextView)view.findViewById(R.id.chat_player_rank);
    this.positionView = (TextView)view.findViewById(R.id.chat_player_position);
    this.viewButton = (Button)view.findViewById(R.id.chat_player_view);
    this.sendButton = (Button)view.findViewById(R.id.chat_player_send);
    this.mailButton = (Button)view.findViewById(R.id.mail_player_send);
    this.blackButton = (Button)view.findViewById(R.id.black_player_view);
    this.copyButton = (ImageView)view.findViewById(R.id.copy_name_chat);
    this.copyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clicked) {
        // Copies whatever name nameView currently shows as plain text and confirms with a toast;
        // the popup stays open.
        GameUiUtils.playButtonSound(((byte)1));
        ((ClipboardManager)GameActivity.instance.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("copy name", PlayerPopup.this.nameView.getText()));
        BattleHud.getInstance().toast.show(R.string.nv01s755);
      }
    });
    this.popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.popup.setOutsideTouchable(true);
    this.popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bingxian_heidi));
    // The popup is not focusable, and outside touches reach the interceptor below as
    // ACTION_OUTSIDE.
    this.popup.setFocusable(false);
    this.popup.setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
          PlayerPopup.this.popup.dismiss();
        }
        // Returning false keeps default touch handling after the dismiss.
        return false;
      }
    });
    this.viewButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clicked) {
        GameUiUtils.playButtonSound(((byte)0));
        // Sends the request for the message's player with the chat panel as listener, then closes
        // the popup.
        new UpgradeBuildingAction(PlayerPopup.this.message.playerId, PlayerPopup.this.listener).sendRequest();
        PlayerPopup.this.popup.dismiss();
      }
    });

    this.sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        GameUiUtils.playButtonSound(((byte)0));
        // Points the chat panel's private chat at the sender name and player id of this message.
        PlayerPopup.this.listener.setPrivateTarget(PlayerPopup.this.message.sender, PlayerPopup.this.message.playerId);
        PlayerPopup.this.popup.dismiss();
      }
    });

    TorvaNorConfig lv = (TorvaNorConfig)GameSession.INSTANCE.getMessage(6);
    // Either flag equal to 1 in the session's message 6 hides mail; INVISIBLE keeps the button's
    // space in the layout.
    if(lv.mailHidden == 1 || lv.mailLocked == 1) {
      this.mailButton.setVisibility(View.INVISIBLE);
    }

    this.mailButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        GameUiUtils.playButtonSound(((byte)0));
        // Loading stays visible until MailFetcher calls onDone, which opens a MailWindow with the
        // composer addressed to the sender. The popup itself is dismissed at once, before the
        // fetch ends.
        GameActivity.instance.showLoading();
        MailFetcher fetcher = new MailFetcher();
        fetcher.fetchMails(new MailFetcher.MailCallback() {
          @Override
          public void onDone() {
            GameActivity.instance.hideLoading();
            MailWindow mailWindow = new MailWindow(PlayerPopup.this.listener, "");
            mailWindow.openComposer(PlayerPopup.this.message.sender);
            GameActivity.instance.windowManager.show(mailWindow);
          }
        });
        PlayerPopup.this.popup.dismiss();
      }
    });

    // Blacklist handling goes through ProfileClickListener, which asks for confirmation before any
    // request is sent.
    this.blackButton.setOnClickListener(new ProfileClickListener(this));
    // Tapping the popup body outside its buttons closes it.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PlayerPopup.this.popup.dismiss();
      }
    });
  }

  @Override
  public void onSingleRemoved() {
    BattleHud.getInstance().toast.show(R.string.nv01s696);
  }

  @Override
  public void onBatchRemoved() {
    BattleHud.getInstance().toast.show(R.string.nv01s692);
  }
}
