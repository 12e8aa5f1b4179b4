package app.rank.main;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.move.handler.ActionResultHandler;
import app.move.request.NamedTarget;
import app.ui.dialog.AlertDialog2;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import com.belleria.war2victorylib.R;
import net.ixvevel.response.MultiListPacket;

/**
 * Rank search by name: sends 24010 with the rank type, the name and the sub type.
 * ActionResultHandler opens the found entry's window over page.
 */
public class FindByNameDialog extends AlertDialog2 {
	public final EditText nameInput;
	public final byte rankType;
	public final byte subType;
	public final AbstractWindow parentPage;

	public FindByNameDialog(Context context, byte rankType, byte subType, AbstractWindow page) {
		super(context);
		this.rankType = rankType;
		this.subType = subType;
		parentPage = page;
		contentView = View.inflate(context, R.layout.find_by_name_layout, null);
		nameInput = (EditText) contentView.findViewById(R.id.name_input);
	}

	@Override
	public void onPrimaryClick() {
		if (nameInput.getText().toString().equals(""))
			return;
		final NamedTarget target = new NamedTarget();
		target.kind = rankType;
		target.flag = subType;
		target.name = TextHelper.getTrimmedText(nameInput);
		target.city = parentPage;
		final ActionResultHandler handler = new ActionResultHandler(target);
		handler.activity.showLoading();
		final MultiListPacket packet = (MultiListPacket) handler.dispatcher.createTask(24010);
		packet.prefix = target.kind;
		packet.text = target.name;
		packet.suffix = target.flag;
		handler.dispatcher.sendIdsWithFlag(false, handler, 24010);
	}
}
