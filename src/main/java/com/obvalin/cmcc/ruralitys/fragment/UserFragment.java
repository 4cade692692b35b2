/*
 * Drives the personal-centre tab. It shows either a login/register panel or the signed-in user's
 * name and avatar, and sends taps on its rows and buttons to order, coupon, message, web, settings
 * and account screens. Each time the tab resumes with a logged-in user, it reloads the user,
 * silently prefetches an online-service URL and requests order counts that fill four badges. Login
 * and register are started for a result so the panel can be redrawn on return. Logout clears
 * cookies and stored user data, then redraws the logged-out panel.
 */
package com.obvalin.cmcc.ruralitys.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.view.CircleAsyncImageView;
import com.obvalin.aic.view.Dialog;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.activity.CouponsListActivity;
import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.activity.MessageActivity;
import com.obvalin.cmcc.ruralitys.activity.OrderListActivity;
import com.obvalin.cmcc.ruralitys.activity.RegisteActivity;
import com.obvalin.cmcc.ruralitys.activity.ServiceWebActivity;
import com.obvalin.cmcc.ruralitys.activity.UserSettingActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.obvalin.cmcc.ruralitys.parser.GetOrderStatisticsParser;
import com.obvalin.cmcc.ruralitys.parser.ServiceParser;
import com.obvalin.cmcc.ruralitys.utils.ShoppingCartUtil;
import com.obvalin.cmcc.ruralitys.utils.UserInfoStoreUtil;
import com.obvalin.cmcc.ruralitys.view.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Only one of mLlLogin and mLlUserinfo is visible at a time, and showView sets both from the
	 * login state on every call.
	 */
	private LinearLayout mLlLogin, mLlUserinfo, mLlMyOrder, mLlMyMessage,
			mLlService, mLlAdvice, mLlSetting;
	private Button mBtnLogout, mBtnLogin, mBtnRegister;
	private TextView mTvUserName,mTvTitle;
	private CircleAsyncImageView mIvUserAvatar;
	private UserInfo mUserInfo;
	/**
	 * Request codes passed to startActivityForResult. onActivityResult matches them to redraw the
	 * panel after login or registration.
	 */
	private final int REQCODE_LOGIN = 1;
	private final int REQCODE_REGISTE = 2;

	/**
	 * Hidden in initView and in the logged-out branch of showView. Only getPrompt makes them
	 * visible, and only for a non-zero count.
	 */
	private  BadgeView mBvNotDelivery, mBvNotPay, mBvNotRreceive,
			mBvNotComment;

	/**
	 * These are public static and mutable, so any class can change what the share row passes to
	 * AppStatic.showShareDialog.
	 */
	public static String shareTitle = "田园生活汇";
	public static String shareContent = "田园生活汇商城来啦！买农特产，农特产！";
	public static String shareUrl = "http://ty.app.example/download";

	/**
	 * Set by getServiceToken on a successful reply. While it is null or empty, the service row
	 * fetches a token first instead of opening the page.
	 */
	private String mOnlineServiceUrl;

	/**
	 * Holds four single-element lists, built by initData and sent unchanged with every
	 * order-statistics request.
	 */
	private List<List<String>> listStatic;

	/**
	 * Wires the views, builds the request lists and draws the panel once. onResume later redraws
	 * it with fresh data.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_user, null);
		initView(v);
		initData();
		showView();
		return v;
	}

	/**
	 * Runs on every return to the tab, so a login made on another screen shows up here. Passing 0
	 * to getServiceToken keeps the prefetch silent if it fails. getPrompt sends nothing while
	 * logged out.
	 */
	@Override
	public void onResume() {
		if (AppStatic.isLogin()) {
			this.mUserInfo = AppStatic.userInfo;
			getServiceToken(0);
			showView();
		}
		// 获取提示信息
		getPrompt();
		super.onResume();
	}

	@Override
	protected void initView(View v) {
		this.mTvUserName = (TextView) v.findViewById(R.id.tvUserName_user);
		this.mIvUserAvatar = (CircleAsyncImageView) v
				.findViewById(R.id.ivUserAvatar_user);

		this.mLlLogin = (LinearLayout) v.findViewById(R.id.llLogin_user);
		this.mLlUserinfo = (LinearLayout) v.findViewById(R.id.llUserInfo_user);
		this.mLlMyOrder = (LinearLayout) v.findViewById(R.id.llMyOrder_user);
		this.mLlMyMessage = (LinearLayout) v. findViewById(R.id.llMyMessage_user);
		this.mLlService = (LinearLayout) v
				.findViewById(R.id.llServiceOnline_user);
		this.mLlAdvice = (LinearLayout) v.findViewById(R.id.llAdvice_user);
		this.mLlSetting = (LinearLayout) v.findViewById(R.id.llSetting_user);

		this.mBtnLogout = (Button) v.findViewById(R.id.btnLogout_user);
		this.mBtnLogin = (Button) v.findViewById(R.id.btnLogin_user);
		this.mBtnRegister = (Button) v.findViewById(R.id.btnRegister_user);

		this.mBvNotDelivery = (BadgeView) v.findViewById(R.id.bvNotDelivery_user);
		this.mBvNotPay = (BadgeView) v.findViewById(R.id.bvNotPay_user);
		this.mBvNotRreceive = (BadgeView) v
				.findViewById(R.id.bvNotRreceive_user);
		this.mBvNotComment = (BadgeView) v.findViewById(R.id.bvNotComment_user);

		this.mLlMyOrder.setOnClickListener(this);
		this.mLlMyMessage.setOnClickListener(this);
		this.mLlService.setOnClickListener(this);
		this.mLlAdvice.setOnClickListener(this);
		this.mLlSetting.setOnClickListener(this);
		this.mBtnLogout.setOnClickListener(this);
		this.mBtnLogin.setOnClickListener(this);
		this.mBtnRegister.setOnClickListener(this);
		this.mBvNotDelivery.setVisibility(View.GONE);
		this.mBvNotComment.setVisibility(View.GONE);
		this.mBvNotPay.setVisibility(View.GONE);
		this.mBvNotRreceive.setVisibility(View.GONE);

		v.findViewById(R.id.my_share).setOnClickListener(this);
		v.findViewById(R.id.tvNotDelivery_user).setOnClickListener(this);
		v.findViewById(R.id.tvNotPay_user).setOnClickListener(this);
		v.findViewById(R.id.tvNotRreceive_user).setOnClickListener(this);
		v.findViewById(R.id.tvNotComment_user).setOnClickListener(this);
		v.findViewById(R.id.llAppRecommend_user).setOnClickListener(this);
		v.findViewById(R.id.llMyCoupons_user).setOnClickListener(this);
		this.mTvTitle = (TextView) v.findViewById(R.id.tvTitle);
	}

	/**
	 * Builds one value per list, in the order "1", "0", "2", "-1". getPrompt sends the whole
	 * structure as is.
	 */
	private void initData() {
		listStatic = new ArrayList<List<String>>();
		List<String> listone = new ArrayList<String>();
		listone.add("1");
		List<String> listtwo = new ArrayList<String>();
		listtwo.add("0");
		List<String> listthree = new ArrayList<String>();
		listthree.add("2");
		List<String> listfour = new ArrayList<String>();
		listfour.add("-1");

		listStatic.add(listone);
		listStatic.add(listtwo);
		listStatic.add(listthree);
		listStatic.add(listfour);
	}

	/**
	 * Reads the login state from AppStatic rather than from the field, so it works before onResume
	 * has run. Badges are only hidden here; showing them is left to getPrompt.
	 */
	private void showView()
	{
		if (AppStatic.isLogin()) {
			this.mUserInfo = AppStatic.userInfo;

			this.mLlUserinfo.setVisibility(View.VISIBLE);
			this.mLlLogin.setVisibility(View.GONE);

			// Falls back to the username when the nickname is null or empty. For example, nickname
			// "" and username "user01" shows "user01".
			this.mTvUserName.setText(TextUtils.isEmpty(mUserInfo.getNickName()) ?
					mUserInfo.getUsername() : mUserInfo.getNickName());
			this.mIvUserAvatar.setUrl(mUserInfo.getAvatar(),
					R.drawable.top_head);
			this.mTvTitle.setText("我");


		} else {
			this.mLlUserinfo.setVisibility(View.GONE);
			this.mLlLogin.setVisibility(View.VISIBLE);
			mBvNotComment.setVisibility(View.GONE);
			mBvNotDelivery.setVisibility(View.GONE);
			mBvNotPay.setVisibility(View.GONE);
			mBvNotRreceive.setVisibility(View.GONE);

		}
	}

	/**
	 * Each order shortcut opens the same list screen with an "orderState" extra. The values are ""
	 * for all orders, "1" awaiting delivery, "2" awaiting payment, "3" awaiting receipt and "4"
	 * awaiting comment, following the case labels. Only the service row and the logout row do more
	 * than start an activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 我的订单
			case R.id.llMyOrder_user:
				Intent it = new Intent(getActivity(),OrderListActivity.class);
				it.putExtra("orderState", "");
				startActivity(it);
				break;
			//待发货
			case R.id.tvNotDelivery_user:

				Intent notDelivery=new Intent(getActivity(),OrderListActivity.class);
				notDelivery.putExtra("orderState","1");
				startActivity(notDelivery);
				break;
			//待付款
			case R.id.tvNotPay_user:
				Intent notPay=new Intent(getActivity(),OrderListActivity.class);
				notPay.putExtra("orderState","2");
				startActivity(notPay);
				break;
			//待收货
			case R.id.tvNotRreceive_user:
				Intent notRreceive=new Intent(getActivity(),OrderListActivity.class);
				notRreceive.putExtra("orderState","3");
				startActivity(notRreceive);
				break;
			//待评论
			case R.id.tvNotComment_user:
				Intent notComment=new Intent(getActivity(),OrderListActivity.class);
				notComment.putExtra("orderState","4");
				// Starts through the host activity rather than the fragment, unlike the other
				// order shortcuts.
				getActivity().startActivity(notComment);
				break;
			case R.id.llMyCoupons_user:
				startActivity(new Intent(getActivity(), CouponsListActivity.class));
				break;
			case R.id.llMyMessage_user:
				startActivity(new Intent(getActivity(),MessageActivity.class));
				break;
			case R.id.my_share://分享
				AppStatic.showShareDialog(getActivity(), shareTitle, shareContent, shareUrl, "");
				break;

			case R.id.llAppRecommend_user:
				Intent intent = new Intent(getActivity(),WebActivity.class);
				intent.putExtra("title", "应用推荐");
				intent.putExtra("url","http://appstore.example/j/6419/");
				startActivity(intent);
				break;

			// 在线客服
			case R.id.llServiceOnline_user:
				// Taps on the service row do nothing while logged out.
				if (AppStatic.isLogin()) {

					Intent it1 = new Intent(getActivity(),
							ServiceWebActivity.class);
					it1.putExtra("title", "在线客服");
					// With no cached URL, the page is opened later from getServiceToken's callback
					// once the token arrives. Passing 1 also lets failures show a toast.
					if(TextUtils.isEmpty(mOnlineServiceUrl) )
					{
						getServiceToken(1);
					}
					else
					{
					it1.putExtra("url", mOnlineServiceUrl);
					it1.putExtra("isShowTitle", true);
					startActivity(it1);
					}
				}
				break;

			// 意见反馈
			case R.id.llAdvice_user:
				Intent it2 = new Intent(getActivity(), WebActivity.class);
				it2.putExtra("title", "意见反馈");
				it2.putExtra("url", CommonData.H5_URL_ADVICE_FEEDBACK);
				it2.putExtra("isShowTitle", true);
				startActivity(it2);
				break;

			// 设置
			case R.id.llSetting_user:
				startActivity(new Intent(getActivity(), UserSettingActivity.class));
				break;

			// 注销
			case R.id.btnLogout_user:
				// Opens a one-item list dialog. The callback acts only when the chosen item text
				// equals the confirm label.
				Dialog.showListDialog(this.getActivity(), "确认注销?",
						new String[] { "确定" },
						new Dialog.DialogItemClickListener() {
							@Override
							public void confirm(String result) {
								if (result.equals("确定")) {
									// Creates the sync manager before using CookieManager, then
									// removes session cookies.
									CookieSyncManager
											.createInstance(getActivity());
									CookieSyncManager.getInstance().startSync();
									CookieManager.getInstance()
											.removeSessionCookie();
									// Clears stored user info and calls the cart helper's delete
									// with null. It then asks the home activity to recount its
									// cart badge and redraws. HomePageActivity.mInstance is
									// dereferenced here, so it must be set.
									UserInfoStoreUtil.clearUserInfo(getActivity());
									ShoppingCartUtil our = new ShoppingCartUtil(
											(BaseActivity) getActivity());
									our.delete(null);
									HomePageActivity.mInstance
											.setShopCartCount();
									showView();
								}
							}
						});
				break;

			// 登录
			case R.id.btnLogin_user:
				Intent loIntent = new Intent();
				loIntent.setClass(getActivity(), LoginActivity.class);
				// Asks for a result so onActivityResult can redraw the panel when login succeeds.
				startActivityForResult(loIntent, REQCODE_LOGIN);

				break;
			// 注册
			case R.id.btnRegister_user:
				Intent rIntent = new Intent();
				rIntent.setClass(getActivity(), RegisteActivity.class);
				startActivityForResult(rIntent, REQCODE_REGISTE);
				break;

			default:
				break;
		}
	}

	/**
	 * Only RESULT_OK is handled. Both request codes just call showView, which reads the new login
	 * state from AppStatic. Any other result leaves the panel unchanged and skips the super call.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == getActivity().RESULT_OK) {
			switch (requestCode) {
				// 登录
				case REQCODE_LOGIN:
					showView();
					break;

				// 注册
				case REQCODE_REGISTE:
					showView();
					break;

				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 请求客服token
	 */
	private void getServiceToken(final int x) {
		// Fetches a service token for the current user and caches the customer page URL. With x of
		// 0 (from onResume) it prefetches silently. With x of 1 (from a tap) it opens
		// ServiceWebActivity on success and shows a toast on any failure. mUserInfo must be set,
		// because its id is read before sending.
		HttpRequest request = new HttpRequest();
		AQueryUtil aQuery = new AQueryUtil(getActivity());
		ServiceParser.MyRequestBody body = new ServiceParser.MyRequestBody();

		body.setParameter(mUserInfo.getId());
		request.excuteJson(CommonData.SERVER_URL
						+ "api/User/RequestOnlineServiceToken", body, aQuery,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject response,
										 AjaxStatus status) {
						if (response != null) {
							try {
								ServiceParser paser = new ServiceParser(
										response);
								// A response code of "0" is treated as success. Any other code
								// reaches the user only in mode 1, through respDesc.
								if (paser.getResponse().mHeader.respCode
										.equals("0")) {
									String tokenString = paser.mResponse.mBody.token;
									String u = paser.mResponse.mBody.url;


									// For example, base URL B and token T give
									// B/customer.html?token=T, which the service row reuses on
									// later taps.
									mOnlineServiceUrl = u+"/customer.html?token="+ tokenString;
									if(x==1)
									{
										Intent it = new Intent(getActivity(), ServiceWebActivity.class);
										it.putExtra("title", "在线客服");
										it.putExtra("url", mOnlineServiceUrl);
										it.putExtra("isShowTitle", true);
										startActivity(it);
									}
								} else if (x == 1) {
									showToast(paser.mResponse.mHeader.respDesc);
								}
							} catch (Exception e) {
								// Errors while parsing or reading fields land here. Mode 1 shows a
								// generic failure toast; mode 0 only prints the stack trace.
								e.printStackTrace();
								if (x == 1) {
									showToast("获取客服信息失败");
								}
							}
						} else {
							// A null response means the request itself failed. In mode 1, status
							// code -101 shows the network-check message and any other code shows
							// the status message.
							System.out.println(status.getMessage());
							if (x == 1) {
								showToast(status.getCode() == -101 ? "网络异常，请检查网络是否链接"
										: status.getMessage());
							}
						}
					}
				});
	}
	/**
	 * 获取提示信息
	 */
	private void getPrompt() {
		// Requests the four order counts behind the badges, and sends nothing while logged out.
		// The progress dialog shown before sending is dismissed at the start of the callback,
		// whatever the outcome.
		HttpRequest request = new HttpRequest();
		AQueryUtil aUtil = new AQueryUtil(getActivity());
		GetOrderStatisticsParser.MyRequestBody body = new GetOrderStatisticsParser.MyRequestBody();
		if (AppStatic.isLogin()) {
			showProgressDialog();
			// The account is identified by the QQ open id when it is non-empty, otherwise by the
			// phone number. listStatic is sent as the second parameter.
			body.setParameter(
					TextUtils.isEmpty(mUserInfo.getQqOpenId()) ? mUserInfo
							.getPhoneNumber() : mUserInfo.getQqOpenId(),
					listStatic);
			request.excuteJson(CommonData.SERVER_URL
					+ "/api/Order/GetOrderStatistics", body, aUtil,
					new AjaxCallback<JSONObject>() {

						@Override
						public void callback(String url, JSONObject object,
											 AjaxStatus status) {
							// Because the dialog is dismissed before any parsing, it closes even
							// if the parsing below throws.
							super.callback(url, object, status);
							dismissProgressDialog();
							if (object != null) {
								GetOrderStatisticsParser reParser = new GetOrderStatisticsParser(
										object);
								String xString = reParser.getResponse().mHeader.respCode;
								// On success, data must hold at least four counts, read in order
								// as awaiting delivery, payment, receipt and comment.
								if ("0".equals(xString)) {
									int[] x = reParser
											.getResponse().mBody.data;

									//待发货
									mBvNotDelivery.setVisibility(View.VISIBLE);
									// Each badge is made visible first, so the zero branch is the
									// only way to hide it. Counts above 99 are capped: 150 shows
									// "99", 0 hides the badge and 7 shows "7".
									if (x[0]>99){
										mBvNotDelivery.setText("99");
									}else if (x[0]==0){
										mBvNotDelivery.setVisibility(View.GONE);
									}else {
										mBvNotDelivery.setText(x[0]+"");
									}

									//待付款
									mBvNotPay.setVisibility(View.VISIBLE);
									// Same cap-and-hide rule as above, applied to the
									// awaiting-payment count in x[1].
									if (x[1]>99){
										mBvNotPay.setText("99");
									}else if (x[1]==0){
										mBvNotPay.setVisibility(View.GONE);
									}else {
										mBvNotPay.setText(x[1]+"");
									}


									//待收货
									mBvNotRreceive.setVisibility(View.VISIBLE);
									// Same rule again, for the awaiting-receipt count in x[2].
									if (x[2]>99){
										mBvNotRreceive.setText("99");
									}else if (x[2]==0){
										mBvNotRreceive.setVisibility(View.GONE);
									}else {
										mBvNotRreceive.setText(x[2]+"");
									}


									//待评论
									mBvNotComment.setVisibility(View.VISIBLE);
									// Same rule again, for the awaiting-comment count in x[3].
									if (x[3]>99){
										mBvNotComment.setText("99");
									}else if (x[3]==0){
										mBvNotComment.setVisibility(View.GONE);
									}else {
										mBvNotComment.setText( x[3]+"");
									}

								} else {
									// For a non-zero code, the server's respDesc is shown as a
									// toast and the badges keep their previous state.
									showToast(reParser.mResponse.mHeader.respDesc);
								}

							} else {
								// For a null object, the -101 code maps to the same network
								// message as in getServiceToken. Here it is always shown, since
								// this request has no silent mode.
								showToast(status.getCode() == -101 ? "网络异常，请检查网络是否链接"
										: status.getMessage());
							}
						}

					});
		}
	}
}
