package com.obvalin.cmcc.ruralitys;

import static com.obvalin.cmcc.ruralitys.Screens.pass;
import static com.obvalin.cmcc.ruralitys.Screens.texts;
import static com.obvalin.cmcc.ruralitys.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvalin.cmcc.ruralitys.activity.AddressManageActivity;
import com.obvalin.cmcc.ruralitys.activity.ChooseAreaActivity;
import com.obvalin.cmcc.ruralitys.activity.CommodityDetailActivity;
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
import com.obvalin.cmcc.ruralitys.model.FreightAddress;
import com.obvalin.cmcc.ruralitys.model.OrderUnit;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.obvalin.cmcc.ruralitys.utils.UserInfoStoreUtil;
import com.obvalin.cmcc.ruralitys.view.WheelView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** The version-B screens, each started by its intent against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class VersionBTest {

	private static final String PHONE = "13800138000";

	@Before
	public void setUp() {
		Screens.server();
		State.load();
		AppStatic.userInfo = null;
	}

	private static void logIn() {
		State.User u = State.users.get(PHONE);
		UserInfo user = new UserInfo();
		user.setId(u.id);
		user.setUsername(u.username);
		user.setPhoneNumber(u.phoneNumber);
		UserInfoStoreUtil.saveUserInfo(user, RuntimeEnvironment.getApplication());
	}

	private static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets answers that change nothing on screen arrive and be handled. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			pass(50);
			Thread.sleep(20);
		}
	}

	private static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void commodityListsShowTheCatalogueAndTheOtherListsStart() throws Exception {
		SelectedActivity selected = start(SelectedActivity.class, intent(SelectedActivity.class));
		JsonObject first = State.commodities.values().iterator().next();
		waitFor(() -> shown(selected).contains(first.get("title").getAsString()));
		assertTrue(shown(selected).startsWith("返回 | 田园精选"));

		SanpinyibiaoActivity sanpin = start(SanpinyibiaoActivity.class, intent(SanpinyibiaoActivity.class));
		waitFor(() -> shown(sanpin).contains(first.get("name").getAsString()));

		// the hot list is ordered by sales
		NewAndHotActivity hot = start(NewAndHotActivity.class, intent(NewAndHotActivity.class).putExtra("pageflag", NewAndHotActivity.PAGE_FLAG_HOT_COMMODITY));
		JsonObject best = State.commodities.values().stream().max((a, b) -> a.get("sales").getAsInt() - b.get("sales").getAsInt()).get();
		waitFor(() -> shown(hot).startsWith("返回 | 热卖商品 | " + best.get("name").getAsString()));

		HotPointActivity hotPoint = start(HotPointActivity.class, intent(HotPointActivity.class));
		ListView points = (ListView) hotPoint.findViewById(R.id.lvContent_common_list_layout);
		waitFor(() -> ((HeaderViewListAdapter) points.getAdapter()).getWrappedAdapter().getCount() == State.motifs.size());

		// the stub server answers these with no data: each still shows its screen
		assertTrue(shown(start(HighQualityActivity.class, intent(HighQualityActivity.class))).contains("田园优品"));
		assertTrue(shown(start(HotSellingActivity.class, intent(HotSellingActivity.class))).contains("田园热销"));
		assertTrue(shown(start(SortActivity.class, intent(SortActivity.class))).contains("搜索商品"));
		assertTrue(shown(start(VillageClassifyActivity.class, intent(VillageClassifyActivity.class))).contains("田园品村"));
		settle();
	}

	@Test
	public void commodityDetailShowsTheCommodityAndBuysItOnTheBuyPage() throws Exception {
		CommodityDetailActivity detail = start(CommodityDetailActivity.class, intent(CommodityDetailActivity.class).putExtra("code", "C001"));
		waitFor(() -> shown(detail).contains("商品评论（0）") && shown(detail).contains("￥29.80"));
		assertTrue(shown(detail).startsWith("返回 | 忠州豆腐乳"));
		assertTrue(shown(detail).contains("邮费 8.00元"));

		detail.findViewById(R.id.tvBuy_commodity_detail).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		logIn();
		detail.findViewById(R.id.tvBuy_commodity_detail).performClick();
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), buy.getComponent().getClassName());
		assertTrue(buy.getStringExtra("url").endsWith("/Store/Buy/?code=C001&count=1"));
	}

	@Test
	public void confirmOrderPricesTheUnitsAndTakesTheAddressPickedFromTheList() throws Exception {
		logIn();
		State.addresses.get(PHONE).add(JsonParser.parseString("{\"freightCode\": \"F0009\", \"receiverName\": \"王村民\", \"receiverMobile\": \"13900139000\", "
				+ "\"areaCode\": \"510107\", \"areaName\": \"四川省成都市武侯区\", \"detailedAddress\": \"武侯祠大街1号\", \"postCode\": \"610041\", \"isDefault\": 0}").getAsJsonObject());
		ArrayList<OrderUnit> units = new ArrayList<OrderUnit>();
		OrderUnit unit = new OrderUnit();
		unit.setCode("C001");
		unit.setQuantity("2");
		units.add(unit);
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, intent(ConfirmOrderActivity.class).putParcelableArrayListExtra("orderUnit", units));
		TextView total = (TextView) confirm.findViewById(R.id.tv_total_price_confirm);
		// 2 x 29.80 and 8.00 freight, to the default address
		waitFor(() -> "￥67.60".equals(total.getText().toString()));
		TextView name = (TextView) confirm.findViewById(R.id.tv_receive_name_confirm);
		assertEquals("李田园", name.getText().toString());

		confirm.findViewById(R.id.rl_receive_addr_confirm).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
		assertEquals(AddressManageActivity.class.getName(), pick.intent.getComponent().getClassName());
		AddressManageActivity addresses = start(AddressManageActivity.class, pick.intent);
		ListView list = (ListView) addresses.findViewById(R.id.ego_addmg_listView);
		waitFor(() -> list.getChildCount() == 2);
		assertTrue(list.getChildAt(0).findViewById(R.id.iv_chosen_address_item).isShown());
		assertFalse(list.getChildAt(1).findViewById(R.id.iv_chosen_address_item).isShown());
		list.getChildAt(1).findViewById(R.id.slv_slide_view).performClick();
		assertTrue(addresses.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
		String picked = shadowOf(addresses).getResultIntent().getStringExtra("selectaddr");
		assertEquals("F0009", new Gson().fromJson(picked, FreightAddress.class).getFreightCode());

		shadowOf(confirm).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
		assertEquals("王村民", name.getText().toString());
		settle();
		assertEquals("￥67.60", total.getText().toString());
	}

	/** The message of the dialog shown last. */
	private static String dialogMessage() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg_dialog_closeable)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static void pick(Activity a, int wheel, int index) {
		WheelView<?> w = (WheelView<?>) a.findViewById(wheel);
		w.setCurrentItem(index);
		if (w.getOnItemChangeListener() != null) {
			w.getOnItemChangeListener().onItemChange(w, index);
		}
	}

	@Test
	public void addressEditorChecksItsFieldsAndTakesTheAreaFromTheWheels() {
		logIn();
		EditAddressActivity edit = start(EditAddressActivity.class, intent(EditAddressActivity.class));
		assertTrue(shown(edit).startsWith("返回 | 新增收货地址"));
		edit.findViewById(R.id.tv_save_add_addr).performClick();
		assertEquals("请填写收货人姓名", dialogMessage());
		((TextView) edit.findViewById(R.id.et_name_add_addr)).setText("1王");
		edit.findViewById(R.id.tv_save_add_addr).performClick();
		assertEquals("收货人仅支持中文和英文字符开头", dialogMessage());
		((TextView) edit.findViewById(R.id.et_name_add_addr)).setText("王村民");
		((TextView) edit.findViewById(R.id.et_phoneno_add_addr)).setText("1390013");
		edit.findViewById(R.id.tv_save_add_addr).performClick();
		assertEquals("手机号格式不正确!", dialogMessage());

		// the area comes from the region database, wheel by wheel
		edit.findViewById(R.id.tv_area_add_addr).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(edit).getNextStartedActivityForResult();
		ChooseAreaActivity area = start(ChooseAreaActivity.class, choose.intent);
		pass(100);
		assertTrue(shown(area).contains("———— | 重庆市 | 北京市 | 四川省 | 湖南省"));
		area.findViewById(R.id.tv_save_area).performClick();
		assertEquals("请选择区域！", dialogMessage());
		pick(area, R.id.wvLevel1_choose_area, 3);
		area.findViewById(R.id.tv_save_area).performClick();
		assertEquals("请选择二级区域！", dialogMessage());
		pick(area, R.id.wvLevel2_choose_area, 1);
		pick(area, R.id.wvLevel3_choose_area, 1);
		area.findViewById(R.id.tv_save_area).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
		assertEquals("510107", shadowOf(area).getResultIntent().getStringExtra("code"));
		shadowOf(edit).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(area).getResultIntent());
		assertEquals("四川省 成都市 武侯区 ", ((TextView) edit.findViewById(R.id.tv_area_add_addr)).getText().toString());
	}

	/** A home module of that type with a title, a banner and four entries in the named list. */
	private static String module(int type, String list) {
		String img = Screens.server() + "img/m" + type + ".png";
		String item = "{\"code\":\"C001\",\"title\":\"忠州豆腐乳\",\"description\":\"百年工艺\",\"price\":\"29.80\",\"marketprice\":\"36.00\",\"unit\":\"瓶\","
				+ "\"image\":\"" + img + "\",\"img\":\"" + img + "\",\"bannerthumb\":\"" + img + "\",\"iconurl\":\"" + img + "\",\"url\":\"" + img + "\"}";
		return "{\"moduletype\":\"" + type + "\",\"hidetitle\":\"0\",\"title\":\"模块" + type + "\",\"titleicon\":\"" + img + "\",\"hidebanner\":\"0\",\"bannerthumb\":\""
				+ img + "\",\"bannerurl\":\"" + img + "\",\"" + list + "\":[" + item + "," + item + "," + item + "," + item + "]}";
	}

	private static HomePageActivity host(Fragment fragment) {
		HomePageActivity home = start(HomePageActivity.class, intent(HomePageActivity.class));
		home.getSupportFragmentManager().beginTransaction().add(R.id.llContent_home_page, fragment).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		return home;
	}

	@Test
	public void homeFragmentsShowInAHost() throws Exception {
		// the template home page draws the modules cached from its last answer
		String[] lists = { "navigationListInfos", "headlineInfo", "bannerInfoList", "gridInfoList", "bannerGridInfoList", "grid2InfoList",
				"horizontalInfoList", "likeInfoList", "image4GridList" };
		StringBuilder modules = new StringBuilder();
		for (int i = 0; i < lists.length; i++) {
			modules.append(i == 0 ? "[" : ",").append(module(i + 1, lists[i]));
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("home_json", Context.MODE_PRIVATE).edit()
				.putString("userName", modules.append("]").toString()).commit();
		HomeoneFragment home = new HomeoneFragment();
		host(home);
		settle();
		ViewGroup templates = (ViewGroup) home.getView().findViewById(R.id.lin_cumtom_templete);
		assertEquals(8, templates.getChildCount());
		String drawn = texts(templates);
		for (int type = 3; type <= 9; type++) {
			assertTrue(drawn, drawn.contains("模块" + type));
		}
		assertTrue(drawn.contains("忠州豆腐乳    忠州豆腐乳"));

		VillageFragment village = new VillageFragment();
		host(village);
		settle();
		assertTrue(texts(village.getView()).contains("搜索村庄"));
	}

	@Test
	public void imagesVideoExpressAndVillageSearchStart() throws Exception {
		String[] urls = { Screens.server() + "img/a.png", Screens.server() + "img/b.png" };
		ImagePagerActivity images = start(ImagePagerActivity.class, intent(ImagePagerActivity.class).putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls));
		assertTrue(shown(images).contains("1/2"));
		// tapping the picture hides the title bar
		View pager = images.findViewById(R.id.pager);
		((ViewGroup) pager).getChildAt(0).performClick();
		pass(50);
		assertFalse(images.findViewById(R.id.titlebar).isShown());

		assertTrue(shown(start(VideoFullScreenAcitivity.class, intent(VideoFullScreenAcitivity.class).putExtra("url", urls[0]))).contains("全屏"));
		assertTrue(shown(start(ExpressDetailActivity.class, intent(ExpressDetailActivity.class).putExtra("code", "O20240301001"))).contains("物流详情"));
		assertTrue(shown(start(VillageSearchActivity.class, intent(VillageSearchActivity.class))).contains("热门村庄"));
		assertTrue(shown(start(VillageSearchResultActivity.class, intent(VillageSearchResultActivity.class).putExtra("KEYWORD", "金刚村"))).startsWith("金刚村"));
		settle();
	}
}
