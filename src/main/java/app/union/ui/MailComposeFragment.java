/*
 * Window for writing an alliance mail with a title field, a content field and a send button. The
 * send button stays disabled until the title has text. On click, the two texts are wrapped in a
 * ServerEntry and handed to a CancelTaskHandler. They are then copied from the handler's task into
 * the shared 9004 MailSendResponse and sent with the handler as callback. The lifecycle hooks are
 * empty.
 */
package app.union.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.battle.handler.CancelTaskHandler;
import app.battle.model.ServerEntry;
import app.game.client.image.request.mail.MailSendResponse;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

/**
 * 联盟邮件编写UI
 */
public class MailComposeFragment extends AbstractWindow  {

	public EditText titleInput;
	public EditText contentInput;
	public Button sendButton;

	public MailComposeFragment(AbstractWindow parent) {
		super(GameActivity.instance, parent);
		setTitleRes(R.string.S530);
	}

	@Override
	public View createContentView() {
		ViewGroup contentView = (ViewGroup) View.inflate(activity, R.layout.union_mail_content, null);
		
		sendButton = (Button) contentView.findViewById(R.id.mail_send_button);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				// The title goes into host and the content into label; both are read back from
				// handler.task below.
				ServerEntry allianceMail = new ServerEntry();
				allianceMail.host = titleInput.getText().toString();
				allianceMail.label = contentInput.getText().toString();
				CancelTaskHandler handler = new CancelTaskHandler(allianceMail);
				handler.activity.showLoading();
				MailSendResponse mail = (MailSendResponse)handler.dispatcher.getData(9004);
				ServerEntry mailTask = handler.task;
				String title = mailTask.host;
				String content = mailTask.label;
				// Every send uses type 1 and an empty recipient.
				mail.type = 1;
				mail.recipient = "";
				mail.title = title;
				mail.content = content;
				handler.dispatcher.sendIdsWithFlag(false, handler, 9004);
			}
		});
		// Starts disabled, and only the title watcher enables it, so a mail can go out with empty
		// content but not an empty title.
		sendButton.setEnabled(false);
		
		titleInput = (EditText)contentView.findViewById(R.id.mail_write_title);
		contentInput = (EditText)contentView.findViewById(R.id.mail_write_content);
		
		titleInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Typing one title character enables sending, and deleting the last one disables it
			// again.
			public void afterTextChanged(Editable s) {
				if (sendButton != null) {
					sendButton.setEnabled(s.length() > 0);
				}
			}
		});
		
		contentInput.setText("");
		contentInput.clearFocus();
		// The watcher is already attached, so clearing the title here runs afterTextChanged with
		// length 0 and keeps the button disabled.
		titleInput.setText("");
		titleInput.clearFocus();
		return contentView;
	}

	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onRefresh() {
	}
}
