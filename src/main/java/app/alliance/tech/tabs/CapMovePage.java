/*
 * A window that shows the model's item records in a ListPanel through a CapMoveAdapter, with an
 * empty-state text built by joining two localized strings. createContentView creates the model,
 * which loads its data and may subscribe to the timer, and then creates the adapter, which
 * registers itself with the model. onSuspend undoes both steps, so timer ticks no longer reach the
 * model and refresh calls no longer reach the adapter.
 */
package app.alliance.tech.tabs;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import game.list.ListPanel;
import timer.SlowTimer;

public class CapMovePage extends AbstractWindow {
    public CapMoveModel model;

    public CapMoveAdapter adapter;

    public ListPanel dialog;

    public CapMovePage() {
        super(GameActivity.instance, null);
        setTitleRes(R.string.V24S09797);
    }

    @Override
    public View createContentView() {
        model = new CapMoveModel();
        // tabWindow is passed as the page argument, which the adapter's constructor does not keep.
        adapter = new CapMoveAdapter(GameActivity.instance, model, tabWindow);
        dialog = new ListPanel();
        String text = GameActivity.instance.getText(R.string.S10237).toString() + GameActivity.instance.getText(R.string.V24S09797).toString();
        dialog.setEmptyString(text);
        dialog.bindAdapter(adapter);
        // Applied after the adapter is bound, so the empty state reflects the items the model has
        // just loaded.
        dialog.updateEmptyState();
       return dialog.root;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onSuspend() {
        // model is still null if the page is suspended before createContentView has run.
        if (model != null) {
            SlowTimer.getInstance().deleteObserver(model);
        }

        if (adapter != null) {
            CapMoveModel model2 = adapter.model;
            // Skips the removal when an earlier suspend has already taken the adapter out of the
            // list.
            if (model2.listeners.contains(adapter)) {
                model2.listeners.remove( adapter);
            }

        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public View createBottomView() {
        return null;
    }
}
