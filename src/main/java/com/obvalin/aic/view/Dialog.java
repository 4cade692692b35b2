/*
 * Two AlertDialog builders with callback interfaces: a list picker that shows immediately and
 * reports the chosen label, and an OK/Cancel confirm dialog that is only created.
 */
package com.obvalin.aic.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 列表选择框与确认框
 */
public class Dialog {

	public static void showListDialog(Activity activity, String title, final String[] items,
			final DialogItemClickListener listener) {
		new AlertDialog.Builder(activity).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row index, so the listener receives the label
						// itself; for example, index 1 of {"A","B"} gives "B".
						listener.confirm(items[which]);
					}
				}).show();
	}

	/** 返回确认框，由调用者显示 */
	public static AlertDialog showSelectDialog(Activity activity, String title, String msg,
			final DialogClickListener listener) {
		// Returned unshown, so the caller must call show(). Dismissing with back or an outside
		// touch calls neither listener method.
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.confirm();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).create();
	}

	public interface DialogItemClickListener {
		public void confirm(String result);
	}

	public interface DialogClickListener {
		public void confirm();

		public void cancel();
	}
}
