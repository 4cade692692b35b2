/*
 * Walks a first launch from the splash screen through the guide's last page to the home page,
 * checking that each of the four tab buttons shows exactly one matching fragment. It then launches
 * again and lands straight on home. launch builds the splash, advances the main looper clock 2.6
 * seconds so the splash's delayed start runs, and builds whichever screen it started.
 */
package com.obvalin.cmcc.ruralitys;

import static com.obvalin.cmcc.ruralitys.Screens.next;
import static com.obvalin.cmcc.ruralitys.Screens.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obvalin.cmcc.ruralitys.activity.GuideActivity;
import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.SplashActivity;
import com.obvalin.cmcc.ruralitys.fragment.CartFragment;
import com.obvalin.cmcc.ruralitys.fragment.HomeFragment;
import com.obvalin.cmcc.ruralitys.fragment.SpeacialtyFragment;
import com.obvalin.cmcc.ruralitys.fragment.UserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		Screens.server();
	}

	private Object launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// If the clock advances too little, the splash's delayed start may not have run, and
		// next() fails with "started nothing".
		pass(2600);
		return next(splash);
	}

	@Test
	public void firstStartShowsGuideThenHomeAndItsFourTabs() {
		GuideActivity guide = (GuideActivity) launch();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vpGuide_guide);
		// The start button sits on the last guide page, and the looper step lets that page lay out
		// so the button shows.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		Screens.waitFor(() -> true);
		Screens.shown(pager, R.id.btnStart_guideview).performClick();
		HomePageActivity home = next(guide);

		assertEquals(HomeFragment.class, shown(home).getClass());
		home.findViewById(R.id.llMenu2).performClick();
		assertEquals(SpeacialtyFragment.class, shown(home).getClass());
		home.findViewById(R.id.llMenu3).performClick();
		assertEquals(CartFragment.class, shown(home).getClass());
		home.findViewById(R.id.llMenu4).performClick();
		assertEquals(UserFragment.class, shown(home).getClass());

		// a second start goes straight home
		assertTrue(launch() instanceof HomePageActivity);
	}

	/**
	 * Commits pending tab changes, then returns the single visible fragment, failing if a second
	 * one is visible. Null entries in getFragments are skipped, and the result is null if none is
	 * visible.
	 */
	private static Fragment shown(HomePageActivity home) {
		home.getSupportFragmentManager().executePendingTransactions();
		Fragment visible = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				assertEquals("one tab shows", null, visible);
				visible = f;
			}
		}
		return visible;
	}
}
