/*
 * Row of clickable words: setDatas rebuilds one TextView per word, and each click reports its word
 * to whichever listener was set most recently.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 热门搜索词
 */
public class HotCommodityView extends LinearLayout {

	private OnItemClickListener mListener;

	public HotCommodityView(Context context) {
		super(context);
	}

	public HotCommodityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDatas(List<String> datas) {
		removeAllViews();
		// A null list throws here, after the old views have already been cleared.
		for (final String word : datas) {
			TextView tv = new TextView(getContext());
			tv.setText(word);
			// Padding is in raw pixels, so it looks smaller on denser screens.
			tv.setPadding(20, 10, 20, 10);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set before or after
					// setDatas.
					if (mListener != null) {
						mListener.OnClick(word);
					}
				}
			});
			addView(tv);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public interface OnItemClickListener {
		public void OnClick(String word);
	}
}
