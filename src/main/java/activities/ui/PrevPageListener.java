package activities.ui;

import android.view.View;

public class PrevPageListener implements View.OnClickListener {

	public final RankListPage page;

	public PrevPageListener(RankListPage rankListPage) {
		this.page = rankListPage;
	}

	@Override
	public void onClick(View v) {
		// Stays on the first page when already there, but still refreshes and scrolls to the top.
		if (page.pageIndex > 0) {
			page.pageIndex--;
		}
		page.refreshPage();
		page.scrollView.fullScroll(View.FOCUS_UP);

	}

}
