package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 触摸时回调的WebView，外层据其滚动位置决定能否下拉
 */
public class TouchableWebView extends WebView {

	private OnTouchListener onTouchListener;

	public TouchableWebView(Context context) {
		super(context);
	}

	public TouchableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchListener(OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onTouchListener != null) {
			onTouchListener.onTouch(this);
		}
		return super.onTouchEvent(event);
	}

	public interface OnTouchListener {
		void onTouch(TouchableWebView v);
	}
}
