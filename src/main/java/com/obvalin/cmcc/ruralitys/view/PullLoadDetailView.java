package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.obvalin.cmcc.ruralitys.utils.ScreenUtils;

/**
 * 上下两页的详情布局：第一个子View是第一页，第二个是第二页，各占满整个高度。
 * 第一页滚到底后继续上拉进入第二页；第二页允许下拉(setCanPullDown)时下拉回到第一页。
 */
public class PullLoadDetailView extends LinearLayout {

	private int mPage = 0;
	private boolean mCanPullDown = false;
	private int mTouchSlop;
	private int mSwitchDistance;
	private float mDownY;
	private OnPageChangeListener mPageChangeListener;

	public PullLoadDetailView(Context context) {
		super(context);
		init(context);
	}

	public PullLoadDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mSwitchDistance = ScreenUtils.dip2px(context, 60);
	}

	public void setCanPullDown(boolean canPullDown) {
		mCanPullDown = canPullDown;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, top, r - l, top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
		scrollTo(0, mPage * (b - t));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (mPage == 0 && dy < -mTouchSlop && !getChildAt(0).canScrollVertically(1)) {
				return true;
			}
			if (mPage == 1 && dy > mTouchSlop && mCanPullDown) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, (int) (mPage * getHeight() - dy / 2));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPage == 0 && -dy / 2 > mSwitchDistance) {
				setPage(1);
			} else if (mPage == 1 && dy / 2 > mSwitchDistance) {
				setPage(0);
			} else {
				scrollTo(0, mPage * getHeight());
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void setPage(int page) {
		mPage = page;
		scrollTo(0, page * getHeight());
		if (mPageChangeListener != null) {
			mPageChangeListener.onPageChange(page);
		}
	}

	public interface OnPageChangeListener {
		/** index 0 第一页，1 第二页 */
		void onPageChange(int index);
	}
}
