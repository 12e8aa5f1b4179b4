/*
 * Runs one window at a time inside a shared frame. openWindow either pushes a child over its
 * parent, or closes whatever is open and attaches the reused root layout to rootFrame, shows the
 * overlay and lays out the window through showWindow. backWindow and backToRoot step up the parent
 * chain, while closeWindow pauses and destroys the whole chain and detaches everything.
 * currentWindow, windowOpen and loadingShown are the state these methods keep in step. The exit
 * and back buttons go through onClick to the window's own listener, or to closeWindow and
 * backWindow.
 */
package app.ui.window.base;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.layout.view.GradientTextView;
import com.belleria.war2victorylib.R;

import app.game.client.ui.main.GameUiState;
import app.game.client.ui.main.MainGameUi;
import app.game.client.logic.ui.LoadingIndicator;
import app.game.client.logic.ui.main.GameUiManager;

import app.support.ui.dialog.Dialogs;
import app.image.ImageLoader;

import java.util.Objects;

public class WindowManager implements View.OnClickListener {

    public GameActivity activity;
    public Window currentWindow;
    public FrameLayout rootFrame;
    public View overlay;
    public FrameLayout bottomFrame;
    public LinearLayout bottomLayout;
    public final ViewGroup.LayoutParams fullLayoutParams;
    public final ViewGroup.LayoutParams wrapLayoutParams;
    public boolean windowOpen;
    public boolean loadingShown;
    public BitmapDrawable background;
    public ViewGroup rootView;
    public FrameLayout contentFrame;
    public ViewGroup titleBar;
    public ViewGroup.LayoutParams contentParams;
    public ImageView exitButton;
    public ImageView backButton;
    public GradientTextView titleText;
    /**
     * Sounds that onClick plays when the window supplies no listener of its own.
     */
    public final int closeSound = R.raw.button_sound_close;
    public final int backSound = R.raw.button_sound_back;
    public boolean shown = true;

    public WindowManager(GameActivity act, FrameLayout rootFrame, View overlay) {
        this.activity = act;
        this.rootFrame = rootFrame;
        this.overlay = overlay;
        fullLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wrapLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        windowOpen = false;
        loadingShown = false;
        background = new BitmapDrawable(ImageLoader.loadBitmap(R.drawable.bg_window));
        // One root layout is inflated for the manager's lifetime, and every window is laid out
        // inside its content and bottom frames.
        rootView = (ViewGroup) View.inflate(act, R.layout.game_window_base_layout, null);
        exitButton = (ImageView) rootView.findViewById(R.id.exit_button);
        backButton = (ImageView) rootView.findViewById(R.id.back_button);
        titleText = (GradientTextView) rootView.findViewById(R.id.title);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.game_content_layout);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.game_bottom_layout);
        bottomFrame = (FrameLayout) rootView.findViewById(R.id.game_bottom_layout_parent);
        titleBar = (ViewGroup) rootView.findViewById(R.id.dialog_title);
        contentParams = contentFrame.getLayoutParams();
        // The overlay shares this listener but matches neither button id, so its clicks do
        // nothing. Registering the listener still makes it clickable, so it takes taps that would
        // otherwise reach the views beneath.
        overlay.setOnClickListener(this);
        titleText.setColor(2);
        exitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        setVisible(true);
    }

    public final void showWindow(Window window) {
        View content = window.getView();
        Objects.requireNonNull(content, "Window's conent view CANNOT BE NULL!");
        // showWindow only adds views. Callers clear the previous window's views with clearContent
        // first, or the frames would hold both.
        contentFrame.addView(content, fullLayoutParams);

        // Every setting is rewritten on each call because the same root layout serves every
        // window. Without that, a frameless window shown after a framed one would keep the title
        // bar and background.
        if (window.frameless) {
            contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentFrame.setLayoutParams(contentParams);
            rootView.setBackgroundResource(0);
            titleBar.setVisibility(View.GONE);
            bottomFrame.setVisibility(View.GONE);
            rootView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            contentFrame.setLayoutParams(contentParams);
            rootView.setBackgroundDrawable(background);
            // Visibility 8 is GONE and 0 is VISIBLE, so the back button only appears for windows
            // with a parent and the exit button only for closable ones.
            backButton.setVisibility(window.parent == null ? 8 : 0);
            titleText.setText(window.title);
            exitButton.setVisibility(window.closable ? 0 : 8);

            View bottom = window.getBottomView();
            if (bottom != null) {
                bottomLayout.addView(bottom, wrapLayoutParams);
            }

            titleBar.setVisibility(View.VISIBLE);
            bottomFrame.setVisibility(View.VISIBLE);
        }
    }

    public final void clearContent() {
        if (contentFrame.getChildCount() > 0) {
            contentFrame.removeAllViews();
        }

        if (bottomLayout.getChildCount() > 0) {
            bottomLayout.removeAllViews();
        }
    }

    public void closeWindow() {
        if (currentWindow != null) {
            // When canClose returns true the window stays open and the rest of the method is
            // skipped, including hiding the keyboard. openWindow checks windowOpen afterwards to
            // detect this.
            if (currentWindow.canClose()) {
                return;
            }

            Window window = currentWindow;
            // The whole chain is paused first, from the current window up to the root. It is
            // destroyed only after the views are removed.
            window.onPause();
            if (window.parent != null) {
                pauseWindowChain(window.parent);
            }

            rootView.clearAnimation();
            windowOpen = false;

            // Hides the shared loading display only if openWindow showed it during this window
            // session.
            if (loadingShown) {
                loadingShown = false;
                GameUiManager.getInstance().hideLoading();
            }

            clearContent();
            // Detaching rootView lets the next openWindow add it to rootFrame again, because a
            // view that still has a parent cannot be added.
            rootFrame.removeAllViews();
            overlay.setVisibility(View.GONE);

            window = currentWindow;
            window.onDestroy();
            if (window.parent != null) {
                destroyWindowChain(window.parent);
            }

            currentWindow = null;
        }
        hideKeyboard();
        // Runs even when no window was open. When the current UI type is 0 or 1, it is cast to
        // MainGameUi and refreshed.
        if (activity.getCurrentUi().getType() == 0 || activity.getCurrentUi().getType() == 1) {
            ((MainGameUi) activity.getCurrentUi()).refresh();
        }
    }

    public final void pauseWindowChain(Window window) {
        // Recurses from the given window up to the root; closeWindow starts it at the current
        // window's parent.
        window.onPause();
        if (window.parent != null) {
            pauseWindowChain(window.parent);
        }
    }

    public final void destroyWindowChain(Window window) {
        window.onDestroy();
        if (window.parent != null) {
            destroyWindowChain(window.parent);
        }
    }

    public Window getTopWindow() {
        // Returns null while no window session is open, even if currentWindow is still set.
        return windowOpen ? currentWindow : null;
    }

    public void hideBottomLine() {
        bottomFrame.findViewById(R.id.game_bottom_layout_image_line).setVisibility(View.INVISIBLE);
    }

    public final void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) this.activity.getSystemService("input_method");
        if (manager != null && manager.isActive()) {
            manager.hideSoftInputFromWindow(rootFrame.getApplicationWindowToken(), 0);
        }
    }

    public void hideTitleBackground() {
        titleBar.setBackgroundResource(0);
    }

    public void backWindow() {
        if (currentWindow == null) {
            return;
        }
        // The parent is not rebuilt: getView returns its cached view, and onEnter pairs with the
        // onLeave it received when this child opened. A window without a parent closes the whole
        // session instead.
        if (currentWindow.parent != null) {
            Window parentWindow = currentWindow.parent;
            currentWindow.onPause();
            currentWindow.onDestroy();
            clearContent();
            currentWindow = parentWindow;
            showWindow(parentWindow);
            parentWindow.onEnter();
        } else {
            closeWindow();
        }
        hideKeyboard();
    }

    /**
     * Pauses and destroys the current window, then walks up from the parent, pausing and destroying
     * each ancestor that has a parent of its own, then shows the root.
     */
    public void backToRoot() {
        if (currentWindow == null) {
            return;
        }
        Window parentWindow = currentWindow.parent;
        if (parentWindow == null) {
            // A current window without a parent is already the root, so nothing changes.
            return;
        }
        currentWindow.onPause();
        currentWindow.onDestroy();
        while (parentWindow.parent != null) {
            parentWindow.onPause();
            parentWindow.onDestroy();
            parentWindow = parentWindow.parent;
        }
        clearContent();
        currentWindow = parentWindow;
        showWindow(parentWindow);
        // The root is neither paused nor destroyed; it gets onEnter just as a parent does in
        // backWindow.
        parentWindow.onEnter();
        hideKeyboard();
    }

    public void setVisible(boolean visible) {
        rootFrame.setVisibility(visible ? 0 : 8);
    }

    public void showBottomLine() {
        bottomFrame.findViewById(R.id.game_bottom_layout_image_line).setVisibility(View.VISIBLE);
    }

    public void showTitleBackground() {
        titleBar.setBackgroundResource(R.drawable.bg_window_title);
    }

    public void openWindow(Window window) {
        // Opening the window that is already shown does nothing.
        if (window == currentWindow) {
            return;
        }

        // A child of the current window is swapped in within the same frame. The parent gets
        // onLeave but stays alive for backWindow.
        if (windowOpen && currentWindow == window.parent) {
            currentWindow.onLeave();
            clearContent();
            currentWindow = window;
            showWindow(window);
            window.onEnter();
        } else {
            if (windowOpen) {
                closeWindow();
                // closeWindow leaves windowOpen true only when canClose refused, and in that case
                // the new window is not opened.
                if (windowOpen) {
                    return;
                }
            }

            windowOpen = true;
            GameUiState state = activity.getUiState();

            // The side panels are hidden only when both exist.
            if (state.leftPanel != null && state.rightPanel != null) {
                state.getLeftPanel().hide();
                state.getRightPanel().hide();
            }

            currentWindow = window;
            overlay.setVisibility(View.VISIBLE);
            rootFrame.addView(rootView, fullLayoutParams);
            showWindow(window);

            View loading = GameUiManager.getInstance().loadingView;
            // With no loading view the visibility defaults to 4 (INVISIBLE), so no loading is
            // carried over.
            int visibility = loading != null ? loading.getVisibility() : 4;

            // If the shared loading view is visible (0) and the window is framed, showLoading is
            // called and the loading indicator is hidden. loadingShown lets closeWindow undo this
            // later.
            if (visibility == 0 && !window.frameless) {
                GameUiManager.getInstance().showLoading();
                LoadingIndicator indicator = GameUiManager.getInstance().loadingIndicator;
                if (indicator != null && indicator.showing) {
                    indicator.setShowing(false);
                }
                loadingShown = true;
            }
            currentWindow.onEnter();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // A window's exitListener or backListener replaces the default handling entirely,
        // including the sound.
        if (viewId == exitButton.getId()) {
            if (currentWindow != null && currentWindow.exitListener != null) {
                currentWindow.exitListener.onClick(view);
            } else {
                Dialogs.playSound(closeSound);
                closeWindow();
            }
        } else if (viewId == backButton.getId()) {
            if (currentWindow != null && currentWindow.backListener != null) {
                currentWindow.backListener.onClick(view);
            } else {
                Dialogs.playSound(backSound);
                backWindow();
            }
        }
    }

    public void resumeWindow() {
        if (currentWindow != null) {
            // Only the current window receives onResume, not its parents.
            currentWindow.onResume();
        }
    }
}
