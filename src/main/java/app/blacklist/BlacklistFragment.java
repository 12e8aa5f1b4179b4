/*
 * Window that lists the blacklist and lets the user multi-select entries and delete them. Showing
 * or refreshing the window fetches protocol 1020 under a loading indicator. A successful reply
 * runs updateList(), which reads the count and entries, copies them into the adapter, and returns
 * to normal mode. The bottom bar's buttons switch edit mode, select every row, or open a
 * ConfirmDeleteDialog. That dialog's batch request reports back through onBatchRemoved().
 * createBottomView() must have run before any of this, since the mode and list code use its
 * buttons and count view.
 */
package app.blacklist;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.game.BlacklistData;
import app.net.game.BlacklistEntry;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import game.list.PullListPanel;
import app.ui.util.GameUiUtils;

import java.util.List;

public class BlacklistFragment extends AbstractWindow implements RequestCallback,
		View.OnClickListener, BlacklistListener {

	public PullListPanel listPanel;
	public TextView countView;
	public Button editButton, selectAllButton, deleteButton, doneButton;
	public BlacklistAdapter adapter;

	public BlacklistFragment(AbstractWindow parent) {
		super(GameActivity.instance, parent);
		setTitleRes(R.string.nv01s687);
		adapter = new BlacklistAdapter(GameActivity.instance,this);
	}
	
	@Override
	public void onShow() {
		onRefresh();
	}
	

	@Override
	public void onHide() {

	}

	@Override
	public void onSuspend() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onRefresh() {
		activity.showLoading();
		GameSession.INSTANCE.sendIdsWithFlag(false, this,
				1020);
	}

	/**
	 * In edit mode the edit button is hidden and select-all, delete and done are shown; delete
	 * starts disabled because nothing is selected yet. Leaving edit mode clears the selection, and
	 * because selectionMode is already false the checkboxes are hidden anyway.
	 */
	public void setEditMode(boolean edit) {
		editButton.setVisibility(edit ? View.GONE : View.VISIBLE);
		selectAllButton.setVisibility(edit ? View.VISIBLE : View.GONE);
		deleteButton.setVisibility(edit ? View.VISIBLE : View.GONE);
		if (edit) {
			// Select nothing initially.
			deleteButton.setEnabled(false);
		}
		
		doneButton.setVisibility(edit ? View.VISIBLE : View.GONE);
		adapter.selectionMode = edit;
		adapter.notifyDataSetChanged();
		if (!edit) {
			adapter.selectedIds.clear();
		}
	}
	
	@Override
	public void onSingleRemoved() {
	}

	public void updateList() {
		// The cast expects the session to hand back a BlacklistData for id 1020; its count and
		// maxCount fill the header text.
		BlacklistData data = (BlacklistData) GameSession.INSTANCE.createTask(1020);
		countView.setText(GameActivity.instance.getString(R.string.nv01s690, data.count, data.maxCount));
	
		List<BlacklistEntry> items = data.entries;
		// The rows are only rebuilt once the content view exists, but the count text is updated
		// regardless.
		if (listPanel != null) {
			adapter.items.clear();
			for (BlacklistEntry entry : items) {
				adapter.items.add(entry);
			}

			if(adapter.confirmButton == null) {
				// The cast holds because the constructor passes this window as the adapter's
				// parent.
				adapter.confirmButton = ((BlacklistFragment) adapter.parent).deleteButton;
			}

			listPanel.notifyDataChanged();
		}
		
		activity.hideLoading();
		// Every reload ends edit mode and clears the selection, including the reload after a
		// deletion.
		setEditMode(false);
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.errorCode) {
		case 1: // OK
			switch (task.protocolId) {
			case 1020:
				updateList();
				break;
			}
			break;
		default:
			activity.hideLoading();
			BattleHud window = BattleHud.getInstance();
			window.toast.showError(task.errorMessage);
			break;
		}
	}

	@Override
	public void onBatchRemoved() {
		// The batch request has already reloaded protocol 1020 before calling back, so this only
		// redisplays that data.
		updateList();
		BattleHud.getInstance().toast.showInfo(R.string.nv01s692);
	}

	@Override
	public void onClick(View v) {
		GameUiUtils.playButtonSound((byte) 0);

		int id = v.getId();
		if (id == R.id.edit_button) { // 编辑
			setEditMode(true);
		} else if(id == R.id.select_all_button) { // 全选
			// select() skips ids that are already chosen, so repeated presses do not grow the
			// selection.
			int size = adapter.items.size();
			for (int i = 0; i < size; i++) {
				adapter.select(adapter.items.get(i).playerId);
			}
			adapter.notifyDataSetChanged();
			if (adapter.confirmButton.getVisibility() == View.VISIBLE) {
				adapter.confirmButton.setEnabled(adapter.selectedIds.size() > 0);
			}
		} else if(id == R.id.delete_button) { // 删除
			// The dialog's message resource depends on whether the adapter is in selection mode.
			GameAlertManager.show(activity, new ConfirmDeleteDialog(this,activity,adapter.selectionMode ? R.string.nv01s703 : R.string.nv01s691));
		} else if(id == R.id.done_button) { // 完成
			setEditMode(false);
		}
	}

	@Override
	public View createContentView() {
		listPanel = new PullListPanel();
		listPanel.setEmptyTextResId(R.string.nv01s689);
		listPanel.pullListView.onRefreshComplete();
		// Pull-to-refresh is disabled; reloads happen only through onRefresh() and the removal
		// callbacks.
		listPanel.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listPanel.listView.setDividerHeight(0);
		listPanel.pullListView.setAdapter(adapter);
		return listPanel.root;
	}

	@Override
	public View createBottomView() {
		// This creates the count view and the four buttons that setEditMode() and updateList()
		// dereference.
		View root = View.inflate(activity, R.layout.blacklist_operate_layout, null);
		countView = (TextView) root.findViewById(R.id.text_view_number);
		editButton = (Button) root.findViewById(R.id.edit_button);
		selectAllButton = (Button) root.findViewById(R.id.select_all_button);
		deleteButton = (Button) root.findViewById(R.id.delete_button);
		doneButton = (Button) root.findViewById(R.id.done_button);

		editButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);

		return root;
	}

}
