/*
 * Moves the held page back one page unless it is already on the first, then redraws it and scrolls
 * it to the top.
 */
package activities.ui;

import android.view.View;

public class PrevPageListener implements View.OnClickListener {

	public final TargetRankPage2 page;

	public PrevPageListener(TargetRankPage2 rankListPage) {
		this.page = rankListPage;
	}

	@Override
	public void onClick(View v) {
		if (page.currentPage > 0) {
			page.currentPage--;
		}
		page.refreshPage();
		page.scrollView.fullScroll(View.FOCUS_UP);

	}

}
