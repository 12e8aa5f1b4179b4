/*
 * Base for the windows that WindowHost shows and for pages inside tab containers. Each window
 * knows its parent and the root of its parent chain, and builds its content and bottom views
 * lazily through the abstract create methods. When used as a tab, createTabView inflates the tab
 * item; it must run before setTabSelected, setAvailable or the icon methods, which use the views
 * it creates. Subclasses supply the show, hide, suspend, resume and refresh callbacks that the
 * host calls.
 */
package app.ui.window;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import app.image.ImageLoader;
import com.belleria.war2victorylib.R;

public abstract class AbstractWindow {
	public boolean isTab;
	public boolean isTabChild;// a TabWindow's page, which may still be a parent
	public String title;
	public final GameActivity activity;// 属于哪个Activity
	public final WindowHost host;// 属于哪个容器
	public AbstractWindow parent;// 父窗口
	public View.OnClickListener backListener; // 完全自定义返回键点击事件
	public View.OnClickListener exitListener; // 完全自定义关闭键点击事件
	public TabWindow tabWindow;// 所在的标签页窗口, set by TabWindow.addChild
	public AbstractWindow rootWindow;// 窗口链的根窗口
	public View contentView;// 窗口中间内容部分的View
	public View bottomView;// 底部按钮部分的View
	/**
	 * When exitVisible is false the host hides its exit button; fullScreen makes the host drop the
	 * frame background, title bar and bottom bar.
	 */
	public boolean exitVisible = true;
	public boolean fullScreen = false;

	public View tabView; // 标签页TAB对应得view
	public View tabItemView;
	public TextView titleView; // TAB标题对应的view
	public ImageView iconView;
	public ImageView rightIconView;
	public View tabLayout;
	/**
	 * Both colours are read in createTabView and stay 0 until it runs.
	 */
	public int normalColor;// 普通颜色
	public int focusColor;// 选中颜色
	public int tabOrder;

	public AbstractWindow(GameActivity activity, AbstractWindow parent) {
		// A window whose isTab is already set cannot serve as a parent.
		if (parent != null && parent.isTab)
			throw new IllegalArgumentException("Parent window CANNOT BE TAB!");
		this.parent = parent;
		// The root is inherited from the parent, so in a chain A→B→C all three have A as
		// rootWindow.
		this.rootWindow = parent == null ? this : parent.rootWindow;
		this.activity = activity;
		// The host is the activity's windowManager, so windows of one activity share the same
		// WindowHost.
		this.host = activity.windowManager;
	}

	public void setTabSelected(boolean selected) {
		final int bgId = selected ? R.drawable.tab_focus : R.drawable.tab_normal;
		// Needs tabLayout and titleView, which exist only after createTabView.
		tabLayout.setBackgroundResource(bgId);
		titleView.setTextColor(selected ? focusColor : normalColor);
	}

	/**
	 * An unavailable tab takes no clicks and shows its title in the disabled colour. Needs
	 * createTabView to have run first.
	 */
	public void setAvailable(boolean available) {
		tabView.setEnabled(available);
		titleView.setTextColor(available ? normalColor
				: activity.getResources().getColor(R.color.window_tab_title_disable));
	}

	public void setIcon(int imageId) {
		setIconVisible(true);
		iconView.setBackgroundResource(imageId);
	}

	public void setIconVisible(boolean visible) {
		final int icon = visible ? View.VISIBLE : View.GONE;
		iconView.setVisibility(icon);
	}

	public void setRightIcon(String imageUrl) {
		// The value "0", null or an empty string leaves the right icon untouched.
		if ("0".equals(imageUrl)) {
			return;
		}
		if (TextUtils.isEmpty(imageUrl))
			return;
		setRightIconVisible(true);
		ImageLoader.displayImage(imageUrl, 3, rightIconView);

	}

	public void setRightIconVisible(boolean visible) {

		final int icon = visible ? View.VISIBLE : View.GONE;
		rightIconView.setVisibility(icon);
	}

	public void setTitleRes(int titleResId) {
		setTitle(activity.getString(titleResId));
	}

	public void setTitle(String title) {
		this.title = title;
		// titleView exists only after createTabView; before that the title is just stored, and
		// createTabView applies it later.
		if (titleView != null)
			titleView.setText(title);
	}

	public final View getContentView() {
		// Created on the first call and cached; if createContentView returns null, the next call
		// asks again.
		if (contentView == null)
			contentView = createContentView();
		return contentView;
	}

	public final View getBottomView() {
		// Same caching as getContentView; a window without a bottom bar returns null and the
		// factory is asked again on each call.
		if (bottomView == null)
			bottomView = createBottomView();
		return bottomView;
	}

	public boolean isLocked() {
		// A locked window makes WindowHost.closeWindow return without closing; the base class is
		// never locked.
		return false;
	}

	public boolean isIconVisible() {

		// Needs iconView, so createTabView must have run.
		return (iconView.getVisibility() == View.VISIBLE);
	}

	// 创建内容部分
	public abstract View createContentView();

	// 创建底部部分
	public abstract View createBottomView();

	public abstract void onSuspend();

	public abstract void onResume();

	public abstract void onHide();

	public abstract void onShow();

	public abstract void onRefresh();

	public View createTabView(boolean isSmall) {
		// Built once; later calls return the same view and ignore isSmall.
		if (tabView == null) {
			// 读取tab标题的颜色
			Resources res = activity.getResources();
			focusColor = res.getColor(R.color.window_tab_title_focus);
			normalColor = res.getColor(R.color.window_tab_title_normal);
			res.getColor(R.color.window_tab_title_disable);
			if (isSmall) {
				tabItemView = View.inflate(activity, R.layout.tab_item_vertical, null);
				tabLayout = tabItemView.findViewById(R.id.tab_layout);
				ViewGroup.LayoutParams lp = tabLayout.getLayoutParams();
				// Small tabs are scaled from the layout's size, 80% as wide and 120% as tall: for
				// example 100x50 becomes 80x60 after the int truncation.
				lp.width = (int) (lp.width * 0.8f);
				lp.height = (int) (lp.height * 1.2f);
				tabLayout.setLayoutParams(lp);
			} else {
				tabItemView = View.inflate(activity, R.layout.tab_item, null);
				tabLayout = tabItemView.findViewById(R.id.tab_layout);
			}

			titleView = (TextView) tabItemView.findViewById(R.id.tv_tab_title);
			iconView = ((ImageView) tabItemView.findViewById(R.id.iv_tab_icon));
			rightIconView = ((ImageView) tabItemView.findViewById(R.id.iv_tab_icon_right));
			// Applies a title that was set before the tab view existed.
			titleView.setText(title);
			tabView = tabItemView;
		}
		return tabView;

	}
}
