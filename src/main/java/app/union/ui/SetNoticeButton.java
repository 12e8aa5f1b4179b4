/*
 * Confirmation dialog that, when accepted, sends request 14032 through a RecallHandler, with a
 * HelpAction task filled beforehand.
 */
package app.union.ui;

import android.content.Context;

import app.battle.handler.BaseHandler;
import app.battle.handler.RecallHandler;
import app.image.request.ServerConfig;
import app.game.client.image.request.march.HelpAction;
import app.ui.dialog.AlertDialog2;
import com.belleria.war2victorylib.R;

public class SetNoticeButton extends AlertDialog2 {
	public SetNoticeButton(Context context) {
		super(context);
		messageView.setText(R.string.S09416);
	}

	@Override
	public void onPrimaryClick() {
		BaseHandler handler = new RecallHandler();
		handler.activity.showLoading();
		final HelpAction action = (HelpAction) handler.dispatcher.createTask(14032);
		// The task targets the value held in ServerConfig.retryDeadline, with type 1; both fields
		// are set before the send so they go out with it.
		action.target = ServerConfig.retryDeadline;
		action.type = 1;
		handler.dispatcher.sendIdsWithFlag(false, handler, 14032);
	}
}
