/*
 * Turns each pull on the present page's list into a request 5051 for the page after or before the
 * current one.
 */
package app.union.ui;

import android.widget.ListView;

import app.image.request.GameSession;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;

public class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	public final UnionPresentPage page;

	public RefreshListener(UnionPresentPage page) {
		this.page = page;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page.unionData.requestPage = page.unionData.currentPage + 1;
		GameActivity.instance.showLoading();
		GameSession.INSTANCE.sendIds(page, 5051);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down asks for the previous page, e.g. current page 3 requests 2; the page's
		// refresh mode decides which pulls are possible.
		page.unionData.requestPage = page.unionData.currentPage - 1;
		GameActivity.instance.showLoading();
		GameSession.INSTANCE.sendIds(page, 5051);
	}

}
