/*
 * Window base that shows a spinning loading view until its content is ready. createView inflates a
 * layout that holds a loading view and a content container. On the first entry only, onEnter
 * switches to the loading state and calls the subclass's onLoad. The subclass then fills the
 * container with setContent and calls hideLoading. showLoading and hideLoading swap the loading
 * view with the container and bottom view, and the loading flag records which state is current.
 */
package app.ui.window.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.common.layout.LayoutConstants;
import game.net.handler.EventListener;

public abstract class NetWindow extends Window implements EventListener {

    /**
     * firstShow and loading together limit onLoad to a single call, because onEnter clears
     * firstShow before it calls onLoad.
     */
    public boolean firstShow = true;
    public boolean loading = false;
    public View loadingView;
    public ImageView loadingImage;
    public Animation loadingAnimation;
    public ViewGroup contentContainer;
    public View currentContent;

    public abstract void onLoad();

    public NetWindow() {
        super(GameActivity.instance);
    }

    public NetWindow(Window parent) {
        super(GameActivity.instance, parent);
    }

    @Override
    public final View createView() {
        View view = View.inflate(activity, R.layout.net_window_tab_content_layout, null);
        loadingView = view.findViewById(R.id.loading_view);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image_view);
        // Spins a full turn around the image's own centre (type 1 is RELATIVE_TO_SELF, pivot
        // 0.5/0.5) once per second. It repeats forever: -1 is INFINITE and mode 1 is RESTART.
        loadingAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        loadingAnimation.setDuration(1000L);
        loadingAnimation.setRepeatCount(-1);
        loadingAnimation.setRepeatMode(1);
        loadingImage.startAnimation(loadingAnimation);
        contentContainer = (ViewGroup) view.findViewById(R.id.content_view);
        return view;
    }

    @Override
    public void onEnter() {
        if (firstShow && !loading) {
            showLoading();
            // Cleared before onLoad runs, so later entries skip loading even after hideLoading
            // resets the loading flag.
            firstShow = false;
            onLoad();
        }
    }

    /**
     * Passing the current view again does nothing. A different view replaces the earlier one.
     */
    public void setContent(View content) {
        if (currentContent == content) {
            return;
        }
        if (currentContent != null) {
            contentContainer.removeView(currentContent);
        }
        contentContainer.addView(content, LayoutConstants.FULL_LAYOUT_PARAMS);
        currentContent = content;
    }

    public void hideLoading() {
        loading = false;
        loadingImage.clearAnimation();
        loadingView.setVisibility(View.GONE);
        // getBottomView builds the bottom view on first use. A window without one keeps returning
        // null here and is skipped.
        if (getBottomView() != null) {
            getBottomView().setVisibility(View.VISIBLE);
        }
        contentContainer.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        loading = true;
        // Restarts the rotation that hideLoading cleared.
        loadingImage.startAnimation(loadingAnimation);
        if (getBottomView() != null) {
            getBottomView().setVisibility(View.INVISIBLE);
        }
        contentContainer.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }
}
