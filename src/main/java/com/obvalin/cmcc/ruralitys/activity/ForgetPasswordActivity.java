/*
 * Runs a two-stage password reset for a mobile account. In the first stage it checks the phone
 * number, asks the server for an SMS code, starts a 60-second countdown on the "get code" label
 * and watches the SMS content provider so the code can be filled in automatically. When the server
 * accepts the submitted code, step becomes 2 and the visible inputs are swapped. The second stage
 * checks the new password and its confirmation, then posts the processed password with the
 * account. TimerThread and the main-thread handler share the time field, and the lifecycle
 * callbacks pause and resume that thread.
 */
package com.obvalin.cmcc.ruralitys.activity;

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
import com.obvalin.aic.util.MD5Encode;
import com.obvalin.aic.util.StringUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.obvalin.cmcc.ruralitys.parser.ChangePasswordParser;
import com.obvalin.cmcc.ruralitys.parser.CheckVerifyParser;
import com.obvalin.cmcc.ruralitys.parser.RequestVerifyParser;
import com.obvalin.cmcc.ruralitys.utils.MessageUtils;
import com.obvalin.cmcc.ruralitys.utils.NumberFilterUtil;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private EditText mEtAccount;
    private EditText mEtConfirm;
    private EditText mEtPsw;
    private EditText mEtVerify;
    private TextView mTvGetVerify;
    private TextView mTvTips;
    private Button mBtnNext;
    
    /**
     * Seconds left on the SMS code countdown. TimerThread writes it, and so do the request
     * callbacks that reset it to 60. The handler reads it to build the label, and onRestart reads
     * it to decide whether to resume.
     */
    private int time = 60;
    private TimerThread timerThread;
    /**
     * Set only when onStop interrupts a running countdown, so that onRestart knows to start a
     * fresh thread from the remaining time.
     */
    private boolean timerPaused;
    /**
     * The SMS listener compares this value with the one it captured, and fills in the code only if
     * the two are still equal.
     */
    private int talg = 0;
    private MessageUtils messageUtils;
    private MessageUtils.MsgObserver msgMonitor;
    private UserInfo userInfo;
    private String secPassword;
    
    /**
     * Current stage: 1 while the SMS code is being checked, 2 once the server accepts it. onClick
     * uses it to choose between checkVerify and changePSW for the same button.
     */
    private int step = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_forget_psw);
    }

    @Override
    protected void initView() {
        mEtAccount = (EditText) findViewById(R.id.etAccount_forget_psw);
        mEtConfirm = (EditText) findViewById(R.id.etConfirm_forget_psw);
        mEtPsw = (EditText) findViewById(R.id.etPsw_forget_psw);
        mEtVerify = (EditText) findViewById(R.id.etVerify_forget_psw);
        mTvGetVerify = (TextView) findViewById(R.id.tvGetVerify_forget_psw);
        mTvTips = (TextView) findViewById(R.id.tvTips_forget_psw);
        mBtnNext = (Button) findViewById(R.id.btnNext_forget_psw);
        mBtnNext.setOnClickListener(this);
        mTvGetVerify.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitleTxt("找回密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvGetVerify_forget_psw:
            //点击获取验证码
            if (validation(1))
                getCode();
            break;
        case R.id.btnNext_forget_psw:
            //点击下一步，或提交验证信息
            if (step == 1) { //第一步，提交验证信息
                if (validation(2))
                    checkVerify();
            } else { //第二步，修改密码
                if (validation(3))
                    changePSW();
            }
            break;

        default:
            break;
        }
    }
    
    /**
     * 客户端校验,step为1为第一次获取验证码，step为2是提交验证信息,step为3是修改密码的校验
     */
    private boolean validation(int step) {
        mTvTips.setVisibility(View.VISIBLE);

        String strAccount = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(strAccount)) {
            mTvTips.setText("请输入正确的手机号码");
            mEtAccount.requestFocus();
            return false;
        }

        // The account must be 11 digits starting with one of the listed prefixes. For example,
        // 13912345678 passes (13, then 9 within 4-9, then eight digits), while 13312345678 fails
        // because 3 is outside 4-9.
        if (!StringUtil.regExpVerify(strAccount, "^13[4-9]\\d{8}$|^15[012789]\\d{8}$|^18[23478]\\d{8}$|^147\\d{8}$")) {
            mTvTips.setText("请使用移动号码登录");
            mEtAccount.requestFocus();
            return false;
        }

        if (step == 1) {
            mTvTips.setVisibility(View.INVISIBLE);
            return true;
        }
        
        String code = mEtVerify.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            mTvTips.setText("验证码不能为空");
            mEtVerify.requestFocus();
            return false;
        }

        if (step == 2) {
            mTvTips.setVisibility(View.INVISIBLE);
            return true;
        }
        
        String pwdoryzcode = mEtPsw.getText().toString().trim();
        // The password is trimmed before the pattern and the minimum of 6 characters are checked.
        // An empty value fails before the pattern is tried.
        if (TextUtils.isEmpty(pwdoryzcode) || !StringUtil.regExpVerify(pwdoryzcode,CommonData.YANZHENG) || pwdoryzcode.length() < 6)
        {
            mTvTips.setText("密码由英文字母、数字、符号至少两种组成，最短6位，最长16位");
            mEtPsw.requestFocus();
            return false;
        }

        // This comparison uses the raw, untrimmed texts, so a trailing space in only one field
        // makes the two differ.
        if (!mEtPsw.getText().toString().equals(mEtConfirm.getText().toString())) {
            mTvTips.setText("对不起，两次输入密码不一致");
            mEtPsw.requestFocus();
            return false;
        }

        mTvTips.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * 根据验证码的校验与否，显示不同的界面
     */
    private void changeView(int step) {
        if (step == 2) {
            mBtnNext.setText("提交");
            findViewById(R.id.llPsw_forget_psw).setVisibility(View.VISIBLE);
            findViewById(R.id.llConfirm_forget_psw).setVisibility(View.VISIBLE);

            findViewById(R.id.llAccount_forget_psw).setVisibility(View.GONE);
            findViewById(R.id.llVerify_forget_psw).setVisibility(View.GONE);
            findViewById(R.id.tvVerifyTip_forget_psw).setVisibility(View.GONE);
        } else {
            mBtnNext.setText("下一步");
            findViewById(R.id.llPsw_forget_psw).setVisibility(View.GONE);
            findViewById(R.id.llConfirm_forget_psw).setVisibility(View.GONE);

            findViewById(R.id.llAccount_forget_psw).setVisibility(View.VISIBLE);
            findViewById(R.id.llVerify_forget_psw).setVisibility(View.VISIBLE);
            findViewById(R.id.tvVerifyTip_forget_psw).setVisibility(View.VISIBLE);
        }
    }

    private void checkVerify() {
        // Resets the countdown to full length and stops any running thread before checking, so the
        // label becomes a clickable "重新获取" right away. removeMessages(1) drops queued tick
        // messages that would otherwise overwrite that label.
        time = 60;
        if (timerThread != null && timerThread.isAlive()) {
            timerThread.interrupt();
            handler.removeMessages(1);
            mTvGetVerify.setClickable(true);
            mTvGetVerify.setText("重新获取");
        }
        showProgressDialog();
        final HttpRequest request = new HttpRequest();
        final AQueryUtil aquery = new AQueryUtil(this);

        CheckVerifyParser.MyRequestBody body = new CheckVerifyParser.MyRequestBody();
        // The code and account are sent untrimmed here, together with the constant "1".
        body.setParameter(mEtVerify.getText().toString(), mEtAccount.getText().toString(), "1");

        String mUrl = CommonData.SERVER_URL;
        mUrl += "api/VerifyCode/CheckVerify";
        request.excuteJson(mUrl, body, aquery, new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        dismissProgressDialog();
                        // A non-null body is read through ChangePasswordParser, and only respCode
                        // "0" advances step and the layout; any other code shows the failure tip.
                        // For a null body, a network error gets a fixed message and other failures
                        // show the AjaxStatus message.
                        if (object != null) {
                            ChangePasswordParser parser = new ChangePasswordParser(object);
                            final String resCode = parser.mResponse.mHeader.respCode;
                            if ("0".equals(resCode)) {
                                step = 2;
                                changeView(2);
                            } else {
                                mTvTips.setVisibility(View.VISIBLE);
                                mTvTips.setText("验证码验证失败，请重新获取");
                            }
                        } else {
                            String message = "";
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                message = "网络异常，请检查网络是否链接";
                            } else {
                                message = status.getMessage();
                            }
                            ForgetPasswordActivity.this.showShortToast(message);
                        }
                    }
                });
    }

    @Override
    protected void onStop() {
        // Interrupting wakes the thread from its sleep and ends its loop, while time keeps the
        // seconds that remain.
        if (timerThread != null && timerThread.isAlive()) {
            timerThread.interrupt();
            timerPaused = true;
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (timerPaused) {
            timerPaused = false;
            // Resumes from the remaining count. For example, stopping at 42 seconds restarts a
            // thread that counts from 42 down to 0.
            if (time >= 0) {
                timerThread = new TimerThread();
                timerThread.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // autoGetCode registers the observer only once, so it is unregistered once here.
        if (msgMonitor != null)
            getContentResolver().unregisterContentObserver(msgMonitor);
        super.onDestroy();
    }

    private void changePSW() {
        showProgressDialog();
        final HttpRequest request = new HttpRequest();
        final AQueryUtil aquery = new AQueryUtil(this);

        ChangePasswordParser.MyRequestBody body = new ChangePasswordParser.MyRequestBody();
        // Only the result of MD5Encode.generatePassword is sent, and it is kept in secPassword.
        // The request carries just the processed password and the account, not the verify code.
        secPassword = MD5Encode.generatePassword(mEtPsw.getText().toString());
        body.setForgetParameter(secPassword, mEtAccount.getText().toString());

        String url = CommonData.SERVER_URL;
        url += "api/User/ChangePassword2";
        request.excuteJson(url, body, aquery, new AjaxCallback<JSONObject>() {

                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);
                        dismissProgressDialog();
                        if (object != null) {
                            ChangePasswordParser parser = new ChangePasswordParser(object);
                            final String resCode = parser.mResponse.mHeader.respCode;

                            // Codes 0 to -3 each map to a toast, and only 0 closes the activity.
                            // Any other code leaves the screen as it is with no message.
                            if ("0".equals(resCode)) {
                                showShortToast("修改成功");
                                ForgetPasswordActivity.this.finish();
                            } else if ("-1".equals(resCode)) {
                                showShortToast("参数格式不正确");
                            } else if ("-2".equals(resCode)) {
                                showShortToast("参数不正确");
                            } else if ("-3".equals(resCode)) {
                                showShortToast("修改失败");
                            }
                        } else {
                            String message = "";
                            if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                                message = "网络异常，请检查网络是否链接";
                            } else {
                                message = status.getMessage();
                            }
                            showShortToast(message);
                        }
                    }
                });
    }

    /**
     * 获得验证码
     */
    private void getCode() {
        showProgressDialog();
        String phone = mEtAccount.getText().toString().trim();
        HttpRequest request = new HttpRequest();
        AQueryUtil aQuery = new AQueryUtil(this);
        RequestVerifyParser.MyRequestBody body = new RequestVerifyParser.MyRequestBody();
        // The phone number is trimmed here, whereas checkVerify and changePSW send the raw field
        // text.
        body.setParameter(phone, 1);
        request.excuteJson(CommonData.SERVER_URL + "api/VerifyCode/RequestVerify", body, aQuery, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {
                dismissProgressDialog();

                if (response != null) {
                    try {
                        System.out.println(response.toString());
                        RequestVerifyParser paser = new RequestVerifyParser(response);
                        // On "0" the countdown restarts from 60 and SMS autofill is armed. A
                        // failing code shows respDesc only when it is non-empty. Exceptions thrown
                        // while parsing are printed and produce no toast.
                        if (paser.getResponse().mHeader.respCode.equals("0")) {
                            showShortToast("下发验证码成功");
                            time = 60;
                            timerThread = new TimerThread();
                            timerThread.start();
                            autoGetCode();
                        } else {
                            if (!TextUtils.isEmpty(paser.getResponse().mHeader.respDesc)) {
                                showShortToast(paser.getResponse().mHeader.respDesc);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println(status.getMessage());
                    String message = "";
                    if (status.getCode() == AjaxStatus.NETWORK_ERROR) {
                        message = "网络异常，请检查网络是否链接";
                    } else {
                        message = status.getMessage();
                    }
                    showShortToast(message);
                }
            }
        });
    }

    private void autoGetCode() {
        // Captured so that the listener created below can tell whether talg changed after this
        // request.
        final int rememberType = talg;
        messageUtils = MessageUtils.getInstance();
        Uri SMS_INBOX = Uri.parse("content://sms");
        messageUtils.setOnMsgReceiverListener(ForgetPasswordActivity.this,
                new MessageUtils.OnMsgReceiverListener() {

                    @Override
                    public void onMsgReceiver(String message) {
                        if (rememberType == talg) {
                            // The digits NumberFilterUtil extracts from the incoming message text
                            // replace whatever is in the code field.
                            String numByMess = NumberFilterUtil.getNumCombineOf(message, 0);
                            mEtVerify.setText(numByMess);

                        }
                    }

                });
        if (msgMonitor == null) {
            msgMonitor = messageUtils.getMsgObserver(this);
            getContentResolver().registerContentObserver(SMS_INBOX, true, msgMonitor);
        }
    }

    // 倒数计时60秒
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
                    time--;
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            super.run();
        }
    }

    /**
     * 处理倒计时消息，更新获取验证码按钮
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mTvGetVerify.setClickable(false);
                    // The label uses time as read when the message is handled. By then the thread
                    // may already have decremented it, so the number shown can be one below that
                    // tick's value.
                    mTvGetVerify.setText(time + "秒后失效");
                break;
                case 2:
                    mTvGetVerify.setClickable(true);
                    mTvGetVerify.setText("重新获取");
                    // Final tick. Interrupting here cuts short the thread's last sleep after it
                    // has already moved time to -1.
                    timerThread.interrupt();
                break;

            }
            super.handleMessage(msg);
        }
    };
}
