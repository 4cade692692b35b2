package com.obvalin.cmcc.ruralitys.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage("加载中...");
	}
}
