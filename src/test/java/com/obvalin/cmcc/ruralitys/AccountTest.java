package com.obvalin.cmcc.ruralitys;

import static com.obvalin.cmcc.ruralitys.Screens.next;
import static com.obvalin.cmcc.ruralitys.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.activity.ForgetPasswordActivity;
import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.activity.RegisteActivity;
import com.obvalin.cmcc.ruralitys.activity.UserSettingActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.obvalin.cmcc.ruralitys.utils.ShoppingCartUtil;
import com.obvalin.cmcc.ruralitys.utils.UserInfoStoreUtil;
import com.obvalin.cmcc.ruralitys.view.CustomAlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The account jobs, each from the "我" tab of the home page, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static final String PHONE = "13800138000";
	private static final String NEW_PHONE = "13912345678";

	private ActivityController<HomePageActivity> homeController;
	private HomePageActivity home;
	/** the intent of the screen the "我" tab started last */
	private Intent started;

	@Before
	public void setUp() {
		Screens.server();
		State.load();
		AppStatic.userInfo = null;
	}

	/** builds the home page and opens its "我" tab */
	private void me() {
		homeController = Robolectric.buildActivity(HomePageActivity.class).setup();
		home = homeController.get();
		home.findViewById(R.id.llMenu4).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> true);
	}

	/** clicks id on the "我" tab; answers the screen it started */
	private <T extends Activity> T open(int id) {
		home.findViewById(id).performClick();
		started = shadowOf(home).peekNextStartedActivity();
		return next(home);
	}

	private <T extends Activity> T fromMe(int id) {
		me();
		return open(id);
	}

	/** back on the home page from done, as the system would: its result, then a resume */
	private void back(Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(home).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		homeController.pause().resume();
		waitFor(() -> true);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** the name the "我" tab shows, or null when it shows the logged-out view */
	private String shownUser() {
		if (!home.findViewById(R.id.llUserInfo_user).isShown()) {
			assertTrue(home.findViewById(R.id.llLogin_user).isShown());
			return null;
		}
		return text(home, R.id.tvUserName_user);
	}

	/** logs in on the login screen with phone and password, waiting for the screen to close or show a tip */
	private static void login(LoginActivity login, String phone, String password) {
		type(login, R.id.etPhone_login, phone);
		type(login, R.id.etPsw_Login, password);
		click(login, R.id.btnLogin_login);
		waitFor(() -> login.isFinishing() || login.findViewById(R.id.tvTips_login).isShown());
	}

	@Test
	public void registerStoresTheUserOnServerAndAppAndOffersThePromotion() {
		RegisteActivity reg = fromMe(R.id.btnRegister_user);
		type(reg, R.id.etPhone_regist, NEW_PHONE);
		click(reg, R.id.tvGetVerify_regist);
		waitFor(() -> State.codes.containsKey(NEW_PHONE));
		type(reg, R.id.etSmsVerify_regist, State.codes.get(NEW_PHONE));
		type(reg, R.id.etPsw_regist, "tian123");
		type(reg, R.id.etConfirm_regist, "tian123");
		click(reg, R.id.btnRegist_regist);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);

		State.User u = State.users.get(NEW_PHONE);
		assertEquals(State.md5("tian123"), u.password);
		assertEquals(u.id, AppStatic.userInfo.getId());
		UserInfo stored = UserInfoStoreUtil.getUserInfo(reg);
		assertEquals(u.id, stored.getId());
		assertEquals(NEW_PHONE, stored.getPhoneNumber());

		// the one running new-user activity of the server: its button opens the activity page
		View button = ShadowDialog.getLatestDialog().findViewById(R.id.tvButton1_dialog_closeable);
		assertEquals("新人优惠购", ((TextView) button).getText().toString());
		button.performClick();
		Intent web = shadowOf(reg).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(Screens.server() + "Activity/1", web.getStringExtra("url"));

		back(reg);
		assertEquals(NEW_PHONE, shownUser());
	}

	@Test
	public void registerRefusesMismatchedPasswordsAndAKnownPhone() {
		RegisteActivity reg = fromMe(R.id.btnRegister_user);
		type(reg, R.id.etPhone_regist, NEW_PHONE);
		type(reg, R.id.etSmsVerify_regist, "123456");
		type(reg, R.id.etPsw_regist, "tian123");
		type(reg, R.id.etConfirm_regist, "tian124");
		click(reg, R.id.btnRegist_regist);
		assertEquals("对不起，两次输入密码不一致", text(reg, R.id.tvTips_regist));

		type(reg, R.id.etPhone_regist, PHONE);
		click(reg, R.id.tvGetVerify_regist);
		waitFor(() -> text(reg, R.id.tvTips_regist).equals("该手机号已注册，请直接登录"));
		assertNull(State.codes.get(PHONE));
		assertEquals(1, State.users.size());
	}

	@Test
	public void loginWithPasswordShowsTheUserOnMe() {
		LoginActivity login = fromMe(R.id.btnLogin_user);
		login(login, PHONE, "abc123");
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("10001", UserInfoStoreUtil.getUserInfo(login).getId());

		back(login);
		assertEquals("田园小农", shownUser());
	}

	@Test
	public void loginAnswersBadInputWithItsRulesAndAWrongPasswordWithTheServersRefusal() {
		LoginActivity login = fromMe(R.id.btnLogin_user);
		login(login, "", "abc123");
		assertEquals("请输入正确的手机号码", text(login, R.id.tvTips_login));
		login(login, "13012345678", "abc123");
		assertEquals("请使用移动号码登录", text(login, R.id.tvTips_login));
		login(login, PHONE, "abcdefg");
		assertEquals("密码由英文字母、数字、符号至少两种组成，最短6位，最长16位", text(login, R.id.tvTips_login));

		login(login, PHONE, "abc124");
		assertEquals("手机号或密码错误", text(login, R.id.tvTips_login));
		assertFalse(login.isFinishing());
		assertNull(AppStatic.userInfo);
	}

	/** the home page on its "我" tab, logged in as the seeded user through the login screen */
	private void loggedIn() {
		LoginActivity login = fromMe(R.id.btnLogin_user);
		login(login, PHONE, "abc123");
		back(login);
	}

	@Test
	public void loginWithAnSmsCode() {
		LoginActivity login = fromMe(R.id.btnLogin_user);
		click(login, R.id.tvDynamic_login);
		type(login, R.id.etPhone_login, PHONE);
		click(login, R.id.tvGetVerify_login);
		waitFor(() -> State.codes.containsKey(PHONE));
		type(login, R.id.etSmsVerify_login, State.codes.get(PHONE));
		click(login, R.id.btnLogin_login);
		waitFor(login::isFinishing);
		assertEquals("10001", UserInfoStoreUtil.getUserInfo(login).getId());

		back(login);
		assertEquals("田园小农", shownUser());
	}

	@Test
	public void smsLoginRefusesAMissingOrWrongCode() {
		LoginActivity login = fromMe(R.id.btnLogin_user);
		click(login, R.id.tvDynamic_login);
		type(login, R.id.etPhone_login, PHONE);
		click(login, R.id.btnLogin_login);
		assertEquals("验证码不能为空", text(login, R.id.tvTips_login));

		click(login, R.id.tvGetVerify_login);
		waitFor(() -> text(login, R.id.tvGetVerify_login).endsWith("秒后失效"));
		type(login, R.id.etSmsVerify_login, State.codes.get(PHONE) + "9");
		click(login, R.id.btnLogin_login);
		waitFor(() -> login.findViewById(R.id.tvTips_login).isShown());
		assertEquals("验证码错误", text(login, R.id.tvTips_login));
		assertNull(AppStatic.userInfo);
		// the countdown stops and a new code can be asked for
		assertTrue(login.findViewById(R.id.tvGetVerify_login).isClickable());
		assertEquals("获取验证码", text(login, R.id.tvGetVerify_login));
	}

	/** the QQ page opened from the login screen calls the bridge with message, as the page would */
	private void qqPage(LoginActivity login, String message) {
		click(login, R.id.ivQQLogin_login);
		Intent intent = shadowOf(login).peekNextStartedActivity();
		assertEquals(CommonData.QQLOGIN_WEB_URL, intent.getStringExtra("url"));
		WebActivity web = next(login);
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, CommonData.QQLOGIN_WEB_URL, message, "",
				new JsPromptResult(r -> { })));
		assertTrue(web.isFinishing());
		shadowOf(login).receiveResult(intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
	}

	@Test
	public void loginWithQq() {
		LoginActivity login = fromMe(R.id.btnLogin_user);
		String head = Screens.server() + "img/qq.png";
		qqPage(login, "{\"method\":\"callbackOK\",\"args\":[\"QQ8899\",\"山里人\",\"" + head + "\"]}");
		waitFor(login::isFinishing);
		State.User u = State.users.get("QQ8899");
		assertEquals("山里人", u.nickName);
		assertEquals(head, u.avatar);
		assertEquals(u.id, AppStatic.userInfo.getId());
		assertEquals("QQ8899", UserInfoStoreUtil.getUserInfo(login).getQqOpenId());

		back(login);
		assertEquals("山里人", shownUser());
	}

	@Test
	public void aFailedQqPageLogsNobodyIn() {
		LoginActivity login = fromMe(R.id.btnLogin_user);
		qqPage(login, "{\"method\":\"callbackError\",\"args\":[\"授权失败\"]}");
		waitFor(() -> true);
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(AppStatic.userInfo);
		assertEquals(1, State.users.size());
	}

	@Test
	public void resetAForgottenPassword() {
		LoginActivity login = fromMe(R.id.btnLogin_user);
		click(login, R.id.tvForget_login);
		ForgetPasswordActivity forget = next(login);
		type(forget, R.id.etAccount_forget_psw, PHONE);
		click(forget, R.id.tvGetVerify_forget_psw);
		waitFor(() -> State.codes.containsKey(PHONE));
		type(forget, R.id.etVerify_forget_psw, State.codes.get(PHONE));
		click(forget, R.id.btnNext_forget_psw);
		waitFor(() -> forget.findViewById(R.id.llPsw_forget_psw).isShown());
		type(forget, R.id.etPsw_forget_psw, "new456");
		type(forget, R.id.etConfirm_forget_psw, "new457");
		click(forget, R.id.btnNext_forget_psw);
		assertEquals("对不起，两次输入密码不一致", text(forget, R.id.tvTips_forget_psw));
		type(forget, R.id.etConfirm_forget_psw, "new456");
		click(forget, R.id.btnNext_forget_psw);
		waitFor(forget::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		login(login, PHONE, "abc123");
		assertEquals("手机号或密码错误", text(login, R.id.tvTips_login));
		login(login, PHONE, "new456");
		assertTrue(login.isFinishing());
		assertEquals("10001", AppStatic.userInfo.getId());
	}

	@Test
	public void resetRefusesAWrongCodeAndAnUnknownPhone() {
		LoginActivity login = fromMe(R.id.btnLogin_user);
		click(login, R.id.tvForget_login);
		ForgetPasswordActivity forget = next(login);
		type(forget, R.id.etAccount_forget_psw, NEW_PHONE);
		click(forget, R.id.tvGetVerify_forget_psw);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号尚未注册，请先注册", ShadowToast.getTextOfLatestToast());

		type(forget, R.id.etAccount_forget_psw, PHONE);
		click(forget, R.id.tvGetVerify_forget_psw);
		waitFor(() -> text(forget, R.id.tvGetVerify_forget_psw).endsWith("秒后失效"));
		type(forget, R.id.etVerify_forget_psw, State.codes.get(PHONE) + "9");
		click(forget, R.id.btnNext_forget_psw);
		waitFor(() -> forget.findViewById(R.id.tvTips_forget_psw).isShown());
		assertEquals("验证码验证失败，请重新获取", text(forget, R.id.tvTips_forget_psw));
		assertFalse(forget.findViewById(R.id.llPsw_forget_psw).isShown());
		// the countdown stops and a new code can be asked for
		assertEquals("重新获取", text(forget, R.id.tvGetVerify_forget_psw));
		assertTrue(forget.findViewById(R.id.tvGetVerify_forget_psw).isClickable());
	}

	/** the dialog a settings row opened, with input into its fields; clicks view there */
	private static void dialog(int view, String... input) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < input.length; i++) {
			((TextView) d.findViewById(i == 0 ? R.id.etInput1_dialog : R.id.etInput2_dialog)).setText(input[i]);
		}
		d.findViewById(view).performClick();
	}

	@Test
	public void settingsChangeNicknameSexAndPassword() {
		loggedIn();
		UserSettingActivity set = open(R.id.llSetting_user);
		State.User u = State.users.get(PHONE);

		click(set, R.id.llNickName_user_setting);
		dialog(R.id.ok, "山里人");
		waitFor(() -> "山里人".equals(u.nickName));
		waitFor(() -> "山里人".equals(text(set, R.id.tvNickName_user_setting)));

		click(set, R.id.llGender_user_setting);
		dialog(R.id.nv_container);
		waitFor(() -> "女".equals(text(set, R.id.tvGender_user_setting)));
		assertEquals(0, u.sex);

		click(set, R.id.llUpdPsw_user_setting);
		dialog(R.id.ok, "new789", "new789");
		waitFor(() -> State.md5("new789").equals(u.password));
		assertEquals("山里人", UserInfoStoreUtil.getUserInfo(set).getNickName());

		set.finish();
		back(set);
		assertEquals("山里人", shownUser());
	}

	@Test
	public void settingsRefuseATakenNicknameAndMismatchedPasswords() {
		State.User other = new State.User();
		other.id = "10002";
		other.username = other.phoneNumber = NEW_PHONE;
		other.nickName = "山里人";
		State.users.put(NEW_PHONE, other);
		loggedIn();
		UserSettingActivity set = open(R.id.llSetting_user);

		click(set, R.id.llNickName_user_setting);
		dialog(R.id.ok, "山里人");
		waitFor(() -> "该昵称已被占用，请更换".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("田园小农", text(set, R.id.tvNickName_user_setting));

		click(set, R.id.llUpdPsw_user_setting);
		dialog(R.id.ok, "new789", "new780");
		assertEquals("对不起，输入密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals(State.md5("abc123"), State.users.get(PHONE).password);
	}

	@Test
	public void settingsUploadAPickedAndCroppedAvatar() {
		// onActivityResult takes pictures only with external storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loggedIn();
		UserSettingActivity set = open(R.id.llSetting_user);
		click(set, R.id.llAvatar_user_setting);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals("content://media/external/images/media/7", crop.getDataString());
		shadowOf(set).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));

		State.User u = State.users.get(PHONE);
		assertEquals(1, State.avatars.size());
		assertTrue(u.avatar.startsWith("/avatar/"));
		assertEquals(Screens.server() + u.avatar.substring(1), AppStatic.userInfo.getAvatar());
		assertEquals(AppStatic.userInfo.getAvatar(), UserInfoStoreUtil.getUserInfo(set).getAvatar());
	}

	@Test
	public void logoutClearsTheUserCookiesAndCart() {
		Map<String, Integer> cart = new LinkedHashMap<String, Integer>();
		cart.put("C001", 2);
		State.carts.put("10001", cart);
		loggedIn();
		ShoppingCartUtil local = new ShoppingCartUtil(home);
		assertEquals(1, local.getCommodityCount());
		CookieManager.getInstance().setCookie(Screens.server(), "sid=abc");
		assertNotNull(CookieManager.getInstance().getCookie(Screens.server()));

		click(home, R.id.btnLogout_user);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> true);
		assertNull(AppStatic.userInfo);
		assertEquals("", UserInfoStoreUtil.getUserInfo(home).getId());
		assertNull(CookieManager.getInstance().getCookie(Screens.server()));
		assertEquals(0, local.getCommodityCount());
		assertNull(shownUser());
	}

	@Test
	public void aRestartKeepsTheUserLoggedIn() {
		loggedIn();
		AppStatic.userInfo = null;
		((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
		me();
		assertEquals("田园小农", shownUser());
		assertEquals("男", text(open(R.id.llSetting_user), R.id.tvGender_user_setting));
	}
}
