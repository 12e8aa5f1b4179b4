/*
 * Confirmation dialog with a fixed message; confirming shows the loading indicator and sends
 * request 5022 with a CollectHandler as callback, filling no task fields first.
 */
package app.union.ui;

import android.content.Context;

import app.battle.handler.BaseHandler;
import app.battle.handler.CollectHandler;
import app.ui.dialog.AlertDialog2;
import com.belleria.war2victorylib.R;

public class QuitUnionButton extends AlertDialog2 {
	public QuitUnionButton(Context context) {
		super(context);
		messageView.setText(R.string.S50037);
	}

	@Override
	public void onPrimaryClick() {
		final BaseHandler handler = new CollectHandler();
		handler.activity.showLoading();
		handler.dispatcher.sendIdsWithFlag(false, handler, 5022);
	}
}
