/*
 * Robolectric tests of the catalogue: the home tab's paged list, slides and boutiques, search by
 * hot word and typed word, the specialty tab with its region picker and paging, and page-view
 * logging. Before each test, setUp reloads the stub server's State and builds a fresh
 * HomePageActivity. Expected values are recomputed from State by hits, inRegion and shopsIn, so
 * the tests follow the data rather than fixed counts. Paging is driven by loadMore, which taps the
 * XListView footer. items unwraps the list's header adapter so that counts include data rows only.
 */
package com.obvalin.cmcc.ruralitys;

import static com.obvalin.cmcc.ruralitys.Screens.next;
import static com.obvalin.cmcc.ruralitys.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obvalin.aic.view.XListView;
import com.obvalin.cmcc.ruralitys.activity.CommoditySearchActivity;
import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.SearchActivity;
import com.obvalin.cmcc.ruralitys.activity.SpecialtyCommodityActivity;
import com.obvalin.cmcc.ruralitys.fragment.HomeFragment;
import com.obvalin.cmcc.ruralitys.model.Commodity2;
import com.obvalin.cmcc.ruralitys.view.ImageCycleView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;

/** The catalogue jobs: home tab, search, specialties, and the page-view log. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	private HomePageActivity home;
	private String server;

	@Before
	public void setUp() {
		server = Screens.server();
		State.load();
		// Home is built after State.load, so its first requests see the fresh data.
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
	}

	@Test
	public void homeTabShowsSlidesBoutiquesAndCommoditiesPageByPage() {
		XListView list = (XListView) home.findViewById(R.id.lvSpeacialty_home);
		waitFor(() -> items(list).getCount() == 5);
		// The order of State.commodities' keys is the order the list is expected to show.
		List<String> codes = new ArrayList<String>(State.commodities.keySet());
		for (int i = 0; i < 5; i++) {
			assertEquals(codes.get(i), ((Commodity2) items(list).getItem(i)).getCode());
		}
		ImageCycleView slides = (ImageCycleView) home.findViewById(R.id.vpAdv_recommend);
		waitFor(() -> slides.getVisibility() == View.VISIBLE);
		// One slide is expected for each slideShows entry whose RecommendId is NTC_TOP.
		assertEquals(State.slideShows.asList().stream().filter(e -> "NTC_TOP".equals(e.getAsJsonObject().get("RecommendId").getAsString())).count(), ((ViewPager) slides.getChildAt(0)).getAdapter().getCount());
		home.findViewById(R.id.ivBoutique2_recommend).performClick();
		String motif = State.motifs.get(1).getAsJsonObject().get("url").getAsString();
		// The second boutique opens motif 1's url with its first character dropped and the rest
		// appended to the server base.
		assertEquals(server + motif.substring(1), next(home).getIntent().getStringExtra("url"));

		// pulling up loads page after page until the last one
		int pages = (codes.size() + 4) / 5;
		for (int page = 2; page <= pages; page++) {
			int expected = Math.min(page * 5, codes.size());
			assertTrue(loadMore(list));
			waitFor(() -> items(list).getCount() == expected);
		}
		assertEquals(codes.get(codes.size() - 1), ((Commodity2) items(list).getItem(codes.size() - 1)).getCode());
		// Once the last page has loaded, the footer is hidden and loadMore reports false.
		assertFalse("the end of the list stops loading", loadMore(list));
	}

	@Test
	public void aCatalogueShrunkToOnePageMeanwhileStopsLoadingMore() {
		XListView list = (XListView) home.findViewById(R.id.lvSpeacialty_home);
		waitFor(() -> items(list).getCount() == 5);
		// while page 1 shows, the catalogue shrinks to that one page
		List<String> codes = new ArrayList<String>(State.commodities.keySet());
		// retainAll on the key set removes entries from the map itself, so the server now knows
		// only the first 5 codes.
		State.commodities.keySet().retainAll(codes.subList(0, 5));
		HomeFragment tab = (HomeFragment) home.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof HomeFragment).findFirst().get();
		assertTrue(loadMore(list));
		// The private pageCount field is read by reflection; once the next request returns, it
		// must have dropped to 1.
		waitFor(() -> (Integer) ReflectionHelpers.getField(tab, "pageCount") == 1);
		assertEquals(5, items(list).getCount());
		// With one page known, the footer hides and the list stays at 5.
		assertFalse("past the last page loading stops", loadMore(list));
	}

	@Test
	public void searchByHotWordAndTypedWord() {
		home.findViewById(R.id.llSearch_home).performClick();
		SearchActivity search = next(home);
		ViewGroup hotWords = (ViewGroup) search.findViewById(R.id.hcvHotKey_search);
		hotWords.getChildAt(0).performClick();
		CommoditySearchActivity results = next(search);
		// The first hot word is passed to the results screen as its keyword extra.
		assertEquals("豆腐乳", results.getIntent().getStringExtra("keyword"));
		assertHits(results, "豆腐乳");

		EditText box = (EditText) results.findViewById(R.id.edt_search);
		shadowOf(results).setCurrentFocus(box); // the user taps into the box
		box.setText("蜂蜜");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertHits(results, "蜂蜜");
		// Clicking the first hit opens its page, whose URL ends in Store/Best/ followed by the
		// code.
		grid(results).performItemClick(null, 0, 0);
		assertTrue(next(results).getIntent().getStringExtra("url").endsWith("Store/Best/" + hits("蜂蜜").get(0)));

		box.setText("榴莲");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A word with no hits shows a toast and empties the grid.
		waitFor(() -> "没有搜索到与“榴莲”相关的商品".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, grid(results).getCount());
	}

	@Test
	public void aNewWordIsSearchedFromTheFirstPageAfterPagingOn() {
		CommoditySearchActivity results = Robolectric.buildActivity(CommoditySearchActivity.class,
				new Intent(home, CommoditySearchActivity.class).putExtra("keyword", "重庆")).setup().get();
		// The first page of results holds 16 items.
		waitFor(() -> grid(results).getCount() == 16);
		// Scrolls to the last item again on each round until every hit for the word has loaded.
		waitFor(() -> {
			// up from the end of the first page to the next one
			grid(results).setSelection(grid(results).getCount() - 1);
			Screens.pass(20);
			return grid(results).getCount() == hits("重庆").size();
		});
		EditText box = (EditText) results.findViewById(R.id.edt_search);
		shadowOf(results).setCurrentFocus(box);
		box.setText("豆腐乳");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The new word's hits must match exactly from the first item, so the pages loaded for the
		// old word must not stay in front of them.
		assertHits(results, "豆腐乳");
	}

	@Test
	public void specialtyTabListsRegionsAndTheChosenRegionsGoods() {
		home.findViewById(R.id.llMenu2).performClick();
		String first = State.regions.get(0).getAsJsonObject().get("name").getAsString();
		// The specialty tab is ready once the title's right-hand text shows the first region's
		// name.
		waitFor(() -> Screens.shown(home.getWindow().getDecorView(), R.id.tvRight_title) != null
				&& first.equals(((TextView) Screens.shown(home.getWindow().getDecorView(), R.id.tvRight_title)).getText().toString()));
		TextView sectionTitle = (TextView) home.findViewById(R.id.tvTitle_specialty);

		// "更多" opens the region's commodities, 16 a page
		home.findViewById(R.id.tvMore_speacialty).performClick();
		SpecialtyCommodityActivity more = next(home);
		String regionId = State.regions.get(0).getAsJsonObject().get("id").getAsString();
		int inRegion = inRegion(regionId);
		PullToRefreshGridView grid = (PullToRefreshGridView) more.findViewById(R.id.gvCommodity_specialty_commodity);
		// The region page asks for 16 at a time, so the first page holds min(16, the region's
		// count).
		waitFor(() -> grid.getRefreshableView().getCount() == Math.min(16, inRegion));
		// Selecting position 15, the last item of a full first page, makes the grid fetch the
		// rest.
		grid.getRefreshableView().setSelection(15);
		waitFor(() -> grid.getRefreshableView().getCount() == inRegion);

		// choosing another region in the title's picker shows that region's goods
		home.findViewById(R.id.llRight_title).performClick();
		ListView regions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		// The picker popup lists one row per region.
		assertEquals(State.regions.size(), regions.getAdapter().getCount());
		regions.getAdapter().getView(1, null, regions).performClick();
		JsonObject second = State.regions.get(1).getAsJsonObject();
		waitFor(() -> (second.get("name").getAsString() + "特产").equals(sectionTitle.getText().toString()));
		GridView goods = (GridView) home.findViewById(R.id.gvCommodity_speacialty);
		// Waits until the first shown item belongs to the second region, since items from the
		// first region may still be shown at this point.
		waitFor(() -> goods.getAdapter().getCount() > 0 && second.get("id").getAsString().equals(
				State.commodities.get(((Commodity2) goods.getAdapter().getItem(0)).getCode()).get("region").getAsString()));
		Adapter shown = goods.getAdapter();
		// The tab shows at most 4 goods of the chosen region.
		assertEquals(Math.min(4, inRegion(second.get("id").getAsString())), shown.getCount());
		for (int i = 0; i < shown.getCount(); i++) {
			String code = ((Commodity2) shown.getItem(i)).getCode();
			assertEquals(second.get("id").getAsString(), State.commodities.get(code).get("region").getAsString());
		}
	}

	@Test
	public void specialtyTabWithoutItsRegionsStillRefreshesAndItsMoreLinkWaits() {
		State.regions.add(new JsonPrimitive("湖北")); // a broken entry, on which the server fails to list the regions
		home.findViewById(R.id.llMenu2).performClick();
		Screens.pass(10);
		XListView list = (XListView) home.findViewById(R.id.lvSpeacialties_speacialty);
		// the fixed region's specialties show, without the picker
		waitFor(() -> items(list).getCount() == shopsIn("43"));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.llRight_title).getVisibility());
		// A down event at y 0 followed by an up event at y 200 is a pull-down drag, which starts a
		// refresh.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 200, 0));
		// Waits on the list's private mPullRefreshing flag, so the refresh has finished before the
		// count is checked.
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(list, "mPullRefreshing"));
		assertEquals(shopsIn("43"), items(list).getCount());
		home.findViewById(R.id.tvMore_speacialty).performClick();
		// Without a loaded region, the more link starts nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aFailedSpecialtyPageIsAskedForAgainAndAnotherRegionStartsAtItsFirstPage() {
		// 150 more shops in the first region make two pages of 100
		JsonObject shop = State.shops.asList().stream().filter(e -> "50".equals(e.getAsJsonObject().get("region").getAsString()))
				.findFirst().get().getAsJsonObject();
		for (int i = 0; i < 150; i++) {
			State.shops.add(shop.deepCopy());
		}
		home.findViewById(R.id.llMenu2).performClick();
		Screens.pass(10);
		XListView list = (XListView) home.findViewById(R.id.lvSpeacialties_speacialty);
		// The first page holds 100 of the region's shops.
		waitFor(() -> items(list).getCount() == 100);
		JsonArray shops = State.shops;
		// With the shop list null the server fails, and the app shows its network-error string.
		State.shops = null; // the server fails on the second page
		assertTrue(loadMore(list));
		waitFor(() -> home.getString(R.string.net_work_error).equals(ShadowToast.getTextOfLatestToast()));
		State.shops = shops;
		// After a retry, the count reaches all of region 50's shops, so the failed page was asked
		// for again and not skipped.
		assertTrue(loadMore(list));
		waitFor(() -> items(list).getCount() == shopsIn("50"));

		home.findViewById(R.id.llRight_title).performClick();
		ListView regions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		regions.getAdapter().getView(1, null, regions).performClick();
		// The second region replaces the list with its own shops, so it starts again from its
		// first page.
		waitFor(() -> items(list).getCount() == shopsIn("51"));
	}

	@Test
	public void everyScreenLogsItsPageView() {
		home.findViewById(R.id.llSearch_home).performClick();
		next(home);
		// Each screen's page view is logged with a URL containing its activity's name.
		waitFor(() -> urls().contains("HomePageActivity") && urls().contains("SearchActivity"));
		// one session: the page views within 30 minutes share its id
		synchronized (State.class) {
			assertEquals(1, State.pageViews.stream().map(pv -> pv.get("sessionId")).distinct().count());
		}
	}

	private static List<String> urls() {
		List<String> urls = new ArrayList<String>();
		// Copies the URLs under the State.class lock so the test checks a snapshot of the list.
		synchronized (State.class) {
			for (java.util.Map<String, String> pv : State.pageViews) {
				urls.add(pv.get("url"));
			}
		}
		return urls;
	}

	private static void assertHits(CommoditySearchActivity results, String word) {
		List<String> expected = hits(word);
		// Waits until the adapter exists, its count matches and its first code matches, so that
		// results of the same size from an earlier word are not mistaken for the new ones.
		waitFor(() -> grid(results).getAdapter() != null && grid(results).getCount() == expected.size()
				&& ((Commodity2) grid(results).getAdapter().getItem(0)).getCode().equals(expected.get(0)));
		for (int i = 0; i < expected.size(); i++) {
			assertEquals(expected.get(i), ((Commodity2) grid(results).getAdapter().getItem(i)).getCode());
		}
	}

	private static AbsListView grid(CommoditySearchActivity results) {
		return ((PullToRefreshGridView) results.findViewById(R.id.result_grid)).getRefreshableView();
	}

	/**
	 * Expected hits are the commodities whose title contains the word, kept in State's order.
	 */
	private static List<String> hits(String word) {
		List<String> codes = new ArrayList<String>();
		for (JsonObject c : State.commodities.values()) {
			if (c.get("title").getAsString().contains(word)) {
				codes.add(c.get("code").getAsString());
			}
		}
		return codes;
	}

	private static int inRegion(String regionId) {
		int n = 0;
		for (JsonObject c : State.commodities.values()) {
			if (regionId.equals(c.get("region").getAsString())) {
				n++;
			}
		}
		return n;
	}

	private static int shopsIn(String regionId) {
		return (int) State.shops.asList().stream().filter(e -> regionId.equals(e.getAsJsonObject().get("region").getAsString())).count();
	}

	private static Adapter items(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps the list's footer as a user does at the end of the list; false when it is hidden. */
	private static boolean loadMore(XListView list) {
		// The footer sits at the last adapter position; a hidden footer means there is nothing
		// more to load.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		if (footer.getVisibility() != View.VISIBLE) {
			return false;
		}
		footer.performClick();
		return true;
	}
}
