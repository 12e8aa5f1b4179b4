/*
 * Shows short text messages stacked upward from a point half the view's height above its bottom
 * edge, each one fading out and rising before it is removed. addToast inflates an item, inserts it
 * at index 0 of contentGroup, re-anchors the previous newest item above it and starts a
 * three-second animation. The listener removes the item when its animation ends and hides the
 * whole overlay once contentGroup is empty. onFinishInflate must run before any toast is added
 * because it creates contentGroup, and onSizeChanged sets both the bottom padding and how far
 * toasts travel.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class AnimToast extends FrameLayout {

	/**
	 * Holds the single toast item its animation set belongs to, so each item removes only itself.
	 */
	public class ToastAnimationListener implements Animation.AnimationListener {

		public View toastView;
		
		public ToastAnimationListener(View toastView) {
			this.toastView = toastView;
		}

		@Override
		public void onAnimationEnd(Animation anim) {
			// remove the view later through the message queue, not inside the animation callback
			(new Handler()).post(new Runnable() {
				@Override
				public void run() {
					toastView.setVisibility(View.GONE);
					toastView.clearAnimation();
					contentGroup.removeView(toastView);
					// The overlay is hidden only after its last item has gone.
					if (contentGroup.getChildCount() <= 0) {
						AnimToast.this.setVisibility(View.GONE);
					}
				}
			});
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	public ViewGroup contentGroup;
	public int translateDistance = 0;
	public int idCounter = 1;

	public AnimToast(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Always takes index 0, so the loop ends once every item is gone.
	 */
	public void clearToasts() {
		while (contentGroup.getChildCount() > 0) {
			View toastView = contentGroup.getChildAt(0);
			toastView.clearAnimation();
			contentGroup.removeView(toastView);
		}
	}
	
	public void showToast(int resId) {
		// Resolves the resource through the static GameActivity.instance, which must already be
		// set.
		addToast(GameActivity.instance.getString(resId));
	}
	
	public void addToast(String text) {
		if (TextUtils.isEmpty(text))
			return;
		
		View toastItem = View.inflate(getContext(), R.layout.anim_toast_item, null);
		
		// create a new id
		if (++idCounter >= Integer.MAX_VALUE || idCounter < 1)
			idCounter = 1;
		// The counter skips 0 and wraps to 1 at the top, so ids stay positive: from
		// Integer.MAX_VALUE - 1 the increment reaches MAX_VALUE and resets to 1.
		toastItem.setId(idCounter);
		
		TextView label = (TextView) toastItem.findViewById(R.id.text);
		label.setText(text);
		
		AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
		// Rises by translateDistance, half the view's height, while fading from opaque to clear.
		TranslateAnimation move = new TranslateAnimation(0, 0, 0, -translateDistance);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(fade);
		set.addAnimation(move);
		set.setAnimationListener(new ToastAnimationListener(toastItem));
		set.setDuration(1000);
		// Each item stays still for 2000 ms, then fades and rises over 1000 ms, for 3000 ms in
		// all.
		set.setStartOffset(2000);
		
		// Index 0 holds the newest item, which sits at the bottom; the item before it, now at
		// index 1, is re-anchored above it, so each older item stays chained above its successor.
		contentGroup.addView(toastItem, 0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		toastItem.setLayoutParams(layoutParams);
		
		if (contentGroup.getChildCount() > 1) {
			View previousItem = contentGroup.getChildAt(1);
			layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.ABOVE, toastItem.getId());
			previousItem.setLayoutParams(layoutParams);
		}

		toastItem.startAnimation(set);
		
		// bringToFront puts the overlay above its siblings in the parent.
		setVisibility(View.VISIBLE);
		bringToFront();
	}
	
	// The names other callers use for showToast, addToast and clearToasts.
	public void show(int resId) {
		showToast(resId);
	}

	public void showText(int resId) {
		showToast(resId);
	}

	public void showResource(int resId) {
		showToast(resId);
	}

	public void showRes(int resId) {
		showToast(resId);
	}

	public void showMessageRes(int resId) {
		showToast(resId);
	}

	public void showMessage(int resId) {
		showToast(resId);
	}

	public void showResId(int resId) {
		showToast(resId);
	}

	public void showString(int resId) {
		showToast(resId);
	}

	public void showToastRes(int resId) {
		showToast(resId);
	}

	public void showTextRes(int resId) {
		showToast(resId);
	}

	public void showResText(int resId) {
		showToast(resId);
	}

	public void showInfo(int resId) {
		showToast(resId);
	}

	public void showById(int resId) {
		showToast(resId);
	}

	public void show(String text) {
		addToast(text);
	}

	public void showMessage(String text) {
		addToast(text);
	}

	public void showText(String text) {
		addToast(text);
	}

	public void showError(String text) {
		addToast(text);
	}

	public void showTip(int resId) {
		showToast(resId);
	}

	public void showPromptResDelayed(int resId) {
		showToast(resId);
	}

	public void showToast(String text) {
		addToast(text);
	}

	public void toast(String text) {
		addToast(text);
	}

	public void showPromptTextDelayed(String text) {
		addToast(text);
	}

	public void clear() {
		clearToasts();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		LayoutInflater.from(getContext()).inflate(com.belleria.war2victorylib.R.layout.anim_toast, this);
		contentGroup = (ViewGroup) this.findViewById(com.belleria.war2victorylib.R.id.content_group);
		
		// The layout is inflated before the edit-mode check, so layout previews still show it.
		if (isInEditMode()) {
			return;
		}
		
		// Not clickable, so the overlay does not consume taps meant for the views beneath it.
		setClickable(false);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// With h = 800 the bottom padding is 400 and each toast rises 400 pixels.
		int whalf = h / 2;
		setPadding(0, 0, 0, whalf);
		translateDistance = whalf;
	}
}
