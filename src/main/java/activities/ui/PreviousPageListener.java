/*
 * Steps the held TargetRankPage back one page, never below index 0, then redraws it through
 * refreshPage and scrolls its scroll view to the top.
 */
package activities.ui;

import android.view.View;
import android.widget.ScrollView;

public class PreviousPageListener implements View.OnClickListener {
    public final TargetRankPage window;

    public PreviousPageListener(TargetRankPage window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (window.pageIndex > 0) {
            window.pageIndex--;
        }
        window.refreshPage();
        window.scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
