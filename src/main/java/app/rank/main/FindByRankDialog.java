package app.rank.main;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.move.handler.CommandDispatchHandler;
import app.move.request.IndexedTarget;
import app.ui.dialog.AlertDialog2;
import com.belleria.war2victorylib.R;
import net.ixvevel.response.StatusPacket;

/**
 * Rank search by position: sends 24009 with the rank type, the position and the sub type.
 * CommandDispatchHandler loads the page holding it into page's tab.
 */
public class FindByRankDialog extends AlertDialog2 {
	public final EditText rankInput;
	public final byte rankType;
	public final byte subType;
	public final RankMainPage parentPage;

	public FindByRankDialog(Context context, byte rankType, byte subType, RankMainPage page) {
		super(context);
		this.rankType = rankType;
		this.subType = subType;
		parentPage = page;
		contentView = View.inflate(context, R.layout.find_by_rank_layout, null);
		rankInput = (EditText) contentView.findViewById(R.id.rank_input);
		rankInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	@Override
	public void onPrimaryClick() {
		final int rank;
		try {
			rank = Integer.parseInt(rankInput.getText().toString());
		} catch (Exception e) {
			return;
		}
		if (rank <= 0)
			return;
		final IndexedTarget target = new IndexedTarget();
		target.kind = rankType;
		target.flag = subType;
		target.index = rank;
		target.city = parentPage;
		final CommandDispatchHandler handler = new CommandDispatchHandler(target);
		handler.activity.showLoading();
		final StatusPacket packet = (StatusPacket) handler.dispatcher.createTask(24009);
		packet.flagA = target.kind;
		packet.count = target.index;
		packet.flagB = target.flag;
		handler.dispatcher.sendIdsWithFlag(false, handler, 24009);
	}
}
