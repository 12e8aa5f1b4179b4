/*
 * Base for the screens that WindowManager shows inside its shared frame. A window builds its main
 * view and optional bottom view lazily through getView and getBottomView, and it links to a parent
 * for back navigation. It receives onEnter, onLeave, onPause, onResume and onDestroy from the
 * manager or from a tab container. A window used as a tab also builds a tab header through
 * getTabView, which setTabFocused, the icon and badge methods, and setTitle update afterwards.
 */
package app.ui.window.base;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;

public abstract class Window {

    public final WindowManager windowManager;
    public final GameActivity activity;
    public Window parent;
    /**
     * Together with parent, frameless and closable decide how WindowManager.showWindow dresses the
     * window: whether there is a title and bottom bar, a back button and an exit button.
     */
    public boolean frameless;
    public boolean closable;
    public ContentHolder contentHolder;
    public boolean isTab;
    public String title;
    public View.OnClickListener exitListener;
    public View.OnClickListener backListener;

    public int tabIndex;
    /**
     * Set by the first getTabView call. setTabFocused, the icon methods and the badge methods rely
     * on these views existing.
     */
    public View tabRoot;
    public View tabView;
    public int focusColor;
    public int normalColor;

    public View view;
    public View bottomView;
    public View tabLayout;
    public TextView titleView;
    public ImageView iconView;
    public ImageView badgeView;

    public Window(GameActivity activity) {
        this.activity = activity;
        this.windowManager = activity.gameWindowManager;
        setParent(null);
    }

    public Window(GameActivity activity, Window parent) {
        this.activity = activity;
        this.windowManager = activity.gameWindowManager;
        setParent(parent);
    }

    public abstract View createView();

    public abstract View createBottomView();

    public abstract void onEnter();

    public abstract void onLeave();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    /**
     * WindowManager.closeWindow returns without closing when this returns true. The default false
     * lets the window close.
     */
    public boolean canClose() {
        return false;
    }

    public View getTabView(boolean vertical) {
        if (tabView == null) {
            Resources res = activity.getResources();
            focusColor = res.getColor(R.color.window_tab_title_focus);
            normalColor = res.getColor(R.color.window_tab_title_normal);
            res.getColor(R.color.window_tab_title_disable);

            // The vertical flag only counts on the first call, because later calls return the
            // cached tab. Example: a 100 x 50 tab layout becomes 80 x 60.
            if (vertical) {
                tabRoot = View.inflate(activity, R.layout.tab_item_vertical, null);
                tabLayout = tabRoot.findViewById(R.id.tab_layout);
                ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
                params.width = (int) (params.width * 0.8f);
                params.height = (int) (params.height * 1.2f);
                tabLayout.setLayoutParams(params);
            } else {
                tabRoot = View.inflate(activity, R.layout.tab_item, null);
                tabLayout = tabRoot.findViewById(R.id.tab_layout);
            }

            titleView = (TextView) tabRoot.findViewById(R.id.tv_tab_title);
            iconView = (ImageView) tabRoot.findViewById(R.id.iv_tab_icon);
            badgeView = (ImageView) tabRoot.findViewById(R.id.iv_tab_icon_right);
            titleView.setText(title);
            tabView = tabRoot;
        }
        return tabView;
    }

    public void setTabFocused(boolean focused) {
        tabLayout.setBackgroundResource(focused ? R.drawable.tab_focus : R.drawable.tab_normal);
        titleView.setTextColor(focused ? focusColor : normalColor);
    }

    public boolean isIconVisible() {
        return iconView.getVisibility() == android.view.View.VISIBLE;
    }

    public void showIcon(int iconResId) {
        setIconVisible(true);
        iconView.setBackgroundResource(iconResId);
    }

    public void setIconVisible(boolean visible) {
        iconView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public void showBadge(String url) {
        // The URL "0" and an empty URL leave the badge untouched, neither shown nor hidden.
        if (!url.equals("0") && !TextUtils.isEmpty(url)) {
            setBadgeVisible(true);
            ImageLoader.loadImage(url, 3, badgeView);
        }
    }

    public void setBadgeVisible(boolean visible) {
        badgeView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public void setTitleRes(int resId) {
        setTitle(activity.getString(resId));
    }

    public void setTitle(String newTitle) {
        title = newTitle;
        // Before getTabView runs there is no title view. The stored title is applied when the tab
        // is built, and WindowManager.showWindow reads it for the title bar.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public final View getView() {
        if (view == null) {
            view = createView();
        }
        return view;
    }

    public final View getBottomView() {
        // A null result is not cached, so a window without a bottom view calls createBottomView
        // again on each access.
        if (bottomView == null) {
            bottomView = createBottomView();
        }
        return bottomView;
    }

    public void setParent(Window newParent) {
        // Tabs are rejected as parents; TabContainerWindow.addTab marks windows as tabs.
        if (newParent != null && newParent.isTab) {
            throw new IllegalArgumentException("Parent window CANNOT BE TAB!");
        }
        // Resets frameless and closable on every call, including the one in each constructor.
        // Subclasses therefore set those flags after setParent.
        frameless = false;
        parent = newParent;
        closable = true;
    }
}
