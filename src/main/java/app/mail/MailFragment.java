/*
 * Shows the inbox tab as a pull-to-refresh list with a bottom bar of edit buttons and page
 * navigation. It shares state with the parent MailWindow: the adapter reads group 0 of
 * mailListData, while paging writes the wanted page into that same object and sends protocol 9001.
 * onTaskComplete replaces mailListData with the reply and clears the window's requesting flag.
 * Edit mode lives in the adapter, and refreshView derives the visible buttons and the allowed pull
 * directions from it and from group 0's page counters. The fragment also acts as the MailSelector
 * that DeleteConfirmDialog reads and resets.
 */
package app.mail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.mail.Packet9001;
import app.menu.PageNavigator;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import game.list.PullListPanel;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;

/**
 * 邮件列表界面
 */
public class MailFragment extends AbstractWindow implements MailSelector, RequestCallback, PullToRefreshBase.OnRefreshListener2<ListView> {
    
    /**
     * Parent window whose mailListData, mailDetail and requesting flag are shared with the adapter
     * and PageSelectListener.
     */
    public MailWindow mailWindow;

    public Button sendButton;

    public Button editButton;

    public Button selectAllButton;

    public Button deleteButton;

    public Button finishButton;

    public PullListPanel pullList;

    /**
     * Declared as BaseAdapter, but every use casts it to MailListAdapter, so it must stay that
     * type.
     */
    public BaseAdapter adapter;

    public PageNavigator bottomBar;
    
    public MailFragment(MailWindow parent) {
        super(GameActivity.instance,null);
        this.mailWindow = parent;
        setTitleRes(R.string.S10044);
        pullList = new PullListPanel();
        // 设置数据为空时的提示文字
        pullList.setEmptyTextResId(R.string.S11555);
        pullList.listView.setDividerHeight(0);

        // Pull-up leads to onPullUpToRefresh and the next page, and pull-down to
        // onPullDownToRefresh and the previous page.
        pullList.pullListView.setOnRefreshListener(this);
        pullList.pullListView.onRefreshComplete();
        // This mode is only a start value; refreshView at the end of the constructor sets the real
        // one.
        pullList.pullListView.setMode(Mode.PULL_FROM_END);

        // The adapter reads group 0 of mailWindow.mailListData right away, so the parent must have
        // list data before this fragment is built.
        adapter = new MailListAdapter(mailWindow);
        pullList.pullListView.setAdapter(adapter);
        pullList.updateEmptyState();

        bottomBar = new PageNavigator(GameActivity.instance);
        // init the bottom layout of the mail window
        ViewGroup layout;
        {
            layout = (ViewGroup) LayoutInflater.from(GameActivity.instance).inflate(R.layout.mail_bottom_layout, null);

            sendButton = (Button) layout.findViewById(R.id.mail_send_button);
            editButton = (Button) layout.findViewById(R.id.mail_edit_button);
            selectAllButton = (Button) layout.findViewById(R.id.mail_select_all_button);
            deleteButton = (Button) layout.findViewById(R.id.mail_delete_button);
            finishButton = (Button) layout.findViewById(R.id.mail_finish_button);

            // clickListener is a field initializer, which Java runs before this constructor body,
            // so it is already set here.
            editButton.setOnClickListener(clickListener);
            selectAllButton.setOnClickListener(clickListener);
            deleteButton.setOnClickListener(clickListener);
            finishButton.setOnClickListener(clickListener);

            bottomBar.listener = new PageSelectListener(this);
            // refresh view
            editButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.GONE);
            // The send button is hidden here, and refreshView never shows it.
            sendButton.setVisibility(View.GONE);

            // The navigator's own content is removed so that only the mail button layout fills the
            // bottom bar.
            bottomBar.container.removeAllViews();
            bottomBar.container.addView(layout, bottomBar.layoutParams);
        }

        // Runs last because it needs the buttons and bottomBar assigned above.
        refreshView();
    }

    /**
     * The listener for the other buttons.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            GameUiUtils.playButtonSound((byte) 0);

            if (view == editButton) {
                // edit
                if (adapter instanceof MailListAdapter) {
                    ((MailListAdapter) adapter).editMode = true;
                    ((MailListAdapter) adapter).notifyDataSetChanged();
                }
                // refreshView swaps the edit button for the select-all, delete and finish buttons.
                refreshView();

            } else if (view == selectAllButton) {
                // select all
                ((MailListAdapter) adapter).selectAll(true);
            } else if (view == deleteButton) {
            	
            	// An empty selection only shows a toast, so the delete dialog never opens with
            	// zero mails.
            	if (getSelectedIds().size() == 0) {
            		String msg = activity.getString(R.string.mail_delete_dialog_warn_no_data);
					BattleHud.getInstance().toast.show(msg);
            	} else {
            		// delete
	                DeleteConfirmDialog dialog = new DeleteConfirmDialog(activity,MailFragment.this);
	                GameAlertManager.show(activity, dialog);
            	}
            	
            } else if (view == finishButton) {
                // cancel
                ((MailListAdapter) adapter).selectedIds.clear();
                ((MailListAdapter) adapter).editMode = false;
                ((MailListAdapter) adapter).notifyDataSetChanged();
                refreshView();
            }
        }

    };

    /**
     * 收件箱为激活状态时调用
     */
    @Override
    public void onShow() {
        // Records the inbox as the active tab; changePage and PageSelectListener read lastTab to
        // choose which group to page.
        MailWindow.lastTab = 0;
        pullList.listView.setSelection(0);
        pullList.notifyDataChanged();
        pullList.pullListView.onRefreshComplete();
        pullList.updateEmptyState();
        refreshView();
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
    
    /**
	 * 改变数据的当前所在页码数据
	 */
	public final void changePage(boolean isPullFromEnd) {
		// Cleared in onTaskComplete once the 9001 reply arrives.
		mailWindow.requesting = true;
		GameActivity.instance.showLoading();
		final byte type = MailWindow.lastTab;
		Packet9001.MailGroup datas = mailWindow.mailListData.mailGroups.get(type);
		int pageNum = 0;
		if(isPullFromEnd){
			// A pull-down passes true, so from page 3 it asks for page 2, while a pull-up asks for
			// page 4.
			pageNum = datas.currentPage-1;
		}else{
			pageNum = datas.currentPage+1;
		}
		// The wanted page is written into the shared list data before the 9001 request goes out
		// with this fragment as callback.
		mailWindow.mailListData.setPage(type,pageNum);
		GameSession.INSTANCE.sendIdsWithFlag(false, this, 9001);
	}
	
	/**
	 * 刷新底部按钮和下拉刷新模式
	 */
	public void refreshView() {
		if (adapter instanceof MailListAdapter) {
			if (!((MailListAdapter) adapter).editMode) {
				// 没有进入到编辑状态
				editButton.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				finishButton.setVisibility(View.GONE);

			} else {
				// 已经进入编辑状态
				editButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				finishButton.setVisibility(View.VISIBLE);

			}
		}
		
		//下拉加载监听的设置
		Packet9001.MailGroup datas = mailWindow.mailListData.mailGroups.get((byte) 0);
        if(datas.totalPages == 1){
        	//一页则不需要触发下拉事件
        	pullList.pullListView.onRefreshComplete();
        	// With one page there is nothing to pull towards, so only manual refresh is left.
        	pullList.pullListView.setMode(Mode.MANUAL_REFRESH_ONLY);
        }else if(datas.currentPage ==1 && datas.totalPages > datas.currentPage){
        	//当前页为第一页时，只要显示底部加载
        	pullList.pullListView.onRefreshComplete();
        	// For example, page 1 of 5 only allows pulling from the end, which loads the next
        	// page.
        	pullList.pullListView.setMode(Mode.PULL_FROM_END);
        }else if(datas.totalPages == datas.currentPage && datas.totalPages > 1){
        	//当前页为最后一页时，只要显示顶部刷新
        	pullList.pullListView.onRefreshComplete();
        	// For example, page 5 of 5 only allows pulling from the start, which loads the
        	// previous page.
        	pullList.pullListView.setMode(Mode.PULL_FROM_START);
        }else{
        	//其他情况都显示双向刷新
        	pullList.pullListView.onRefreshComplete();
        	// Middle pages such as 3 of 5 allow both directions, and so does any other
        	// combination, including zero total pages.
        	pullList.pullListView.setMode(Mode.BOTH);
        }
		bottomBar.setCurrentPage(datas.currentPage);
		bottomBar.setTotalPages(datas.totalPages);
	}

	/**
	 * Get tab type
	 * @return mail tab type
	 */
	@Override
	public byte getTabType() {
		// The inbox always reports tab type 0, which DeleteConfirmDialog sends with the delete
		// request and uses to reopen this tab.
		return 0;
	}

	@Override
	public ArrayList<Long> getSelectedIds() {
		// Returns the adapter's live list, so setEditMode(false) empties what callers got here.
		return ((MailListAdapter) adapter).selectedIds;
	}
	
	@Override
	public void onTaskComplete(RequestTask task) {
		switch(task.protocolId){
		case 9001:
			// The reply replaces the shared list data even when it carries an error.
			mailWindow.mailListData = (Packet9001) task;
			if (task.errorCode == 1) {
				mailWindow.refreshMailList();
				bottomBar.showPageLabels();
			}else{
				BattleHud.getInstance().toast.show(task.errorMessage);
			}
			// These steps run on success and failure alike, so loading ends and paging is unlocked
			// either way.
			pullList.pullListView.onRefreshComplete();
			GameActivity.instance.hideLoading();
			mailWindow.requesting = false;
			break;
		}
	}

	@Override
	public void setEditMode(boolean editMode) {
		MailListAdapter adapter = ((MailListAdapter) this.adapter);
		adapter.editMode = editMode;
		if (!editMode){
			// Leaving edit mode drops every selected id and its flag, and selectAll also refreshes
			// the list.
			adapter.selectAll(false);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
		changePage(false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
		changePage(true);
	}

	@Override
	public View createContentView() {
		return pullList.root;
	}

	@Override
	public View createBottomView() {
		return bottomBar.rootView;
	}
}
