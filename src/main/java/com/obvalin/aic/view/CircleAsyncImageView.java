/*
 * Clips the square URL-loading image view to a circle before drawing.
 */
package com.obvalin.aic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形、异步加载网络图片的ImageView
 */
public class CircleAsyncImageView extends QuadrateAsyncImageView {

	private Path mClip = new Path();

	public CircleAsyncImageView(Context context) {
		super(context);
	}

	public CircleAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mClip.reset();
		// The circle is centred with a radius of half the shorter side; for example, 120×100 gives
		// radius 50 at (60, 50). The path is reset and reused on each draw.
		mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(mClip);
		super.onDraw(canvas);
	}
}
