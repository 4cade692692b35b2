/*
 * Registers a new account: the user requests an SMS code for a phone number, the code may be
 * auto-filled from incoming SMS, and the form is validated and posted to the register endpoint. On
 * success the user info is stored and the activity list is fetched to offer up to two promotion
 * links before the screen closes. The countdown on the code button is driven by a background
 * TimerThread that decrements the shared time field once a second and posts messages to the
 * handler, which alone changes that label. regist() stops the countdown by setting time to -1
 * under the activity's lock.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.util.AppUtil;
import com.obvalin.aic.util.DialogUtil;
import com.obvalin.aic.util.MD5Encode;
import com.obvalin.aic.util.StringUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.ActivityModel;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.obvalin.cmcc.ruralitys.parser.ActivityListParser;
import com.obvalin.cmcc.ruralitys.parser.RegisterParser;
import com.obvalin.cmcc.ruralitys.parser.RequestVerifyParser;
import com.obvalin.cmcc.ruralitys.utils.MessageUtils;
import com.obvalin.cmcc.ruralitys.utils.NumberFilterUtil;
import com.obvalin.cmcc.ruralitys.utils.UserInfoStoreUtil;
import com.obvalin.cmcc.ruralitys.view.CustomAlertDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisteActivity extends BaseActivity implements
		View.OnClickListener {

	/** 短信验证码 */
	private EditText mEtSmsVerify;
	/** 注册按钮 */
	private Button mBtnRegist;
	/** 确认密码 */
	private EditText mEtConfirm;
	/** 验证信息提示或错误 */
	private TextView mTvTips;
	/** 校验短信短息 */
	private MessageUtils mMessageUtils;
	/** 登录密码 */
	private EditText mEtPsw;
	/** 手机号 */
	private EditText mEtPhone;
	/** 图形验证码 */
	private String mImgCode;
	/** 输入的图形验证码 */
	private String mInputImgCode;
	/** 短信验证码 */
	private String mSmsVerifyStr;
	/** 密码 */
	private String mPasswordStr;
	private int mTimes;
	private static boolean notregist = true;
	private MessageUtils.MsgObserver msgMonitor;
	/** 登录、注册、找回密码所用手机号 */
	private String mPhoneStr;
	private CustomAlertDialog mActivityDialog;
	/** 确认输入的密码 */
	private String mConfirmStr;
	private TextView mTvGetCode;
	/**
	 * Seconds left in the code-request countdown. It is written by both the UI thread and the
	 * TimerThread, which stops once the value drops below 0.
	 */
	private int time = 60;// 获取验证码请求失效时间
	private TimerTask task;
	private Timer timer;
	private TimerThread timerThread;
	private Dialog timeDialog;
	/**
	 * Holds the last non-ended activities in the fetched list whose titles contain the
	 * traffic-gift and newcomer-purchase phrases; which of them are non-null picks the dialog in
	 * getActivity.
	 */
	private ActivityModel activity1 = null;
	private ActivityModel activity2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_registe);
	}

	@Override
	protected void initView() {
		mEtConfirm = (EditText) findViewById(R.id.etConfirm_regist);
		mEtPhone = (EditText) findViewById(R.id.etPhone_regist);
		mEtPsw = (EditText) findViewById(R.id.etPsw_regist);
		mEtSmsVerify = (EditText) findViewById(R.id.etSmsVerify_regist);
		mBtnRegist = (Button) findViewById(R.id.btnRegist_regist);
		mTvGetCode = (TextView) findViewById(R.id.tvGetVerify_regist);
		mTvTips = (TextView) findViewById(R.id.tvTips_regist);
		mBtnRegist.setOnClickListener(this);
		mTvGetCode.setOnClickListener(this);
		findViewById(R.id.tvLogin_regist).setOnClickListener(this);
		timeDialog = DialogUtil.getCenterProgressDialog(this, "", true);

	}

	@Override
	protected void initData() {
		setTitleTxt("注册");
		// The thread is created but not started here, so later interrupt and isAlive calls always
		// have an object to act on; getCode replaces it with a running one.
		timerThread = new TimerThread();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGetVerify_regist:
			if (validation(1)) {
				getCode();
			}
			break;
		case R.id.tvLogin_regist:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.btnRegist_regist:
			if (validation(0)) {
				regist();
			}
			break;
		}
	}

	/**
	 * 
	 * @param x 默认为0,1为获取验证码验证
	 * @return 是否通过校验
	 */
	private boolean validation(int x) {
		// Checks the fields in order and stops at the first failure, showing its message in
		// mTvTips and focusing that field; with x == 1 only the phone is checked. The trimmed
		// phone must be 11 digits matching one of the listed prefixes: 13812345678 passes via
		// ^13[4-9], while 13012345678 fails and shows the use-mobile-number message.
		boolean result = false;

		mTvTips.setVisibility(View.VISIBLE);
		String phone = mEtPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			mTvTips.setText("请输入正确的手机号码");
			mEtPhone.requestFocus();
		} else if (!StringUtil.regExpVerify(phone,
				"^13[4-9]\\d{8}$|^15[012789]\\d{8}$|^18[23478]\\d{8}$|^147\\d{8}$")) {
			mTvTips.setText("请使用移动号码登录");
			mEtPhone.requestFocus();

		} else {
			if (x == 1) {
				mTvTips.setVisibility(View.INVISIBLE);
				return true;
			}
			// The password is trimmed, must match CommonData.YANZHENG and must be at least 6
			// characters; the confirm comparison below uses the untrimmed texts of both fields.
			String pwdoryzcode = mEtPsw.getText().toString().trim();
			if (TextUtils.isEmpty(pwdoryzcode)
					|| !StringUtil.regExpVerify(pwdoryzcode,
							CommonData.YANZHENG)
					|| pwdoryzcode.length() < 6) {
				mTvTips.setText("密码由英文字母、数字、符号至少两种组成，最短6位，最长16位");
				mEtPsw.requestFocus();
			} else {
				if (!mEtConfirm.getText().toString()
						.equals(mEtPsw.getText().toString())) {
					mTvTips.setText("对不起，两次输入密码不一致");
					mEtPsw.requestFocus();
				} else {
					if (TextUtils.isEmpty(mEtSmsVerify.getText().toString())) {
						mTvTips.setText("对不起，请输入短信验证码");
						mEtSmsVerify.requestFocus();
					} else {
						mTvTips.setVisibility(View.INVISIBLE);
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Posts the phone, the trimmed SMS code, the IMSI and the password passed through
	 * MD5Encode.generatePassword. A respCode of "0" stores the returned UserInfo and moves on to
	 * getActivity; other codes show respDesc if it is non-empty.
	 */
	private void regist() {
		// Setting time below 0 under the same lock the TimerThread takes ends its loop at the next
		// check. It also makes the handler ignore any countdown message still queued, so the label
		// reset below is not overwritten.
		synchronized (this) {
			time = -1; // 取消获取验证码倒计时
		}
		mTvGetCode.setText("获取验证码");
		mTvGetCode.setClickable(true);
		showProgressDialog();
		String phone = mEtPhone.getText().toString().trim();
		String code = mEtSmsVerify.getText().toString().trim();
		HttpRequest request = new HttpRequest();
		AQueryUtil aQuery = new AQueryUtil(this);
		RegisterParser.MyRequestBody body = new RegisterParser.MyRequestBody();
		body.setParameter(phone, code, AppUtil.getIMSI(this));
		body.parameter.password = MD5Encode.generatePassword(mEtPsw.getText().toString().trim());
		request.excuteJson(CommonData.SERVER_URL + "api/User/Register", body,
				aQuery, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						dismissProgressDialog();
						if (json != null) {
							try {
								System.out.println(json.toString());
								RegisterParser paser = new RegisterParser(json);
								if (paser.getResponse().mHeader.respCode
										.equals("0")) {
									showShortToast("注册成功");
									UserInfo u = paser
											.getResponse().mBody.info;
									// 存储用户数据
									UserInfoStoreUtil.saveUserInfo(u,
											RegisteActivity.this);
									// 获取活动信息
									getActivity();

								} else {
									if (!TextUtils.isEmpty(paser.getResponse().mHeader.respDesc)) {
										time = 60; 
										mTvTips.setVisibility(View.VISIBLE);
										mTvTips.setText(paser.getResponse().mHeader.respDesc);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							System.out.println(status.getMessage());
							// A null JSON means the request failed; status code -101 gets a fixed
							// network-error toast, and any other code shows the status message.
							time = 60; 
							showShortToast(status.getCode() == -101 ? "网络异常，请检查网络是否链接"
									: status.getMessage());

						}
					}
				});
	}
	/**
	 * Requests the activity list for AppStatic.locProvinceCode with arguments 1 and 100, then
	 * decides how the screen closes. No matching activity or a non-zero respCode finishes at once,
	 * one match shows a one-button dialog, and two matches show a two-button dialog. Each button
	 * opens WebActivity with that activity's url and then finishes.
	 */
	private void getActivity() {
		HttpRequest request = new HttpRequest();
		AQueryUtil aQuery = new AQueryUtil(this);
		ActivityListParser.MyRequestBody body = new ActivityListParser.MyRequestBody();
		body.setParameter(AppStatic.locProvinceCode, 1, 100);
		showProgressDialog();
		request.excuteJson(CommonData.SERVER_URL + "api/Activity/List", body,
				aQuery, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						dismissProgressDialog();
						if (json != null) {
							try {
								System.out.println(json.toString());
								ActivityListParser paser = new ActivityListParser(json);
								if (paser.getResponse().mHeader.respCode.equals("0")) {
									List<ActivityModel> activityModels = paser.getResponse().mBody.list;
									// Each matching item overwrites the earlier one, so the last
									// non-ended match in list order wins for each title phrase.
									for(int i=0;i<activityModels.size();i++)
									{
										if(activityModels.get(i).title.contains("新春新田园下载送流量")&&!activityModels.get(i).isEnd)
										{
											activity1=activityModels.get(i);
										}
										if(activityModels.get(i).title.contains("新春新田园，新人优惠购")&&!activityModels.get(i).isEnd)
										{
											activity2=activityModels.get(i);
										}
									}
									if(activity1==null&&activity2==null)
									{
										RegisteActivity.this.finish();
										return;
									}
									else if(activity1==null&&activity2!=null)
									{
										mActivityDialog = new CustomAlertDialog(RegisteActivity.this, 1);
										mActivityDialog.setMessageText("终于等到你，请享受你的特权大餐吧")
												.setLeftButton("新人优惠购", new CustomAlertDialog.OnClickListener() {
													
													@Override
													public void onClick() {
														Intent intent = new Intent(RegisteActivity.this,
																WebActivity.class);
														intent.putExtra("url", activity2.url);
														startActivity(intent);
														RegisteActivity.this.finish();
													}
												}).show();
									}
									else if(activity1!=null&&activity2==null)
									{
										mActivityDialog = new CustomAlertDialog(RegisteActivity.this, 1);
										mActivityDialog.setMessageText("终于等到你，请享受你的特权大餐吧")
												.setLeftButton("新人领流量", new CustomAlertDialog.OnClickListener() {
													
													@Override
													public void onClick() {
														Intent intent = new Intent(RegisteActivity.this,
																WebActivity.class);
														intent.putExtra("url", activity1.url);
														startActivity(intent);
														RegisteActivity.this.finish();
													}
												}).show();
									}
									else if(activity1!=null&&activity2!=null)
									{
										mActivityDialog = new CustomAlertDialog(RegisteActivity.this, 2);
										mActivityDialog.setMessageText("终于等到你，请享受你的特权大餐吧")
												.setLeftButton("新人领流量", new CustomAlertDialog.OnClickListener() {
													
													@Override
													public void onClick() {
														Intent intent = new Intent(RegisteActivity.this,
																WebActivity.class);
														intent.putExtra("url", activity1.url);
														startActivity(intent);
														RegisteActivity.this.finish();
													}
												}).setRightButton("新人优惠购", new CustomAlertDialog.OnClickListener() {
													
													@Override
													public void onClick() {
														Intent intent = new Intent(RegisteActivity.this,
																WebActivity.class);
														intent.putExtra("url", activity2.url);
														startActivity(intent);
														RegisteActivity.this.finish();
													}
												}).show();
									}
								
								} else {
									RegisteActivity.this.finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							System.out.println(status.getMessage());
							time = 60; // 强制刷新
							showShortToast(status.getCode() == -101 ? "网络异常，请检查网络是否链接"
									: status.getMessage());
							// Registration has already succeeded at this point, so a failed list
							// request still closes the screen.
							RegisteActivity.this.finish();
						}
					}
				});
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// Requests an SMS code for the phone with argument 0. On respCode "0" the countdown
		// restarts from 60 with a fresh TimerThread, the old one being interrupted first, and SMS
		// watching starts. A code of -4 clears the static notregist flag, and other codes show
		// respDesc.
		showProgressDialog();
		String phone = mEtPhone.getText().toString().trim();
		HttpRequest request = new HttpRequest();
		AQueryUtil aQuery = new AQueryUtil(this);
		RequestVerifyParser.MyRequestBody body = new RequestVerifyParser.MyRequestBody();
		body.setParameter(phone, 0);
		request.excuteJson(CommonData.SERVER_URL
				+ "api/VerifyCode/RequestVerify", body, aQuery,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						dismissProgressDialog();
						if (json != null) {
							try {
								System.out.println(json.toString());
								RequestVerifyParser paser = new RequestVerifyParser(
										json);
								String x = paser.getResponse().mHeader.respCode;
								if (x.equals("-4")) {
									notregist = false;
								}
								if (x.equals("0")) {
									showShortToast("下发验证码成功");
									time = 60;
									// Interrupting ends a still-running countdown thread at its
									// sleep, so two threads do not both decrement time.
									timerThread.interrupt();
									timerThread = new TimerThread();
									timerThread.start();
									autoGetCode();
									

								} else {
									if (!TextUtils.isEmpty(paser.getResponse().mHeader.respDesc)) {
										mTvTips.setVisibility(View.VISIBLE);
										mTvTips.setText(paser.getResponse().mHeader.respDesc);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							System.out.println(status.getMessage());
							showShortToast(status.getCode() == -101 ? "网络异常，请检查网络是否链接"
									: status.getMessage());

						}
					}
				});
	}
	/**
	 * 截取短信验证码
	 */
	private void autoGetCode() {
		// MessageUtils is shared through getInstance, and each call replaces the listener. The
		// listener fills the SMS code field with the digits NumberFilterUtil.getNumCombineOf
		// extracts from the message.
		mMessageUtils = MessageUtils.getInstance();
		Uri smsUri = Uri.parse("content://sms");
		mMessageUtils.setOnMsgReceiverListener(this,
				new MessageUtils.OnMsgReceiverListener() {

					@Override
					public void onMsgReceiver(String msg) {
						String numCount = NumberFilterUtil.getNumCombineOf(msg, 0);
						mEtSmsVerify.setText(numCount);
					}
				});
		if (msgMonitor == null) {
			msgMonitor = mMessageUtils.getMsgObserver(this);
			getContentResolver().registerContentObserver(smsUri, true, msgMonitor);
		}
	}
	
	/**
	 * The handler is created on the activity's thread, so the countdown changes the code label's
	 * text and clickability only here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A what=1 message can still be queued after regist set time to -1; skipping it
				// keeps the reset label.
				if (time < 0) {
					break;
				}
				mTvGetCode.setClickable(false);
				mTvGetCode.setText(new StringBuilder(String.valueOf(time))
						.append("秒后失效").toString());
				break;
			
			// Sent when the count reaches 0; the button becomes clickable again with a retry
			// label.
			case 2:
				mTvGetCode.setClickable(true);
				mTvGetCode.setText("重新获取");
				timerThread.interrupt();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	/**
	 * Once per second under the activity lock, posts what=1 while time > 0 and what=2 at time ==
	 * 0, then decrements. Starting from 60, the label shows 60 down to 1 seconds and then the
	 * retry text, after which time is -1 and the loop ends; an interrupt during sleep also ends
	 * it.
	 */
	class TimerThread extends Thread {
		@Override
		public void run() {
			try {
				while (time >= 0) {
					synchronized (RegisteActivity.this) {
						if (time < 0) {
							break;
						}
						Message message = handler.obtainMessage();
						if (time > 0) {
							message.what = 1;
						}
						if (time == 0) {
							message.what = 2;
						}
						handler.sendMessage(message);
						time--;
					}
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			super.run();
		}
	}
	@Override
	protected void onDestroy() {
		// Stops a running countdown and removes the SMS observer so that neither outlives the
		// activity.
		if(timerThread.isAlive())
			timerThread.interrupt();
		if (msgMonitor != null)
			getContentResolver().unregisterContentObserver(msgMonitor);
		super.onDestroy();
	}

}
