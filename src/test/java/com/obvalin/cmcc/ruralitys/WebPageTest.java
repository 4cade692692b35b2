/*
 * Robolectric tests that open the app's web pages from the home screen and the Me tab, then check
 * the URL each page loads, its title bar and its WebView callbacks. Each test builds real
 * activities and clicks views by id. It reads the loaded URL from the shadow WebView through
 * url(), and tab() finds a home-screen fragment by class. Expected authkey and token values come
 * from State.users under 13800138000 after Screens.logIn, while setUp clears static fields so no
 * test sees another's user or activities.
 */
package com.obvalin.cmcc.ruralitys;

import static com.obvalin.cmcc.ruralitys.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.activity.SearchActivity;
import com.obvalin.cmcc.ruralitys.activity.ServiceWebActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.fragment.UserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	/**
	 * Base URL from Screens.server(), prefixed to the expected URLs of pages it serves; the
	 * portal, shop and app store hosts are written out in full instead.
	 */
	private String server;

	@Before
	public void setUp() {
		server = Screens.server();
		// Static fields survive from one test to the next in the same run, so the signed-in user
		// and the held activity instances are cleared here.
		State.load();
		AppStatic.userInfo = null;
		HomePageActivity.mInstance = null;
		WebActivity.mInstance = null;
	}

	@Test
	public void homeButtonsOpenCategoryPageWithSearchAndActivitiesPage() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.tvSort_home).performClick();
		WebActivity sort = next(home);
		String url = sort.getIntent().getStringExtra("url");
		assertEquals("http://portal.example//Classify/index", url);
		WebView web = (WebView) sort.findViewById(R.id.webview);
		// the page as loaded reports itself finished: its title bar turns into the search bar
		shadowOf(web).getWebViewClient().onPageFinished(web, url + "?clientid=");
		assertEquals(View.VISIBLE, sort.findViewById(R.id.llSearch_title).getVisibility());
		sort.findViewById(R.id.llSearch_title).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so the later check on
		// home sees only starts made after this one.
		assertEquals(SearchActivity.class.getName(), shadowOf(sort).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.tvActive_home).performClick();
		WebActivity active = next(home);
		assertEquals("活动", ((TextView) active.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("http://portal.example//Activity/List", active.getIntent().getStringExtra("url"));
	}

	@Test
	public void commodityPageCarriesAuthkeyAddsReviewTabAndShowsErrorPage() {
		Screens.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lvSpeacialty_home);
		// The scroll is repeated inside the condition, so it applies again once rows exist;
		// Screens.pass(20) runs between the scroll and the lookup of a shown name.
		Screens.waitFor(() -> {
			list.setSelection(list.getHeaderViewsCount());
			Screens.pass(20);
			return Screens.shown(list, R.id.tvName_recommend_item) != null;
		});
		View row = Screens.shown(list, R.id.tvName_recommend_item);
		// shown gives a view inside a row; climbing parents until the list's direct child reaches
		// the whole row, which is what gets clicked.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		row.performClick();
		WebActivity page = next(home);
		// An earlier load of the page may lack the key, so the test waits until the last loaded
		// URL carries authkey before comparing it.
		Screens.waitFor(() -> url(page).contains("authkey"));
		String key = State.users.get("13800138000").authKey;
		assertEquals(server + "Store/Best/C001?authkey=" + key + "&clientid=", url(page));

		WebView web = (WebView) page.findViewById(R.id.webview);
		// the page calls JavaScriptInterface.showComment('C001'), which reaches the app as a prompt
		shadowOf(web).getWebChromeClient().onJsPrompt(web, url(page), "{\"method\":\"showComment\",\"args\":[\"C001\"]}", "",
				new JsPromptResult(r -> {}));
		// After showComment the tab bar shows; tapping its review tab loads that commodity's
		// review list from the shop host, not from the server.
		assertEquals(View.VISIBLE, page.findViewById(R.id.llTab_title).getVisibility());
		page.findViewById(R.id.tvCommentTab_title).performClick();
		assertEquals("http://shop.example/Store/ReviewList/C001", url(page));
		// a tapped link is loaded by the app with the key, and not once more by the WebView
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server + "Store/Best/C002"));
		assertEquals(server + "Store/Best/C002?authkey=" + key + "&clientid=", url(page));

		// A host lookup failure replaces the page with the error page bundled in the app's assets.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url(page));
		assertEquals("file:///android_asset/htmlerror/default.html", url(page));
	}

	@Test
	public void onlineServiceOpensServicePageWithTheServersToken() {
		Screens.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.llMenu4).performClick();
		UserFragment user = (UserFragment) tab(home, UserFragment.class);
		// The field is read by reflection; waiting until it is set makes the tap take the path
		// where the service URL is already known, unlike the next test.
		Screens.waitFor(() -> ReflectionHelpers.getField(user, "mOnlineServiceUrl") != null);
		home.findViewById(R.id.llServiceOnline_user).performClick();
		ServiceWebActivity service = next(home);
		String expected = server + "service/customer.html?token=" + State.users.get("13800138000").serviceToken;
		assertEquals(expected, service.getIntent().getStringExtra("url"));
		// The intent's URL and the page's first load are the same, so no authkey or clientid is
		// added to the service page.
		assertEquals(expected, url(service));
	}

	@Test
	public void onlineServiceTappedBeforeTheTokenArrivesOpensTheServicePage() {
		Screens.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.llMenu4).performClick();
		UserFragment user = (UserFragment) tab(home, UserFragment.class);
		// tapped at once, before the token asked for on resume has come back
		assertNull(ReflectionHelpers.getField(user, "mOnlineServiceUrl"));
		home.findViewById(R.id.llServiceOnline_user).performClick();
		// The expected URL holds the token, so the start can come only after the token has
		// arrived; peekNextStartedActivity waits without taking the intent off the queue.
		Screens.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(ServiceWebActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(server + "service/customer.html?token=" + State.users.get("13800138000").serviceToken, opened.getStringExtra("url"));
	}

	@Test
	public void meTabOpensFeedbackAndAppRecommendPagesAuthkeyOnlyForAppHosts() {
		Screens.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.llMenu4).performClick();
		Screens.waitFor(() -> tab(home, UserFragment.class) != null);

		home.findViewById(R.id.llAdvice_user).performClick();
		WebActivity advice = next(home);
		Screens.waitFor(() -> url(advice).contains("authkey"));
		assertEquals("意见反馈", ((TextView) advice.findViewById(R.id.tvTitle)).getText().toString());
		String key = State.users.get("13800138000").authKey;
		assertEquals("http://portal.example//Feedback?authkey=" + key + "&clientid=", url(advice));

		home.findViewById(R.id.llAppRecommend_user).performClick();
		WebActivity apps = next(home);
		// The app store is not an app host, so its URL gets only clientid; the wait skips
		// javascript: loads, which the shadow also records as the last loaded URL.
		Screens.waitFor(() -> url(apps) != null && !url(apps).startsWith("javascript:"));
		assertEquals("应用推荐", ((TextView) apps.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("http://appstore.example/j/6419/?clientid=", url(apps));
	}

	private static String url(Activity page) {
		// Gives whatever the WebView was last asked to load, which is null before any load and can
		// be a javascript: URL.
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static Fragment tab(HomePageActivity home, Class<?> cls) {
		// The tab click may only have queued the fragment's transaction, so pending ones run
		// first; null means no fragment of that class is attached.
		home.getSupportFragmentManager().executePendingTransactions();
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		return null;
	}
}
