/*
 * Confirms deletion of the mails picked through a MailSelector and sends the delete request. The
 * constructor fills the warning with the number of selected ids and creates a protocol 9003 task.
 * The primary button copies the ids into that task, leaves edit mode and sends it with this dialog
 * as callback. If the reply has error code 1, the mails are fetched again and a new MailWindow
 * opens on the selector's tab; otherwise the server's message is toasted.
 */
package app.mail;

import android.content.Context;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.mail.Packet9003;
import app.ui.dialog.AlertDialog2;
import app.ui.window.TabWindow;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;

/**
 * 删除邮件确认弹框
 */
public class DeleteConfirmDialog extends AlertDialog2 implements RequestCallback {
	
	public final MailSelector seletor;

	public Packet9003 deleteResult;
	
	public DeleteConfirmDialog(Context context,MailSelector seletor) {
		 super(context);
		int title = R.string.mail_delete_dialog_title;
		messageView.setText(title);
		String warnText = GameActivity.instance.getString(R.string.mail_delete_dialog_warn);
		// The warning's format placeholder gets the selection size, so 3 checked mails put 3 into
		// the text.
		String format = String.format(warnText, seletor.getSelectedIds().size());
		messageView.setText(format);
		setPrimaryButtonText(R.string.S10619);
		setSecondaryButtonText(R.string.S470);
		this.seletor = seletor;
		// The task is created up front because onPrimaryClick fills and sends this same object, so
		// it must exist before the button is pressed.
		deleteResult = (Packet9003) GameSession.INSTANCE.createTask(9003);
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
		case 9003:
			deleteResult = (Packet9003) task;
			GameActivity.instance.hideLoading();
			// Error code 1 is the success case; any other code only shows the reply's error
			// message.
			if(deleteResult.errorCode == 1){
				MailFetcher fetcher = new MailFetcher();
				fetcher.fetchMails(new MailFetcher.MailCallback() {
					@Override
					public void onDone() {
						GameActivity.instance.hideLoading();
						// build a mail dialog
						TabWindow dialog = new MailWindow(null, "");
						// The tab chosen below follows the selector's tab type; types 0, 1 and 2
						// select that tab, and any other value leaves the window's default.
						GameActivity.instance.windowManager.pushWindow(dialog);
						// select type of mail
						if (seletor.getTabType() == 0)
							dialog.selectTab(0);
						else if (seletor.getTabType() == 1)
							dialog.selectTab(1);
						else if (seletor.getTabType() == 2)
							dialog.selectTab(2);
					}
				});
			}else{
				BattleHud.getInstance().toast.show(task.errorMessage);
			}
			break;
		}
		
	}
	
	@Override
	public void onPrimaryClick() {
		// delete mails
		ArrayList<Long> set = seletor.getSelectedIds();
		// Ids are copied before setEditMode(false), because in MailFragment that call clears the
		// same live list getSelectedIds returned.
		long[] mailIds = new long[set.size()];
		for (int i = 0; i < set.size(); ++i) {
			mailIds[i] = set.get(i);
		}
		// 选中的状态取消
		seletor.setEditMode(false);
		deleteResult.tabType = seletor.getTabType();
		deleteResult.count = mailIds.length;
		deleteResult.mailIds = mailIds;
		// The loading indicator is hidden again in onTaskComplete for protocol 9003.
		GameActivity.instance.showLoading();
		GameSession.INSTANCE.sendIdsWithFlag(false, this, 9003);
	}
}
