/*
 * Click handler that turns the name shown on the master page into a request 5021, tagged with that
 * page's union id and sent through a CommandHandler.
 */
package app.union.ui;

import android.text.TextUtils;
import android.view.View;

import app.battle.handler.CommandHandler;
import app.net.legacy.ChangeMasterData;
import app.ui.util.GameUiUtils;

public class ChangeMasterListener implements View.OnClickListener {
	public final UnionMasterPage page;

	public ChangeMasterListener(UnionMasterPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		GameUiUtils.playButtonSound((byte) 0);
		final String value = page.masterNameView.getText().toString();
		if (!TextUtils.isEmpty(value)) {
			final CommandHandler handler = new CommandHandler(value, page.unionId);
			handler.activity.showLoading();
			((ChangeMasterData) handler.dispatcher.createTask(5021)).newMasterName = handler.tokenParam;
			handler.dispatcher.sendIdsWithFlag(false, handler, 5021);
		}
	}

}
