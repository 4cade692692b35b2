/*
 * ListView with a text header shown while refreshing and a text footer for loading more. Touch
 * handling compares the raw Y of ACTION_DOWN and ACTION_UP. A drag of more than 80 px down at the
 * top starts a refresh. More than 80 px up with the last row visible, or a tap on the footer,
 * starts a load. Each action sets a busy flag that blocks repeats until stopRefresh or
 * stopLoadMore clears it, and each needs a listener set.
 */
package com.obvalin.aic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView
 */
public class XListView extends ListView {

	/**
	 * In raw pixels, not dp.
	 */
	private static final int PULL_DISTANCE = 80;

	private IXListViewListener mListViewListener;
	private TextView mHeaderView;
	private TextView mFooterView;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mFooterAdded;
	/**
	 * -1 marks that no ACTION_DOWN has been seen since the last gesture ended.
	 */
	private float mLastY = -1;
	private String mRefreshTime = "";

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setPadding(0, 20, 0, 20);
		mHeaderView.setVisibility(View.GONE);
		// The header is added in init, before any adapter, and cannot be selected.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, 20, 0, 20);
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only on the first setAdapter, so repeated calls do not stack
		// footers.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Toggling load-more also resets the loading flag and the footer text.
		stopLoadMore();
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 不再加载更多 */
	public void disableLoadMore() {
		setPullLoadEnable(false);
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void stopRefresh(String time) {
		mPullRefreshing = false;
		mRefreshTime = time;
		mHeaderView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText("查看更多");
	}

	private void startRefresh() {
		if (mEnablePullRefresh && !mPullRefreshing && mListViewListener != null) {
			mPullRefreshing = true;
			mHeaderView.setText("正在刷新...\n最近更新: " + mRefreshTime);
			mHeaderView.setVisibility(View.VISIBLE);
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
			mPullLoading = true;
			mFooterView.setText("正在加载...");
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mLastY != -1) {
			float deltaY = ev.getRawY() - mLastY;
			mLastY = -1;
			// For example, down at 300 and up at 400 gives deltaY 100, which is over 80, so a
			// refresh starts if the first row is visible.
			if (deltaY > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
				startRefresh();
			} else if (deltaY < -PULL_DISTANCE && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
		}
		// The event always continues to ListView, so normal scrolling still works.
		return super.onTouchEvent(ev);
	}

	/** 刷新与加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
