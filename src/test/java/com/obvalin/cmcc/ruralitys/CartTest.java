/*
 * Robolectric tests of the shopping cart against the stub server: adding through the web page's
 * script bridge, buy buttons that send a logged-out user through login first, the cart tab's
 * quantity, selection, delete and checkout rules, edit mode across a restart, and a guest's local
 * cart merging into the server cart at login. Each test starts from stub data that setUp reloads
 * and from cleared static login and activity fields. It drives screens by clicks and then checks
 * four things: the server cart stored under user key "10001", the local cart read through
 * ShoppingCartUtil, the home badge, and the toasts, dialogs and intents that result.
 */
package com.obvalin.cmcc.ruralitys;

import static com.obvalin.cmcc.ruralitys.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.activity.CartActivity;
import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.fragment.HomeFragment;
import com.obvalin.cmcc.ruralitys.fragment.SpeacialtyFragment;
import com.obvalin.cmcc.ruralitys.utils.ShoppingCartUtil;
import com.obvalin.cmcc.ruralitys.webview.HostJsScope;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/** the commodity as a page hands it to the bridge */
	private static final String C001 = "{\"code\":\"C001\",\"name\":\"忠州豆腐乳\",\"price\":\"2980\",\"marketPrice\":\"3600\","
			+ "\"stock\":\"120\",\"typeCode\":\"01010001\",\"shopCode\":\"S01\",\"shopName\":\"重庆山货铺\"}";

	/**
	 * Base address of the stub server, used to build the buy URLs the tests expect.
	 */
	private String server;

	@Before
	public void setUp() {
		server = Screens.server();
		// Reloading the stub data keeps one test's cart edits from reaching the next test.
		State.load();
		// Clearing the user means each test begins logged out unless it calls Screens.logIn.
		AppStatic.userInfo = null;
		// Nulling these static instance fields means no activity from an earlier test stays
		// reachable through them.
		HomePageActivity.mInstance = null;
		WebActivity.mInstance = null;
	}

	@Test
	public void bridgeAddsToServerAndLocalCartBadgeCountsAndCartPageOpens() {
		Screens.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Screens.firstRow(home).performClick();
		WebActivity page = next(home);
		WebView web = (WebView) page.findViewById(R.id.webview);
		// Feeds the chrome client a prompt message the way page script calls the bridge: a JSON
		// object naming shopCartInsert, with the commodity JSON quoted as its one string argument;
		// the prompt result's callback ignores its value.
		shadowOf(web).getWebChromeClient().onJsPrompt(web, "", "{\"method\":\"shopCartInsert\",\"args\":[" + JSONObject.quote(C001) + "]}",
				"", new JsPromptResult(r -> {}));
		// The insert reaches the server asynchronously, so the success toast is awaited before the
		// server cart is read.
		Screens.waitFor(() -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(cart("C001", 1), State.carts.get("10001"));
		assertEquals("C001", new ShoppingCartUtil(home).queryLocalCommodity().get(0).code);
		assertEquals("1", ((TextView) home.findViewById(R.id.bvCart_count_home)).getText().toString());

		// The bridge's toShopCart, called with the page's WebView, opens CartActivity from the web
		// page.
		HostJsScope.toShopCart(web);
		CartActivity cart = next(page);
		// The 2980 in the bridge JSON is expected to show as ￥29.80, i.e. read as hundredths.
		assertEquals("￥29.80", Screens.text(row(cart.findViewById(R.id.elvCommodity_list_cart), "忠州豆腐乳"), R.id.tvPrice_cart_commodity));
	}

	@Test
	public void buyOnHomeWhileLoggedOutLogsInThenOpensTheBuyUrl() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Screens.firstRow(home).findViewById(R.id.tvBuy_recommend_item).performClick();
		// The buy click must first start LoginActivity for a result with the home fragment's
		// request code; only after that result returns does home open the buy page.
		WebActivity buy = buyAfterLogin(home, HomePageActivity.HF_BUY_LOGIN);
		assertEquals(server + "Store/Buy/?code=C001&count=1", buy.getIntent().getStringExtra("url"));
		// The opened URL must also equal the static HomeFragment.buyUrl, the value held across the
		// login detour.
		assertEquals(HomeFragment.buyUrl, buy.getIntent().getStringExtra("url"));
	}

	@Test
	public void buyOnSpecialtyWhileLoggedOutLogsInThenOpensItsBuyUrl() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.llMenu2).performClick();
		View specialty = home.findViewById(R.id.llContent_home_page);
		// The specialty tab loads its goods asynchronously, so time is passed on each round until
		// a buy button shows.
		Screens.waitFor(() -> {
			Screens.pass(20);
			return Screens.shown(specialty, R.id.tvBuy_speacialty_item) != null;
		});
		Screens.shown(specialty, R.id.tvBuy_speacialty_item).performClick();
		WebActivity buy = buyAfterLogin(home, HomePageActivity.SF_BUY_LOGIN);
		assertEquals(SpeacialtyFragment.buyUrl, buy.getIntent().getStringExtra("url"));
		assertTrue(SpeacialtyFragment.buyUrl.startsWith(server + "Store/Buy/?code="));
	}

	@Test
	public void cartTabShowsServerItemsAndChecksOutTheSelection() {
		Screens.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		seed(cart("C001", 1));
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.llMenu3).performClick();
		View root = home.findViewById(R.id.llContent_home_page);
		View tofu = row(root, "忠州豆腐乳");
		assertEquals("￥29.80", Screens.text(tofu, R.id.tvPrice_cart_commodity));
		// Clicking a row selects it, so the checkout label's count goes from 0 to 1.
		tofu.performClick();
		assertEquals("去结算(1)", Screens.text(root, R.id.tvBuy_cart));
		tofu.findViewById(R.id.ivSum_cart_commodity).performClick();
		// The row is found again on every check, because the raised quantity is awaited as a newly
		// shown row view.
		Screens.waitFor(() -> "2".equals(Screens.text(row(root, "忠州豆腐乳"), R.id.tvCount_cart_commodity)));
		assertEquals(cart("C001", 2), State.carts.get("10001"));
		Screens.shown(root, R.id.tvBuy_cart).performClick();
		WebActivity buy = next(home);
		// The checkout URL carries the selected code and its raised count of 2, not the seeded 1.
		assertEquals("http://portal.example//Store/Buy/?code=C001&count=2", buy.getIntent().getStringExtra("url"));
		assertEquals("确认订单", buy.getIntent().getStringExtra("title"));
	}

	@Test
	public void quantityStopsAtOneAndAtTheServersStock() {
		Screens.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		Map<String, Integer> seeded = cart("C001", 1);
		seeded.put("C005", 5);
		seed(seeded);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.llMenu3).performClick();
		View root = home.findViewById(R.id.llContent_home_page);
		// At quantity 1 the minus button is refused with a toast and nothing is sent.
		row(root, "忠州豆腐乳").findViewById(R.id.ivSub_cart_commodity).performClick();
		assertEquals("数量已最小", ShadowToast.getTextOfLatestToast());
		// C005 has 3 in stock: the cart shows 3 and goes no higher
		View pickles = row(root, "涪陵榨菜");
		assertEquals("3", Screens.text(pickles, R.id.tvCount_cart_commodity));
		pickles.findViewById(R.id.ivSum_cart_commodity).performClick();
		assertEquals("库存数量不足", ShadowToast.getTextOfLatestToast());
		// Both refused steps leave the server cart as seeded: C005 stays 5 there although the row
		// shows 3.
		assertEquals(seeded, State.carts.get("10001"));
	}

	@Test
	public void deleteRemovesTheSelectionLocallyAndOnTheServer() {
		Screens.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		Map<String, Integer> seeded = cart("C001", 1);
		seeded.put("C005", 2);
		seed(seeded);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.llMenu3).performClick();
		View root = home.findViewById(R.id.llContent_home_page);
		View pickles = row(root, "涪陵榨菜");
		// The title's right-hand button switches to edit mode, where the bottom button turns from
		// checkout to delete.
		Screens.shown(root, R.id.tvRight_title).performClick();
		assertEquals("删除", Screens.text(root, R.id.tvBuy_cart));
		pickles.performClick();
		Screens.shown(root, R.id.tvBuy_cart).performClick();
		Screens.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only the selected pickles row is deleted; the server, the local cart and the badge each
		// keep C001 alone.
		assertEquals(cart("C001", 1), State.carts.get("10001"));
		assertEquals(1, new ShoppingCartUtil(home).queryLocalCommodity().size());
		assertEquals("1", ((TextView) home.findViewById(R.id.bvCart_count_home)).getText().toString());
	}

	@Test
	public void cartPageLeftInEditModeComesBackToCheckOut() {
		Screens.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		seed(cart("C001", 1));
		// The controller is kept so the test can drive the activity's lifecycle itself.
		ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
		CartActivity cart = controller.get();
		View root = cart.findViewById(android.R.id.content);
		// Called only to wait until the cart has loaded.
		row(root, "忠州豆腐乳");
		Screens.shown(root, R.id.tvRight_title).performClick();
		assertEquals("删除", Screens.text(root, R.id.tvBuy_cart));
		// After leaving through stop and returning through restart, the page is back in checkout
		// mode with nothing selected: the title shows the edit label and the count is 0.
		controller.pause().stop().restart().start().resume();
		Screens.waitFor(() -> Screens.shown(root, R.id.tvRight_title) != null);
		assertEquals("编辑", Screens.text(root, R.id.tvRight_title));
		assertEquals("去结算(0)", Screens.text(root, R.id.tvBuy_cart));
		// A further click enters edit mode again, so the toggle state was reset too and not just
		// its labels.
		Screens.shown(root, R.id.tvRight_title).performClick();
		assertEquals("完成", Screens.text(root, R.id.tvRight_title));
	}

	@Test
	public void checkoutWantsASelectionAndNoMixOfECouponsAndGoods() {
		Screens.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
		Map<String, Integer> seeded = cart("C001", 1);
		seeded.put("C014", 1);
		seed(seeded);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.llMenu3).performClick();
		View root = home.findViewById(R.id.llContent_home_page);
		row(root, "忠州豆腐乳");
		// With nothing selected, checkout only shows a toast.
		Screens.shown(root, R.id.tvBuy_cart).performClick();
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		// The select-all control selects both seeded items, C001 and C014.
		Screens.shown(root, R.id.ivSelect_cart).performClick();
		Screens.shown(root, R.id.tvBuy_cart).performClick();
		// The dialog's message rejects the selection because C014 counts as an e-coupon item, and
		// no activity is started.
		assertEquals("对不起，你选择的商品包含电子券商品！",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg_dialog_closeable)).getText().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void guestCartIsLocalThenCheckoutLogsInAndMergesIntoTheServerCart() {
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
		HomePageActivity home = controller.get();
		Screens.firstRow(home).performClick();
		WebActivity page = next(home);
		// Calls the bridge directly while logged out: the success toast shows, but the server cart
		// stays empty.
		HostJsScope.shopCartInsert((WebView) page.findViewById(R.id.webview), C001);
		assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
		assertNull(State.carts.get("10001"));
		// Pausing and resuming home makes it show the local cart's count on the badge.
		controller.pause().resume();
		assertEquals("1", ((TextView) home.findViewById(R.id.bvCart_count_home)).getText().toString());

		home.findViewById(R.id.llMenu3).performClick();
		View root = home.findViewById(R.id.llContent_home_page);
		View tofu = row(root, "忠州豆腐乳");
		tofu.findViewById(R.id.ivSum_cart_commodity).performClick();
		Screens.waitFor(() -> "2".equals(Screens.text(row(root, "忠州豆腐乳"), R.id.tvCount_cart_commodity)));
		// For a guest, the plus button changes only the local cart's quantity.
		assertEquals(2, new ShoppingCartUtil(home).queryLocalCommodity().get(0).num);
		tofu.performClick();
		Screens.shown(root, R.id.tvBuy_cart).performClick();
		// Checkout while logged out starts LoginActivity instead of the buy page.
		LoginActivity login = next(home);
		Screens.logIn(login);
		// Logging in merges the local quantity 2 into the server cart of user 10001.
		assertEquals(cart("C001", 2), State.carts.get("10001"));
	}

	/**
	 * A LinkedHashMap is returned so tests can add more entries in a set order and compare whole
	 * carts with assertEquals.
	 */
	private static Map<String, Integer> cart(String code, int num) {
		Map<String, Integer> cart = new LinkedHashMap<String, Integer>();
		cart.put(code, num);
		return cart;
	}

	/** the seeded user's cart on the server */
	private static void seed(Map<String, Integer> cart) {
		// The write holds the State.class lock, the same lock used where State.pageViews is read;
		// copying the map keeps the caller's map separate from the server's cart.
		synchronized (State.class) {
			State.carts.put("10001", new LinkedHashMap<String, Integer>(cart));
		}
	}

	/** logs in on the login screen that a buy button started, returns it to home and opens what home opens then */
	private static WebActivity buyAfterLogin(HomePageActivity home, int requestCode) {
		// Takes the login request that the buy click started and checks its target and request
		// code before playing the round trip.
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// The login screen is built with the started intent so it sees the same extras the real
		// start would.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		Screens.logIn(login);
		// Hands the login's result code and intent back to home as an activity result; it is this
		// callback that makes home open the buy page returned below.
		shadowOf(home).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		return next(home);
	}

	/** the shown cart row of the commodity with that name, once the cart has loaded */
	private static View row(View root, String name) {
		// A one-element array, because the lambda cannot assign a local variable.
		View[] found = new View[1];
		Screens.waitFor(() -> {
			Screens.pass(20);
			found[0] = find(root, name);
			return found[0] != null;
		});
		View row = found[0];
		// Climbs from the name text to the view that is a direct child of the ExpandableListView,
		// i.e. the whole row, so a click on it selects the row and its buttons can be found inside
		// it.
		while (!(row.getParent() instanceof ExpandableListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	private static View find(View v, String name) {
		// Depth-first search that matches only shown name views, so a hidden row holding the same
		// name is skipped.
		if (v.getId() == R.id.tvName_cart_commodity && v.isShown() && name.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), name);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	}
