/*
 * Shows one window at a time inside the activity's root frame. It inflates one shared frame with a
 * title bar, back and exit buttons, a content area and a bottom bar, and swaps each window's
 * content and bottom views into it. openWindow either steps into a child of the current window or
 * closes the current one and opens anew. goBack and goToRoot walk up the parent chain, and
 * closeWindow tears the frame down and restores the battle HUD if openWindow hid it. currentWindow
 * and hasWindow are the state these methods share; clearContent must run before showContent so the
 * frame holds only one window's views.
 */
package app.ui.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.GradientTextView;
import app.battle.hud.BattleHud;
import app.game.ScreenHolder2;
import app.game.ScrollableMapView;
import app.image.ImageLoader;
import app.ui.util.GameUiUtils;
import com.belleria.war2victorylib.R;

import ui.ServerTimeView;

public class WindowHost implements View.OnClickListener {
	public GameActivity activity;

	/**
	 * The window whose views are in the frame, or null when none is open; getCurrentWindow also
	 * checks hasWindow.
	 */
	public AbstractWindow currentWindow;

	/**
	 * Shared params objects, reused for every content view and bottom view that is added.
	 */
	public final ViewGroup.LayoutParams matchParams;
	public final ViewGroup.LayoutParams wrapParams;

	public FrameLayout rootLayout;
	public View overlayView;

	public ViewGroup windowView;

	/**
	 * Decoded once per host and put back on the frame by showContent for each window that is not
	 * full screen.
	 */
	public BitmapDrawable backgroundDrawable;

	public LinearLayout bottomLayout;
	public FrameLayout bottomLayoutParent;
	public FrameLayout contentLayout;
	public ViewGroup titleBar;
	public ViewGroup.LayoutParams contentParams;
	/**
	 * Set by openWindow and cleared by closeWindow; switching to a child or going back leaves it
	 * set.
	 */
	public boolean hasWindow;
	/**
	 * Records that openWindow hid the battle HUD's main view, so closeWindow knows to show it
	 * again.
	 */
	public boolean bottomBarHidden;
	public GradientTextView titleText;
	public ImageView exitButton;
	public ImageView backButton;

	/**
	 * Played by onClick before the default close or back action, but not when a custom listener
	 * handles the click.
	 */
	public final int closeSoundId = R.raw.button_sound_close;
	public final int backSoundId = R.raw.button_sound_back;

	public boolean enabled = true;
	/**
	 * Set by the login flow (GameFlow, GameLoginController) and read by SplashView.
	 */
	public boolean blocked;
	public boolean locked;

	// The frame, mask, title bar and exit button as other callers name them.
	public ViewGroup backgroundView, frameView, rootView, titleView;
	public View maskView, overlay;
	public View target;

	public WindowHost(GameActivity activity, FrameLayout rootView, View overlayView) {
		this.activity = activity;
		this.rootLayout = rootView;
		this.overlayView = overlayView;

		matchParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		wrapParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		hasWindow = false;
		bottomBarHidden = false;

		backgroundDrawable = new BitmapDrawable(ImageLoader.loadResourceBitmap(R.drawable.bg_window));

		windowView = (ViewGroup) View.inflate(activity, R.layout.game_window_base_layout, null);

		exitButton = (ImageView) windowView.findViewById(R.id.exit_button);
		backButton = (ImageView) windowView.findViewById(R.id.back_button);

		titleText = (GradientTextView) windowView.findViewById(R.id.title);
		contentLayout = (FrameLayout) windowView.findViewById(R.id.game_content_layout);
		bottomLayout = (LinearLayout) windowView.findViewById(R.id.game_bottom_layout);
		bottomLayoutParent = (FrameLayout) windowView.findViewById(R.id.game_bottom_layout_parent);
		titleBar = (ViewGroup) windowView.findViewById(R.id.dialog_title);

		// The layout's own params object, changed in place by showContent for full-screen and
		// normal windows.
		contentParams = contentLayout.getLayoutParams();

		// The overlay also sends clicks to onClick, which acts only on the exit and back button
		// ids.
		overlayView.setOnClickListener(this);
		titleText.setColor(2);

		exitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		// The root frame is visible from the start; windowView is added to it only by openWindow.
		setVisible(true);
		backgroundView = frameView = this.rootView = titleView = windowView;
		maskView = overlay = overlayView;
		target = exitButton;
	}

	/**
	 * Only adds views, so callers run clearContent first; calling it twice without clearing stacks
	 * two content views.
	 */
	public final void showContent(AbstractWindow abstractWindow) {
		final View content = abstractWindow.getContentView();
		if (content == null)
			throw new NullPointerException("Window's conent view CANNOT BE NULL!");
		contentLayout.addView(content, matchParams);
		// Full-screen windows fill the frame and lose the background, title bar and bottom bar;
		// their bottom view is never added.
		if (abstractWindow.fullScreen) {
			contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			contentLayout.setLayoutParams(contentParams);
			windowView.setBackgroundResource(0);
			titleBar.setVisibility(View.GONE);
			bottomLayoutParent.setVisibility(View.GONE);
			return;
		}
		// Normal windows go back to wrap-content height and the shared background, undoing any
		// earlier full-screen settings on the same params object.
		contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		contentLayout.setLayoutParams(contentParams);
		windowView.setBackgroundDrawable(backgroundDrawable);
		// The back button shows only for windows with a parent; goBack with no parent just closes.
		backButton.setVisibility(abstractWindow.parent == null ? View.GONE : View.VISIBLE);
		titleText.setText(abstractWindow.title);
		final int visibility = abstractWindow.exitVisible ? View.VISIBLE : View.GONE;
		exitButton.setVisibility(visibility);
		final View bottom = abstractWindow.getBottomView();
		if (bottom != null)
			bottomLayout.addView(bottom, wrapParams);
		titleBar.setVisibility(View.VISIBLE);
		bottomLayoutParent.setVisibility(View.VISIBLE);
	}

	public final void clearContent() {
		// The count checks skip removeAllViews when the layouts are already empty.
		if (contentLayout.getChildCount() > 0)
			contentLayout.removeAllViews();
		if (bottomLayout.getChildCount() > 0)
			bottomLayout.removeAllViews();
	}

	/**
	 * Order: the current window and then its ancestors get onSuspend, the frame is emptied and
	 * taken off the root, then the same windows get onResume in the same order before
	 * currentWindow is cleared.
	 */
	public void closeWindow() {
		if (currentWindow != null) {
			// A locked window ignores the request and hasWindow stays true, which openWindow
			// checks afterwards.
			if (currentWindow.isLocked())
				return;
			currentWindow.onSuspend();
			if (currentWindow.parent != null)
				suspendWindows(currentWindow.parent);
			windowView.clearAnimation();
			hasWindow = false;
			// Shows the HUD main view again only if openWindow hid it.
			if (bottomBarHidden) {
				bottomBarHidden = false;
				BattleHud.getInstance().showMainView();
			}
			clearContent();
			rootLayout.removeAllViews();
			overlayView.setVisibility(View.GONE);
			currentWindow.onResume();
			if (currentWindow.parent != null)
				resumeWindows(currentWindow.parent);
			currentWindow = null;
		}
		// Runs even when no window was open, so the keyboard is hidden and the map cache is marked
		// on every call.
		hideKeyboard();

		// 类型为0或1的场景需要刷新
		if (activity.getCurrentScene().getType() == 0
				|| activity.getCurrentScene().getType() == 1)
			((ScrollableMapView) activity.getCurrentScene()).markCacheDirty();
	}

	/**
	 * Recurses up the parent chain: for C→B→A, called on B it suspends B, then A.
	 */
	public final void suspendWindows(AbstractWindow window) {
		window.onSuspend();
		if (window.parent != null)
			suspendWindows(window.parent);
	}

	public final void resumeWindows(AbstractWindow window) {
		window.onResume();
		if (window.parent != null)
			resumeWindows(window.parent);
	}

	/**
	 * Guarded by hasWindow, so a non-null currentWindow is not returned while hasWindow is false.
	 */
	public AbstractWindow getCurrentWindow() {
		if (hasWindow)
			return currentWindow;
		return null;
	}

	public void hideBottomLine() {
		View view = bottomLayoutParent.findViewById(R.id.game_bottom_layout_image_line);
		view.setVisibility(View.INVISIBLE);
	}

	public final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hides the keyboard only when an input method is active, using the root layout's
			// window token.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(rootLayout.getApplicationWindowToken(), 0);
			}
		}
	}

	public void clearTitleBackground() {
		titleBar.setBackgroundResource(0);
	}

	/**
	 * 返回父窗口
	 */
	public void goBack() {
		if (currentWindow == null)
			return;
		AbstractWindow parent = currentWindow.parent;
		// 如果父窗口为null，相当于关闭窗口操作
		if (parent != null) {
			// The child gets onSuspend and onResume, not onHide, before the parent's content
			// replaces it.
			currentWindow.onSuspend();
			currentWindow.onResume();
			clearContent();
			currentWindow = parent;
			showContent(parent);
			parent.onShow();
		} else {
			// With no parent, back works like the exit button and closes the window.
			closeWindow();
		}
		hideKeyboard();
	}

	/**
	 * No-op when the current window has no parent. For a chain C→B→A, C and B get
	 * onSuspend/onResume, and A is shown.
	 */
	public void goToRoot() {
		if (currentWindow == null)
			return;
		AbstractWindow win = currentWindow.parent;
		if (win == null)
			return;
		currentWindow.onSuspend();
		currentWindow.onResume();
		// Stops at the window with no parent; that root is shown and gets onShow, but no onSuspend
		// or onResume.
		while (win.parent != null) {
			win.onSuspend();
			win.onResume();
			win = win.parent;
		}
		clearContent();
		currentWindow = win;
		showContent(win);
		win.onShow();
		hideKeyboard();
	}

	public void setVisible(boolean visible) {
		rootLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showBottomLine() {
		View view = bottomLayoutParent.findViewById(R.id.game_bottom_layout_image_line);
		view.setVisibility(View.VISIBLE);
	}

	public void setTitleBackground() {
		titleBar.setBackgroundResource(R.drawable.bg_window_title);
	}

	public void openWindow(AbstractWindow newWindow) {
		// Opening the window already shown does nothing, so its onShow is not repeated.
		if (newWindow == currentWindow)
			return;

		// 如果想要打开的窗口是当前窗口的子窗口，则直接切换
		if (hasWindow && currentWindow == newWindow.parent) {
			// Stepping into a child: the current window gets onHide and stays the child's parent
			// for goBack; the overlay and HUD state are kept.
			currentWindow.onHide();
			clearContent();
			currentWindow = newWindow;
			showContent(newWindow);
			newWindow.onShow();
		} else {
			if (hasWindow) {
				// Any other open window is closed first, even one that is an ancestor further up
				// newWindow's chain.
				closeWindow();
				// A locked window stays open, so the new window is not shown.
				if (hasWindow)
					return;
			}
			// Set before showContent and onShow, so getCurrentWindow already returns the new
			// window during its onShow.
			hasWindow = true;

			// 如果侧边按键面板和普通按键面板打开，则关闭
			ScreenHolder2 screenHolder2 = activity.getSceneData();
			// The menus are closed only when both the world map layer and the map screen exist.
			if (screenHolder2.worldMapLayer != null && screenHolder2.mapScreen != null) {
				screenHolder2.getHudScreen().closeMenu();
				screenHolder2.getMapScreen().closeMenu();
			}
			currentWindow = newWindow;
			overlayView.setVisibility(View.VISIBLE);
			// closeWindow removed windowView from rootLayout, so it is added back on each fresh
			// open.
			rootLayout.addView(windowView, matchParams);
			showContent(newWindow);
			View mainView = BattleHud.getInstance().mainView;
			// A missing main view counts as not visible; full-screen windows leave the HUD as it
			// is.
			if ((mainView == null ? View.INVISIBLE : mainView.getVisibility()) == View.VISIBLE && !newWindow.fullScreen) {
				BattleHud.getInstance().hideMainView();
				// 隐藏主界面后需要同时隐藏服务器信息
				ServerTimeView serverTimeView = BattleHud.getInstance().serverTimeView;
				if (serverTimeView != null && serverTimeView.visible)
					serverTimeView.setVisible(false);
				bottomBarHidden = true;
			}
			currentWindow.onShow();
		}
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		// 判断是否有关闭按钮监听，有则直接调用不自行关闭
		if (resId == exitButton.getId()) {
			if (currentWindow != null && currentWindow.exitListener != null) {
				currentWindow.exitListener.onClick(v);
				return;
			}
			GameUiUtils.playSoundById(closeSoundId);
			closeWindow();
		} else if (resId == backButton.getId()) {
			// A custom backListener replaces both the back sound and goBack.
			if (currentWindow != null && currentWindow.backListener != null) {
				currentWindow.backListener.onClick(v);
				return;
			}
			GameUiUtils.playSoundById(backSoundId);
			goBack();
		}
	}

	/**
	 * 刷新当前窗体数据
	 */
	public void refreshCurrentWindow() {
		// Refreshes only the current window, not its parents.
		if (currentWindow != null)
			currentWindow.onRefresh();
	}

	// The forms other callers use for openWindow, closeWindow, goBack and refreshCurrentWindow.
	public void showWindow(AbstractWindow w) { openWindow(w); }
	public void open(AbstractWindow w) { openWindow(w); }
	public void push(AbstractWindow w) { openWindow(w); }
	public void show(AbstractWindow w) { openWindow(w); }
	public void pushWindow(AbstractWindow w) { openWindow(w); }
	public void showPage(AbstractWindow w) { openWindow(w); }
	public void schedule(AbstractWindow w) { openWindow(w); }
	public void openPanel(AbstractWindow w) { openWindow(w); }
	public void showPanel(AbstractWindow w) { openWindow(w); }
	public void addWindow(AbstractWindow w) { openWindow(w); }
	/**
	 * Opens w through openWindow; it does not call onRefresh.
	 */
	public void refresh(AbstractWindow w) { openWindow(w); }

	/**
	 * null closes the current window; any other window is opened.
	 */
	public void setWindow(AbstractWindow w) {
		if (w == null)
			closeWindow();
		else
			openWindow(w);
	}

	/**
	 * Each runs one closeWindow, which ends the whole chain shown in the frame.
	 */
	public void close() { closeWindow(); }
	public void closeAll() { closeWindow(); }
	public void closeAllWindows() { closeWindow(); }
	public void clearWindows() { closeWindow(); }
	public void hideAll() { closeWindow(); }
	public void clear() { closeWindow(); }
	public void clearAll() { closeWindow(); }
	public void dismiss() { closeWindow(); }

	/**
	 * Each moves one level up, or closes the window when there is no parent.
	 */
	public void closeTop() { goBack(); }
	public void closeTopWindow() { goBack(); }
	public void closeCurrent() { goBack(); }
	public void popWindow() { goBack(); }
	public void pop() { goBack(); }
	public void back() { goBack(); }

	/**
	 * Each refreshes only the current window.
	 */
	public void refresh() { refreshCurrentWindow(); }
	public void refreshWindow() { refreshCurrentWindow(); }
	public void refreshAll() { refreshCurrentWindow(); }
	public void refreshTop() { refreshCurrentWindow(); }
	public void reload() { refreshCurrentWindow(); }
	public void flush() { refreshCurrentWindow(); }
	public void reset() { refreshCurrentWindow(); }
	public void onItemUsed() { refreshCurrentWindow(); }
	public void onItemUsedUp() { refreshCurrentWindow(); }
	public void onDonationDone() { refreshCurrentWindow(); }
	public void onCountdownEnd() { refreshCurrentWindow(); }

	/**
	 * Each returns null while hasWindow is false.
	 */
	public AbstractWindow getTopWindow() { return getCurrentWindow(); }
	public AbstractWindow getCurrent() { return getCurrentWindow(); }
	public AbstractWindow getOwner() { return getCurrentWindow(); }
	public AbstractWindow getContainer() { return getCurrentWindow(); }
	public AbstractWindow getUnionInfo() { return getCurrentWindow(); }

	public void hideLoading() { activity.hideLoading(); }

	// A page with its own frame background hides the title background and the bottom line while
	// it shows, and puts them back when it hides.
	public void refreshBackground() { clearTitleBackground(); }
	public void showBackground() { clearTitleBackground(); }
	public void onChildShow() { clearTitleBackground(); }
	public void showTitle() { clearTitleBackground(); }
	/**
	 * These four hide the bottom line, including showOverlay and showBottom.
	 */
	public void refreshLayout() { hideBottomLine(); }
	public void showOverlay() { hideBottomLine(); }
	public void onChildAttach() { hideBottomLine(); }
	public void showBottom() { hideBottomLine(); }
	/**
	 * These put the title background back, undoing the clearing forms above.
	 */
	public void restoreBackground() { setTitleBackground(); }
	public void onChildHide() { setTitleBackground(); }
	public void resetTitle() { setTitleBackground(); }
	/**
	 * These make the bottom line visible again.
	 */
	public void restoreLayout() { showBottomLine(); }
	public void hideOverlay() { showBottomLine(); }
	public void onChildDetach() { showBottomLine(); }
	public void resetBottom() { showBottomLine(); }
}
