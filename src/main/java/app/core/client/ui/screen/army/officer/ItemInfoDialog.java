/*
 * Takes a name typed into a dialog and restarts one paged list search with that name as its
 * keyword. The list is chosen by checking page, owner and parentWindow in that order, and only the
 * first match acts. If none of them is set, confirming does nothing. Each branch writes the
 * keyword and page fields of its request, shows the loading indicator and then reloads.
 */
package app.core.client.ui.screen.army.officer;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.belleria.war2victorylib.R;

import app.game.client.image.request.medal.ExploreConfig;
import app.image.request.GameSession;
import app.officer.equipment.OfficerEquipmentView;
import app.officer.medal.OfficerMedalPage;
import app.treasure.ui.TreasureBagPage;
import app.treasure.ui.TreasureListView;
import app.ui.dialog.AlertDialog2;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;

/**
 * Name search over a paged item list: the name goes into the list request as its keyword and the
 * first page is asked for again, with the list window as callback. mode 0 searches medals (page:
 * an OfficerMedalPage, 12012, or a TreasureBagPage, 12005), mode 1 items (owner: a
 * TreasureListView, 12001, or parentWindow: an OfficerEquipmentView, 11044).
 */
public class ItemInfoDialog extends AlertDialog2 {
	public final int mode;
	public final EditText nameInput;
	public AbstractWindow page;
	public TreasureListView owner;
	public AbstractWindow parentWindow;

	public ItemInfoDialog(Context context, int mode) {
		super(context);
		this.mode = mode;
		contentView = View.inflate(context, R.layout.find_by_name_layout, null);
		nameInput = (EditText) contentView.findViewById(R.id.name_input);
	}

	@Override
	public void onPrimaryClick() {
		final String name = TextHelper.getTrimmedText(nameInput);
		// The text is trimmed first, so an empty entry or one made only of spaces returns without
		// touching any request.
		if (name.equals(""))
			return;
		final GameSession session = GameSession.INSTANCE;
		if (page instanceof OfficerMedalPage) {
			final OfficerMedalPage medalPage = (OfficerMedalPage) page;
			medalPage.medalRequest.mode = 1;
			medalPage.medalRequest.officerId = medalPage.armyId;
			// The page index goes back to 1 so the filtered results start on the first page
			// instead of the page that was open.
			medalPage.medalRequest.pageIndex = 1;
			medalPage.medalRequest.keyword = name;
			medalPage.activity.showLoading();
			session.sendIdsWithFlag(false, medalPage, 12012);
		} else if (page instanceof TreasureBagPage) {
			final TreasureBagPage bagPage = (TreasureBagPage) page;
			bagPage.treasureData.mode = 1;
			bagPage.treasureData.pageIndex = 1;
			bagPage.treasureData.keyword = name;
			// Unlike the medal branch, this branch reloads through the bag page's own loadData and
			// not through a direct session send.
			bagPage.hasChanged = true;
			bagPage.confirmed = true;
			bagPage.activity.showLoading();
			bagPage.loadData();
		} else if (owner != null) {
			// This 12001 request object is taken from the session and edited in place before owner
			// reloads.
			final ExploreConfig request = (ExploreConfig) session.getRequest(12001);
			request.page = 1;
			request.keyword = name;
			owner.activity.showLoading();
			owner.loadData();
		} else if (parentWindow instanceof OfficerEquipmentView) {
			final OfficerEquipmentView equipView = (OfficerEquipmentView) parentWindow;
			// The name is stored on equipData before requestSlots runs and before 11044 is sent
			// with the view as its callback.
			equipView.equipData.message = name;
			equipView.equipData.requestSlots(equipView.position, equipView.officer.id, 1);
			equipView.activity.showLoading();
			session.sendIds(equipView, 11044);
		}
	}
}
