/*
 * QuadrateAsyncImageView subclass that adds only the code and layout-inflation constructors, with
 * no behaviour of its own.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvalin.aic.view.QuadrateAsyncImageView;

/**
 * 宽高相等的图片
 */
public class EquelImage extends QuadrateAsyncImageView {

	public EquelImage(Context context) {
		super(context);
	}

	public EquelImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
