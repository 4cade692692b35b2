package com.obvalin.cmcc.ruralitys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.obvalin.cmcc.ruralitys.utils.UserInfoStoreUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.StubServer;

/**
 * Drives the app's screens under Robolectric against the stub server.
 */
public class Screens {

	/** Starts the stub server and points the app and the village service at it; call before the app reads CommonData. */
	public static String server() {
		String url = StubServer.start();
		System.setProperty("server.url", url);
		System.setProperty("village.url", url);
		return url;
	}

	/**
	 * Runs the main looper, its clock 10 ms a step, until cond holds (network answers come from
	 * other threads; layout passes need the clock to move).
	 */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.nanoTime() / 1000000 + 15000;
		while (true) {
			pass(10);
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() / 1000000 > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main looper's clock run on, for delayed posts such as the splash. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Creates the activity that from started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The shown view with this id under root (list rows and pages repeat ids). */
	public static View shown(View root, int id) {
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = shown(((ViewGroup) root).getChildAt(i), id);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The text of the shown TextView with this id under root, "" when none shows. */
	public static String text(View root, int id) {
		View v = shown(root, id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/** Logs the seeded account (13800138000 / abc123) in through the login screen. */
	public static void logIn(LoginActivity login) {
		((EditText) login.findViewById(R.id.etPhone_login)).setText("13800138000");
		((EditText) login.findViewById(R.id.etPsw_Login)).setText("abc123");
		login.findViewById(R.id.btnLogin_login).performClick();
		waitFor(login::isFinishing);
	}

	/** Stores the seeded user as the app does after the server's Login answer. */
	public static void storeSeededUser() {
		State.User u = State.users.get("13800138000");
		UserInfo user = new UserInfo();
		user.setId(u.id);
		user.setUsername(u.username);
		user.setPhoneNumber(u.phoneNumber);
		user.setNickName(u.nickName);
		user.setSex(u.sex);
		UserInfoStoreUtil.saveUserInfo(user, RuntimeEnvironment.getApplication());
	}

	/** The first commodity row of the home list, scrolled into view once the server's answer shows. */
	public static View firstRow(HomePageActivity home) {
		ListView list = (ListView) home.findViewById(R.id.lvSpeacialty_home);
		waitFor(() -> {
			// down past the slide show to the commodities
			list.setSelection(list.getHeaderViewsCount());
			pass(20);
			return shown(list, R.id.tvName_recommend_item) != null;
		});
		View row = shown(list, R.id.tvName_recommend_item);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** The texts of the visible TextViews under root, in layout order. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
