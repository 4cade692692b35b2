/*
 * Base class for the app's screens, giving them a fixed startup sequence and shared title bar,
 * toast and loading dialog helpers. Subclasses call onCreate(Bundle, int): it removes the title
 * bar, locks the screen to portrait, sets the layout, registers with MyApplication, initializes
 * RequestHeader, wires the back button, then calls initView and initData in that order and reports
 * the page name to AppStatic.App2Pa1e. The title helpers look up views by fixed ids and do
 * nothing, or return null, when the layout lacks those ids. isDestroy keeps the loading dialog
 * from being shown or dismissed after onDestroy.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.aic.model.RequestHeader;
import com.obvalin.cmcc.ruralitys.MyApplication;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.view.LoadingDialog;

public abstract class BaseActivity extends FragmentActivity {

	protected abstract void initData();

	protected abstract void initView();

	/** 页面类型 */
	public int getPageType() {
		return 0;
	}

	private LoadingDialog progressDialog;

	protected ImageView mIvTitleRightImg;

	private TextView mTvTitleBack;

	/**
	 * Subclasses pass their layout id here. requestWindowFeature must come before setContentView,
	 * because Android throws once content has been added.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutId) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 强制为竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(layoutId);
		MyApplication.getInstance().addActivity(this);
		RequestHeader.init(this);
		// Installs the default back action, which calls finish, whenever the layout has
		// tvBack_title.
		setTitleBackListener(null);

		// initView runs before initData, so data loading can rely on views that initView has
		// already looked up.
		initView();
		initData();
		// Any class whose name contains SpecialtyCommodityActivity is reported with a region
		// prefix, for example region code R gives "R_SpecialtyCommodityActivity"; this reads
		// SpecialtyCommodityActivity.mInstance, which must already be set.
		if (this.getClass().getSimpleName()
				.contains("SpecialtyCommodityActivity")) {
			AppStatic.App2Pa1e(SpecialtyCommodityActivity.mInstance.getRegionCode()+"_"+this.getClass().getSimpleName());
		} else {
			AppStatic.App2Pa1e(this.getClass().getSimpleName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private boolean isDestroy = false;
	private Handler handler = new Handler();

	@Override
	protected void onDestroy() {
		// Set before dismissing, so show and dismiss calls that come later do nothing.
		isDestroy = true;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 文字提示(短时间)
	 * 
	 * @param text
	 */
	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 文字提示(短时间)
	 * 
	 * @param textId
	 */
	protected void showShortToast(int textId) {
		Toast.makeText(this, getString(textId), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 文字提示(时间较长)
	 * 
	 * @param text
	 */
	protected void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 文字提示(时间较长)
	 * 
	 * @param textId
	 */
	protected void showLongToast(int textId) {
		Toast.makeText(this, getString(textId), Toast.LENGTH_LONG).show();
	}

	/**
	 * 等待框
	 */
	public void showProgressDialog() {
		// The dialog is created lazily and reused, so repeated calls show the same LoadingDialog.
		if (!isDestroy) {
			if (null == progressDialog) {
				progressDialog = new LoadingDialog(this);
			}
			progressDialog.show();
		}
	}

	/**
	 * 等待框
	 * 
	 * @param message
	 *            提示语
	 */
	public void showProgressDialog(String message) {
		if (!isDestroy) {
			if (null == progressDialog) {
				progressDialog = new LoadingDialog(this);
			}
			progressDialog.show();
			// The message is set after show, on the same reused dialog.
			progressDialog.setMessage(message);
		}
	}

	/**
	 * 等待框
	 * 
	 * @param cancelable
	 *            能否按返回键关闭
	 */
	public void showProgressDialog(boolean cancelable) {
		// Cancelable is applied after showing; once destroyed, the dialog may not exist, hence the
		// null check.
		showProgressDialog();
		if (null != progressDialog) {
			progressDialog.setCancelable(cancelable);
		}
	}

	/**
	 * Dismissal is posted to the activity's Handler, so it runs on the thread that created the
	 * activity and can be requested from other threads; exceptions thrown by dismiss are caught
	 * and printed.
	 */
	public void dismissProgressDialog() {
		if (!isDestroy && handler != null)
			handler.post(new Runnable() {
				public void run() {

					if (progressDialog != null && progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
	}

	@Override
	public void finish() {
		// Unregisters from MyApplication before the normal finish.
		MyApplication.getInstance().removeActivity(this);
		super.finish();
	}

	@Override
	public void startActivity(Intent intent) {
		// Registers this activity with MyApplication again each time it starts another activity.
		MyApplication.getInstance().addActivity(this);
		super.startActivity(intent);

	}

	private RelativeLayout mRlTitle;

	/** 设置返回按钮和监听 */
	public void setTitleBackListener(OnClickListener listener) {
		// A null listener installs a default listener that calls finish; a layout without
		// tvBack_title is left unchanged.
		mTvTitleBack = (TextView) findViewById(R.id.tvBack_title);
		if (mTvTitleBack != null) {
			mTvTitleBack.setVisibility(View.VISIBLE);

			if (listener != null) {
				mTvTitleBack.setOnClickListener(listener);
			} else {
				mTvTitleBack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
	}

	/** 取得title右边按钮 */
	private TextView mTvTitleRightTxt;

	/**
	 * Looks the view up once and caches it; when the layout has tvRight_title, it also makes the
	 * llRight_title container and the text visible.
	 */
	public TextView getTitleRightTextView() {
		if (mTvTitleRightTxt != null) {
			return mTvTitleRightTxt;
		} else {
			mTvTitleRightTxt = (TextView) findViewById(R.id.tvRight_title);
			if (mTvTitleRightTxt == null)
				return null;
			findViewById(R.id.llRight_title).setVisibility(View.VISIBLE);
			mTvTitleRightTxt.setVisibility(View.VISIBLE);
			return mTvTitleRightTxt;
		}
	}

	/** 取得title右边按钮 */

	public ImageView getTitleRightImageView() {
		if (mIvTitleRightImg != null) {
			return mIvTitleRightImg;
		} else {
			// Returns null without caching when ivRight_title is absent, so the next call looks it
			// up again.
			mIvTitleRightImg = (ImageView) findViewById(R.id.ivRight_title);
			if (mIvTitleRightImg == null)
				return null;
			findViewById(R.id.llRight_title).setVisibility(View.VISIBLE);
			mIvTitleRightImg.setVisibility(View.VISIBLE);
			return mIvTitleRightImg;
		}
	}

	/** 右边按钮(带图片) */
	public void setTitleRightImgBtnListener(OnClickListener listener,
			int resId) {
		// Always looks the view up again, replacing the cached one; a null listener keeps any
		// earlier click listener.
		mIvTitleRightImg = (ImageView) findViewById(R.id.ivRight_title);
		if (mIvTitleRightImg != null) {
			mIvTitleRightImg.setVisibility(View.VISIBLE);
			mIvTitleRightImg.setImageResource(resId);

			if (listener != null) {
				mIvTitleRightImg.setOnClickListener(listener);
			}
		}
	}

	/** 右边按钮(带文字) */
	public void setTitleRightTexBtnListener(OnClickListener listener,
			String text) {
		// Sets the text and makes it visible; a null listener leaves the existing listener in
		// place.
		mTvTitleRightTxt = (TextView) findViewById(R.id.tvRight_title);
		if (mTvTitleRightTxt != null) {
			mTvTitleRightTxt.setText(text);
			mTvTitleRightTxt.setVisibility(View.VISIBLE);

			if (listener != null) {
				mTvTitleRightTxt.setOnClickListener(listener);
			}
		}
	}

	/** 是否显示title右边按钮（文字） */
	public void setTitleRightTexBtnVisiable(boolean isshow) {
		mTvTitleRightTxt = (TextView) findViewById(R.id.tvRight_title);
		if (mTvTitleRightTxt != null) {
			mTvTitleRightTxt.setVisibility(isshow ? View.VISIBLE : View.GONE);

		}
	}

	/** 是否显示title右边按钮（图标） */
	public void setTitleRightImgBtnVisiable(boolean isshow) {
		mIvTitleRightImg = (ImageView) findViewById(R.id.ivRight_title);
		if (mIvTitleRightImg != null) {
			mIvTitleRightImg.setVisibility(isshow ? View.VISIBLE : View.GONE);
		}
	}

	/** 标题 */
	private TextView mTvTitle;

	/**
	 * Makes the title container visible before setting the text.
	 */
	public void setTitleTxt(String title) {
		if (mTvTitle == null) {
			mTvTitle = (TextView) findViewById(R.id.tvTitle);
		}
		if (mTvTitle != null) {
			setTitleVisibale(true);
			mTvTitle.setText(title);
		}
	}

	public TextView getTitleTextView() {
		if (mTvTitle == null) {
			mTvTitle = (TextView) findViewById(R.id.tvTitle);
		}
		return mTvTitle;
	}

	public void setTitleVisibale(boolean isShow) {

		// The parent of tvTitle is cast to RelativeLayout; that container, not the text view, is
		// shown or hidden.
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mRlTitle = (RelativeLayout) mTvTitle.getParent();
		if (mRlTitle != null) {
			if (isShow) {
				mRlTitle.setVisibility(View.VISIBLE);
			} else {
				mRlTitle.setVisibility(View.GONE);
			}
		}
	}

	/** 是否显示Title搜索栏 */
	private LinearLayout mLlTitleSearch;

	public void setTitleSearchVisibility(boolean isShow) {
		// The search bar and the title text swap visibility: showing one hides the other.
		mLlTitleSearch = (LinearLayout) findViewById(R.id.llSearch_title);
		if (mLlTitleSearch != null) {
			// getTitleTextView fills mTvTitle as a side effect before it is used below.
			if (mTvTitle == null) {
				getTitleTextView();
			}
			if (isShow) {
				mLlTitleSearch.setVisibility(View.VISIBLE);
				mTvTitle.setVisibility(View.GONE);
			} else {
				mLlTitleSearch.setVisibility(View.GONE);
				mTvTitle.setVisibility(View.VISIBLE);
			}

		}
	}

	/** Title显示搜索栏和返回按钮 */
	public void setTitleWithSearchBack() {
		// Shows the search bar in place of the title and reinstalls the default back action.
		setTitleSearchVisibility(true);
		setTitleBackListener(null);
	}

	public void setTitleSearchClickListener(OnClickListener listener) {
		// Reuses the search bar cached by setTitleSearchVisibility when there is one.
		if (mLlTitleSearch == null)
			mLlTitleSearch = (LinearLayout) findViewById(R.id.llSearch_title);
		if (mLlTitleSearch != null) {
			mLlTitleSearch.setOnClickListener(listener);
		}
	}
}
