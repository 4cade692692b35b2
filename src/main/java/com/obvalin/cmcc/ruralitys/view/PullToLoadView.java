package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可上拉/下拉的布局：内容(第一个子View)滚到底(顶)后继续拖动，整体随手指移动，松手复位。
 */
public class PullToLoadView extends LinearLayout {

	private boolean mCanPullUp = true;
	private boolean mCanPullDown = true;
	private int mTouchSlop;
	private float mDownY;

	public PullToLoadView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public PullToLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setCanPullUp(boolean canPullUp) {
		mCanPullUp = canPullUp;
	}

	public void setCanPullDown(boolean canPullDown) {
		mCanPullDown = canPullDown;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			View content = getChildAt(0);
			float dy = ev.getY() - mDownY;
			if (mCanPullUp && dy < -mTouchSlop && !content.canScrollVertically(1)) {
				return true;
			}
			if (mCanPullDown && dy > mTouchSlop && !content.canScrollVertically(-1)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, (int) -((ev.getY() - mDownY) / 2));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
