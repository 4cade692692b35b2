/*
 * ImageView that loads URLs through the shared ImageLoader and measures itself as a square.
 * ImageLoader must already be initialised, as MyApplication.onCreate does.
 */
package com.obvalin.aic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 正方形、异步加载网络图片的ImageView
 */
public class QuadrateAsyncImageView extends ImageView {

	public QuadrateAsyncImageView(Context context) {
		super(context);
	}

	public QuadrateAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrl(String url) {
		ImageLoader.getInstance().displayImage(url, this);
	}

	/** 加载完成前显示默认图片 */
	public void setUrl(String url, int defaultResId) {
		// The default image is set before loading starts.
		setImageResource(defaultResId);
		setUrl(url);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec for both dimensions makes the height follow the width, giving a
		// square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
