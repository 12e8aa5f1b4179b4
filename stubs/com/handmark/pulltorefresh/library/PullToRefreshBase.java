// Replacement (stubs/) for the pull-to-refresh library's PullToRefreshBase (com.handmark
// .pulltorefresh.library, not served here), written from its callers: a container around a
// refreshable view that follows a pull past the view's start or end and reports it to its
// listener, with the mode and the refresh state.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** How far, in dp, a pull must go before letting go starts a refresh. */
	static final int REFRESH_DISTANCE_DP = 48;
	/** The content follows the finger at this fraction of the distance. */
	static final float FRICTION = 2.0f;

	/** Where a pull may start a refresh; the ordinals are what callers switch on. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		/** Whether a pull from the start may refresh. */
		public boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		/** Whether a pull from the end may refresh. */
		public boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** The refresh state. */
	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Told which end was pulled: onPullDownToRefresh for a pull from the start, onPullUpToRefresh
	 * for one from the end.
	 */
	public interface OnRefreshListener2<V extends View> {
		default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
		}

		default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
		}
	}

	T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private State state = State.RESET;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private boolean overScrollEnabled = true;
	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean beingDragged;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public PullToRefreshBase(Context context, Mode mode) {
		this(context, (AttributeSet) null);
		this.mode = mode;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public abstract Orientation getPullToRefreshScrollDirection();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setMode(Mode mode) {
		if (mode != null && mode != this.mode) {
			this.mode = mode;
			currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
		}
	}

	/** The end the current (or last) refresh was pulled from. */
	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final State getState() {
		return state;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
	}

	public final boolean isPullToRefreshOverScrollEnabled() {
		return overScrollEnabled;
	}

	public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
		overScrollEnabled = enabled;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
		this.listener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener2 = listener;
		this.listener = null;
	}

	/** Starts a refresh from code (the way MANUAL_REFRESH_ONLY lists refresh). */
	public final void setRefreshing() {
		setState(State.MANUAL_REFRESHING);
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	public final void setState(State newState) {
		state = newState;
		switch (newState) {
			case RESET:
				setHeaderScroll(0);
				break;
			case REFRESHING:
			case MANUAL_REFRESHING:
				if (hidesPullOnRefresh()) {
					setHeaderScroll(0);
				}
				notifyRefresh();
				break;
			default:
				break;
		}
	}

	/** Moves the content by the pull: negative values reveal the start, positive the end. */
	public final void setHeaderScroll(int value) {
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			scrollTo(value, 0);
		} else {
			scrollTo(0, value);
		}
	}

	private void notifyRefresh() {
		if (listener != null) {
			listener.onRefresh(this);
		} else if (listener2 != null) {
			if (currentMode == Mode.PULL_FROM_END) {
				listener2.onPullUpToRefresh(this);
			} else {
				listener2.onPullDownToRefresh(this);
			}
		}
	}

	/** Whether a subclass lets pulls happen now (besides the mode). */
	protected boolean canPull() {
		return true;
	}

	/** Whether the content springs back as soon as a refresh starts, not at onRefreshComplete. */
	protected boolean hidesPullOnRefresh() {
		return false;
	}

	private boolean pullsAllowed() {
		return mode != Mode.DISABLED && mode != Mode.MANUAL_REFRESH_ONLY && !isRefreshing() && canPull();
	}

	private float along(float x, float y) {
		return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? x : y;
	}

	private float across(float x, float y) {
		return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? y : x;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pullsAllowed()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float diff = along(event.getX(), event.getY()) - along(lastX, lastY);
				float other = Math.abs(across(event.getX(), event.getY()) - across(lastX, lastY));
				if (Math.abs(diff) > touchSlop && Math.abs(diff) > other) {
					if (diff > 0 && mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
						currentMode = Mode.PULL_FROM_START;
						beingDragged = true;
					} else if (diff < 0 && mode.showFooterLoadingLayout() && isReadyForPullEnd()) {
						currentMode = Mode.PULL_FROM_END;
						beingDragged = true;
					}
					if (beingDragged) {
						lastX = event.getX();
						lastY = event.getY();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				beingDragged = false;
				break;
			default:
				break;
		}
		return beingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!pullsAllowed()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (beingDragged) {
					lastX = event.getX();
					lastY = event.getY();
					pullEvent();
					return true;
				}
				onInterceptTouchEvent(event);
				return beingDragged;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					beingDragged = false;
					if (state == State.RELEASE_TO_REFRESH) {
						setState(State.REFRESHING);
					} else {
						setState(State.RESET);
					}
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	/** Follows the finger since the pull began, and arms a refresh once it is far enough. */
	private void pullEvent() {
		float pulled = along(downX, downY) - along(lastX, lastY);
		int scroll = currentMode == Mode.PULL_FROM_START
				? Math.round(Math.min(pulled, 0f) / FRICTION)
				: Math.round(Math.max(pulled, 0f) / FRICTION);
		setHeaderScroll(scroll);
		int threshold = Math.round(REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);
		if (scroll != 0) {
			state = Math.abs(scroll) >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		}
	}
}
