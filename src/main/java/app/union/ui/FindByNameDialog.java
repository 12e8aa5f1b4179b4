/*
 * Dialog that reads a name from its input and, when the trimmed text is not empty, sends it as a
 * request 5009 handled by a JoinHandler, with the parent window carried along in a MailItem.
 */
package app.union.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.battle.handler.JoinHandler;
import app.battle.model.MailItem;
import app.net.legacy.HeroListPacket;
import app.ui.dialog.AlertDialog2;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import com.belleria.war2victorylib.R;

public class FindByNameDialog extends AlertDialog2 {
	public final EditText nameInput;
	public final AbstractWindow parentPage;

	public FindByNameDialog(Context context, AbstractWindow page) {
		super(context);
		parentPage = page;
		contentView = View.inflate(context, R.layout.find_by_name_layout, null);
		nameInput = (EditText) contentView.findViewById(R.id.name_input);
	}

	@Override
	public void onPrimaryClick() {
		final String value = TextHelper.getTrimmedText(nameInput);
		// The emptiness check and the title sent both use the trimmed text.
		if (value.equals(""))
			return;
		// The MailItem carries only the name, in title, and the parent window, in item; the
		// handler's replyParam title is read back into the 5009 task below.
		final MailItem item = new MailItem();
		item.title = value;
		item.item = parentPage;
		final JoinHandler joinHandler = new JoinHandler(item);
		joinHandler.activity.showLoading();
		((HeroListPacket) joinHandler.dispatcher.createTask(5009)).message = joinHandler.replyParam.title;
		joinHandler.dispatcher.sendIdsWithFlag(false, joinHandler, 5009);
	}
}
