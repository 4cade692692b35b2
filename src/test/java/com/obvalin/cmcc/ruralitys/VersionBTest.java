/*
 * Runs the version-B activities and fragments under Robolectric against the stub server, and
 * checks both what they show and what they leave in the server's in-memory State. Each test first
 * goes through setUp, which resets that State and the logged-in user, so no cart, address, order
 * or coupon change carries over between tests. Screens are built with start and read through shown
 * and texts, and waitFor polls until an asynchronous answer shows before anything is asserted.
 * Results passed between screens are moved by hand: the started intent is taken from the shadow
 * and given to the next screen, or returned through receiveResult.
 */
package com.obvalin.cmcc.ruralitys;

import static com.obvalin.cmcc.ruralitys.Screens.pass;
import static com.obvalin.cmcc.ruralitys.Screens.texts;
import static com.obvalin.cmcc.ruralitys.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obvalin.cmcc.ruralitys.activity.AddAddressActivity;
import com.obvalin.cmcc.ruralitys.activity.AdressManagementActivity;
import com.obvalin.cmcc.ruralitys.activity.AddressManageActivity;
import com.obvalin.cmcc.ruralitys.activity.ChooseAreaActivity;
import com.obvalin.cmcc.ruralitys.activity.CommodityDetailActivity;
import com.obvalin.cmcc.ruralitys.activity.CommoditySearchActivity;
import com.obvalin.cmcc.ruralitys.activity.ConfirmOrderActivity;
import com.obvalin.cmcc.ruralitys.activity.EditAddressActivity;
import com.obvalin.cmcc.ruralitys.activity.ExpressDetailActivity;
import com.obvalin.cmcc.ruralitys.activity.HighQualityActivity;
import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.HotPointActivity;
import com.obvalin.cmcc.ruralitys.activity.HotSellingActivity;
import com.obvalin.cmcc.ruralitys.activity.ImagePagerActivity;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.activity.NewAndHotActivity;
import com.obvalin.cmcc.ruralitys.activity.OrderDetailActivity;
import com.obvalin.cmcc.ruralitys.activity.PayWebViewActivity;
import com.obvalin.cmcc.ruralitys.activity.SanpinyibiaoActivity;
import com.obvalin.cmcc.ruralitys.activity.SelectedActivity;
import com.obvalin.cmcc.ruralitys.activity.SortActivity;
import com.obvalin.cmcc.ruralitys.activity.VideoFullScreenAcitivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.activity.village.VillageClassifyActivity;
import com.obvalin.cmcc.ruralitys.activity.village.VillageSearchActivity;
import com.obvalin.cmcc.ruralitys.activity.village.VillageSearchResultActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.fragment.HomeoneFragment;
import com.obvalin.cmcc.ruralitys.fragment.VillageFragment;
import com.obvalin.cmcc.ruralitys.model.Commodity2;
import com.obvalin.cmcc.ruralitys.model.FreightAddress;
import com.obvalin.cmcc.ruralitys.model.OrderUnit;
import com.obvalin.cmcc.ruralitys.utils.ScreenUtils;
import com.obvalin.cmcc.ruralitys.view.ChooseCouponsDialog;
import com.obvalin.cmcc.ruralitys.view.TitleOneLeftImgAndRightTextTemplete;
import com.obvalin.cmcc.ruralitys.view.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The version-B screens, each started by its intent against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VersionBTest {

	/**
	 * Key under which State.users and State.addresses hold the seeded user, so tests can read that
	 * user's id, cart and address list after storeSeededUser or logIn.
	 */
	private static final String PHONE = "13800138000";

	/**
	 * Order matters: the server comes up first, then State.load restores the seeded data that
	 * earlier tests changed, and AppStatic.userInfo is cleared so every screen starts logged out,
	 * which the buy-page test relies on to reach the login screen.
	 */
	@Before
	public void setUp() {
		Screens.server();
		State.load();
		AppStatic.userInfo = null;
	}

	/**
	 * Builds an explicit intent on the Robolectric application context; callers add the extras
	 * each screen reads, such as "code", "orderUnit" or "islocation".
	 */
	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/**
	 * Robolectric's setup() takes the activity through create, start and resume and makes it
	 * visible, so its views are laid out and findViewById works as soon as this returns.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets answers that change nothing on screen arrive and be handled. */
	private static void settle() throws InterruptedException {
		// Runs 20 rounds of pass(50) followed by a real 20 ms sleep, so at least 400 ms of wall
		// time go by. It is used where a reply leaves nothing on screen for waitFor to poll, and
		// before a test ends so that pending replies are handled while the screens still exist.
		for (int i = 0; i < 20; i++) {
			pass(50);
			Thread.sleep(20);
		}
	}

	/**
	 * Reads the whole decor view, title bar included, which is why several assertions begin with
	 * the title's back label and then the screen title, joined by " | ".
	 */
	private static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void commodityListsShowTheCatalogueAndTheOtherListsStart() throws Exception {
		// SelectedActivity is expected to show each commodity's "title" field, while the next
		// screen is matched on its "name" field.
		SelectedActivity selected = start(SelectedActivity.class, intent(SelectedActivity.class));
		// The first value in State.commodities' iteration order is the one that the list screens
		// below must show.
		JsonObject first = State.commodities.values().iterator().next();
		waitFor(() -> shown(selected).contains(first.get("title").getAsString()));
		assertTrue(shown(selected).startsWith("返回 | 田园精选"));

		SanpinyibiaoActivity sanpin = start(SanpinyibiaoActivity.class, intent(SanpinyibiaoActivity.class));
		waitFor(() -> shown(sanpin).contains(first.get("name").getAsString()));

		// the hot list is ordered by sales
		NewAndHotActivity hot = start(NewAndHotActivity.class, intent(NewAndHotActivity.class).putExtra("pageflag", NewAndHotActivity.PAGE_FLAG_HOT_COMMODITY));
		// Picks the commodity with the most sales by subtracting the counts in the comparator; for
		// example, 356 against 120 gives 236 > 0, so the first is kept. On a tie Stream.max keeps
		// the earlier element.
		JsonObject best = State.commodities.values().stream().max((a, b) -> a.get("sales").getAsInt() - b.get("sales").getAsInt()).get();
		// The best seller must be the first row, right after the title, which shows that the hot
		// list is sorted by sales and not in catalogue order.
		waitFor(() -> shown(hot).startsWith("返回 | 热卖商品 | " + best.get("name").getAsString()));

		HotPointActivity hotPoint = start(HotPointActivity.class, intent(HotPointActivity.class));
		ListView points = (ListView) hotPoint.findViewById(R.id.lvContent_common_list_layout);
		// The list carries header or footer views, so its adapter is a HeaderViewListAdapter; the
		// wrapped adapter's count excludes those extras and can be compared with State.motifs.
		waitFor(() -> ((HeaderViewListAdapter) points.getAdapter()).getWrappedAdapter().getCount() == State.motifs.size());

		// the featured lists: the catalogue in its order, and the best sellers ranked, under their slides (NTC_YOUPIN, NTC_HOT)
		HighQualityActivity quality = start(HighQualityActivity.class, intent(HighQualityActivity.class));
		// Both the row text and the two slides must be there before the wait ends, because the
		// list and the slides arrive in separate replies.
		waitFor(() -> shown(quality).contains(first.get("name").getAsString() + " | " + first.get("description").getAsString()) && slides(quality) == 2);
		HotSellingActivity selling = start(HotSellingActivity.class, intent(HotSellingActivity.class));
		// The leading "1 | " is the rank shown beside the best seller in the first row.
		waitFor(() -> shown(selling).contains("1 | " + best.get("name").getAsString() + " | ") && slides(selling) == 2);

		// Only the title is checked here; settle then lets this screen's replies land before the
		// test ends.
		assertTrue(shown(start(VillageClassifyActivity.class, intent(VillageClassifyActivity.class))).contains("田园品村"));
		settle();
	}

	/** the slides a featured list's cycle view shows, 0 before they come */
	private static int slides(Activity a) {
		// The cycle view's first child is expected to be its ViewPager; the cast throws if the
		// layout places something else first.
		ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.image_cycleview)).getChildAt(0);
		// The pager has no adapter until the slides reply arrives, so null counts as 0 slides.
		return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@Test
	public void categoryTreeShowsTheServersCategoriesAndSearchesOne() {
		SortActivity sort = start(SortActivity.class, intent(SortActivity.class));
		assertTrue(shown(sort).contains("搜索商品"));
		ListView level1 = (ListView) sort.findViewById(R.id.lv_level1_sort);
		GridView level2 = (GridView) sort.findViewById(R.id.gv_level2_sort);
		// Waits for the four top-level categories and for at least one cell of the first
		// category's children, which the screen fills in without a tap.
		waitFor(() -> level1.getChildCount() == 4 && level2.getChildCount() > 0);
		assertEquals("重庆特产 | 四川特产 | 湖南特产 | 电子券 |", texts(level1));
		assertTrue(texts(level2).startsWith("忠州豆腐乳 | 晶丝苕粉 | "));

		// Selecting position 1 (the second category) makes the grid show that category's children
		// after one pass.
		level1.performItemClick(level1.getChildAt(1), 1, 1);
		pass(50);
		assertEquals("蒲江猕猴桃 | 通江银耳 | 汉源花椒 | 蒙顶山茶 | 四川土蜂蜜 |", texts(level2));
		level2.performItemClick(level2.getChildAt(0), 0, 0);
		// Tapping the first child starts the search screen with the child's "code" and "name"
		// extras, which are read from the recorded intent.
		Intent search = shadowOf(sort).getNextStartedActivity();
		assertEquals(CommoditySearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("01020001", search.getStringExtra("code"));
		assertEquals("蒲江猕猴桃", search.getStringExtra("name"));
		// the category's goods are searched by its name
		CommoditySearchActivity results = start(CommoditySearchActivity.class, search);
		// PullToRefreshGridView wraps the real GridView, so getRefreshableView is needed to reach
		// the adapter and its items.
		GridView grid = ((PullToRefreshGridView) results.findViewById(R.id.result_grid)).getRefreshableView();
		// Waits for both the adapter and the single match, since the results come back
		// asynchronously after the search by name.
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 1);
		assertEquals("C006", ((Commodity2) grid.getAdapter().getItem(0)).getCode());
	}

	@Test
	public void commodityDetailShowsTheCommodityAndBuysItOnTheBuyPage() throws Exception {
		CommodityDetailActivity detail = start(CommodityDetailActivity.class, intent(CommodityDetailActivity.class).putExtra("code", "C001"));
		// The review count and the price come from different replies, so the wait holds until both
		// show.
		waitFor(() -> shown(detail).contains("商品评论（3）") && shown(detail).contains("￥29.80"));
		assertTrue(shown(detail).startsWith("返回 | 忠州豆腐乳"));
		// the newest of its own reviews, the pay types and this first view
		assertTrue(shown(detail).contains("2016-03-02 | 味道正宗，和小时候吃的一样"));
		// The view count is 1 because setUp reloaded State, so this is the commodity's first view
		// in the test.
		assertTrue(shown(detail).contains("货到付款,支付宝支付") && shown(detail).contains("浏览次数 1"));
		// A second detail screen for another code shows only that commodity's review, which shows
		// that reviews are filtered by commodity.
		CommodityDetailActivity other = start(CommodityDetailActivity.class, intent(CommodityDetailActivity.class).putExtra("code", "C006"));
		waitFor(() -> shown(other).contains("商品评论（1）"));
		assertTrue(shown(other).contains("猕猴桃很甜，个头大") && !shown(other).contains("味道正宗"));
		// These checks run on the first screen after the second one has loaded, so they also
		// confirm that the first screen's fields were left alone.
		assertTrue(shown(detail).contains("邮费 8.00元"));
		assertTrue(shown(detail).contains("已销 356笔") && shown(detail).contains("规格 760g"));

		// No user is logged in yet, so Buy opens the login screen instead of the buy page.
		detail.findViewById(R.id.tvBuy_commodity_detail).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		Screens.storeSeededUser();
		// a logged-in user's cart is kept on the server
		detail.findViewById(R.id.tvAddCart_commodity_detail).performClick();
		// The cart goes to the server keyed by the user's id, with the commodity code mapped to
		// its count; the wait ends when that user's entry appears.
		waitFor(() -> State.carts.containsKey(State.users.get(PHONE).id));
		assertEquals(Integer.valueOf(1), State.carts.get(State.users.get(PHONE).id).get("C001"));
		// Now that a user is logged in, Buy opens WebActivity on the buy URL, with count=1.
		detail.findViewById(R.id.tvBuy_commodity_detail).performClick();
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), buy.getComponent().getClassName());
		assertTrue(buy.getStringExtra("url").endsWith("/Store/Buy/?code=C001&count=1"));
	}

	@Test
	public void confirmOrderPricesTheUnitsTakesTheAddressPickedAndSubmitsTheOrderToPay() throws Exception {
		Screens.storeSeededUser();
		// Adds a second address with isDefault 0, so the picker shows two rows and the seeded
		// default stays the one chosen first.
		State.addresses.get(PHONE).add(JsonParser.parseString("{\"freightCode\": \"F0009\", \"receiverName\": \"王村民\", \"receiverMobile\": \"13900139000\", "
				+ "\"areaCode\": \"510107\", \"areaName\": \"四川省成都市武侯区\", \"detailedAddress\": \"武侯祠大街1号\", \"postCode\": \"610041\", \"isDefault\": 0}").getAsJsonObject());
		ArrayList<OrderUnit> units = new ArrayList<OrderUnit>();
		OrderUnit unit = new OrderUnit();
		unit.setCode("C001");
		unit.setQuantity("2");
		units.add(unit);
		// The units reach the screen as a parcelable list under "orderUnit"; here there is one
		// line of C001 with quantity 2.
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, intent(ConfirmOrderActivity.class).putParcelableArrayListExtra("orderUnit", units));
		TextView total = (TextView) confirm.findViewById(R.id.tv_total_price_confirm);
		// 2 x 29.80 and 8.00 freight, to the default address
		waitFor(() -> "￥67.60".equals(total.getText().toString()));
		TextView name = (TextView) confirm.findViewById(R.id.tv_receive_name_confirm);
		// Before any pick, the receiver shown is the one from the seeded default address.
		assertEquals("李田园", name.getText().toString());

		confirm.findViewById(R.id.rl_receive_addr_confirm).performClick();
		// The address list is started for a result; its intent is given to a freshly built
		// AddressManageActivity so that this screen sees the same extras.
		ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals(AddressManageActivity.class.getName(), pick.intent.getComponent().getClassName());
		AddressManageActivity addresses = start(AddressManageActivity.class, pick.intent);
		ListView list = (ListView) addresses.findViewById(R.id.ego_addmg_listView);
		waitFor(() -> list.getChildCount() == 2);
		// The first row carries the chosen mark, which matches the address the order screen is
		// using now.
		assertTrue(list.getChildAt(0).findViewById(R.id.iv_chosen_address_item).isShown());
		assertFalse(list.getChildAt(1).findViewById(R.id.iv_chosen_address_item).isShown());
		// Tapping the second row's slide view picks it: the screen finishes with RESULT_OK and
		// returns the address as JSON under "selectaddr".
		list.getChildAt(1).findViewById(R.id.slv_slide_view).performClick();
		assertTrue(addresses.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
		String picked = shadowOf(addresses).getResultIntent().getStringExtra("selectaddr");
		assertEquals("F0009", new Gson().fromJson(picked, FreightAddress.class).getFreightCode());

		// The two activities were built separately, so the picker's result is given back to the
		// order screen by hand.
		shadowOf(confirm).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
		assertEquals("王村民", name.getText().toString());
		// settle lets any repricing reply for the new address arrive, and the total stays at 67.60
		// afterwards.
		settle();
		assertEquals("￥67.60", total.getText().toString());

		// submitted, the order stands on the server to be paid, and the payment page opens
		int orders = State.orders.size();
		confirm.findViewById(R.id.tv_submit_confirm).performClick();
		waitFor(() -> State.orders.size() == orders + 1);
		State.Order order = State.orders.get(orders);
		// An order that still has to be paid has state "0"; compare state "1" in the coupon test,
		// where nothing is left to pay.
		assertEquals("0", order.orderState);
		assertEquals("王村民", order.freightAddress.get("receiverName").getAsString());
		assertEquals("2", order.units.get(0).getAsJsonObject().get("quantity").getAsString());
		// The 8.00 freight is stored as 800, that is, in hundredths.
		assertEquals("800", order.transportFee);
		waitFor(() -> "下单成功".equals(dialogMessage()));
		// After the success notice, a 3000 ms pass lets the screen move on by itself to the
		// payment page with the order's code.
		pass(3000);
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayWebViewActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.orderCode, pay.getStringExtra("orderCode"));
	}

	@Test
	public void eCouponGoodsAreOrderedWithACouponThatPaysForThem() throws Exception {
		Screens.storeSeededUser();
		ArrayList<OrderUnit> units = new ArrayList<OrderUnit>();
		OrderUnit unit = new OrderUnit();
		unit.setCode("C014");
		unit.setQuantity("1");
		units.add(unit);
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, intent(ConfirmOrderActivity.class).putParcelableArrayListExtra("orderUnit", units));
		TextView total = (TextView) confirm.findViewById(R.id.tv_total_price_confirm);
		// One unit of C014 costs 50.00 before any coupon.
		waitFor(() -> "￥50.00".equals(total.getText().toString()));
		confirm.findViewById(R.id.tv_submit_confirm).performClick();
		// Submitting without a coupon is refused on the spot with a dialog, and no order is sent.
		assertEquals("电子券商品必须使用至少一张电子券", dialogMessage());

		// of the buyer's coupons only the usable one is offered
		confirm.findViewById(R.id.tv_coupons_confirm).performClick();
		// The chooser opens after the coupons reply, so the wait checks both its type and that it
		// is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChooseCouponsDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog choose = ShadowDialog.getLatestDialog();
		ListView list = (ListView) choose.findViewById(R.id.lv_coupons_choose_dialog);
		waitFor(() -> list.getChildCount() == 1);
		// Selecting the one row and pressing the dialog's second button applies the coupon, which
		// brings the total down to 0.00.
		list.getChildAt(0).performClick();
		choose.findViewById(R.id.tv_button2_choose_dialog).performClick();
		assertEquals("￥0.00", total.getText().toString());

		// the coupon pays it all: the order waits to be shipped and its page opens
		confirm.findViewById(R.id.tv_submit_confirm).performClick();
		// The order's submission marks the seeded coupon as used on the server; the newest order
		// is then the last one in State.orders.
		waitFor(() -> State.coupons.get(0).get("used").getAsBoolean());
		State.Order order = State.orders.get(State.orders.size() - 1);
		assertEquals("C014", order.units.get(0).getAsJsonObject().get("code").getAsString());
		assertEquals("1", order.orderState);
		waitFor(() -> "下单成功".equals(dialogMessage()));
		pass(3000);
		// Because nothing is left to pay, the screen opens the order detail under the extra "code"
		// instead of the payment page.
		Intent detail = shadowOf(confirm).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(order.orderCode, detail.getStringExtra("code"));
		// the page asks the server for the order by its code, and then for the shop's phone
		OrderDetailActivity page = start(OrderDetailActivity.class, detail);
		waitFor(() -> shown(page).contains(order.orderCode + " | ") && shown(page).contains("0731-54321005"));
	}

	@Test
	public void orderDetailTotalsTheUnitsWithoutFloatingPointNoise() {
		// the seeded order of 3 x 晶丝苕粉 at 18.80
		OrderDetailActivity page = start(OrderDetailActivity.class, intent(OrderDetailActivity.class).putExtra("code", "O20240303001"));
		View root = page.getWindow().getDecorView();
		// The total is shown only after the order reply, so the wait holds until a view with that
		// id is shown.
		waitFor(() -> Screens.shown(root, R.id.item_orderDetail_allPriceTv) != null);
		// 3 × 18.80 in double arithmetic gives 56.400000000000006; the screen must show 56.4 with
		// no trailing digits.
		assertEquals("￥56.4", Screens.text(root, R.id.item_orderDetail_allPriceTv));
	}

	@Test
	public void aDeleteConfirmationOutlastsTheTimerOfTheNoticeBeforeIt() throws Exception {
		Screens.storeSeededUser();
		State.addresses.get(PHONE).add(JsonParser.parseString("{\"freightCode\": \"F0009\", \"receiverName\": \"王村民\", \"receiverMobile\": \"13900139000\", "
				+ "\"areaCode\": \"510107\", \"areaName\": \"四川省成都市武侯区\", \"detailedAddress\": \"武侯祠大街1号\", \"postCode\": \"610041\", \"isDefault\": 0}").getAsJsonObject());
		// Two addresses are listed: the seeded one and the one added just above.
		AddressManageActivity addresses = start(AddressManageActivity.class, intent(AddressManageActivity.class));
		ListView list = (ListView) addresses.findViewById(R.id.ego_addmg_listView);
		waitFor(() -> list.getChildCount() == 2);
		// one address deleted, its notice closed by the user
		list.getChildAt(1).findViewById(R.id.iv_del_silde_left).performClick();
		// The first button of the confirm dialog carries out the delete of the second row.
		ShadowDialog.getLatestDialog().findViewById(R.id.tvButton1_dialog_closeable).performClick();
		waitFor(() -> "删除成功！".equals(dialogMessage()));
		// The success notice is closed with its close icon, but the timer it may have started is
		// still pending.
		ShadowDialog.getLatestDialog().findViewById(R.id.ivClose_dialog_closeable).performClick();
		// then, within 5 seconds, the other one's delete is asked
		list.getChildAt(0).findViewById(R.id.iv_del_silde_left).performClick();
		// The newest dialog is the confirmation for deleting the remaining address.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		// Passing 5000 ms runs any timer left over from the earlier notice; the new confirmation
		// must still be showing afterwards.
		pass(5000);
		assertTrue(confirm.isShowing());
	}

	/** The message of the dialog shown last, "" when it has none. */
	private static String dialogMessage() {
		// Expects a dialog to have been shown; if the latest dialog has no message view, as with
		// the coupon chooser, the result is "".
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg_dialog_closeable);
		return msg == null ? "" : msg.getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static void pick(Activity a, int wheel, int index) {
		// Moves a wheel to the given index and then calls its item-change listener with the same
		// index, so whatever the screen does on a change runs; a wheel with no listener is only
		// moved.
		WheelView<?> w = (WheelView<?>) a.findViewById(wheel);
		w.setCurrentItem(index);
		if (w.getOnItemChangeListener() != null) {
			w.getOnItemChangeListener().onItemChange(w, index);
		}
	}

	@Test
	public void addressEditorChecksItsFieldsAndTakesTheAreaFromTheWheels() {
		Screens.storeSeededUser();
		EditAddressActivity edit = start(EditAddressActivity.class, intent(EditAddressActivity.class));
		assertTrue(shown(edit).startsWith("返回 | 新增收货地址"));
		// Saving with empty fields reports the missing receiver name first.
		edit.findViewById(R.id.tv_save_add_addr).performClick();
		assertEquals("请填写收货人姓名", dialogMessage());
		((TextView) edit.findViewById(R.id.et_name_add_addr)).setText("1王");
		edit.findViewById(R.id.tv_save_add_addr).performClick();
		// A name that starts with a digit fails the name check before the phone is checked.
		assertEquals("收货人仅支持中文和英文字符开头", dialogMessage());
		((TextView) edit.findViewById(R.id.et_name_add_addr)).setText("王村民");
		((TextView) edit.findViewById(R.id.et_phoneno_add_addr)).setText("1390013");
		edit.findViewById(R.id.tv_save_add_addr).performClick();
		// With a valid name, a 7-digit phone number fails the phone format check.
		assertEquals("手机号格式不正确!", dialogMessage());

		// the area comes from the region database, wheel by wheel
		edit.findViewById(R.id.tv_area_add_addr).performClick();
		// The area field starts the picker for a result; its intent is used to build the picker.
		ShadowActivity.IntentForResult choose = shadowOf(edit).getNextStartedActivityForResult();
		ChooseAreaActivity area = start(ChooseAreaActivity.class, choose.intent);
		pass(100);
		// One pass lets the picker load the top level from the region database, and its first
		// entry is a placeholder row.
		assertTrue(shown(area).contains("———— | 重庆市 | 北京市 | 四川省 | 湖南省"));
		area.findViewById(R.id.tv_save_area).performClick();
		// Saving with only the placeholder chosen asks for an area.
		assertEquals("请选择区域！", dialogMessage());
		// Index 3 skips the placeholder at 0 and the two provinces before it, landing on 四川省.
		pick(area, R.id.wvLevel1_choose_area, 3);
		area.findViewById(R.id.tv_save_area).performClick();
		// A first level without a second level is refused with its own message.
		assertEquals("请选择二级区域！", dialogMessage());
		pick(area, R.id.wvLevel2_choose_area, 1);
		// With index 1 chosen on levels two and three, the picker returns code 510107.
		pick(area, R.id.wvLevel3_choose_area, 1);
		area.findViewById(R.id.tv_save_area).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
		assertEquals("510107", shadowOf(area).getResultIntent().getStringExtra("code"));
		shadowOf(edit).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(area).getResultIntent());
		// The name comes back with a trailing space after the last level, and the field shows it
		// exactly as returned.
		assertEquals("四川省 成都市 武侯区 ", ((TextView) edit.findViewById(R.id.tv_area_add_addr)).getText().toString());
	}

	@Test
	public void addressEditorAddsChangesAndDeletesOnTheServer() throws Exception {
		Screens.storeSeededUser();
		// This is the live list inside State, so changes the server makes show up through it with
		// no reload; at the start it holds only the seeded address.
		List<JsonObject> kept = State.addresses.get(PHONE);
		EditAddressActivity add = start(EditAddressActivity.class, intent(EditAddressActivity.class));
		((TextView) add.findViewById(R.id.et_name_add_addr)).setText("王村民");
		((TextView) add.findViewById(R.id.et_phoneno_add_addr)).setText("13900139000");
		((TextView) add.findViewById(R.id.et_detail_add_addr)).setText("武侯祠大街1号");
		add.findViewById(R.id.tv_area_add_addr).performClick();
		// The picker's result is given directly, so the test does not have to scroll the wheels
		// again.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("code", "510107").putExtra("name", "四川省 成都市 武侯区 "));
		add.findViewById(R.id.tv_save_add_addr).performClick();
		waitFor(() -> "操作成功！".equals(dialogMessage()));
		assertEquals(2, kept.size());
		// The new address is appended after the seeded one, at index 1.
		JsonObject a = kept.get(1);
		assertEquals("王村民", a.get("receiverName").getAsString());
		assertEquals("510107", a.get("areaCode").getAsString());

		// changed into the default address
		EditAddressActivity edit = start(EditAddressActivity.class, intent(EditAddressActivity.class).putExtra("addr", new Gson().fromJson(a, FreightAddress.class)));
		assertTrue(shown(edit).startsWith("返回 | 编辑收货地址"));
		((TextView) edit.findViewById(R.id.et_detail_add_addr)).setText("武侯祠大街2号");
		edit.findViewById(R.id.iv_default_add_addr).performClick();
		edit.findViewById(R.id.tv_save_add_addr).performClick();
		// The wait ends when the detail text changes; settle then lets the rest of the save land
		// before the default flags are checked.
		waitFor(() -> "武侯祠大街2号".equals(a.get("detailedAddress").getAsString()));
		settle();
		assertEquals("操作成功！", dialogMessage());
		assertEquals(1, a.get("isDefault").getAsInt());
		// Marking this address as default clears the flag on the seeded one, so only one default
		// remains.
		assertEquals(0, kept.get(0).get("isDefault").getAsInt());

		// deleted once confirmed
		edit.findViewById(R.id.tv_del_add_addr).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvButton1_dialog_closeable).performClick();
		waitFor(() -> "删除成功！".equals(dialogMessage()));
		// Confirming the delete takes the added address off the server, leaving only the seeded
		// one.
		assertEquals(1, kept.size());
		assertEquals("李田园", kept.get(0).get("receiverName").getAsString());
	}

	@Test
	public void addressFormSavesTheAreaPickedInTheAreaPicker() throws Exception {
		Screens.storeSeededUser();
		// This screen is started with "modify" set to "2", and its field ids differ from those of
		// EditAddressActivity.
		AddAddressActivity add = start(AddAddressActivity.class, intent(AddAddressActivity.class).putExtra("modify", "2"));
		((TextView) add.findViewById(R.id.ego_newad_et_name)).setText("王村民");
		((TextView) add.findViewById(R.id.ego_newaddress_et_phone)).setText("13900139000");
		((TextView) add.findViewById(R.id.ego_newaddress_et_street)).setText("武侯祠大街");
		((TextView) add.findViewById(R.id.ego_newaddress_et_code)).setText("610041");
		add.findViewById(R.id.ego_newaddress_ly_place).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(ChooseAreaActivity.class.getName(), choose.intent.getComponent().getClassName());
		shadowOf(add).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("code", "510107").putExtra("name", "四川省 成都市 武侯区 "));
		assertEquals("四川省 成都市 武侯区 ", ((TextView) add.findViewById(R.id.ego_newaddress_tv_place)).getText().toString());
		add.findViewById(R.id.ego_newadress_bt_save).performClick();
		// The screen finishes once the save reply comes back, and the saved area code then sits in
		// the new address at index 1.
		waitFor(add::isFinishing);
		assertEquals("510107", State.addresses.get(PHONE).get(1).get("areaCode").getAsString());
		// the order page prices the freight to the address it is handed
		FreightAddress a = (FreightAddress) shadowOf(add).getResultIntent().getBundleExtra("FreightAddressesinfo").getSerializable("FreightAddressesinfo");
		assertEquals("510107", a.getAreaCode());
	}

	@Test
	public void anAddressTappedInTheListOpensFilledInAndIsSavedInPlace() throws Exception {
		// This test logs in through the login screen itself instead of storing the seeded user.
		Screens.logIn(start(LoginActivity.class, intent(LoginActivity.class)));
		AdressManagementActivity addresses = start(AdressManagementActivity.class, intent(AdressManagementActivity.class));
		ListView list = (ListView) addresses.findViewById(R.id.ego_addmg_listView);
		waitFor(() -> list.getCount() == 1);
		// The item click is made with a null view, so the click listener has to work from the
		// position alone.
		list.performItemClick(null, 0, 0);
		AddAddressActivity edit = start(AddAddressActivity.class, shadowOf(addresses).getNextStartedActivity());
		assertEquals("修改收货地址", Screens.text(edit.getWindow().getDecorView(), R.id.tvTitle));
		TextView name = (TextView) edit.findViewById(R.id.ego_newad_et_name);
		assertEquals("李田园", name.getText().toString());
		name.setText("李村民");
		((TextView) edit.findViewById(R.id.ego_newaddress_et_street)).setText("高笋塘路12号");
		edit.findViewById(R.id.ego_newadress_bt_save).performClick();
		waitFor(edit::isFinishing);
		// The edit replaces the address in place: the count stays 1 and the name and street
		// change.
		assertEquals(1, State.addresses.get(PHONE).size());
		assertEquals("李村民", State.addresses.get(PHONE).get(0).get("receiverName").getAsString());
		assertEquals("高笋塘路12号", State.addresses.get(PHONE).get(0).get("detailedAddress").getAsString());
	}

	/**
	 * Adds the fragment into the home page's content container and runs the transaction at once,
	 * so the fragment's view exists when this returns.
	 */
	private static HomePageActivity host(Fragment fragment) {
		HomePageActivity home = start(HomePageActivity.class, intent(HomePageActivity.class));
		home.getSupportFragmentManager().beginTransaction().add(R.id.llContent_home_page, fragment).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		return home;
	}

	@Test
	public void homeFragmentsShowTheServersModulesInAHost() throws Exception {
		// the template home page draws the server's modules: 2 to 9 below the four entries (1)
		Screens.storeSeededUser();
		HomeoneFragment home = new HomeoneFragment();
		HomePageActivity host = host(home);
		// no banner ratio saved yet: the banner takes its 120dp default
		assertEquals(ScreenUtils.dip2px(host, 120), home.getView().findViewById(R.id.vp_adv_home).getLayoutParams().height, 1);
		ViewGroup templates = (ViewGroup) home.getView().findViewById(R.id.lin_cumtom_templete);
		// The templates arrive in a reply; settle then lets the content of each template load
		// before the text is read.
		waitFor(() -> templates.getChildCount() == 8);
		settle();
		String drawn = texts(templates);
		for (String title : new String[] { "精彩专题", "今日推荐", "重庆味道", "四川臻品", "湘味特产", "猜你喜欢", "特色专区" }) {
			// The drawn text is given as the failure message, so a failing run shows what was
			// actually rendered.
			assertTrue(drawn, drawn.contains(title));
		}
		// the headlines are the activities running now; the best sellers of each region and of all
		assertTrue(drawn, drawn.contains("新春新田园，新人优惠购") && !drawn.contains("下载送流量"));
		for (String name : new String[] { "涪陵榨菜", "蒲江猕猴桃", "洞庭湖大米" }) {
			assertTrue(drawn, drawn.contains(name));
		}
		// a row of the left-picture list strikes through the market price above its price
		for (int i = 0; i < templates.getChildCount(); i++) {
			// Only the left-picture templates are checked; in each one the market price text must
			// differ from the price with ￥ in front of it.
			if (templates.getChildAt(i) instanceof TitleOneLeftImgAndRightTextTemplete) {
				View rows = templates.getChildAt(i);
				assertNotEquals("￥" + Screens.text(rows, R.id.tv_now_price), Screens.text(rows, R.id.tv_market_price));
			}
		}
		// red dots: there are activities running
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.iv_activity_count_home).getVisibility());
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.iv_caizhai_count_home).getVisibility());
		// a banner's commodity page opens on the code the page cuts from the lower-cased URL
		assertTrue(home.isGotoCommodityDetail(Screens.server() + "Store/Best/C003"));
		CommodityDetailActivity detail = Screens.next(home.getActivity());
		waitFor(() -> shown(detail).startsWith("返回 | 城口老腊肉"));

		VillageFragment village = new VillageFragment();
		host(village);
		settle();
		// The search prompt is shown as soon as the fragment's view exists.
		assertTrue(texts(village.getView()).contains("搜索村庄"));
		// the village service's villages, less 金刚村, which heads the page
		waitFor(() -> texts(village.getView()).contains("点击查看详情 | 集体村 | 巴南区|二圣镇 | 龙塘村 | "));
		// a list that comes after its fragment has left is dropped
		VillageFragment left = new VillageFragment();
		// The fragment is removed right after it is added, and the test then waits one second of
		// real time so its late list reply is handled after the removal; the test passes if
		// nothing fails while that happens.
		host(left).getSupportFragmentManager().beginTransaction().remove(left).commit();
		long gone = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - gone > 1000);
	}

	@Test
	public void imagesVideoAndVillageSearchStart() throws Exception {
		// Two image URLs on the stub server, so the counter in the title starts at 1/2.
		String[] urls = { Screens.server() + "img/a.png", Screens.server() + "img/b.png" };
		ImagePagerActivity images = start(ImagePagerActivity.class, intent(ImagePagerActivity.class).putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls));
		assertTrue(shown(images).contains("1/2"));
		// tapping the picture hides the title bar
		View pager = images.findViewById(R.id.pager);
		((ViewGroup) pager).getChildAt(0).performClick();
		pass(50);
		assertFalse(images.findViewById(R.id.titlebar).isShown());

		// These screens are only checked for a fixed label or title, and settle then lets their
		// replies land.
		assertTrue(shown(start(VideoFullScreenAcitivity.class, intent(VideoFullScreenAcitivity.class).putExtra("url", urls[0]))).contains("全屏"));
		assertTrue(shown(start(VillageSearchActivity.class, intent(VillageSearchActivity.class))).contains("热门村庄"));
		assertTrue(shown(start(VillageSearchResultActivity.class, intent(VillageSearchResultActivity.class).putExtra("KEYWORD", "金刚村"))).startsWith("金刚村"));
		settle();
	}

	@Test
	public void villagesAreFoundByNameByThemeAndNearTheScreensCoordinates() {
		// by name: the search screen lists the village service's themes and hot villages, and searches what is typed
		VillageSearchActivity search = start(VillageSearchActivity.class, intent(VillageSearchActivity.class));
		// The wait needs one grid tile for each theme in State and a hot village row, since the
		// two come from separate replies.
		waitFor(() -> ((GridView) search.findViewById(R.id.gv_theme)).getChildCount() == State.themes.size() && shown(search).contains("金刚村 | 渝北区|木耳镇"));
		TextView box = (TextView) search.findViewById(R.id.et_search);
		box.setText("龙");
		// Sending IME_ACTION_SEARCH to the box stands in for the keyboard's search key, which
		// starts the result screen with the typed text.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("龙塘村 | 江津区|中山镇 | 龙泉村 | 沙坪坝区|中梁镇 |", villages(Screens.next(search)));

		// by theme: a tile of 田园品村 (the NTC_PINCUN slides) searches its theme, 古村落
		VillageClassifyActivity pincun = start(VillageClassifyActivity.class, intent(VillageClassifyActivity.class));
		ListView tiles = (ListView) pincun.findViewById(R.id.lvContent_common_list_layout);
		// The tiles are filled from a reply, so the wait holds until an image view with that id is
		// shown; the tap goes to its parent, where the click is handled.
		waitFor(() -> Screens.shown(tiles, R.id.iv_image_village_classify) != null);
		((View) Screens.shown(tiles, R.id.iv_image_village_classify).getParent()).performClick();
		assertEquals("龙塘村 | 江津区|中山镇 | 平溪村 | 城口县|河鱼乡 |", villages(Screens.next(pincun)));

		// near: with no fix the screen sends its own coordinates, and the nearest come first
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		String near = villages(start(VillageSearchResultActivity.class, intent(VillageSearchResultActivity.class).putExtra("islocation", true)));
		assertEquals("获取位置信息失败", ShadowToast.getTextOfLatestToast());
		assertTrue(near, near.startsWith("龙泉村 | 沙坪坝区|中梁镇 | 金刚村 | 渝北区|木耳镇 | 东升村 | "));
	}

	@Test
	public void villagesNearAreListedOnceTheAskedPermissionsAreGranted() {
		VillageSearchResultActivity result = start(VillageSearchResultActivity.class, intent(VillageSearchResultActivity.class).putExtra("islocation", true));
		ShadowActivity.PermissionsRequest asked = shadowOf(result).getLastRequestedPermission();
		// This time the screen asks for the permissions; they are granted on the shadow and the
		// result is delivered by hand, and the zero-filled int array means PERMISSION_GRANTED (0)
		// for each.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		result.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
		String near = villages(result);
		assertTrue(near, near.startsWith("龙泉村 | 沙坪坝区|中梁镇 | "));
	}

	/** the rows of a village result screen once the village service answered */
	private static String villages(Activity result) {
		// Waits for the first row of the village reply, then returns every row's text joined as
		// the assertions expect.
		ListView list = (ListView) result.findViewById(R.id.lv_search_detail);
		waitFor(() -> list.getChildCount() > 0);
		return texts(list);
	}

	@Test
	public void expressTrackingShowsTheParcelOfAShippedOrder() {
		ExpressDetailActivity express = start(ExpressDetailActivity.class, intent(ExpressDetailActivity.class).putExtra("code", "O20240303001"));
		ListView steps = (ListView) express.findViewById(R.id.lvExpress_express);
		// The shipped order's two tracking steps appear after the reply, and only then are the
		// header and steps read.
		waitFor(() -> steps.getChildCount() == 2);
		String drawn = shown(express);
		assertTrue(drawn, drawn.contains("运输中 | 承运公司 | 田园速递 | 运单编号 | TY20240303001"));
		assertTrue(drawn, drawn.contains("快件已到达【重庆市万州区】，正在派送 | 2024-03-05 15:00:00 | 【重庆山货铺】已发货，快件已揽收"));

		// an order not shipped yet has no parcel
		ExpressDetailActivity none = start(ExpressDetailActivity.class, intent(ExpressDetailActivity.class).putExtra("code", "O20240301001"));
		// An unshipped order gets no parcel: the no-data view is shown and a toast reports the
		// failure.
		waitFor(() -> none.findViewById(R.id.tvNodata_express).isShown());
		assertEquals("获取物流信息失败", ShadowToast.getTextOfLatestToast());
	}
}
