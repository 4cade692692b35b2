/*
 * Exercises the update check that runs when the home page starts, against the stub server's
 * version fields, which most tests set before opening home. A newer version offers an optional
 * update that downloads the APK and hands it to the installer, while the default version offers
 * nothing. A minimum above the installed version forces the update, and a failing download shows
 * retry and network messages. openHome waits until the check's answer is stored in shared
 * preferences, then returns the update dialog that is showing. setUp clears the update flag and
 * marks external storage mounted, where the APK is written.
 */
package com.obvalin.cmcc.ruralitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.activity.DownloadAppActivity;
import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.view.CustomAlertDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void setUp() {
		Screens.server();
		stubserver.State.load();
		AppStatic.userInfo = null;
		// isNewV is static and is set when an update is found, so each test starts with it
		// cleared.
		AppStatic.isNewV = false;
		// The APK is written under the external storage directory, so storage must read as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Opens home and waits for the update check's answer; returns the update dialog, or null. */
	private static CustomAlertDialog openHome(HomePageActivity[] home) {
		// The one-slot array carries the built activity back to the caller, because the method's
		// return value is the dialog.
		home[0] = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		final Context app = home[0].getApplicationContext();
		// The check counts as answered once releaseVersionNum is in the app's preferences. Before
		// that, no dialog can be expected.
		Screens.waitFor(() -> app.getSharedPreferences("com.obvalin.cmcc.ruralitys", 0).contains("releaseVersionNum"));
		// Only a CustomAlertDialog that is still showing counts as the update dialog; otherwise
		// the result is null.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof CustomAlertDialog && d.isShowing()) {
				return (CustomAlertDialog) d;
			}
		}
		return null;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedThenHandedToTheInstaller() {
		StubServer.verCode = 2;
		HomePageActivity[] home = new HomePageActivity[1];
		CustomAlertDialog dialog = openHome(home);

		assertEquals("发现新版本", text(dialog, R.id.tvTitle_dialog_closeable));
		assertTrue(text(dialog, R.id.tvMsg_dialog_closeable).contains("特产馆改版"));
		assertEquals("下次再说", text(dialog, R.id.tvButton2_dialog_closeable));
		assertTrue(AppStatic.isNewV);
		// Button 1 accepts the update: the dialog closes and DownloadAppActivity starts, while
		// home stays open.
		dialog.findViewById(R.id.tvButton1_dialog_closeable).performClick();
		assertFalse(dialog.isShowing());
		assertFalse("an optional update keeps home open", home[0].isFinishing());

		DownloadAppActivity download = Screens.next(home[0]);
		// The download screen finishes itself once the file is saved.
		Screens.waitFor(() -> download.isFinishing());
		assertEquals("下载完成", ((TextView) download.findViewById(R.id.tvNotification_downloadapp)).getText().toString());
		File apk = new File(Environment.getExternalStorageDirectory(), "ruralitys/apk/ruralitys_2.apk");
		// The stub serves 4096 bytes, saved under a name that carries the offered version, 2.
		assertEquals(4096, apk.length());
		Intent install = shadowOf(download).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk.getPath(), install.getDataString());
	}

	@Test
	public void currentVersionOffersNothing() {
		HomePageActivity[] home = new HomePageActivity[1];
		assertNull(openHome(home));
		assertFalse(AppStatic.isNewV);
	}

	@Test
	public void belowTheLowestAllowedVersionTheUpdateIsForced() {
		StubServer.verCode = 3;
		// Offering version 3 with a minimum of 2 forces the update. There is no close icon, 退出
		// replaces 下次再说, and back does not dismiss the dialog.
		StubServer.forceMiniver = 2;
		HomePageActivity[] home = new HomePageActivity[1];
		CustomAlertDialog dialog = openHome(home);

		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ivClose_dialog_closeable).getVisibility());
		assertEquals("退出", text(dialog, R.id.tvButton2_dialog_closeable));
		dialog.onBackPressed();
		assertTrue("no cancel", dialog.isShowing());
		dialog.findViewById(R.id.tvButton1_dialog_closeable).performClick();
		assertTrue("home closes while the forced download runs", home[0].isFinishing());
		Intent intent = shadowOf(home[0]).getNextStartedActivity();
		assertEquals(DownloadAppActivity.class.getName(), intent.getComponent().getClassName());
		// The forced download receives the offered version in the versionCode extra.
		assertEquals(3, intent.getIntExtra("versionCode", 0));
	}

	@Test
	public void failedDownloadAndALostNetworkShowTheirMessagesAndRetry() {
		StubServer.verCode = 2;
		StubServer.downloadUrl = "/avatar/none.apk"; // the server answers 404
		HomePageActivity[] home = new HomePageActivity[1];
		openHome(home).findViewById(R.id.tvButton1_dialog_closeable).performClick();
		DownloadAppActivity download = Screens.next(home[0]);
		TextView prompt = (TextView) download.findViewById(R.id.tvNotification_downloadapp);
		View retry = download.findViewById(R.id.btnRestart_downloadapp);
		// The retry button appearing marks the end of the failed download.
		Screens.waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals("下载失败", prompt.getText().toString());
		assertFalse(download.isFinishing());

		ConnectivityManager cm = (ConnectivityManager) download.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network and sending the connectivity broadcast makes the screen show
		// its network message.
		shadowOf(cm).setActiveNetworkInfo(null);
		download.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.waitFor(() -> true);
		assertEquals("网络异常，请查看网络是否正常连接", prompt.getText().toString());
		assertEquals(View.VISIBLE, retry.getVisibility());
		// With no network, retry only toasts and leaves the button visible.
		retry.performClick();
		assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());

		// back on the network (mobile data that names no access point, then WiFi), retry downloads again
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		download.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.waitFor(() -> true);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		download.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.waitFor(() -> true);
		// On WiFi, retry hides the button and downloads again. The same 404 fails again, bringing
		// the button back with 下载失败.
		retry.performClick();
		assertEquals(View.INVISIBLE, retry.getVisibility());
		Screens.waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals("下载失败", prompt.getText().toString());
	}
}
