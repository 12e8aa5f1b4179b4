/*
 * Holds a list of child windows and shows them as tabs. Children are registered with addChild, and
 * createContentView inflates a horizontal or vertical tab strip, adds one clickable tab view per
 * child and binds the children to a view pager. selectTab switches the visible child and swaps its
 * bottom view into a shared container that createBottomView returns; until the pager exists,
 * selectTab only records the index in pendingIndex. Show, hide and refresh events go only to the
 * selected child, while suspend and resume go to every child, and tip arrows at the strip's ends
 * appear or hide according to how far the strip can still scroll.
 */
package app.ui.window;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belleria.framework.view.GameHorizontalScrollView;
import com.belleria.framework.view.GameVerticalScrollView;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.window.GameWindowTabViewPager;
import com.belleria.war2victory.game.ui.window.GameWindowTabViewPagerAdapter;
import com.belleria.war2victorylib.R;

import game.widget.FillLayout;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;

/**
 * An abstract class extends AbstractWindow stands for all windows which are designed in TAB format.
 */
public abstract class TabWindow extends AbstractWindow {
	/**
	 * Raw sound resource played on every tab click, just before that tab is selected.
	 */
	public static final int tabSoundResId = R.raw.button_sound_tab;

    /**
     * Tabs in display order: a child's position here is its tab index, its pager page and the
     * index passed to selectTab, so children should be added before createContentView builds the
     * strip.
     */
    public final ArrayList<AbstractWindow> children = new ArrayList<AbstractWindow>();
    /**
     * -1 means no tab has been selected yet, and selectTab then skips deselecting and hiding a
     * previous child.
     */
    public int selectedIndex = -1;
    /**
     * Set to the same value as selectedIndex on every selection.
     */
    public int currentTab = -1;
    /**
     * Index requested before the pager exists; createContentView applies it, so tab 0 is shown
     * first unless selectTab was called earlier with another index.
     */
    public int pendingIndex = 0;
    public GameWindowTabViewPagerAdapter pagerAdapter;

    /**
     * Picks the vertical layout and scroll view in createContentView and in the delayed tip check,
     * so it must be set before that call.
     */
    public boolean vertical;
    public View tabRootView;
    public GameHorizontalScrollView horizontalScroll;
    public GameVerticalScrollView verticalScroll;
    public LinearLayout tabWidgetLayout;
    /**
     * Shared host for the selected child's bottom view, returned by createBottomView and emptied
     * and refilled by selectTab.
     */
    public FrameLayout contentContainer;
    public GameWindowTabViewPager tabViewPager;
    public ImageView tabTipLeft, tabTipRight;
    public Animation tipAnimation;

    public TabWindow(AbstractWindow parent) {
        super(GameActivity.instance, parent);
        contentContainer = new FrameLayout(GameActivity.instance);
    }

    /**
     * Hide, show and refresh are forwarded only to the selected child; the other tabs receive none
     * of these from here.
     */
    @Override
    public void onHide() {
        AbstractWindow view = getSelectedChild();
        if (view != null) {
            view.onHide();
        }
    }

    @Override
    public void onShow() {
        AbstractWindow view = getSelectedChild();
        if (view != null) {
            view.onShow();
        }
    }

    @Override
    public void onRefresh() {
        AbstractWindow view = getSelectedChild();
        if (view != null) {
            view.onRefresh();
        }
    }

    /**
     * Marks the child as a tab child, sets its back-reference to this window and appends it; null
     * is ignored, and the same child added twice gets two tabs.
     */
    public void addChild(AbstractWindow view) {
        if (view != null) {
            view.isTabChild = true;
            view.tabWindow = this;
            children.add(view);
        }
    }

    public AbstractWindow getSelectedChild() {
        return getChild(selectedIndex);
    }

    /**
     * Both aliases return the same child as getSelectedChild.
     */
    public AbstractWindow getCurrentPage() {
        return getSelectedChild();
    }

    public AbstractWindow getCurrentTab() {
        return getSelectedChild();
    }

    public AbstractWindow getChild(int index) {
        return children.get(index);
    }

    /**
     * Hook called by selectTab after the selected flags are swapped but before selectedIndex
     * changes, so an override sees the old index in selectedIndex and the new one as its argument.
     */
    public void onTabChanged(int index) {

    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Before the pager exists this only stores the index, and reselecting the current tab does
     * nothing. Otherwise it moves the selected flag, calls onTabChanged, hides the old child,
     * shows the new one, jumps the pager and puts the new child's bottom view into
     * contentContainer.
     */
    public void selectTab(int index) {
        if (tabViewPager == null) {
            pendingIndex = index;
            return;
        }
        if (index == selectedIndex) {
            return;
        }

        if (selectedIndex != -1) {
            children.get(selectedIndex).setTabSelected(false);
        }
        children.get(index).setTabSelected(true);

        AbstractWindow remove = null;
        if (selectedIndex >= 0) {
            remove = getChild(selectedIndex);
        }

        AbstractWindow add = children.get(index);

        onTabChanged(index);

        selectedIndex = index;
        currentTab = index;

        // Emptied before the new bottom view is added so the container holds one child's view at a
        // time, and so the old view loses its parent and can be added again when its tab is
        // reselected; Android throws if a view that still has a parent is added.
        contentContainer.removeAllViews();

        if (remove != null) {
            remove.onHide();
        }

        add.onShow();

        // false turns off the smooth scroll, so the page changes at once.
        tabViewPager.setCurrentItem(index, false);

        View bottomView = add.getBottomView();
        if (bottomView != null) {
            contentContainer.addView(bottomView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public View createContentView() {
    	
    	// The adapter is built over the same children list, so pager page i is children.get(i).
    	pagerAdapter = new GameWindowTabViewPagerAdapter(children);

        if (vertical) {
            tabRootView = View.inflate(activity, R.layout.game_window_tabhost_layout_vertical, null);
            verticalScroll = (GameVerticalScrollView) tabRootView.findViewById(R.id.tab_scrollview);
            tabTipLeft = (ImageView) tabRootView.findViewById(R.id.tab_top_tip_left);
            tabTipRight = (ImageView) tabRootView.findViewById(R.id.tab_top_tip_right);
            tipAnimation = AnimationUtils.loadAnimation(activity, R.anim.tab_side_tip);
            // In vertical mode tabTipLeft and tabTipRight serve as the top and bottom tips, and
            // the test uses heights instead of widths.
            verticalScroll.setOnScrollListner(new GameVerticalScrollView.OnScrollListener() {
                @Override
                public void onScroll(int l) {
                    if (l <= 0) {
                        tabTipLeft.clearAnimation();
                        tabTipLeft.setVisibility(View.INVISIBLE);
                    } else {
                        tabTipLeft.startAnimation(tipAnimation);
                        tabTipLeft.setVisibility(View.VISIBLE);
                    }
                    // The far tip hides once the offset reaches the strip's extent minus the
                    // visible extent; for example, a 900 px strip in a 600 px scroll view hides it
                    // at offset 300 or more.
                    if (l >= tabWidgetLayout.getHeight() - verticalScroll.getMeasuredHeight()) {
                        tabTipRight.clearAnimation();
                        tabTipRight.setVisibility(View.INVISIBLE);
                    } else {
                        tabTipRight.startAnimation(tipAnimation);
                        tabTipRight.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            tabRootView = View.inflate(activity, R.layout.game_window_tabhost_layout, null);
            horizontalScroll = (GameHorizontalScrollView) tabRootView.findViewById(R.id.tab_scrollview);
            tabTipLeft = (ImageView) tabRootView.findViewById(R.id.tab_top_tip_left);
            tabTipRight = (ImageView) tabRootView.findViewById(R.id.tab_top_tip_right);
            tipAnimation = AnimationUtils.loadAnimation(activity, R.anim.tab_side_tip);
            horizontalScroll.setOnScrollListner(new GameHorizontalScrollView.OnScrollListener() {
                @Override
                public void onScroll(int l) {
                    if (l <= 0) {
                        tabTipLeft.clearAnimation();
                        tabTipLeft.setVisibility(View.INVISIBLE);
                    } else {
                        tabTipLeft.startAnimation(tipAnimation);
                        tabTipLeft.setVisibility(View.VISIBLE);
                    }
                    if (l >= tabWidgetLayout.getWidth() - horizontalScroll.getMeasuredWidth()) {
                        tabTipRight.clearAnimation();
                        tabTipRight.setVisibility(View.INVISIBLE);
                    } else {
                        tabTipRight.startAnimation(tipAnimation);
                        tabTipRight.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // Looked up after the branch because both layouts use this id; the scroll listeners read
        // the field only when an event arrives, so it is already set by then.
        tabWidgetLayout = (LinearLayout) tabRootView.findViewById(R.id.tab_widget_layout);

        tabViewPager = (GameWindowTabViewPager) tabRootView.findViewById(R.id.tab_content);
        tabViewPager.setAdapter(pagerAdapter);

        
        // 初始化各标签
        View tabView = null;
        AbstractWindow view = null;
        // For each child this builds its tab view, adds it to the strip and wires a click that
        // plays the tab sound and selects that child's index.
        final int childCount = children.size();
        for (int i = 0; i < childCount; i++) {
            view = children.get(i);
            tabView = view.createTabView(vertical);

            // Content
            view.getContentView();
            view.getBottomView();
            // Final copy of i for the click listener, so each tab selects its own index.
            final int tabIndex = i;
            
            tabWidgetLayout.addView(tabView, FillLayout.MATCH_PARENT);

            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	GameUiUtils.playSoundById(tabSoundResId);
                	
                    selectTab(tabIndex);
                }
            });
        }

        // Applies any index stored while the pager was missing; with no earlier call this selects
        // tab 0.
        selectTab(pendingIndex);

        // Repeats the scroll-listener tip test once, 200 ms later on this thread's Handler,
        // because no scroll event fires for the starting position and view sizes read zero before
        // the first layout pass.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (vertical) {
                    if (verticalScroll.getScrollY() <= 0) {
                        tabTipLeft.clearAnimation();
                        tabTipLeft.setVisibility(View.INVISIBLE);
                    } else {
                        tabTipLeft.startAnimation(tipAnimation);
                        tabTipLeft.setVisibility(View.VISIBLE);
                    }
                    if (verticalScroll.getScrollY() >= tabWidgetLayout.getHeight() - verticalScroll.getMeasuredHeight()) {
                        tabTipRight.clearAnimation();
                        tabTipRight.setVisibility(View.INVISIBLE);
                    } else {
                        tabTipRight.startAnimation(tipAnimation);
                        tabTipRight.setVisibility(View.VISIBLE);
                    }
                    System.out.println("TAB_WIDTH = " + verticalScroll.getWidth());
                } else {
                    if (horizontalScroll.getScrollX() <= 0) {
                        tabTipLeft.clearAnimation();
                        tabTipLeft.setVisibility(View.INVISIBLE);
                    } else {
                        tabTipLeft.startAnimation(tipAnimation);
                        tabTipLeft.setVisibility(View.VISIBLE);
                    }
                    if (horizontalScroll.getScrollX() >= tabWidgetLayout.getWidth() - horizontalScroll.getMeasuredWidth()) {
                        tabTipRight.clearAnimation();
                        tabTipRight.setVisibility(View.INVISIBLE);
                    } else {
                        tabTipRight.startAnimation(tipAnimation);
                        tabTipRight.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 200);

        return tabRootView;
    }

    @Override
    public View createBottomView() {
        // The same container is returned every time; its contents change with selectTab.
        return contentContainer;
    }
    /**
     * Unlike show and hide, suspend and resume reach every child, whether selected or not.
     */
    @Override
    public void onSuspend() {
        if (children != null && children.size() > 0) {
            int size = children.size();
            for (int i = 0; i < size; i++) {
                children.get(i).onSuspend();
            }
        }
    }
    @Override
    public void onResume() {
        if (children != null && children.size() > 0) {
            int size = children.size();
            for (int i = 0; i < size; i++) {
                children.get(i).onResume();
            }
        }
    }
}
