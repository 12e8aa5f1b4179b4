/*
 * Prompt showing S190 whose primary button sends request 14032 through a MessageDialogHandler.
 * Before the send, the shared HelpAction gets type 1 and ServerConfig.retryDeadline as target.
 */
package app.union.ui;

import android.content.Context;

import app.battle.handler.BaseHandler;
import app.battle.handler.MessageDialogHandler;
import app.image.request.ServerConfig;
import app.game.client.image.request.march.HelpAction;
import app.ui.dialog.AlertDialog2;
import com.belleria.war2victorylib.R;

/**
 * 联盟招人提示框
 */
public class UnionRecruitDialog extends AlertDialog2 {

	public UnionRecruitDialog(Context context) {
		super(context);
		messageView.setText(R.string.S190);
	}

	@Override
	public void onPrimaryClick() {
		BaseHandler handler = new MessageDialogHandler();
		handler.activity.showLoading();

		// The shared 14032 object is filled just before the send, so the request carries these two
		// values.
		HelpAction data = (HelpAction) handler.dispatcher.getData(14032);
		data.target = ServerConfig.retryDeadline;
		data.type = 1;
		handler.dispatcher.sendIdsWithFlag(false, handler, 14032);
	}
}
