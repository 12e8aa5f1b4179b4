/*
 * Builds the inbox tab window, made of a pull-to-refresh list fed by MailListAdapter3, a page bar,
 * and bottom buttons for edit, select all, delete and finish. A pull down or pull up calls
 * requestPage, which moves the page in the model's list packet and sends request 9001. The reply
 * replaces model.mailListData, and on success it calls model.onRefresh and shows the page labels.
 * refreshButtons sets button visibility from the adapter's editMode and the pull mode from group
 * 1's page state, so it runs after construction, on each show and on edit-button changes. Replies
 * to request 9002 open a MailContent window, the same way the adapter does.
 */
package app.mail;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.mail.Packet9001;
import app.game.client.image.request.mail.Packet9002;
import app.menu.PageNavigator;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import game.list.PullListPanel;

import java.util.ArrayList;

public class MailListFragment extends AbstractWindow implements RequestCallback, MailSelector, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * One listener serves all four bottom buttons and tells them apart by comparing the clicked
     * view with each button field.
     */
    public View.OnClickListener bottomClickListener;
    public BaseAdapter listAdapter;
    public PullListPanel panel;
    public final MailWindow model;
    public PageNavigator mailPageBar;
    public Button sendButton;
    public Button editButton;
    public Button selectAllButton;
    public Button deleteButton;
    public Button finishButton;

    public MailListFragment(final MailWindow model) {
        super(GameActivity.instance, null);
        this.bottomClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                if (v == MailListFragment.this.editButton) {
                    // Entering edit mode rebinds the rows so the checkboxes appear, and then swaps
                    // which buttons are shown.
                    if (MailListFragment.this.listAdapter instanceof MailListAdapter3) {
                        MailListAdapter3 adapter = (MailListAdapter3) MailListFragment.this.listAdapter;
                        adapter.editMode = true;
                        adapter.notifyDataSetChanged();
                    }
                    MailListFragment.this.refreshButtons();
                } else if (v == MailListFragment.this.selectAllButton) {
                    ((MailListAdapter3) MailListFragment.this.listAdapter).selectAll(true);
                } else if (v == MailListFragment.this.deleteButton) {
                    // An empty selection stops here with a toast; otherwise a confirmation dialog
                    // is shown and handed this window as its MailSelector.
                    ArrayList<Long> ids = MailListFragment.this.getSelectedIds();
                    if (ids.size() == 0) {
                        String warn = MailListFragment.this.activity.getString(R.string.mail_delete_dialog_warn_no_data);
                        BattleHud.getInstance().toast.show(warn);
                        return;
                    }
                    GameAlertManager.show(MailListFragment.this.activity, new DeleteConfirmDialog(MailListFragment.this.activity, MailListFragment.this));
                } else if (v == MailListFragment.this.finishButton) {
                    // Leaving edit mode clears the selected ids and rebinds the rows so the
                    // checkboxes hide, and then restores the edit button.
                    MailListAdapter3 adapter = (MailListAdapter3) MailListFragment.this.listAdapter;
                    adapter.selectedIds.clear();
                    adapter.editMode = false;
                    adapter.notifyDataSetChanged();
                    MailListFragment.this.refreshButtons();
                }
            }
        };
        this.model = model;
        setTitleRes(R.string.S10045);
        this.panel = new PullListPanel();
        this.panel.setEmptyTextResId(R.string.S11555);
        this.panel.listView.setDividerHeight(0);
        // This window handles both pull directions through onPullDownToRefresh and
        // onPullUpToRefresh.
        this.panel.pullListView.setOnRefreshListener(this);
        this.listAdapter = new MailListAdapter3(model);
        this.panel.pullListView.setAdapter(this.listAdapter);
        this.panel.updateEmptyState();
        this.mailPageBar = new PageNavigator(GameActivity.instance);
        View bottomLayout = View.inflate(GameActivity.instance, R.layout.mail_bottom_layout, null);
        this.sendButton = (Button) bottomLayout.findViewById(R.id.mail_send_button);
        this.editButton = (Button) bottomLayout.findViewById(R.id.mail_edit_button);
        this.selectAllButton = (Button) bottomLayout.findViewById(R.id.mail_select_all_button);
        this.deleteButton = (Button) bottomLayout.findViewById(R.id.mail_delete_button);
        this.finishButton = (Button) bottomLayout.findViewById(R.id.mail_finish_button);
        this.editButton.setOnClickListener(this.bottomClickListener);
        this.selectAllButton.setOnClickListener(this.bottomClickListener);
        this.deleteButton.setOnClickListener(this.bottomClickListener);
        this.finishButton.setOnClickListener(this.bottomClickListener);
        this.mailPageBar.listener = new PageSelectListener2(this);
        // Outside edit mode only the edit button shows.
        // The send button gets no listener and stays hidden.
        this.sendButton.setVisibility(View.GONE);
        this.editButton.setVisibility(View.VISIBLE);
        this.selectAllButton.setVisibility(View.GONE);
        this.deleteButton.setVisibility(View.GONE);
        this.finishButton.setVisibility(View.GONE);
        // The page bar's bottom area is emptied so that the mail buttons are the only thing it
        // holds.
        this.mailPageBar.bottomContainer.removeAllViews();
        this.mailPageBar.bottomContainer.addView(bottomLayout, this.mailPageBar.bottomParams);
        // Applies the pull mode and the current and total pages from group 1's state.
        refreshButtons();
    }

    @Override
    public byte getTabType() {
        return (byte) 1;
    }

    @Override
    public void onShow() {
        // Recording tab 1 matters because requestPage reads MailWindow.lastTab to choose whose
        // page to move.
        MailWindow.lastTab = (byte) 1;
        this.listAdapter.notifyDataSetChanged();
        // The list scrolls back to the top every time the tab is shown.
        this.panel.listView.setSelection(0);
        this.panel.notifyDataChanged();
        this.panel.updateEmptyState();
        refreshButtons();
    }

    @Override
    public View createBottomView() {
        return this.mailPageBar.rootView;
    }

    @Override
    public View createContentView() {
        return this.panel.root;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 9001) {
            // The reply packet replaces the model's list data even when it failed, so later group
            // lookups read this packet.
            this.model.mailListData = (Packet9001) task;
            if (task.errorCode == 1) {
                this.model.onRefresh();
                this.mailPageBar.showPageLabels();
            } else {
                BattleHud.getInstance().toast.show(task.errorMessage);
            }
            // Whatever the outcome, the pull indicator stops, the loading indicator hides and
            // requesting is cleared, undoing what requestPage set.
            this.panel.pullListView.onRefreshComplete();
            GameActivity.instance.hideLoading();
            this.model.requesting = false;
        } else if (task.protocolId == 9002) {
            this.model.mailDetail = (Packet9002) task;
            if (this.model.mailDetail.errorCode == 1) {
                MailContent mailContent = new MailContent(this.model);
                this.activity.windowManager.schedule(mailContent);
            } else {
                BattleHud.getInstance().toast.show(task.errorMessage);
            }
            GameActivity.instance.hideLoading();
        }
    }

    // true steps back one page, false steps forward one page
    public final void requestPage(boolean next) {
        this.model.requesting = true;
        GameActivity.instance.showLoading();
        // The page comes from lastTab's group; for example, on page 3, true writes page 2 and
        // false writes page 4 into the packet before the request is sent.
        byte type = MailWindow.lastTab;
        int page = next ? this.model.mailListData.mailGroups.get(Byte.valueOf(type)).currentPage - 1 : this.model.mailListData.mailGroups.get(Byte.valueOf(type)).currentPage + 1;
        this.model.mailListData.setPage(type, page);
        // The reply returns through onTaskComplete with protocol 9001.
        GameSession.INSTANCE.sendIdsWithFlag(false, this, 9001);
    }

    public void refreshButtons() {
        // Buttons are updated only when the adapter is a MailListAdapter3, while the page state
        // below is applied in either case.
        if (this.listAdapter instanceof MailListAdapter3) {
            MailListAdapter3 adapter = (MailListAdapter3) this.listAdapter;
            if (adapter.editMode) {
                this.sendButton.setVisibility(View.GONE);
                this.editButton.setVisibility(View.GONE);
                this.selectAllButton.setVisibility(View.VISIBLE);
                this.deleteButton.setVisibility(View.VISIBLE);
                this.finishButton.setVisibility(View.VISIBLE);
            } else {
                this.sendButton.setVisibility(View.GONE);
                this.editButton.setVisibility(View.VISIBLE);
                this.selectAllButton.setVisibility(View.GONE);
                this.deleteButton.setVisibility(View.GONE);
                this.finishButton.setVisibility(View.GONE);
            }
        }
        // Page state is always read from group 1, not from lastTab.
        Packet9001.MailGroup state = this.model.mailListData.mailGroups.get((byte) 1);
        // Pulling is only offered toward pages that exist
        if (state.totalPages == 1) {
            this.panel.pullListView.onRefreshComplete();
            this.panel.pullListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        } else if (state.currentPage == 1 && state.totalPages > state.currentPage) {
            this.panel.pullListView.onRefreshComplete();
            this.panel.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else if (state.totalPages == state.currentPage && state.totalPages > 1) {
            this.panel.pullListView.onRefreshComplete();
            this.panel.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            this.panel.pullListView.onRefreshComplete();
            this.panel.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        this.mailPageBar.setCurrentPage(state.currentPage);
        this.mailPageBar.setTotalPages(state.totalPages);
    }

    @Override
    public ArrayList<Long> getSelectedIds() {
        // Returns the adapter's own list, not a copy, so a caller that changes it changes the
        // selection.
        return ((MailListAdapter3) this.listAdapter).selectedIds;
    }

    @Override
    public void setEditMode(boolean flag) {
        MailListAdapter3 adapter = (MailListAdapter3) this.listAdapter;
        adapter.editMode = flag;
        if (!flag) {
            adapter.selectAll(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull from the end of the list passes false to requestPage, which asks for the
        // following page.
        requestPage(false);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull from the start of the list passes true to requestPage, which asks for the
        // previous page.
        requestPage(true);
    }
}
