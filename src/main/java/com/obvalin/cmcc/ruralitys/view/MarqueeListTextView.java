package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.model.HeadLines;

import java.util.List;

/**
 * 头条跑马灯：各条头条连成一行滚动显示
 */
public class MarqueeListTextView extends TextView {

	public MarqueeListTextView(Context context) {
		super(context);
	}

	public MarqueeListTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<HeadLines> headLines) {
		StringBuilder text = new StringBuilder();
		if (headLines != null) {
			for (HeadLines h : headLines) {
				if (text.length() > 0) {
					text.append("    ");
				}
				text.append(h.getTitle());
			}
		}
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		setSelected(true);
		setText(text);
	}
}
