package com.obvalin.cmcc.ruralitys;

import static com.obvalin.cmcc.ruralitys.Screens.next;
import static com.obvalin.cmcc.ruralitys.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.activity.RegisteActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.obvalin.cmcc.ruralitys.utils.UserInfoStoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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

	/** builds the home page, opens its "我" tab and clicks id there; answers the screen it started */
	private <T extends Activity> T fromMe(int id) {
		homeController = Robolectric.buildActivity(HomePageActivity.class).setup();
		home = homeController.get();
		home.findViewById(R.id.llMenu4).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		home.findViewById(id).performClick();
		waitFor(() -> true);
		started = shadowOf(home).peekNextStartedActivity();
		return next(home);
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

	/** logs in on the login screen with phone and password, waiting for the screen to close */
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
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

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
		waitFor(() -> text(reg, R.id.tvTips_regist).contains("已注册"));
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
		assertTrue(!login.isFinishing());
		assertNull(AppStatic.userInfo);
	}
}
