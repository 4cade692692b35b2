/*
 * Stand-in for the Android-PullToRefresh library, which no registry serves as classes: a vertical
 * LinearLayout around a real scrolling view, without the pull animation. Pull-down: a touch that
 * starts with the view at its top and ends more than a quarter of this view's height lower. Pull-up:
 * the view scrolled (by the user or setSelection) so that its last item shows, in mode BOTH. Each
 * calls the listener once; no more pulls are taken until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;
	private boolean downAtTop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/** Scrolling is never blocked here, refreshing or not. */
	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			downAtTop = isReadyForPullStart();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downAtTop && ev.getY() - downY > getHeight() / 4
				&& listener != null && !refreshing) {
			refreshing = true;
			listener.onPullDownToRefresh(this);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Called by the subclass when the user has scrolled its view to the last item. */
	protected void onScrolledToEnd() {
		if (mode == Mode.BOTH && listener != null && !refreshing) {
			refreshing = true;
			listener.onPullUpToRefresh(this);
		}
	}
}
