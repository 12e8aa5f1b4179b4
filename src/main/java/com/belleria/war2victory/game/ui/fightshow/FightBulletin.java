/*
 * Toast-style container that inflates fight_toast into itself and holds its entries inside
 * contentGroup. Entries leave by a one-second fade, after which FadeOutRemoveListener removes the
 * faded view and hides the whole bulletin once contentGroup is empty. DelayedFadeListener chains a
 * further delayed fade after an entry's first animation ends. ToastClickListener sends a request
 * when an entry is tapped. contentGroup is only set in onFinishInflate, so fadeOutLastToast must
 * not run before inflation.
 */
package com.belleria.war2victory.game.ui.fightshow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.protocol.packet.RewardEntry;
import app.network.action.RenameAction;
import app.model.army.ActionParams;

public class FightBulletin extends FrameLayout {

	public class FadeOutRemoveListener implements Animation.AnimationListener {

		public View view;

		public FadeOutRemoveListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Removal is posted rather than done inline, so the view is not detached while the
			// framework is still inside its animation callback.
			Handler h = new Handler();
			h.post(new Runnable() {

				@Override
				public void run() {
					view.setVisibility(View.GONE);
					view.clearAnimation();
					contentGroup.removeView(view);
					if (contentGroup.getChildCount() <= 0) {
						FightBulletin.this.setVisibility(View.GONE);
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

	public class DelayedFadeListener implements Animation.AnimationListener {

		public View view;

		public DelayedFadeListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(1000);
			// Waits 10 s before a 1 s fade, so the entry stays fully visible for ten seconds after
			// its first animation ends.
			fadeOut.setStartOffset(10000);
			fadeOut.setAnimationListener(new FadeOutRemoveListener(view));
			view.startAnimation(fadeOut);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	public class ToastClickListener implements OnClickListener {

		public RewardEntry fightInfo;

		public ToastClickListener(RewardEntry fightInfo) {
			this.fightInfo = fightInfo;
		}

		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte)1);
			// Category 5 entries only play the sound. Other entries pass rewardValue, cut to int,
			// as the session id of a RenameAction request.
			if (fightInfo.category != 5) {
				ActionParams ap = new ActionParams();
				ap.sessionId = (int) fightInfo.rewardValue;
				GameActivity.instance.windowManager.refresh();
				new RenameAction(ap).sendRequest();
			}
		}
	}

	public ViewGroup contentGroup;

	public final RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);

	public final RelativeLayout.LayoutParams toastLayoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);

	public int toastCount;

	public FightBulletin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void fadeOutLastToast() {
		// Picks the newest child; with no children, getChildAt returns null and the method does
		// nothing.
		View view = contentGroup.getChildAt(contentGroup.getChildCount() - 1);

		if (null == view) {
			return;
		}

		Animation current = view.getAnimation();
		// Dropping the old listener stops a pending DelayedFadeListener or FadeOutRemoveListener
		// from acting when clearAnimation ends that animation.
		if (current != null) {
			current.setAnimationListener(null);
		}
		view.clearAnimation();

		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(1000);
		animation.setAnimationListener(new FadeOutRemoveListener(view));
		view.startAnimation(animation);
	}

	public void dismiss() {
		fadeOutLastToast();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater li = LayoutInflater.from(this.getContext());
		li.inflate(R.layout.fight_toast, this);
		contentGroup = (ViewGroup) findViewById(R.id.content_group);

		if (isInEditMode())
			return;
	}

}
