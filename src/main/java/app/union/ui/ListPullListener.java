/*
 * Pull listener for the event fragment. It sets eventPage.requestType one step from total, up on
 * pull up and down on pull down, then requests 5013 with the fragment as callback.
 */
package app.union.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import app.image.request.GameSession;
import app.net.legacy.RankListPacket;

public class ListPullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	public final UnionEventFragment eventFragment;

	public ListPullListener(UnionEventFragment eventFragment) {
		this.eventFragment = eventFragment;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		RankListPacket eventPage = this.eventFragment.eventPage;
		eventPage.requestType = (eventPage.total + 1);
		GameSession.INSTANCE.request(this.eventFragment, 5013);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		RankListPacket eventPage = this.eventFragment.eventPage;
		eventPage.requestType = (eventPage.total - 1);
		GameSession.INSTANCE.request(this.eventFragment, 5013);
	}
}
