/*
 * Advances the held TargetRankPage by one page, stopping at index pageCount - 1, then refreshes it
 * and scrolls its scroll view back to the top.
 */
package activities.ui;

import android.view.View;
import android.widget.ScrollView;

public class NextPageListener implements View.OnClickListener {
    public final TargetRankPage window;

    public NextPageListener(TargetRankPage window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (window.pageIndex < window.pageCount - 1) {
            window.pageIndex++;
        }
        window.refreshPage();
        window.scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
