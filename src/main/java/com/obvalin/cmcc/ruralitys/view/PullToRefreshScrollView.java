package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.utils.ScreenUtils;

/**
 * 下拉刷新布局：竖直排列，最后一个子View是滚动内容。内容在顶部时下拉，顶部露出提示头，
 * 拉过刷新高度后松开即刷新，stopRefresh()收起。
 */
public class PullToRefreshScrollView extends LinearLayout {

	private TextView mHeader;
	private int mRefreshHeight;
	private int mTouchSlop;
	private float mDownY;
	private boolean mDragging = false;
	private boolean mRefreshing = false;
	private boolean mBelowStatusBar = false;
	private onRefreshListener mRefreshListener;
	private OnStatusChangedListener mStatusListener;

	public PullToRefreshScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = ScreenUtils.dip2px(context, 60);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnRefreshListener(onRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setonStatusChanged(OnStatusChangedListener listener) {
		mStatusListener = listener;
	}

	/** 刷新结束，收起提示头 */
	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	/** 滚动内容是否已在顶部 */
	private boolean isContentTop() {
		View content = getChildAt(getChildCount() - 1);
		return content == mHeader || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing && ev.getY() - mDownY > mTouchSlop && isContentTop()) {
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
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshing) {
				return true;
			}
			if (!mDragging) {
				mDragging = true;
				if (mStatusListener != null) {
					mStatusListener.onScroolertop();
					mStatusListener.onStatusChanged();
				}
			}
			setHeaderHeight((int) Math.max(0, (ev.getY() - mDownY) / 2));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (!mRefreshing && mHeader.getLayoutParams().height >= mRefreshHeight) {
				mRefreshing = true;
				setHeaderHeight(mRefreshHeight);
				if (mRefreshListener != null) {
					mRefreshListener.refresh();
				}
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		if (mRefreshing) {
			mHeader.setText("正在刷新...");
		} else {
			mHeader.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
		}
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
		mHeader.setVisibility(height > 0 ? VISIBLE : GONE);
		if (mStatusListener != null) {
			boolean below = height > ScreenUtils.getStateBarHeight(getContext());
			if (below && !mBelowStatusBar) {
				mStatusListener.onScrllerTostatusbarButtom();
			}
			mBelowStatusBar = below;
			if (height == 0) {
				mStatusListener.scrollerTozero();
			}
		}
	}

	public interface onRefreshListener {
		void refresh();
	}

	/** 提示头的状态变化 */
	public interface OnStatusChangedListener {
		/** 开始下拉 */
		void onStatusChanged();

		/** 内容在顶部时开始下拉 */
		void onScroolertop();

		/** 提示头超过状态栏高度 */
		void onScrllerTostatusbarButtom();

		/** 提示头收回到0 */
		void scrollerTozero();
	}
}
