/*
 * Window whose content arrives asynchronously: its fixed content layout holds a spinning loading
 * view and a container that subclasses fill through setContent. The first onShow switches to the
 * loading state and calls loadData. onLoadFinished then stops the spinner and reveals the
 * container and bottom bar. needsLoad and loading together keep loadData from running again on
 * later shows.
 */
package app.ui.window;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.RequestCallback;
import game.widget.FillLayout;

/**
 * 需要通过网络请求数据的窗口
 */
public abstract class NetworkWindow extends AbstractWindow implements
		RequestCallback {
	public ViewGroup contentContainer;
	public View currentContent;
	public View loadingView;
	public ImageView loadingImage;
	public Animation loadingAnimation;
	/**
	 * Cleared before loadData runs, so a later onShow does not reload unless a subclass sets it
	 * back to true.
	 */
	public boolean needsLoad = true;
	public boolean loading = false;

	public NetworkWindow() {
		// With a null parent this window starts a new chain and is its own root.
		super(GameActivity.instance, null);
	}

	public abstract void loadData();

	@Override
	public void onShow() {
		if (needsLoad && !loading) {
			showLoading();
			needsLoad = false;
			loadData();
		}
	}

	public void setContent(View newContent) {
		// Passing the view already shown does nothing, which avoids removing and re-adding the
		// same child.
		if (currentContent == newContent)
			return;
		if (currentContent != null)
			contentContainer.removeView(currentContent);
		contentContainer.addView(newContent, FillLayout.MATCH_PARENT);
		currentContent = newContent;
	}

	public void onLoadFinished() {
		loading = false;
		loadingImage.clearAnimation();
		loadingView.setVisibility(View.GONE);
		// The bottom view may be null for windows without a bottom bar.
		if (getBottomView() != null)
			getBottomView().setVisibility(View.VISIBLE);
		contentContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from onShow. WindowHost.showContent calls getContentView before onShow, so the loading views
	 * exist by then.
	 */
	public void showLoading() {
		loading = true;
		loadingImage.startAnimation(loadingAnimation);
		if (getBottomView() != null)
			getBottomView().setVisibility(View.INVISIBLE);
		contentContainer.setVisibility(View.INVISIBLE);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public final View createContentView() {
		View contentView = View.inflate(activity,
				R.layout.net_window_tab_content_layout, null);
		loadingView = contentView.findViewById(R.id.loading_view);
		loadingImage = (ImageView) contentView
				.findViewById(R.id.loading_image_view);
		// A full turn about the image's own centre every 1000 ms, restarting without end.
		loadingAnimation = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		loadingAnimation.setDuration(1000);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setRepeatMode(Animation.RESTART);
		// The spinner starts as soon as the view is built; showLoading starts it again.
		loadingImage.startAnimation(loadingAnimation);
		contentContainer = (ViewGroup) contentView.findViewById(R.id.content_view);
		return contentView;
	}

	public NetworkWindow(AbstractWindow parent) {
		super(GameActivity.instance, parent);
	}
}
