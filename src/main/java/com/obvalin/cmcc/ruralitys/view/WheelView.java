/*
 * Vertical wheel picker: a ScrollView holds a column of fixed-height rows, one per item's
 * getName(), with a spacer view above and below so that any row can scroll into the middle slot,
 * which onDraw brackets with two lines. While the user drags, the inner scroll view tracks the row
 * under the slot and recolors rows by their distance from it. When the finger lifts, a runnable
 * polls the scroll offset until it stops, rounds to the nearest row, snaps there and notifies the
 * listener if the index changed. After a height change, the next draw resizes the spacers and
 * jumps back to the selected row.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器
 */
@SuppressLint("NewApi")
public class WheelView<T extends BaseModel> extends LinearLayout {
	private LinearLayout mContentLayout;
	private MyScrollView mScrollView;
	private Context mContext;
	private List<T> mItems = new ArrayList<T>();
	/**
	 * Committed selection, set only by snapping, setCurrentItem or setItems; mCurIndex is the live
	 * row during a drag.
	 */
	private int mCurItemIndex;
	private int mItemHeight = 100;
	private Paint mPaint;
	private int mHeight;
	private int mWidth;
	/**
	 * Scroll offset from the previous poll, compared with the current one to detect that scrolling
	 * has stopped.
	 */
	private int scrollY;
	private OnItemChangeListener onItemChangeListener;
	/**
	 * Polls every 50 ms until two readings match, then rounds to the nearest row; e.g. with
	 * mItemHeight 100, scrollY 140 gives row 1 (remainder 40 < 50), and 360 gives row 4 if at
	 * least five items exist.
	 */
	private Runnable mScrollRunable = new Runnable() {
		@Override
		public void run() {
			int tempIndex = mCurItemIndex;
			int newY = mScrollView.getScrollY();
			if (newY == scrollY) {
				mCurItemIndex = scrollY / mItemHeight;
				int temp = scrollY % mItemHeight;
				if (mCurItemIndex <= 0) {
					// Row 0 can still round up to row 1 when the remainder reaches half a row, but
					// only if a second item exists.
					mCurItemIndex = (temp >= mItemHeight / 2 && mItems.size() > 1) ? 1 : 0;
				} else if (mCurItemIndex >= mItems.size()) {
					mCurItemIndex = mItems.size() - 1;
				} else if (temp >= mItemHeight / 2) {
					mCurItemIndex++;
				}
				mCurIndex = mCurItemIndex;
				mScrollView.smoothScrollTo(0, mCurItemIndex * mItemHeight);
				if (onItemChangeListener != null && tempIndex != mCurItemIndex) {
					onItemChangeListener.onItemChange(WheelView.this,
							mCurItemIndex);
				}
			} else {
				scrollY = mScrollView.getScrollY();
				postDelayed(mScrollRunable, 50);
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setWillNotDraw(false);
		mScrollView = new MyScrollView(mContext);
		mScrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		addView(mScrollView);
		mContentLayout = new LinearLayout(mContext);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mContentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mContentLayout.setGravity(Gravity.CENTER);
		mScrollView.addView(mContentLayout);
		// Returning false lets the ScrollView still handle the touch itself; lifting the finger
		// starts the snap polling.
		mScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					WheelView.this.post(mScrollRunable);
				}
				return false;
			}
		});
	}

	/**
	 * The index is used as given, and the listener is not called here.
	 */
	public void setCurrentItem(int index) {
		mCurItemIndex = index;
		mCurIndex = index;
		mScrollView.smoothScrollTo(0, mCurItemIndex * mItemHeight);
	}

	/**
	 * 设置滚轮的显示的数据源
	 * 
	 * @param items
	 */
	public void setItems(List<T> items) {
		if (null != mItems) {
			mItems.clear();
		}
		mItems.addAll(items);
		mCurItemIndex = 0;// 设置初始值滚轮的值
		mCurIndex = mCurItemIndex;
		notifyDatasetChange();
		// Deferred to the next message-loop turn so the rebuilt rows exist before scrolling;
		// scrollToCurrent then notifies the listener with index 0 even if it was already 0.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToCurrent();
			}
		});
	}
	
	private int mCurIndex;

	/**
	 * item数据源更新后要手动调用一次刷新
	 */
	public void notifyDatasetChange() {
		// 清除所有子View，但是是第一次使用时mContentLayout中并没有子View
		mContentLayout.removeAllViews();
		// Spacer height puts row 0 in the middle slot at scroll 0; e.g. mHeight 500 and
		// mItemHeight 100 give 250 - 50 = 200. mHeight stays 0 until the first size change, and
		// reSetEmptyViewHeight corrects the spacers later.
		View topView = new View(mContext);
		topView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeight / 2
						- mItemHeight / 2));
		mContentLayout.addView(topView);
		// 把mItems中的数据源转换为view添加到布局型mContentLayout中
		for (int i = 0; i < mItems.size(); i++) {
			addItemView(mItems.get(i).getName(), i);
		}
		View bottomView = new View(mContext);
		bottomView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeight / 2
						- mItemHeight / 2));
		mContentLayout.addView(bottomView);
		mContentLayout.postInvalidateDelayed(100);
	}

	/**
	 * Resizes only the first and last children, which notifyDatasetChange always adds as spacers,
	 * then restores the scroll position for the new layout.
	 */
	private void reSetEmptyViewHeight() {
		int count = mContentLayout.getChildCount();
		if (count == 0) {
			return;
		}
		View view1 = mContentLayout.getChildAt(0);
		LayoutParams params1 = (LayoutParams) view1.getLayoutParams();
		params1.height = mHeight / 2 - mItemHeight / 2;
		view1.setLayoutParams(params1);
		View view2 = mContentLayout.getChildAt(count - 1);
		LayoutParams params2 = (LayoutParams) view2.getLayoutParams();
		params2.height = mHeight / 2 - mItemHeight / 2;
		view2.setLayoutParams(params2);
		post(new Runnable() {
			@Override
			public void run() {
				scrollToCurrent();
			}
		});
	}

	/**
	 * Jumps without animation and always notifies the listener, whether or not the index changed.
	 */
	private void scrollToCurrent() {
		mScrollView.scrollTo(0, mCurItemIndex * mItemHeight);
		if (onItemChangeListener != null) {
			onItemChangeListener.onItemChange(this, mCurItemIndex);
		}
	}

	private void addItemView(String item, int index) {
		TextView tv = new TextView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight);
		lp.gravity = Gravity.CENTER;
		if (index == mCurItemIndex) {
			tv.setTextColor(mContext.getResources().getColor(R.color.app_color));
		}
		tv.setLayoutParams(lp);
		tv.setSingleLine();
		tv.setPadding(10, 0, 10, 0);
		tv.setTextSize(16);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		setItemTextBg(tv, index);
		mContentLayout.addView(tv);
	}

	private void setItemTextBg(TextView tv, int index) {
		// Text color depends on how far the row is from mCurIndex; rows 5 or more away keep the
		// default string.
		int temp = Math.abs(mCurIndex - index) * 3;
		String color = "#00000000";
		if (temp < 15) {
			temp += 0;
			color = "#" + Integer.toHexString(temp) + Integer.toHexString(temp)
					+ Integer.toHexString(temp) + Integer.toHexString(temp)
					+ Integer.toHexString(temp) + Integer.toHexString(temp);
		}
		tv.setTextColor(Color.parseColor(color));
	}

	private boolean sizeChanged = false;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mHeight = h;
		mWidth = w;
		// Only a height change marks the spacers as stale, because their size depends on mHeight
		// alone.
		if (h != oldh) {
			sizeChanged = true;
		} else {
			sizeChanged = false;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPaint == null) {
			mPaint = new Paint();
			mPaint.setColor(mContext.getResources()
					.getColor(R.color.app_color));
			mPaint.setStrokeWidth(dip2px(1));
		}
		// The two lines sit half a row above and below the vertical centre, framing the selection
		// slot.
		canvas.drawLine(0, mHeight / 2 + mItemHeight / 2, getWidth(), mHeight
				/ 2 + mItemHeight / 2, mPaint);
		canvas.drawLine(0, mHeight / 2 - mItemHeight / 2, getWidth(), mHeight
				/ 2 - mItemHeight / 2, mPaint);

		if (sizeChanged) {
			sizeChanged = false;
			// The flag is cleared before resizing, so the spacers are reset once per height
			// change.
			reSetEmptyViewHeight();
		}
		super.onDraw(canvas);
	}

	/**
	 * 刷新每个item的颜色显示，从两端向中间同时处理（首尾两个子View为空白占位View）
	 */
	private void refreshItemColor() {
		if (mItems != null && mItems.size() != 0) {
			// Children minus the two spacers equals the item count. With 5 items, the pairs (0,4)
			// and (1,3) are visited and it stops at (2,2); with 4 items it stops at (1,2).
			// Children 1..n are cast to TextView.
			int k = mContentLayout.getChildCount() - 2;
			for (int i = 0; i < mContentLayout.getChildCount() - 2; i++) {
				k -= 1;
				TextView t1 = (TextView) mContentLayout.getChildAt(i + 1);
				setItemTextBg(t1, i);
				TextView t2 = (TextView) mContentLayout.getChildAt(k + 1);
				setItemTextBg(t2, k);
				if (k == i || k - i == 1) {
					break;
				}
			}
		}
	}

	/**
	 * 滑动过程中更新mCurIndex并刷新item颜色
	 */
	public class MyScrollView extends ScrollView {
		public MyScrollView(Context context) {
			super(context);
			setVerticalScrollBarEnabled(false);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Integer division gives the row whose top has scrolled past the slot, while the snap
			// runnable rounds instead.
			mCurIndex = t / mItemHeight;
			refreshItemColor();
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}

	private int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; 1 dp at density 2.75 gives 3.25, so 3.
		return (int) (dpValue * scale + 0.5f);
	}

	public interface OnItemChangeListener {
		void onItemChange(View view, int index);
	}

	public OnItemChangeListener getOnItemChangeListener() {
		return onItemChangeListener;
	}

	public void setOnItemChangeListener(
			OnItemChangeListener onItemChangeListener) {
		this.onItemChangeListener = onItemChangeListener;
	}
	
	/**
	 * Returns the last snapped index, not the row under the slot during a drag.
	 */
	public int getCurrentItemIndex(){
		return mCurItemIndex;
	}
}
