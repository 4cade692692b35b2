/*
 * QuadrateAsyncImageView subclass with just the two standard constructors, differing from
 * EquelImage only in its name.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvalin.aic.view.QuadrateAsyncImageView;

/**
 * 宽高相等的图片(宫格商品图)
 */
public class EquelQuadraImage extends QuadrateAsyncImageView {

	public EquelQuadraImage(Context context) {
		super(context);
	}

	public EquelQuadraImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
