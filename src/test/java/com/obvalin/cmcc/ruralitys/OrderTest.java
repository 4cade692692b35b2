/*
 * Drives the order, coupon and message screens reached from the 我 tab of the home page under
 * Robolectric, against the stub server's seeded state, which setUp reloads before each test. Tests
 * read and change that state directly, always under the State class lock. The helpers open the
 * home page on that tab and open an order list from one of its entries, waiting for the first
 * page. They then flatten each ParentOrder row into one line of text, so a whole list compares as
 * a list of strings. A row button is clicked, its confirmation accepted where the helper expects
 * one, and the main looper pumped; tests then check toasts, the server's order states and the next
 * started screen. The PostingWebView shadow captures the payment form the app posts.
 */
package com.obvalin.cmcc.ruralitys;

import static com.obvalin.cmcc.ruralitys.Screens.next;
import static com.obvalin.cmcc.ruralitys.Screens.pass;
import static com.obvalin.cmcc.ruralitys.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.activity.CouponsListActivity;
import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.MessageActivity;
import com.obvalin.cmcc.ruralitys.activity.OrderListActivity;
import com.obvalin.cmcc.ruralitys.activity.PayWebViewActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.ParentOrder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import stubserver.State;

/**
 * My orders, paying, cancelling and confirming receipt, e-coupons and messages, each from the "我"
 * tab of the home page with the seeded user logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OrderTest.PostingWebView.class)
public class OrderTest {

	/**
	 * Phone of the seeded user, given to the extra orders the paging test adds so that they land
	 * in that user's list.
	 */
	private static final String PHONE = "13800138000";

	/** Records what the code posts into a WebView (Robolectric's WebView keeps only loaded URLs). */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Last URL passed to postUrl; null until the app posts, and each later post overwrites it.
		 */
		String postedUrl;
		/**
		 * Body of that last post, kept as the raw bytes the app sent.
		 */
		byte[] postedData;

		/**
		 * Replaces WebView.postUrl for every WebView in this class: it only stores its arguments
		 * and loads nothing.
		 */
		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = postData;
		}
	}

	/**
	 * Order matters here: the server must be running and the URL properties set before the app
	 * reads CommonData. State.load then reloads the stub state that tests in this class change,
	 * and clearing AppStatic.userInfo drops any user still held in memory from a previous test.
	 */
	@Before
	public void setUp() {
		Screens.server();
		State.load();
		AppStatic.userInfo = null;
	}

	/** The home page on the "我" tab. */
	private static HomePageActivity me() {
		// setup() takes the activity through create, start and resume. Clicking llMenu4 switches
		// to the 我 tab, and executePendingTransactions commits that fragment change at once so its
		// views can be found straight away.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.llMenu4).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		return home;
	}

	/** Opens the order list from that entry of the "我" tab and waits for its first page. */
	private static OrderListActivity orders(HomePageActivity home, int entry) {
		home.findViewById(entry).performClick();
		OrderListActivity list = next(home);
		ListView lv = (ListView) list.findViewById(R.id.lv_order_list);
		// The adapter also holds positions that are not ParentOrder items, which rows() skips, so
		// this threshold counts all positions, not rows. The wait also ends when the no-data view
		// shows, which covers an empty list.
		waitFor(() -> list.findViewById(R.id.tv_nodata).isShown() || lv.getAdapter().getCount() > 2);
		return list;
	}

	/** What each row of the list shows: "code desc button", then its units' own buttons. */
	private static List<String> rows(OrderListActivity list) {
		ListView lv = (ListView) list.findViewById(R.id.lv_order_list);
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Only ParentOrder items make a line. Other positions, such as the trailing 查看更多 view,
			// are skipped.
			if (lv.getAdapter().getItem(i) instanceof ParentOrder) {
				View row = row(list, i);
				// Screens.text gives "" for a view that is not shown, so the join leaves runs of
				// spaces. For example, "订单编号：P20240306001", "待发货", "" and "" join to
				// "订单编号：P20240306001 待发货  ", which collapses and trims to "订单编号：P20240306001 待发货".
				r.add(String.join(" ", Screens.text(row, R.id.tvCode_parent_ooder_item), Screens.text(row, R.id.tvDesc_parent_ooder_item),
						Screens.text(row, R.id.tvButton_parent_ooder_item), Screens.text(row, R.id.tvButton_child_order_item)).replaceAll(" +", " ").trim());
			}
		}
		return r;
	}

	/** The view at that list position, scrolled into view. */
	private static View row(OrderListActivity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.lv_order_list);
		// setSelection brings that position into the laid-out window, and the 50 ms looper step
		// lets the layout pass run before the children are read.
		lv.setSelection(position);
		pass(50);
		// getChildAt indexes only the visible children, hence the offset. For example, position 12
		// with position 9 first visible is child 3.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** The shown row of that parent order. */
	private static View row(OrderListActivity list, String parentCode) {
		ListView lv = (ListView) list.findViewById(R.id.lv_order_list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			// Matching the code followed by "|" rather than the bare code keeps, for example,
			// "P2024011" from matching a key that starts "P20240110|".
			if (o instanceof ParentOrder && ((ParentOrder) o).key.startsWith(parentCode + "|")) {
				return row(list, i);
			}
		}
		throw new AssertionError("no row " + parentCode);
	}

	
	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tvTitle)).getText().toString();
	}

	/** Clicks the button of that parent order's row (or of its first unit) and confirms when asked. */
	private static void click(OrderListActivity list, String parentCode, int button) {
		// Resetting first means toast() can only return a toast raised after this click.
		ShadowToast.reset();
		// Screens.shown returns the visible view with that id inside the row. Rows repeat ids and
		// hide the button that does not apply, so a hidden one is never clicked.
		Screens.shown(row(list, parentCode), button).performClick();
		// The helper treats the parent-row button (pay or cancel) as one that raises a
		// confirmation, and accepts it with the latest alert dialog's positive button. Child-row
		// buttons are clicked without touching any dialog.
		if (button == R.id.tvButton_parent_ooder_item) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// An always-true condition still runs one 10 ms looper step, so work the click posted gets
		// to run.
		waitFor(() -> true);
	}

	private static String toast() {
		// Waits up to waitFor's 15 seconds for any toast. Because click() resets the toasts, this
		// is the one the click raised.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static State.Order order(String orderCode) {
		// The stub server answers on other threads, so the lookup holds the same State class lock
		// that tests take when they change orders. It returns null when no order has that code.
		synchronized (State.class) {
			for (State.Order o : State.orders) {
				if (o.orderCode.equals(orderCode)) {
					return o;
				}
			}
			return null;
		}
	}

	@Test
	public void myOrdersShowEachTabAndTheBadgesCountThem() {
		Screens.storeSeededUser();
		HomePageActivity home = me();
		View user = home.getWindow().getDecorView();
		// The badges fill in only after the server answers, so the test waits for one to show
		// before reading all four.
		waitFor(() -> home.findViewById(R.id.bvNotDelivery_user).isShown());
		// Counts from the seeded orders: two awaiting shipment, one each awaiting payment, receipt
		// and review. They match the sizes of the tab lists checked below.
		assertEquals("2", Screens.text(user, R.id.bvNotDelivery_user));
		assertEquals("1", Screens.text(user, R.id.bvNotPay_user));
		assertEquals("1", Screens.text(user, R.id.bvNotRreceive_user));
		assertEquals("1", Screens.text(user, R.id.bvNotComment_user));

		// The all-orders entry lists every seeded parent order from P20240306001 down to
		// P20240301001, each with its state text and the button that state offers, if any.
		OrderListActivity all = orders(home, R.id.llMyOrder_user);
		assertEquals("我的订单", title(all));
		assertEquals(List.of("订单编号：P20240306001 待发货", "订单编号：P20240305001 交易关闭(撤单)", "订单编号：P20240304001 交易完成 去评价",
				"订单编号：P20240303001 已发货 确认收货", "订单编号：P20240302001 待发货 撤销订单", "订单编号：P20240301001 待支付 去支付"), rows(all));
		OrderListActivity toShip = orders(home, R.id.tvNotDelivery_user);
		assertEquals("待发货订单", title(toShip));
		assertEquals(List.of("订单编号：P20240306001 待发货", "订单编号：P20240302001 待发货 撤销订单"), rows(toShip));
		OrderListActivity toPay = orders(home, R.id.tvNotPay_user);
		assertEquals("待付款订单", title(toPay));
		assertEquals(List.of("订单编号：P20240301001 待支付 去支付"), rows(toPay));
		OrderListActivity toReceive = orders(home, R.id.tvNotRreceive_user);
		assertEquals("待收货订单", title(toReceive));
		assertEquals(List.of("订单编号：P20240303001 已发货 确认收货"), rows(toReceive));
		OrderListActivity toReview = orders(home, R.id.tvNotComment_user);
		assertEquals("待评论订单", title(toReview));
		assertEquals(List.of("订单编号：P20240304001 交易完成 去评价"), rows(toReview));
	}

	@Test
	public void theOrderListLoadsPageByPageUntilTheLast() {
		synchronized (State.class) {
			State.Order seed = order("O20240301001");
			// i runs from 10 to 24, so fifteen unpaid orders P20240110…P20240124 are added, each
			// created in January (for example 20240110120000 for i=10). With the six seeded
			// orders, the list has 21 in all.
			for (int i = 10; i < 25; i++) {
				State.Order o = new State.Order();
				o.parentCode = "P202401" + i;
				o.orderCode = "O202401" + i;
				o.userPhone = PHONE;
				o.orderState = "0";
				o.createTime = "202401" + i + "120000";
				// Each added order takes its units from O20240301001 by way of deepCopy.
				o.units = seed.units.deepCopy();
				State.orders.add(o);
			}
		}
		Screens.storeSeededUser();
		OrderListActivity all = orders(me(), R.id.llMyOrder_user);
		ListView lv = (ListView) all.findViewById(R.id.lv_order_list);
		// The first page holds ten parent orders.
		assertEquals(10, rows(all).size());
		// Each click on the 查看更多 view at the last position loads another page: 10 rows become 20,
		// then 21, the last.
		for (int n : new int[] { 20, 21 }) {
			View more = row(all, lv.getAdapter().getCount() - 1);
			assertEquals("查看更多", ((TextView) more).getText().toString());
			more.performClick();
			waitFor(() -> rows(all).size() == n);
		}
		// Once the last page is in, the load-more view no longer shows.
		assertFalse(row(all, lv.getAdapter().getCount() - 1).isShown());
		// Row 20, the last, is P20240110, the oldest added order, so the list runs newest first.
		assertEquals("订单编号：P20240110 待支付 去支付", rows(all).get(20));
	}

	@Test
	public void payingAnUnpaidOrderPostsTheSignedFormToTheGatewayAndTheOrderStaysUnpaid() {
		Screens.storeSeededUser();
		HomePageActivity home = me();
		OrderListActivity toPay = orders(home, R.id.tvNotPay_user);
		// Accepting the pay confirmation closes the to-pay list and starts the payment screen.
		click(toPay, "P20240301001", R.id.tvButton_parent_ooder_item);
		assertTrue(toPay.isFinishing());
		PayWebViewActivity pay = next(toPay);

		assertEquals("订单支付", title(pay));
		// Shadow.extract returns the PostingWebView registered in @Config, which holds what the
		// app posted.
		PostingWebView web = Shadow.extract(pay.findViewById(R.id.webview));
		assertEquals(CommonData.URL_TOPUPFEE, web.postedUrl);
		String form = new String(web.postedData, StandardCharsets.UTF_8);
		// Everything before "&signature=" is the signed part of the form.
		String fields = form.substring(0, form.indexOf("&signature="));
		// customerIp is matched only as digits and dots. The other fields are fixed, with empty
		// callback and merchant URLs, and the whole form is used as the failure message.
		assertTrue(form, fields.matches("callbackUrl=&customerIp=[0-9.]+&customerPhone=13800138000&merchantUrl=&orderNumber=O20240301001&siCode=ACC010"));
		// The signature is the MD5 of the fields, then "&", then the MD5 of the key, and
		// signMethod=MD5 comes last.
		assertEquals(fields + "&signature=" + State.md5(fields + "&" + State.md5("<TOPUP_SECRET_KEY>")) + "&signMethod=MD5", form);

		// nothing answers paid
		assertEquals("0", order("O20240301001").orderState);
		// Reopening the to-pay list from the still-open home fetches it again and shows the order
		// unchanged.
		assertEquals(List.of("订单编号：P20240301001 待支付 去支付"), rows(orders(home, R.id.tvNotPay_user)));
	}

	@Test
	public void cancelConfirmReceiptAndReviewChangeTheOrders() {
		Screens.storeSeededUser();
		HomePageActivity home = me();
		OrderListActivity toShip = orders(home, R.id.tvNotDelivery_user);
		click(toShip, "P20240302001", R.id.tvButton_parent_ooder_item);
		assertEquals("撤单成功", toast());
		assertTrue(toShip.isFinishing());
		// The cancel moves both child orders of P20240302001 to state 4, which the full list below
		// shows as 交易关闭(撤单).
		assertEquals("4", order("O20240302001").orderState);
		assertEquals("4", order("O20240302002").orderState);

		OrderListActivity toReceive = orders(home, R.id.tvNotRreceive_user);
		// Confirming receipt uses the unit's own button, with no dialog, and moves O20240303001 to
		// state 8, shown below as 交易完成 去评价.
		click(toReceive, "P20240303001", R.id.tvButton_child_order_item);
		assertEquals("确认收货成功", toast());
		assertTrue(toReceive.isFinishing());
		assertEquals("8", order("O20240303001").orderState);

		// Home stays open throughout, so each list opened from it is loaded afresh and reflects
		// the earlier changes.
		List<String> all = rows(orders(home, R.id.llMyOrder_user));
		assertTrue(all.toString(), all.contains("订单编号：P20240302001 交易关闭(撤单)"));
		assertTrue(all.toString(), all.contains("订单编号：P20240303001 交易完成 去评价"));

		OrderListActivity toReview = orders(home, R.id.tvNotComment_user);
		// The review button starts WebActivity with a url extra built from CommonData.APP_PJ_URL
		// and the order code.
		click(toReview, "P20240304001", R.id.tvButton_child_order_item);
		Intent review = shadowOf(toReview).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(CommonData.APP_PJ_URL + "C012?orderCode=O20240304001", review.getStringExtra("url"));
	}

	@Test
	public void anOrderShippedOrGoneMeanwhileGetsTheCodesToasts() {
		Screens.storeSeededUser();
		HomePageActivity home = me();
		OrderListActivity toShip = orders(home, R.id.tvNotDelivery_user);
		// The state changes only after the list has loaded, so the row still offers its cancel
		// button while the server now holds both children in state 2.
		synchronized (State.class) {
			order("O20240302001").orderState = "2";
			order("O20240302002").orderState = "2";
		}
		click(toShip, "P20240302001", R.id.tvButton_parent_ooder_item);
		// The server refuses the cancel, the app shows that answer as a toast, and the list stays
		// open.
		assertEquals("订单已发货", toast());
		assertFalse(toShip.isFinishing());
		// After the refusal the row reads only its code, because its status and button texts come
		// back empty.
		assertEquals("订单编号：P20240302001", rows(toShip).get(1));

		OrderListActivity toReceive = orders(home, R.id.tvNotRreceive_user);
		synchronized (State.class) {
			// Removing the order under the lock leaves the confirm request with no order to find.
			State.orders.remove(order("O20240303001"));
		}
		click(toReceive, "P20240303001", R.id.tvButton_child_order_item);
		assertEquals("订单不存在", toast());
		assertFalse(toReceive.isFinishing());
	}

	@Test
	public void couponsListTheUsersCouponsAndCopyACode() {
		Screens.storeSeededUser();
		HomePageActivity home = me();
		home.findViewById(R.id.llMyCoupons_user).performClick();
		CouponsListActivity coupons = next(home);
		ListView lv = (ListView) coupons.findViewById(R.id.lvList_coupons);
		// The coupon list loads from the server, so the test waits for both an adapter and a shown
		// list.
		waitFor(() -> lv.getAdapter() != null && lv.isShown());
		assertEquals("电子券", title(coupons));
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Positions with a null item hold no coupon and are skipped.
			if (lv.getAdapter().getItem(i) != null) {
				lv.setSelection(i);
				pass(50);
				View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
				rows.add(Screens.text(row, R.id.tvCode_coupuns_item) + " " + Screens.text(row, R.id.tvValue_coupuns_item) + " " + Screens.text(row, R.id.tvTime_coupuns_item)
						+ " " + (row.findViewById(R.id.tvCopy_coupuns_item).isEnabled() ? "可复制" : "不可用"));
			}
		}
		// Only EC2024000001's copy view is enabled; the second, valid until 2099, and the third,
		// which ended in 2023, are not.
		assertEquals(List.of("编码   EC2024000001 50.00 2024.01.01-2099.12.31 可复制", "编码   EC2024000002 20.00 2024.01.01-2099.12.31 不可用",
				"编码   EC2023000003 10.00 2023.01.01-2023.03.01 不可用"), rows);

		// Scrolling back to the top makes the first coupon's copy view the shown one that
		// Screens.shown finds first.
		lv.setSelection(0);
		pass(50);
		ShadowToast.reset();
		Screens.shown(lv, R.id.tvCopy_coupuns_item).performClick();
		assertEquals("电子券编码已复制到你的剪切板", toast());
		ClipboardManager clip = (ClipboardManager) coupons.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("EC2024000001", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void couponsWithoutAPhoneNumberShowTheCodesMessage() {
		// No user is stored here, so there is no phone number: the screen toasts and never sets an
		// adapter on its list.
		HomePageActivity home = me();
		home.findViewById(R.id.llMyCoupons_user).performClick();
		ShadowToast.reset();
		CouponsListActivity coupons = next(home);
		assertEquals("对不起，你的电话号码不完善无法使用此功能", toast());
		assertNull(((ListView) coupons.findViewById(R.id.lvList_coupons)).getAdapter());
	}

	@Test
	public void messagesShowTheirEmptyState() {
		Screens.storeSeededUser();
		HomePageActivity home = me();
		home.findViewById(R.id.llMyMessage_user).performClick();
		MessageActivity messages = next(home);
		assertEquals("我的消息", title(messages));
		assertEquals("暂无消息", Screens.text(messages.getWindow().getDecorView(), R.id.tvNodata_message));
		// The seeded user's message list comes back empty, so the no-data text shows and the list
		// stays hidden.
		assertFalse(messages.findViewById(R.id.lvMessage_message).isShown());
	}
}
