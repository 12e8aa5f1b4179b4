/*
 * Moves the held page forward one page unless it is already on the last, then redraws it and
 * scrolls it to the top.
 */
package activities.ui;

import android.view.View;

public class NextPageListener2 implements View.OnClickListener {

	public final TargetRankPage2 page;

	public NextPageListener2(TargetRankPage2 rankListPage) {
		this.page = rankListPage;
	}

	@Override
	public void onClick(View v) {
		if (page.currentPage < page.pageCount - 1) {
			page.currentPage++;
		}
		page.refreshPage();
		page.scrollView.fullScroll(View.FOCUS_UP);
	}

}
