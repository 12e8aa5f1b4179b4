/*
 * Shows a scrollable introduction page titled from S10095 with no bottom view, and scrolls back to
 * the top whenever it is refreshed.
 */
package app.ui.officer.recruit;

import android.view.View;
import android.widget.ScrollView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;

/**
 * 属性介绍页
 */

public class PropertyIntroPage extends AbstractWindow{


    public ScrollView scrollView;

    public PropertyIntroPage(AbstractWindow parent) {
        super(GameActivity.instance, parent);
        this.setTitleRes(R.string.S10095);
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {
    }

    @Override
    public void onSuspend() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public View createBottomView() {
        return null;
    }

    @Override
    public View createContentView() {
        View v = View.inflate(activity,R.layout.property_introduce_layout,null);
        // The layout's root must be a ScrollView because it is cast directly; any other root
        // throws ClassCastException.
        scrollView = (ScrollView)v;
        return v;
    }

    @Override
    public void onRefresh() {
        //scroller滚动到初始状态
        scrollView.scrollTo(0,0);
    }
}
