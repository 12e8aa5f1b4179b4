package activities.ui;

import android.view.View;

public class NextPageListener2 implements View.OnClickListener {

	public final RankListPage page;

	public NextPageListener2(RankListPage rankListPage) {
		this.page = rankListPage;
	}

	@Override
	public void onClick(View v) {
		// Stays on the last page when already there. With pageCount 0, the index never advances.
		if (page.pageIndex < page.pageCount - 1) {
			page.pageIndex++;
		}
		page.refreshPage();
		page.scrollView.fullScroll(View.FOCUS_UP);
	}

}
