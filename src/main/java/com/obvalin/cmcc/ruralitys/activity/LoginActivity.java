/*
 * Login screen with two modes, account and password or phone plus SMS code, and a QQ login that
 * starts in a web page. onClick checks input through validation with a mode number, then posts a
 * JSON request to the server. On success the returned UserInfo is saved locally and put in
 * AppStatic before the screen closes. Requesting a code starts a TimerThread that lowers the
 * shared volatile time once a second and posts to handler, which updates the code button;
 * dynamicLogin stops it by setting time to -1. After a code is sent, an SMS content observer fills
 * the code field until onStop unregisters it, and a QQ result arriving in onActivityResult calls
 * login with a type other than 2.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.util.AppUtil;
import com.obvalin.aic.util.MD5Encode;
import com.obvalin.aic.util.StringUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.obvalin.cmcc.ruralitys.parser.DynamicLoginParser;
import com.obvalin.cmcc.ruralitys.parser.LoginParser;
import com.obvalin.cmcc.ruralitys.parser.RequestVerifyParser;
import com.obvalin.cmcc.ruralitys.utils.MessageUtils;
import com.obvalin.cmcc.ruralitys.utils.NumberFilterUtil;
import com.obvalin.cmcc.ruralitys.utils.ShoppingCartUtil;
import com.obvalin.cmcc.ruralitys.utils.UserInfoStoreUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private int talg = 0; // 获取验证码时的类型，收到短信时类型一致才自动填充验证码
    private EditText passWord, phoneNumber, mEtSmsVerify; // 手机号码，密码，短信验证码
    private Button longinBT; // 登录按钮
    private TextView oneTextView, mTvRegist, mTvTips, mTvDynamicLogin, mTvAccountLogin, mTvGetVerify;
    private LinearLayout mLlPsw, mLlSmsVerify;
    private RelativeLayout rlLoginOpt;// 登录操作区域（快速登录）

    private int x = 0;
    
    /**
     * messageUtils is the MessageUtils singleton fetched in autoGetCode, and msgMonitor is the SMS
     * observer built from it once and reused by later code requests.
     */
    private MessageUtils messageUtils;
	private MessageUtils.MsgObserver msgMonitor;
	
    /**
     * Link target of the clickable agreement span built in initView; MyURLSpan opens it in
     * WebActivity.
     */
    private String urlString = CommonData.URL_PROT0COL;
    private String tlagString;


    /**
     * 是否动态登录（及调出的布局是帐号密码登录还是手机号码动态登录）
     */
    private boolean isDynamic = false;
    /**
     * 动态登录验证码读秒
     */
    private volatile int time = 60;
    /**
     * 标识是否进入注册页面不存在
     */
    private static boolean notregist = true;
	/**
	 * QQ account fields filled from the WebActivity result in onActivityResult and sent by login
	 * when its type is not 2.
	 */
	private String openId;
	private String qqNickName;
	private String qqHeadImg;
	
	/**
	 * Request code that ties the WebActivity launch in onClick to the matching branch in
	 * onActivityResult.
	 */
	private final int QQ_LOGIN_RQ = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes the layout id to BaseActivity's two-argument onCreate rather than setting the
        // content view here.
        super.onCreate(savedInstanceState, R.layout.activity_login);
    }

    @Override
    protected void initView() {
        longinBT = (Button) findViewById(R.id.btnLogin_login);
        longinBT.setOnClickListener(this);
        mTvRegist = (TextView) findViewById(R.id.tvRegister_login);
        mTvRegist.setOnClickListener(this);

        oneTextView = (TextView) findViewById(R.id.login_tv_onetext);
        phoneNumber = (EditText) findViewById(R.id.etPhone_login);
        passWord = (EditText) findViewById(R.id.etPsw_Login);
        rlLoginOpt = (RelativeLayout) findViewById(R.id.rlLoginOperate_login);
        mTvTips = (TextView) findViewById(R.id.tvTips_login);

        passWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});// 密码限制16位
        mEtSmsVerify = (EditText) findViewById(R.id.etSmsVerify_login);
        mTvDynamicLogin = (TextView) findViewById(R.id.tvDynamic_login);
        mTvAccountLogin = (TextView) findViewById(R.id.tvAccount_login);
        mTvGetVerify = (TextView) findViewById(R.id.tvGetVerify_login);
        mLlPsw = (LinearLayout) findViewById(R.id.llPsw_login);
        mLlSmsVerify = (LinearLayout) findViewById(R.id.llSmsVerify_login);

        mTvGetVerify.setOnClickListener(this);
        mTvAccountLogin.setOnClickListener(this);
        mTvDynamicLogin.setOnClickListener(this);

        // The three agreement strings are joined; characters 16 to 31 (end 32 excluded) become the
        // link and get the same range coloured. The offsets are fixed, so editing the string
        // resources shifts the highlighted text, and an offset past the text length makes setSpan
        // throw.
        SpannableString ss = new SpannableString(getString(R.string.agree_one_another) + getString(R.string.agree_two) + getString(R.string.agree_three));
        MyURLSpan myURLSpan = new MyURLSpan(urlString);
        ss.setSpan(myURLSpan, 16, 32, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FA7749")), 16, 32,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        oneTextView.setText(ss);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        oneTextView.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.tvForget_login).setOnClickListener(this);
        findViewById(R.id.ivQQLogin_login).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The timer exists before any code request, so dynamicLogin, handler and onDestroy can
        // call interrupt or isAlive on it without a null check; a thread never started is simply
        // not alive.
        timerThread = new TimerThread();    //初始化计时器
        setTitleTxt("登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAccount_login: // 切换到帐号密码登录
                isDynamic = false;
                changeView();
                break;

            case R.id.tvDynamic_login: // 切换到动态登录
                isDynamic = true;
                changeView();
                break;
            case R.id.tvGetVerify_login: // 获取动态验证码
                // Mode 1 checks only the phone number before a code is requested.
                if (validation(1)) {
                    getCode();
                }
                break;
            case R.id.tvForget_login: // 点击忘记密码
                Intent FrI = new Intent(this, ForgetPasswordActivity.class);
                startActivity(FrI);
                break;
            case R.id.tvRegister_login: // 点击新用户注册
                Intent Intent = new Intent(this, RegisteActivity.class);
                startActivity(Intent);
                break;
            case R.id.btnLogin_login: // 点击登录按钮，分动态登录跟帐号密码登录

                // Hides the soft keyboard first, whether or not validation then passes.
                Close();
                if (!isDynamic) { // 帐号密码登录
                    // Mode 0 checks phone and password; login(2) selects the account and password
                    // request.
                    if (validation(0)) {
                        login(2);
                    }
                } else { // 动态登录
                    // Mode 2 checks phone and SMS code before the code-based login.
                    if (validation(2)) {
                        dynamicLogin();
                    }
                }

                break;
            
            case R.id.ivQQLogin_login:
            	// QQ login happens in a web page whose result comes back to onActivityResult under
            	// QQ_LOGIN_RQ.
            	Intent intent = new Intent(this, WebActivity.class);
            	intent.putExtra("url", CommonData.QQLOGIN_WEB_URL);
            	startActivityForResult(intent, QQ_LOGIN_RQ);
            	break;

            default:
                break;
        }
    }


    /**
     * Toggles the password and SMS rows, tab indicators and tab text colours from isDynamic. It
     * clears any entered SMS code and hides the tip, so input and errors from the other mode do
     * not carry over.
     */
    private void changeView() {
        mEtSmsVerify.setText("");
        if (!isDynamic) { // 切换到帐号密码登录
            mLlPsw.setVisibility(View.VISIBLE);
            mLlSmsVerify.setVisibility(View.GONE);
            findViewById(R.id.vTabAccount_login).setVisibility(View.VISIBLE);
            findViewById(R.id.vTabDynamic_login).setVisibility(View.INVISIBLE);
            mTvAccountLogin.setTextColor(getResources().getColor(R.color.app_color));
            mTvDynamicLogin.setTextColor(getResources().getColor(R.color.gray));
            findViewById(R.id.tvVerifyTip_login).setVisibility(View.GONE);
        } else {
            mLlPsw.setVisibility(View.GONE);
            mLlSmsVerify.setVisibility(View.VISIBLE);
            findViewById(R.id.vTabAccount_login).setVisibility(View.INVISIBLE);
            findViewById(R.id.vTabDynamic_login).setVisibility(View.VISIBLE);
            mTvAccountLogin.setTextColor(getResources().getColor(R.color.gray));
            mTvDynamicLogin.setTextColor(getResources().getColor(R.color.app_color));
            findViewById(R.id.tvVerifyTip_login).setVisibility(View.VISIBLE);
        }
        mTvTips.setVisibility(View.GONE);
    }

    /**
     * 基础验证
     */
    private boolean validation(int x) {
        // Mode x: 0 checks phone and password, 1 only the phone, 2 phone and SMS code. The tip is
        // shown up front and hidden again only before a true result, so every false return leaves
        // its message visible.
        mTvTips.setVisibility(View.VISIBLE);
        String phone = phoneNumber.getText().toString().trim();// 获取手机号码
        // The number must be non-empty and match one of the listed prefixes followed by 8 digits,
        // 11 digits in all: 13812345678 passes (prefix 138), 14712345678 passes, and 13012345678
        // fails because 130 lies outside 134 to 139.
        if (TextUtils.isEmpty(phone)) { // 验证手机号码是否为空
            mTvTips.setText("请输入正确的手机号码");
            phoneNumber.requestFocus();

        } else if (!StringUtil.regExpVerify(phone, "^13[4-9]\\d{8}$|^15[012789]\\d{8}$|^18[23478]\\d{8}$|^147\\d{8}$")) { // 验证是否为移动号码
            mTvTips.setText("请使用移动号码登录");
            phoneNumber.requestFocus();
        } else { // 手机号码正确
            // Mode 1 succeeds here once the phone is valid.
            if(x == 1){
                mTvTips.setVisibility(View.INVISIBLE);
                return true;
            }
            if (x == 0) { // 登录
                // The password must be non-empty, match CommonData.YANZHENG and have at least 6
                // characters; the 16-character cap comes from the input filter set in initView.
                String pwdoryzcode = passWord.getText().toString().trim();// 获取密码
                if (TextUtils.isEmpty(pwdoryzcode) || !StringUtil.regExpVerify(pwdoryzcode, CommonData.YANZHENG)
                        || pwdoryzcode.length() < 6) {
                    mTvTips.setText("密码由英文字母、数字、符号至少两种组成，最短6位，最长16位");
                    passWord.requestFocus();

                    return false;
                }
            }
            if(x == 2){ //动态登录
                // An empty code sends focus to the phone field, not the code field.
                String code = mEtSmsVerify.getText().toString().trim();
                if(TextUtils.isEmpty(code)){
                    mTvTips.setText("验证码不能为空");
                    phoneNumber.requestFocus();

                    return false;
                }
            }
            // Mode 0 succeeds here. Any other mode ends with the SMS-code emptiness check, which
            // mode 2 has already passed above.
            if(x == 0){
                mTvTips.setVisibility(View.INVISIBLE);
                return true;
            }else if (TextUtils.isEmpty(mEtSmsVerify.getText().toString())) {
                mTvTips.setText("对不起，请输入短信验证码");
                mEtSmsVerify.requestFocus();
            } else {
                mTvTips.setVisibility(View.INVISIBLE);
                return true;
            }

        }
        // Reached after an invalid phone number or an empty code in the final check.
        return false;
    }


    /**
     * 获取验证码
     */
    private void getCode() {
        // Posts the trimmed phone number with type 1 to api/VerifyCode/RequestVerify; the callback
        // dismisses the progress dialog first on every path.
        showProgressDialog();
        String phone = phoneNumber.getText().toString().trim();
        HttpRequest hr = new HttpRequest();
        AQueryUtil aQuery = new AQueryUtil(this);
        RequestVerifyParser.MyRequestBody request = new RequestVerifyParser.MyRequestBody();
        request.setParameter(phone, 1);
        hr.excuteJson(CommonData.SERVER_URL + "api/VerifyCode/RequestVerify", request, aQuery, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(final String url, JSONObject json, AjaxStatus status) {
                dismissProgressDialog();
                if (json != null) {

                    // 解析获取短信验证码的返回结果
                    try {
                        System.out.println(json.toString());

                        RequestVerifyParser paser = new RequestVerifyParser(json);
                        // respCode -4 clears notregist, the only place this class changes it.
                        String x = paser.getResponse().mHeader.respCode;
                        if(x.equals("-4")){
                            notregist = false;
                        }

                        // On success the countdown restarts from 60. The old thread is interrupted
                        // and replaced because a Thread cannot be started twice, and SMS listening
                        // then begins.
                        if (x.equals("0")) { // 下发成功
                            showShortToast("下发验证码成功");
                            time = 60;
                            timerThread.interrupt();
                            timerThread = new TimerThread();
                            timerThread.start();

                            autoGetCode();

                        } else {
                            // Any other code shows the server's description in the tip, if it has
                            // one.
                            if (!TextUtils.isEmpty(paser.getResponse().mHeader.respDesc)) {
                                mTvTips.setVisibility(View.VISIBLE);
                                mTvTips.setText(paser.getResponse().mHeader.respDesc);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        showShortToast("获取验证码失败，请稍后重试");
                    }
                } else {
                    System.out.println(status.getMessage());
                    // Status code -101 gets a network message; any other failure shows the status
                    // text.
                    showShortToast(status.getCode() == -101 ? "网络异常，请检查网络是否链接" : status.getMessage());
                }
            }
        });
    }

    /**
     * 动态登录
     */
    private void dynamicLogin() {
        // Setting time to -1 makes the timer loop condition false, and interrupt wakes the thread
        // from its sleep. removeMessages drops queued countdown updates so none overwrites the
        // restored button text.
        time = -1;
        timerThread.interrupt();
        handler.removeMessages(1);
        mTvGetVerify.setClickable(true);
        mTvGetVerify.setText("获取验证码");
        showProgressDialog();
        String phone = phoneNumber.getText().toString().trim();
        String verifycode = mEtSmsVerify.getText().toString().trim();
        HttpRequest hr = new HttpRequest();
        AQueryUtil aQuery = new AQueryUtil(this);
        DynamicLoginParser.MyRequestBody request = new DynamicLoginParser.MyRequestBody();
        // The parser takes the code first, then the phone number.
        request.setParameter(verifycode, phone);
        hr.excuteJson(CommonData.SERVER_URL + "api/User/DynamicLogin", request, aQuery, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(final String url, JSONObject json, AjaxStatus status) {
                dismissProgressDialog();
                if (json != null) {

                    // 解析登录返回结果
                    try {
                        System.out.println(json.toString());
                        DynamicLoginParser paser = new DynamicLoginParser(json);

                        if (paser.getResponse().mHeader.respCode.equals("0")) { // 登陆成功
                            showShortToast("动态登录成功");

                            // The returned UserInfo is saved persistently and made global through
                            // AppStatic before the screen closes.
                            UserInfo u = paser.mResponse.mBody.info;
                            UserInfoStoreUtil.saveUserInfo(u, LoginActivity.this);
                            AppStatic.userInfo = u;
                            finish();

                        } else {
                            if (!TextUtils.isEmpty(paser.getResponse().mHeader.respDesc)) {
                                // A server rejection that carries a description sets time back to
                                // 60 and shows the description.
                                time = 60;
                                mTvTips.setVisibility(View.VISIBLE);
                                mTvTips.setText(paser.getResponse().mHeader.respDesc);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        showShortToast("登录失败，请稍后重试");
                    }
                } else {
                    System.out.println(status.getMessage());
                    time = 60;
                    showShortToast(status.getCode() == -101 ? "网络异常，请检查网络是否链接" : status.getMessage());
                }
            }
        });
    }
    
    /**
     * 登录
     *
     * @param x 登录类型（2帐号密码登录，其他为QQ登录）
     */
    private void login(final int x) {
        // Type 2 sends the phone, the hashed password and the local IP address; any other type
        // sends the QQ fields set in onActivityResult. Both go to api/User/Login.
        showProgressDialog();
        String phone = phoneNumber.getText().toString().trim();
        String password = passWord.getText().toString().trim();
        HttpRequest hr = new HttpRequest();
        AQueryUtil aQuery = new AQueryUtil(this);
        LoginParser.MyRequestBody request = new LoginParser.MyRequestBody();
        // The hash is final so the callback can store it in the returned UserInfo.
        final String secPassword = MD5Encode.generatePassword(password);
        if(2 == x){
        	request.setParameter(phone, secPassword, AppUtil.getLocalIpAddress());
        }else{
        	request.setQQParameter(openId, qqNickName, qqHeadImg, AppUtil.getLocalIpAddress());
        }
        hr.excuteJson(CommonData.SERVER_URL + "api/User/Login", request, aQuery, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(final String url, JSONObject json, AjaxStatus status) {
                dismissProgressDialog();
                if (json != null) {

                    // 解析登录返回结果
                    try {
                        System.out.println(json.toString());
                        LoginParser paser = new LoginParser(json);

                        if (paser.getResponse().mHeader.respCode.equals("0")) { // 登陆成功
                            showShortToast("登录成功");

                            UserInfo u = paser.mResponse.mBody.info;
                            // The hashed password, not the plain text, is put into the server's
                            // user before it is saved.
                            u.setPassword(secPassword);
                            UserInfoStoreUtil.saveUserInfo(u, LoginActivity.this);
                            AppStatic.userInfo = u;

                            // Locally stored cart items are passed to queryCart with 2; whichever
                            // listener method fires, the screen reports RESULT_OK and closes.
                            ShoppingCartUtil cartUtil = new ShoppingCartUtil(LoginActivity.this);
                            cartUtil.queryCart(cartUtil.queryLocalCommodity(), 2);
                            cartUtil.setOnReturnListener(new ShoppingCartUtil.OnReturnListener() {
                                @Override
                                public void onReturnSuc() {
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onReturnErr() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });

                        } else {
                            if (!TextUtils.isEmpty(paser.getResponse().mHeader.respDesc)) {
                                mTvTips.setVisibility(View.VISIBLE);
                                mTvTips.setText(paser.getResponse().mHeader.respDesc);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        showShortToast("登录失败，请稍后重试");
                    }
                } else {
                    System.out.println(status.getMessage());
                    showShortToast(status.getCode() == -101 ? "网络异常，请检查网络是否链接" : status.getMessage());
                }
            }
        });
    }

    private void Close() {
        // peekDecorView returns null when the window has no decor view yet, in which case no
        // keyboard call is made.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Built during construction on the main thread, so it uses that thread's looper and
     * TimerThread's messages touch views only on the UI thread. what 1 shows the remaining seconds
     * and disables the code button; what 2 re-enables it as a retry link and interrupts the timer.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    mTvGetVerify.setClickable(false);
                    mTvGetVerify.setText(time + "秒后失效");
                    break;

                case 2:
                    mTvGetVerify.setClickable(true);
                    mTvGetVerify.setText("重新获取");
                    timerThread.interrupt();
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * 获取验证 自动读取验证码
     */
    private void autoGetCode() {
        // Captures talg now; the listener fills the code only if talg still has that value when an
        // SMS arrives. The digits picked by NumberFilterUtil.getNumCombineOf with 0 go into the
        // code field.
        final int rememberType = talg;
        messageUtils = MessageUtils.getInstance();
        Uri SMS_INBOX = Uri.parse("content://sms");
        messageUtils.setOnMsgReceiverListener(this, new MessageUtils.OnMsgReceiverListener() {
            public void onMsgReceiver(String msgConte) {

                if (rememberType == talg)
                    mEtSmsVerify.setText(NumberFilterUtil.getNumCombineOf(msgConte, 0));

            }
        });
        if (null == msgMonitor) {
            msgMonitor = messageUtils.getMsgObserver(this);
        }
        getContentResolver().registerContentObserver(SMS_INBOX, true, msgMonitor);

    }

    @Override
    protected void onStop() {
        // Null means no code was ever requested, so there is nothing to unregister.
        if (msgMonitor != null) {
            getContentResolver().unregisterContentObserver(msgMonitor);
        }
        super.onStop();
    }

    /**
     * Counts the shared time down once a second. Starting at 60 it posts what 1 for 60, 59 down to
     * 1, then what 2 at 0, and ends when time reaches -1, about 61 seconds later. Setting time
     * below 0 or interrupting the sleep ends it sooner.
     */
    class TimerThread extends Thread {
        @Override
        public void run() {
            try {
                while (time >= 0) {
                    Message message = handler.obtainMessage();
                    if (time > 0) {
                        message.what = 1;
                    }
                    if (time == 0) {
                        message.what = 2;
                    }
                    handler.sendMessage(message);
                    // The UI thread may reset time while this thread lowers it; volatile makes
                    // each write visible across both threads.
                    time--;
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            super.run();
        }
    }

    ;
    private TimerThread timerThread;


    /**
     * Returns true when the top activity of the single task returned by getRunningTasks(1) belongs
     * to another package, false when it is this app or no task comes back.
     */
    public boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                // 前台是其他应用
                return true;
            }
        }
        // 应用程序仍然在前台显示
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so it posts no more messages to handler after destruction.
        if (timerThread.isAlive()) {
            timerThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Clickable span that opens its URL in WebActivity with an empty title; a null or empty URL
     * makes the tap do nothing.
     */
    private class MyURLSpan extends ClickableSpan {

        private String mUrls;

        MyURLSpan(final String urls) {
            mUrls = urls;
        }

        @Override
        public void onClick(final View widget) {
            if (mUrls == null || mUrls.equals("")) {
                return;
            }
            // 第一个参数是当前类对象名.this，第二个参数是要开启的另一个类对象
            Intent it = new Intent(LoginActivity.this, WebActivity.class);
            it.putExtra("title", "");
            it.putExtra("url", mUrls);
            startActivity(it);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful QQ web result is handled: the three extras fill the QQ fields, and
		// login(1) takes the QQ branch.
		if(RESULT_OK == resultCode){
			if(QQ_LOGIN_RQ == requestCode){
				openId = data.getStringExtra("openId");
				qqNickName = data.getStringExtra("nickName");
				qqHeadImg = data.getStringExtra("headImg");
				login(1);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
