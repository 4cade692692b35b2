package com.obvalin.cmcc.ruralitys.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.webview.InjectedChromeClient;

/**
 * Abstract fragment base that forwards progress dialogs to the hosting BaseActivity, shows short
 * toasts, and offers a WebChromeClient that injects a JS interface.
 */
public abstract class BaseFragment extends Fragment {

	protected abstract void initView(View v);

	/** 页面类型 */
	public int getPageType() {
		return 0;
	}

	/**
	 * The host is cast, so the fragment must be attached to a BaseActivity; before attach
	 * getActivity returns null.
	 */
	public void showProgressDialog() {
		((BaseActivity) getActivity()).showProgressDialog();
	}

	public void dismissProgressDialog() {
		((BaseActivity) getActivity()).dismissProgressDialog();
	}

	public void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resolves the string resource, then shows it as a short toast.
	 */
	public void showToast(int textId) {
		showToast(getString(textId));
	}

	/** 注入 JS 接口的 WebChromeClient */
	protected class CustomChromeClient extends InjectedChromeClient {

		public CustomChromeClient(String injectedName, Class injectedCls) {
			super(injectedName, injectedCls);
		}
	}
}
