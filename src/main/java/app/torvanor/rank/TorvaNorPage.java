/*
 * Paged ranking window that reads the current page packet (id 24008) and the player info packet
 * (id 5001) from the session. It shows the rows through a RankTorvaNorPanel and uses a
 * PageNavigator plus pull-to-refresh to request other pages. Navigator taps and pulls all set
 * rankInfo.requestId and send request 24008 with this page as the callback. onTaskComplete then
 * replaces rankInfo and redraws through reloadList. Both createContentView and createBottomView
 * must run before onShow, because reloadList calls refreshState.
 */
package app.torvanor.rank;

import android.view.View;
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
import app.menu.PageNavigator;
import app.move.handler.MoveResultHandler;
import app.move.request.TargetMove;
import app.net.legacy.TorvaNorInfo;
import app.net.legacy.HeroDetailPacket;
import app.game.client.view.window.rank.NameSearchDialog;
import app.game.client.view.window.rank.RankSearchDialog;
import app.rank.main.RankMainPage;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.union.ui.UnionInfoPage;
import net.ixvevel.response.ObjectListPacket;

public class TorvaNorPage extends AbstractWindow implements RequestCallback {
	public final TorvaNorInfo playerInfo;
	public ObjectListPacket rankInfo;
	public RankMainPage parentPage;

	public PageNavigator bottomBar;
	public Button myTorvaNorButton;
	public Button findByNameButton;
	public Button findByRankButton;
	public RankTorvaNorPanel rankPanel;
	public HeroDetailPacket actionResponse;

	public TorvaNorPage(RankMainPage parentPage) {
		super(GameActivity.instance, null);
		this.parentPage = parentPage;
		super.setTitleRes(R.string.S10018);
		GameSession session = GameSession.INSTANCE;
		this.rankInfo = (ObjectListPacket) session.getPacket(24008);
		this.playerInfo = (TorvaNorInfo) session.getPacket(5001);
	}

	@Override
    public void onShow() {
		// Every time the page is shown it reloads from the stored packet and scrolls to the first
		// row.
		reloadList(0);
    }

	@Override
	public void onRefresh() {
	}

	/**
	 * Needs bottomBar, myTorvaNorButton and rankPanel, so it runs only after both
	 * createContentView and createBottomView.
	 */
	public void refreshState() {
	    // A value of -1 hides the own-entry button and 1 shows it; any other value leaves its
	    // visibility unchanged.
	    if (this.playerInfo.buttonState == (byte) -1) {
	        this.myTorvaNorButton.setVisibility(View.GONE);
	    } else if (this.playerInfo.buttonState == (byte) 1) {
	        this.myTorvaNorButton.setVisibility(View.VISIBLE);
	    }
	    this.bottomBar.showPageLabels();
	    // allow pulling only toward pages that exist
	    if (this.rankInfo.areaId <= 1) {
	        // areaId acts as the current page and mapId as the page count. For example, page 1 of
	        // 3 allows only pull from end, page 3 of 3 only pull from start, page 2 of 3 both, and
	        // page 1 of 1 disables pulling.
	        if (this.rankInfo.areaId >= this.rankInfo.mapId) {
				// Each branch ends any running refresh before changing the mode, so a finished
				// request always clears the spinner.
				this.rankPanel.listView.refreshView.onRefreshComplete();
				this.rankPanel.listView.refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				this.rankPanel.listView.refreshView.onRefreshComplete();
				this.rankPanel.listView.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		} else if (this.rankInfo.areaId >= this.rankInfo.mapId) {
			this.rankPanel.listView.refreshView.onRefreshComplete();
			this.rankPanel.listView.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			this.rankPanel.listView.refreshView.onRefreshComplete();
			this.rankPanel.listView.refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	    
	    // The navigator shows the same page numbers that drive the pull modes above.
	    this.bottomBar.setCurrentPage(this.rankInfo.areaId);
	    this.bottomBar.setTotalPages(this.rankInfo.mapId);
	}

	
	public void reloadList(int listScroll) {
		// The pull mode and navigator are updated before the rows, all from the same rankInfo.
		this.refreshState();
		this.rankPanel.setItems(this.rankInfo.objects);
		// Highlights the row whose rank equals the packet's cursor.
		this.rankPanel.adapter.selectedId = this.rankInfo.cursor;
		this.rankPanel.listView.notifyDataChanged();
		// Selects a row only if it exists, so 0 on an empty list sets no selection.
		if(listScroll<this.rankPanel.listView.getItemCount()){
			this.rankPanel.listView.listView.setSelection(listScroll);
		}
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
		case 5033:
			// Opens the union info page only on errorCode 1; any other code does nothing in this
			// branch.
			this.actionResponse = (HeroDetailPacket)task;
			if (this.actionResponse.errorCode == 1) {
			    
				UnionInfoPage page = new UnionInfoPage(this.parentPage, 0);
				GameActivity.instance.hideLoading();
				GameActivity.instance.windowManager.open(page);
			}
			
			
			break;
		case 24008:
			// The response replaces rankInfo, so its areaId, mapId, cursor and objects become the
			// new page state.
			this.rankInfo = (ObjectListPacket)task;
			
			
			if (this.rankInfo.errorCode == 1) {
			    
			    this.reloadList(0);
				GameActivity.instance.hideLoading();
			}else{
				// On failure the server message is shown and the pull spinner is stopped, but the
				// list is not reloaded, so the previous rows stay on screen.
				BattleHud.getInstance().toast.show(task.errorMessage);
				this.rankPanel.listView.refreshView.onRefreshComplete();
				GameActivity.instance.hideLoading();
			}
			
			break;
		}
	}

	@Override
	public View createContentView() {
		// Rows are given parentPage rather than this page as their click parent, so row taps
		// target the ranking main page.
		this.rankPanel = new RankTorvaNorPanel(this.activity, this.parentPage);
		this.rankPanel.setItems(this.rankInfo.objects);
		this.rankPanel.adapter.selectedId = this.rankInfo.cursor;
		return this.rankPanel.createView();
	}

	@Override
	public View createBottomView() {
		this.bottomBar = new PageNavigator(this.activity);
		View view = View.inflate(this.activity, R.layout.army_group_bottom, null);
		this.myTorvaNorButton = (Button) view.findViewById(R.id.my_army_group_button);
		// The button starts out visible; refreshState then hides it if the player info's
		// buttonState is -1.
		this.myTorvaNorButton.setVisibility(View.VISIBLE);
		this.myTorvaNorButton.setText(R.string.nv01s100);
		this.findByNameButton = (Button) view.findViewById(R.id.find_by_name);
		this.findByRankButton = (Button) view.findViewById(R.id.find_by_rank);
		this.myTorvaNorButton.setOnClickListener(new MyTorvaNorClickListener());
		this.rankPanel.listView.refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
		    @Override
		    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		        // Pulling up asks for the page after areaId and pulling down for the one before.
		        // The mode set in refreshState stops these requests from going past the first or
		        // last page.
		        TorvaNorPage.this.rankInfo.requestId = TorvaNorPage.this.rankInfo.areaId + 1;
		        GameActivity.instance.showLoading();
		        GameSession.INSTANCE.sendRequest(TorvaNorPage.this, 24008);
		    }

		    @Override
		    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		        TorvaNorPage.this.rankInfo.requestId = TorvaNorPage.this.rankInfo.areaId - 1;
		        GameActivity.instance.showLoading();
		        GameSession.INSTANCE.sendRequest(TorvaNorPage.this, 24008);
		    }
		});
		this.findByRankButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				GameAlertManager.show(TorvaNorPage.this.activity, new RankSearchDialog(TorvaNorPage.this.activity, (byte) 1, (byte) -1, TorvaNorPage.this.parentPage));
			}
		});
		this.findByNameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				GameAlertManager.show(TorvaNorPage.this.activity, new NameSearchDialog(TorvaNorPage.this.activity, (byte) 1, (byte) -1, TorvaNorPage.this.parentPage));
			}
		});
		this.bottomBar.listener = new PageNavigator.PageSelectListener() {
            @Override
            public void onPageSelected(int posotion) {
                // The page chosen in the navigator is sent unchanged as the requested page.
                TorvaNorPage.this.rankInfo.requestId = posotion;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendRequest(TorvaNorPage.this, 24008);
            }
        };
		// Must follow the setup above, because refreshState uses bottomBar and myTorvaNorButton.
		this.refreshState();
		// Replaces whatever the navigator's button area held with this page's button layout.
		this.bottomBar.buttonContainer.removeAllViews();
		this.bottomBar.buttonContainer.addView(view, this.bottomBar.buttonLayoutParams);
		return this.bottomBar.rootView;
	}

	public class MyTorvaNorClickListener implements View.OnClickListener {
	    @Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);
			// Sends a move of kind 1 with the ranking main page as its target.
			TargetMove request = new TargetMove();
			request.target = TorvaNorPage.this.parentPage;
			request.kind = (byte) 1;
			new MoveResultHandler(request).sendMove();
		}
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
}
