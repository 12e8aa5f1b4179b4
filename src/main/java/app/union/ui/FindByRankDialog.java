/*
 * Dialog that reads a positive whole number from its input and sends it as a request 5010 handled
 * by a ReinforceHandler, together with the rank type given at construction.
 */
package app.union.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.battle.handler.ReinforceHandler;
import app.battle.model.Slot;
import app.net.legacy.HeroSelectPacket;
import app.ui.dialog.AlertDialog2;
import com.belleria.war2victorylib.R;

public class FindByRankDialog extends AlertDialog2 {

	public final EditText rankInput;

	public final byte rankType;

	public FindByRankDialog(Context context, byte rankType) {
		super(context);
		this.rankType = rankType;
		contentView = View.inflate(context, R.layout.find_by_rank_layout, null);
		rankInput = (EditText) contentView.findViewById(R.id.rank_input);
		// The keyboard offers a Done action for this single field.
		rankInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	@Override
	public void onPrimaryClick() {
		final String value = rankInput.getText().toString();
		if (value.equals(""))
			return;
		// Text that is not an integer, or is zero or negative, returns before anything is sent;
		// for example "abc" or "-3" stop here, while "12" goes on.
		try {
			final int rank = Integer.parseInt(rankInput.getText().toString());
			if (rank <= 0)
				return;
		} catch (Exception e) {
			return;
		}
		final Slot slot = new Slot();
		slot.amount = Integer.parseInt(rankInput.getText().toString());
		slot.kind = rankType;
		final ReinforceHandler handler = new ReinforceHandler(slot);
		handler.activity.showLoading();
		((HeroSelectPacket) handler.dispatcher.createTask(5010)).currentHeroId = handler.param.amount;
		handler.dispatcher.sendIdsWithFlag(false, handler, 5010);
	}

}
