/*
 * Window tab that lists the training queue in a pull-refresh pager backed by TrainingQueueAdapter.
 * createContentView() builds both, picks the empty-list text by the tab's title and turns
 * pull-to-refresh off. onShow() reloads the queue, refreshes the pager and updates its item count.
 */
package app.factory.training;

import android.view.View;

import com.belleria.framework.view.WSPullRefreshViewPager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;

public class TrainingQueueTab extends AbstractWindow {
    public final TrainingPage owner;
    public WSPullRefreshViewPager pager;
    public TrainingQueueAdapter pagerAdapter;

    @Override
    public void onRefresh() {
    }

    @Override
    public void onShow() {
        // pager stays null until createContentView() has run, so an earlier onShow() does nothing.
        if (pager != null) {
            pagerAdapter.reload();
            pager.refresh();
            pager.setItemCount(pagerAdapter.getCount());
            pager.rootView.invalidate();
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

    public TrainingQueueTab(TrainingPage military_factory_TrainingWindow) {
        super(GameActivity.instance, null);
        this.owner = military_factory_TrainingWindow;
    }

    @Override
    public View createContentView() {

        this.pagerAdapter = new  TrainingQueueAdapter(this.owner);
        this.pager = new  WSPullRefreshViewPager(GameActivity.instance, 1, this.pagerAdapter);
        if (title.equals(activity.getResources().getString(R.string.S09927))) {
            pager.showEmptyInfo(R.string.nv01s644);
        } else pager.showEmptyInfo(R.string.S10716);
        // The first count comes from owner.queue, which must be non-null here.
        pager.setItemCount(owner.queue.size());
        pager.refreshPager.refreshEnabled = false;
        return pager.rootView;
    }

    @Override
    public View createBottomView() {
        return  null;
    }
}
