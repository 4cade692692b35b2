/*
 * Builds dialogs that callers show themselves: title-less dialogs that wrap a view and are placed
 * by window gravity, plus a plain progress dialog.
 */
package com.obvalin.aic.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 常用对话框
 */
public class DialogUtil {

	/** 居中显示view的对话框 */
	public static Dialog getCenterDialog(Activity activity, View view) {
		return getDialog(activity, view, Gravity.CENTER);
	}

	/** 居中的等待框 */
	public static Dialog getCenterProgressDialog(Activity activity, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/** 底部弹出的菜单对话框 */
	public static Dialog getMenuDialog(Activity activity, View view) {
		// Full width and content height, so the view sits along the bottom edge like a sheet.
		Dialog dialog = getDialog(activity, view, Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	private static Dialog getDialog(Activity activity, View view, int gravity) {
		Dialog dialog = new Dialog(activity);
		// requestWindowFeature must be called before setContentView, otherwise Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(gravity);
		return dialog;
	}
}
