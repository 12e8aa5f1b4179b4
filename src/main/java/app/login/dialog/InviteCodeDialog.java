/*
 * Asks for an invite code in a game alert and sends it as request 1019 through GameSession.
 * onTaskComplete handles the reply. Success sends request 1004 on the controller's network manager
 * with the controller as callback. A failure shows the server's message, whose click reopens a new
 * invite dialog. Cancel hides the alert and restarts the game.
 */
package app.login.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.core.ui.GameFlow;
import app.alert.AlertButtonView;
import app.alert.AlertClickListener;
import app.alert.AlertContent;
import app.alert.GameAlertManager;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.game.CodeRequest;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

import java.util.ArrayList;

public class InviteCodeDialog extends AlertContent implements RequestCallback {

	public GameFlow controller;
	public Context context;
	public EditText codeInput;
	
	/**
	 * Each display builds a new dialog, so any reopen starts with an empty code field.
	 */
	public static void showInviteDialog(Context context, GameFlow flow) {
        GameAlertManager.show(context, new InviteCodeDialog(context, flow));
	}
	
	public InviteCodeDialog(Context context, GameFlow flow) {
		layoutMode = 2;
		this.controller = flow;
		this.context = context;
		
		contentView = View.inflate(context, R.layout.login_code_alert_layout, null);
		codeInput = (EditText) contentView.findViewById(R.id.edittext_reword_codes);
		codeInput.clearFocus();
		
		title = context.getString(R.string.nv01s173);
		buttons = new ArrayList<AlertButtonView>();
		
		AlertButtonView cancelButton = new AlertButtonView(context, R.layout.alert_button_green);
		cancelButton.setButtonText(R.string.S04995);
		
		AlertButtonView submitButton = new AlertButtonView(context, R.layout.alert_button_green);
		submitButton.setButtonText(R.string.S10085);

		buttons.add(submitButton);
		buttons.add(cancelButton);
		
		// Cancelling gives no way back to the dialog; it hides the alert and restarts the game.
		AlertClickListener cancelClickListener = new AlertClickListener() {
			@Override
			public void onClick() {
				GameAlertManager.hide();
				GameActivity.instance.restartGame();
			}
		};
		cancelButton.soundType = 0;
		cancelButton.clickListener = cancelClickListener;

		AlertClickListener submitClickListener = new AlertClickListener() {
			@Override
			public void onClick() {
				String code = TextHelper.getTrimmedText(codeInput);

				// Only a non-empty trimmed code is sent; an empty one hides the alert and shows a
				// message whose click reopens this dialog.
				if (!TextUtils.isEmpty(code)) {
					GameActivity.instance.showLoading();

					GameSession session = GameSession.INSTANCE;
					// The task is created and filled with the code before the send call names the
					// same id 1019.
					CodeRequest task = (CodeRequest) session.createTask(1019);
					task.inviteCode = code;
					session.sendIdsWithFlag(true, InviteCodeDialog.this, 1019);
				} else {
					GameAlertManager.hide();
					GameUiUtils.showMessageDialog("您输入的特邀码无效", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InviteCodeDialog.showInviteDialog(InviteCodeDialog.this.context, controller);
						}
					});
				}
			}
		};
		submitButton.soundType = 0;
		submitButton.clickListener = submitClickListener;
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onTaskComplete(RequestTask req) {
		int id = req.protocolId;
		int result = req.errorCode;
		
		// Replies with any other protocol id are ignored, and the loading indicator stays up for
		// them.
		if (id == 1019) {
			if (result == 1) {
				controller.netManager.sendIdsWithFlag(true, controller, 1004);
				GameAlertManager.hide();
			} else {
				GameAlertManager.hide();
				GameUiUtils.showMessageDialog(req.errorMessage, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InviteCodeDialog.showInviteDialog(context, controller);
					}
				});
			}
	
			// Reached on both outcomes of 1019, so the loading indicator started on submit is
			// always cleared.
			GameActivity.instance.hideLoading();
		}
	}
}
