package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 左滑一行露出右侧操作区(宽 getRightViewWidth())的ListView
 */
public class SwipeListView extends ListView {

	private int mRightViewWidth;
	private float mDownX;
	private View mDownView;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownView = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mDownView != null) {
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mRightViewWidth / 2) {
				mDownView.scrollTo(dx < 0 ? mRightViewWidth : 0, 0);
				mDownView = null;
				return true;
			}
			mDownView = null;
		}
		return super.onTouchEvent(ev);
	}
}
