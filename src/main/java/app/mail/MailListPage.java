/*
 * Paged list of mails for tab 2 inside the mail window, with a bottom bar that switches between a
 * normal mode and a select mode for bulk deletion. Pull gestures page backwards or forwards by
 * updating the shared list packet in MailWindow and sending request 9001; the reply arrives in
 * onTaskComplete, which stores it, refreshes the window and clears the requesting flag. Reply 9002
 * carries a mail detail and opens MailContent on success. refreshControls keeps button visibility
 * in step with the adapter's selectMode and the allowed pull directions in step with the current
 * page.
 */
package app.mail;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.mail.Packet9002;
import app.game.client.image.request.mail.Packet9001;
import app.menu.PageNavigator;
import app.alert.GameAlertManager;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import game.list.PullListPanel;

public class MailListPage
  extends AbstractWindow
  implements RequestCallback, MailSelector, PullToRefreshBase.OnRefreshListener2<ListView>
{
  public Button deleteButton;
  public Button editButton;
  public Button finishButton;
  public Button selectAllButton;
  public Button sendButton;
  public PageNavigator bottomBar;
  public BaseAdapter adapter;
  public PullListPanel listContainer;
  /**
   * Owner of the shared list and detail packets and of the requesting flag; this page reads and
   * writes them there instead of keeping its own copies.
   */
  public final MailWindow mailModule;
  /**
   * One listener serves the edit, select all, delete and finish buttons and tells them apart by
   * identity; the send button gets no listener here.
   */
  public View.OnClickListener buttonListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      GameUiUtils.playButtonSound((byte)0);
      if (view == MailListPage.this.editButton)
      {
        BaseAdapter listAdapter = MailListPage.this.adapter;
        // Entering select mode redraws the rows so they reflect selectMode, then refreshControls
        // swaps edit for select all, delete and finish.
        if (listAdapter instanceof MailListAdapter2)
        {
          MailListAdapter2 mailAdapter = (MailListAdapter2)listAdapter;
          mailAdapter.selectMode = true;
          mailAdapter.notifyDataSetChanged();
        }
        MailListPage.this.refreshControls();
      }
      else if (view == MailListPage.this.selectAllButton)
      {
        ((MailListAdapter2)MailListPage.this.adapter).selectAll(true);
      }
      else if (view == MailListPage.this.deleteButton)
      {
        // With nothing selected only a toast is shown; otherwise DeleteConfirmDialog receives this
        // page, which exposes the selection through getSelectedIds and setEditMode.
        if (MailListPage.this.getSelectedIds().size() == 0)
        {
          String message = MailListPage.this.activity.getString(R.string.mail_delete_dialog_warn_no_data);
          BattleHud.getInstance().toast.showMessage(message);
        }
        else
        {
          GameAlertManager.show(MailListPage.this.activity, new DeleteConfirmDialog(MailListPage.this.activity, MailListPage.this));
        }
      }
      else if (view == MailListPage.this.finishButton)
      {
        MailListAdapter2 mailAdapter = (MailListAdapter2)MailListPage.this.adapter;
        // Finish clears the selection before leaving select mode, so entering edit again starts
        // with nothing selected.
        mailAdapter.selectedIds.clear();
        mailAdapter.selectMode = false;
        mailAdapter.notifyDataSetChanged();
        MailListPage.this.refreshControls();
      }
    }
  };
  
  public MailListPage(MailWindow mailWindow)
  {
    super(GameActivity.instance, null);
    GameActivity gameActivity = GameActivity.instance;
    this.mailModule = mailWindow;
    setTitleRes(R.string.S10046);
    // The list shows no dividers and reports pull gestures to this page; the empty text is set and
    // the adapter attached before the first empty-state check.
    this.listContainer = new PullListPanel();
    this.listContainer.listView.setDividerHeight(0);
    this.listContainer.pullListView.setOnRefreshListener(this);
    this.listContainer.setEmptyTextResId(R.string.S11555);
    MailListAdapter2 mailAdapter = new MailListAdapter2(mailWindow);
    this.adapter = mailAdapter;
    this.listContainer.pullListView.setAdapter(mailAdapter);
    this.listContainer.updateEmptyState();
    // The bottom bar's own content is replaced by the mail button layout, and its page picks go to
    // a MailTypeListener bound to this page.
    this.bottomBar = new PageNavigator(gameActivity);
    View bottomView = View.inflate(gameActivity, R.layout.mail_bottom_layout, null);
    this.sendButton = ((Button)bottomView.findViewById(R.id.mail_send_button));
    this.editButton = ((Button)bottomView.findViewById(R.id.mail_edit_button));
    this.selectAllButton = ((Button)bottomView.findViewById(R.id.mail_select_all_button));
    this.deleteButton = ((Button)bottomView.findViewById(R.id.mail_delete_button));
    this.finishButton = ((Button)bottomView.findViewById(R.id.mail_finish_button));
    this.editButton.setOnClickListener(this.buttonListener);
    this.selectAllButton.setOnClickListener(this.buttonListener);
    this.deleteButton.setOnClickListener(this.buttonListener);
    this.finishButton.setOnClickListener(this.buttonListener);
    this.bottomBar.listener = new MailTypeListener(this);
    // Initial visibility is normal mode with only edit shown; refreshControls below applies the
    // same rule and also sets pull mode and page labels, which needs the tab 2 group to be present
    // in mailListData already.
    this.editButton.setVisibility(View.VISIBLE);
    this.selectAllButton.setVisibility(View.GONE);
    this.deleteButton.setVisibility(View.GONE);
    this.finishButton.setVisibility(View.GONE);
    this.sendButton.setVisibility(View.GONE);
    this.bottomBar.bottomGroup.removeAllViews();
    this.bottomBar.bottomGroup.addView(bottomView, this.bottomBar.layoutParams);
    refreshControls();
  }
  
  @Override
  public View createBottomView()
  {
    return this.bottomBar.rootView;
  }
  
  @Override
  public View createContentView()
  {
    return this.listContainer.rootView;
  }
  
  @Override
  public ArrayList<Long> getSelectedIds()
  {
    // Returns the adapter's live list, so a caller that changes it changes the selection.
    return ((MailListAdapter2)this.adapter).selectedIds;
  }
  
  @Override
  public byte getTabType()
  {
    // Tab 2 matches the group key read by refreshControls and the lastTab value set in onShow.
    return 2;
  }
  
  @Override
  public void onHide() {}
  
  /**
   * Pulling up loads the next page and pulling down the previous one; which directions are
   * possible is set by refreshControls.
   */
  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    sendRequest(false);
  }
  
  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    sendRequest(true);
  }
  
  @Override
  public void onRefresh() {}
  
  @Override
  public void onResume() {}
  
  @Override
  public void onShow()
  {
    // Recording this tab first means sendRequest, which reads lastTab, pages through tab 2 while
    // this page is showing.
    MailWindow.lastTab = 2;
    this.adapter.notifyDataSetChanged();
    // Each show scrolls back to the top and rechecks the empty state.
    this.listContainer.listView.setSelection(0);
    this.listContainer.updateEmptyState();
    this.listContainer.notifyDataChanged();
    refreshControls();
  }
  
  @Override
  public void onSuspend() {}
  
  @Override
  public void onTaskComplete(RequestTask task)
  {
    // Replies are told apart by protocol id; ids other than 9001 and 9002 are ignored.
    int protocolId = task.protocolId;
    if (protocolId != 9001)
    {
      if (protocolId == 9002)
      {
        Packet9002 detail = (Packet9002)task;
        // The detail packet is stored on the window even when errorCode is not 1, the value
        // treated as success; MailContent is built from the window after that.
        this.mailModule.mailDetail = detail;
        if (detail.errorCode == 1)
        {
          this.activity.windowManager.push(new MailContent(this.mailModule));
        }
        else
        {
          BattleHud.getInstance().toast.showMessage(task.errorMessage);
        }
        GameActivity.instance.hideLoading();
      }
    }
    else
    {
      // The list packet replaces the window's copy before the error check; on success the window
      // refreshes and the bar shows page labels, otherwise the server's message is toasted. Either
      // way the pull animation, loading indicator and requesting flag are released so another page
      // can be requested.
      this.mailModule.mailListData = ((Packet9001)task);
      if (task.errorCode == 1)
      {
        this.mailModule.onRefresh();
        this.bottomBar.showPageLabels();
      }
      else
      {
        BattleHud.getInstance().toast.showMessage(task.errorMessage);
      }
      this.listContainer.pullListView.onRefreshComplete();
      GameActivity.instance.hideLoading();
      this.mailModule.requesting = false;
    }
  }
  
  public void refreshControls()
  {
    // Visibility follows selectMode: normal mode shows only edit, select mode shows select all,
    // delete and finish; send stays hidden in both.
    if (this.adapter instanceof MailListAdapter2)
    {
      if (!((MailListAdapter2)this.adapter).selectMode)
      {
        this.sendButton.setVisibility(View.GONE);
        this.editButton.setVisibility(View.VISIBLE);
        this.selectAllButton.setVisibility(View.GONE);
        this.deleteButton.setVisibility(View.GONE);
        this.finishButton.setVisibility(View.GONE);
      }
      else
      {
        this.sendButton.setVisibility(View.GONE);
        this.editButton.setVisibility(View.GONE);
        this.selectAllButton.setVisibility(View.VISIBLE);
        this.deleteButton.setVisibility(View.VISIBLE);
        this.finishButton.setVisibility(View.VISIBLE);
      }
    }
    // Pull modes for tab 2, for example with 3 pages: page 1 allows only pulling from the end
    // (next page), page 3 only from the start (previous page), and page 2 both; a single page
    // allows manual refresh only. Each branch ends any running refresh before changing mode.
    Packet9001.MailGroup group = this.mailModule.mailListData.mailGroups.get(Byte.valueOf((byte)2));
    int totalPages = group.totalPages;
    if (totalPages == 1)
    {
      this.listContainer.pullListView.onRefreshComplete();
      this.listContainer.pullListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
    }
    else
    {
      int currentPage = group.currentPage;
      if ((currentPage == 1) && (totalPages > currentPage))
      {
        this.listContainer.pullListView.onRefreshComplete();
        this.listContainer.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
      }
      else if ((totalPages == currentPage) && (totalPages > 1))
      {
        this.listContainer.pullListView.onRefreshComplete();
        this.listContainer.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
      }
      else
      {
        this.listContainer.pullListView.onRefreshComplete();
        this.listContainer.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
      }
    }
    // The bottom bar's page labels come from the same tab 2 group.
    this.bottomBar.setCurrentPage(group.currentPage);
    this.bottomBar.setTotalPages(group.totalPages);
  }
  
  public final void sendRequest(boolean previous)
  {
    // requesting stays true until the 9001 reply clears it in onTaskComplete, and loading stays
    // shown until then too.
    this.mailModule.requesting = true;
    GameActivity.instance.showLoading();
    byte tab = MailWindow.lastTab;
    // The target page is one off the tab's current page, for example current page 2 gives 1 when
    // previous is true and 3 otherwise; setPage records it in the shared list packet before
    // request 9001 is sent.
    int page = previous
        ? this.mailModule.mailListData.mailGroups.get(Byte.valueOf(tab)).currentPage - 1
        : this.mailModule.mailListData.mailGroups.get(Byte.valueOf(tab)).currentPage + 1;
    this.mailModule.mailListData.setPage(tab, page);
    GameSession.INSTANCE.sendIdsWithFlag(false, this, 9001);
  }
  
  @Override
  public void setEditMode(boolean editMode)
  {
    // Turning edit mode off also calls selectAll(false) before redrawing; refreshControls is not
    // called, so button visibility is left as it was.
    MailListAdapter2 mailAdapter = (MailListAdapter2)this.adapter;
    mailAdapter.selectMode = editMode;
    if (!editMode) {
      mailAdapter.selectAll(false);
    }
    mailAdapter.notifyDataSetChanged();
  }
}
