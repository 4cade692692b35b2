package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带图标的提示
 */
public class MyToast {

	/** 文字上方显示图标，居中 */
	public static void showShortToast(Context context, String text, int iconResId) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setView(tv);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
