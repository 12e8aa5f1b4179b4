/*
 * Confirmation dialog for a rename. The primary click shows loading, writes
 * listener.tab.pendingName into cached message 1006 and requests protocol 1006 with the tab as
 * callback. The tab's onTaskComplete later hides loading and applies the result.
 */
package app.blacklist;

import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.net.game.StringMessage;
import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;

/**
 * 重命名的确认界面
 */
public class NameConfirmDialog extends AlertDialog2 {
	public final NameApplyListener listener;
	
	/**
	 * @param context 当前UI组件所属的{@link android.app.Activity}
	 * @param message 确认界面要显示的信息
	 */
	public NameConfirmDialog(NameApplyListener listener, Context context, String message) {
    	super(context);
    	this.listener = listener;
		messageView.setText(message);
	}

	@Override
	public void onPrimaryClick() {
		GameActivity.instance.showLoading();
		GameSession session = GameSession.INSTANCE;
		StringMessage stringMessage = (StringMessage) session
				.getMessage(1006);
		// The payload is written into the shared message object before the request is issued, so
		// it must be set first.
		stringMessage.payload = listener.tab.pendingName;
		session.request(listener.tab,
				1006);
		GameAlertManager.hide();
	}
}
