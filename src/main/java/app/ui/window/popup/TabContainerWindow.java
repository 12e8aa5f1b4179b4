/*
 * Full-screen panel that holds a list of tab windows and switches between them. addTab marks each
 * window as a tab and appends it. selectTab moves the focus highlight, sends onLeave to the old
 * tab and onEnter to the new one, and turns the pager to the same index.
 */
package app.ui.window.popup;

import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belleria.framework.view.GameVerticalScrollView;
import com.belleria.war2victory.game.ui.window.GameWindowTabViewPager;
import com.belleria.war2victory.game.ui.window.GameWindowTabViewPagerAdapter;
import com.belleria.war2victorylib.R;

import app.game.client.ui.window.panel.PanelBase;
import app.ui.window.base.Window;

import java.util.ArrayList;

public class TabContainerWindow extends PanelBase {
    public final ArrayList<Window> tabs;
    public LinearLayout tabBar;
    public GameVerticalScrollView scrollView;
    public GameWindowTabViewPager tabPager;
    public GameWindowTabViewPagerAdapter pagerAdapter;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public Animation switchAnimation;
    /**
     * -1 means no tab is selected yet. pendingIndex keeps a selection requested before the pager
     * exists.
     */
    public int currentIndex = -1;
    public int pendingIndex = 0;

    public TabContainerWindow() {
        layoutMode = 3;
        fullScreen = true;
        closable = true;
        title = context.getResources().getString(R.string.nv01s782);
        tabs = new ArrayList<>();
    }

    public void addTab(Window window) {
        // Marked as a tab so that Window.setParent rejects it as a parent.
        window.isTab = true;
        tabs.add(window);
    }

    public void selectTab(int index) {
        // Pager not created yet: remember the index for later
        if (tabPager == null) {
            pendingIndex = index;
            return;
        }

        int oldIndex = currentIndex;
        if (index == oldIndex) {
            return;
        }

        // Example: with tabs A and B and A selected, selectTab(1) unfocuses A, focuses B and sets
        // currentIndex to 1. It then calls A.onLeave, then B.onEnter, and finally pages to 1.
        if (oldIndex != -1) {
            Window oldTab = tabs.get(oldIndex);
            oldTab.setTabFocused(false);
        }

        // An index outside tabs throws from ArrayList.get, so callers pass 0 to tabs.size() - 1.
        Window newTab = tabs.get(index);
        newTab.setTabFocused(true);

        Window oldTabWindow = oldIndex >= 0 ? tabs.get(oldIndex) : null;
        Window newTabWindow = tabs.get(index);
        currentIndex = index;
        if (oldTabWindow != null) {
            oldTabWindow.onLeave();
        }
        newTabWindow.onEnter();

        // false turns the page without the scroll animation.
        tabPager.setCurrentItem(index, false);
    }
}
