package com.obvalin.cmcc.ruralitys;

import static com.obvalin.cmcc.ruralitys.Screens.next;
import static com.obvalin.cmcc.ruralitys.Screens.pass;
import static com.obvalin.cmcc.ruralitys.Screens.texts;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: Robolectric hosts the app. Starts the stub server, launches the launcher activity,
 * lets the splash pass, and prints what each screen it reaches shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

	@Test
	public void start() {
		System.out.println("stub server at " + Screens.server());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		print(splash);
		pass(2600);
		Activity guide = next(splash);
		print(guide);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vpGuide_guide);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		Screens.waitFor(() -> true);
		print(guide);
		Screens.shown(pager, R.id.btnStart_guideview).performClick();
		HomePageActivity home = next(guide);
		int[] tabs = { R.id.llMenu1, R.id.llMenu2, R.id.llMenu3, R.id.llMenu4 };
		for (int tab : tabs) {
			home.findViewById(tab).performClick();
			settle();
			print(home);
		}
	}

	/** Gives the server's answers time to arrive and be shown. */
	private static void settle() {
		long end = System.nanoTime() + 1000000000L;
		Screens.waitFor(() -> System.nanoTime() > end);
	}

	private static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + " ==");
		System.out.println(texts(a.getWindow().getDecorView()));
	}
}
