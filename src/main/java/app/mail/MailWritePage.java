/*
 * Mail composition screen with title, receiver and content fields and a send button. Sending
 * copies the three fields into mailDraft, fills the dispatcher's 9004 packet with type 0 and the
 * draft values, and sends it through a CancelTaskHandler that also shows loading. The send button
 * starts disabled and text watchers enable it only while both title and receiver hold non-blank
 * text. Fields are wiped on show whenever clearOnShow is true, which onHide sets again.
 */
package app.mail;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.handler.CancelTaskHandler;
import app.game.client.image.request.mail.MailSendResponse;
import app.net.request.MailDraft;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;

public class MailWritePage
  extends AbstractWindow
{
  public EditText receiverEdit;
  public EditText contentEdit;
  public EditText titleEdit;
  /**
   * When true, the next onShow empties all three fields; setting it false before the page is shown
   * keeps text already placed in them.
   */
  public boolean clearOnShow = true;
  public View editorView;
  public Button sendButton;
  public MailDraft mailDraft = new MailDraft();
  public final MailWindow mailModule;
  
  public MailWritePage(MailWindow mailWindow)
  {
    super(GameActivity.instance, null);
    this.mailModule = mailWindow;
    setTitleRes(R.string.S10047);
    this.editorView = LayoutInflater.from(GameActivity.instance).inflate(R.layout.mail_write, null);
    this.titleEdit = ((EditText)this.editorView.findViewById(R.id.mail_write_editText1));
    this.titleEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
    this.titleEdit.clearFocus();
    this.receiverEdit = ((EditText)this.editorView.findViewById(R.id.mail_write_editText2));
    // A non-empty title2 from the window is put into the title field here; onShow clears it again
    // while clearOnShow is true.
    String title = mailWindow.title2;
    if ((title != null) && (!title.equals(""))) {
      this.titleEdit.setText(mailWindow.title2);
    }
    this.receiverEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
    this.receiverEdit.clearFocus();
    this.contentEdit = ((EditText)this.editorView.findViewById(R.id.mail_write_editText3));
    this.contentEdit.clearFocus();
  }
  
  @Override
  public View createBottomView()
  {
    View bottomView = View.inflate(this.activity, R.layout.mail_content_dialog_send_bottom, null);
    this.sendButton = ((Button)bottomView.findViewById(R.id.mail_content_dialog_send_bottom_button));
    this.sendButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        GameUiUtils.playButtonSound((byte)0);
        String receiver = MailWritePage.this.receiverEdit.getText().toString();
        String content = MailWritePage.this.contentEdit.getText().toString();
        String title = MailWritePage.this.titleEdit.getText().toString();
        TextUtils.isEmpty(receiver);
        // The draft is filled first and the packet then copied from the draft, so both hold the
        // same text when the request goes out.
        MailDraft draft = MailWritePage.this.mailDraft;
        draft.title = title;
        draft.receiver = receiver;
        draft.content = content;
        CancelTaskHandler handler = new CancelTaskHandler(null);
        handler.activity.showLoading();
        // The dispatcher's packet for id 9004 is cast and its fields overwritten on every send;
        // the handler is passed as the request's callback.
        MailSendResponse mail = (MailSendResponse)handler.dispatcher.getData(9004);
        mail.type = 0;
        mail.recipient = draft.receiver;
        mail.title = draft.title;
        mail.content = draft.content;
        handler.dispatcher.sendIdsWithFlag(false, handler, 9004);
      }
    });
    // The watchers are attached here, so they exist only once the bottom view is built; each
    // checks its own text and reads the other field, so title "a" with receiver "b" enables send
    // while receiver "  " keeps it disabled.
    this.sendButton.setEnabled(false);
    this.titleEdit.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable s)
      {
        MailWritePage.this.sendButton.setEnabled(s.toString().trim().length() > 0
            && MailWritePage.this.receiverEdit.getText().toString().trim().length() > 0);
      }
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
    });
    this.receiverEdit.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void afterTextChanged(Editable s)
      {
        MailWritePage.this.sendButton.setEnabled(s.toString().trim().length() > 0
            && MailWritePage.this.titleEdit.getText().toString().trim().length() > 0);
      }
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
    });
    return bottomView;
  }
  
  @Override
  public View createContentView()
  {
    return this.editorView;
  }
  
  @Override
  public void onHide()
  {
    this.clearOnShow = true;
  }
  
  @Override
  public void onRefresh() {}
  
  @Override
  public void onResume() {}
  
  @Override
  public void onShow()
  {
    if (this.clearOnShow)
    {
      // Setting empty text fires the watchers, which disables the send button again.
      this.titleEdit.setText("");
      this.receiverEdit.setText("");
      this.contentEdit.setText("");
    }
  }
  
  @Override
  public void onSuspend() {}
}
