/*
 * Dialog that asks whether to send troops to support another player. The constructor builds the
 * message from the capacity data (5030), and the primary button sends request 5031 through a
 * MoveHandler built from the stored type, id and amount.
 */
package app.union.ui;

import android.content.Context;

import app.battle.handler.MoveHandler;
import app.image.request.GameSession;
import app.net.legacy.BadgeData;
import app.net.legacy.DonateState;
import app.ui.dialog.AlertDialog2;
import com.belleria.war2victorylib.R;

/**
 * 联盟派遣部队支援其他玩家，提示是否确认派遣
 */
public class TroopDonateDialog extends AlertDialog2 {

	/**
	 * The constructor arguments are kept so onPrimaryClick can build the MoveHandler.
	 */
	public final int donateType;
	public final int donateIndex;
	public final int donateAmount;
	public final Context context2;
	public final BadgeData capacityInfo;

	public TroopDonateDialog(Context context, int armyType, int donateId, int amount) {
		super(context);
		
		this.donateType = armyType;
		this.donateIndex = donateId;
		this.donateAmount = amount;

		context2 = context;
		capacityInfo = (BadgeData) GameSession.INSTANCE.getData(5030);
		// A level of 0 or below shows the fixed S09439 text without numbers.
		if (capacityInfo.level <= 0) {
			String msg = context.getString(R.string.S09439);
			messageView.setText(msg);
		} else {
			// The arguments are perLevel, the next level and the current total. For example,
			// perLevel 10 and level 2 give 10, 3 and 20.
			String msg = String.format(context.getString(R.string.S09438), capacityInfo.perLevel,
					capacityInfo.level + 1, capacityInfo.level * capacityInfo.perLevel);
			messageView.setText(msg);

		}
	}

	@Override
	public void onPrimaryClick() {
		MoveHandler handler = new MoveHandler(donateType, donateIndex, donateAmount);
		handler.activity.showLoading();
		((DonateState) handler.dispatcher.getData(5031)).amount = handler.column;
		// The amount comes from handler.column and is written into the shared 5031 state just
		// before the send.
		handler.dispatcher.sendIdsWithFlag(false, handler, 5031);
	}
}
