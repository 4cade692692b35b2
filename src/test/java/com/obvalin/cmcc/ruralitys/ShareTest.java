/*
 * Checks the share dialog the app opens from the 我 tab, from a home commodity row and from a web
 * page's title-bar icon, and what each chosen target passes to the share service. UMSocialService
 * keeps the last media and content it was given in static fields. setUp clears those and the
 * stored user, then builds a fresh home page against the stub server. shareDialog clicks a view
 * and returns the latest dialog. share picks a target, checks that the dialog closed and that no
 * failure toast showed, then returns the recorded content. A last test opens and backs out of the
 * two share callback screens.
 */
package com.obvalin.cmcc.ruralitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.WBShareActivity;
import com.obvalin.cmcc.ruralitys.activity.WXEntryActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Home page built anew by setUp for each test.
	 */
	private HomePageActivity home;

	@Before
	public void setUp() {
		Screens.server();
		stubserver.State.load();
		AppStatic.userInfo = null;
		// Clearing the recorded share lets each test tell whether its own click reached the
		// service.
		UMSocialService.lastMedia = null;
		UMSocialService.lastContent = null;
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
	}

	/** The share dialog the click opened. */
	private static Dialog shareDialog(View clicked) {
		clicked.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The SMS target's view marks the latest dialog as the share dialog rather than some other
		// dialog.
		assertTrue(d.findViewById(R.id.share_tv_sms) != null);
		return d;
	}

	/** Shares through one of the dialog's targets, which accepts it; returns what reached the share service. */
	private static BaseShareContent share(Dialog d, int target, SHARE_MEDIA media) {
		d.findViewById(target).performClick();
		assertFalse(d.isShowing());
		assertEquals(media, UMSocialService.lastMedia);
		assertNull("a sent share shows no failure", ShadowToast.getTextOfLatestToast());
		return UMSocialService.lastContent;
	}

	private View myShare() {
		home.findViewById(R.id.llMenu4).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		// One looper step lets the tab's views settle before my_share is looked up.
		Screens.waitFor(() -> true);
		return home.findViewById(R.id.my_share);
	}

	@Test
	public void myTabSharesTheAppToWeChat() {
		Dialog d = shareDialog(myShare());
		d.findViewById(R.id.share_tv_edit).performClick();
		assertFalse("取消 closes the dialog", d.isShowing());
		assertNull(UMSocialService.lastMedia);

		// A second dialog from the same view sends to WeChat. The content is the app's name,
		// slogan and download link, with the launcher icon as a resource image and no image URL.
		BaseShareContent c = share(shareDialog(myShare()), R.id.share_tv_weixin, SHARE_MEDIA.WEIXIN);
		assertEquals("田园生活汇", c.getTitle());
		assertEquals("田园生活汇商城来啦！买农特产，农特产！", c.getShareContent());
		assertEquals("http://ty.app.example/download", c.getTargetUrl());
		assertNull(c.getShareImage().url);
		assertEquals(R.drawable.ic_launcher, c.getShareImage().resId);
	}

	@Test
	public void homeCommoditySharesToMomentsWithItsImage() {
		View row = Screens.firstRow(home);
		// Sharing to Moments uses the commodity's description as both title and text.
		BaseShareContent c = share(shareDialog(Screens.shown(row, R.id.tvShare_recommend_item)), R.id.share_tv_friends,
				SHARE_MEDIA.WEIXIN_CIRCLE);
		String base = System.getProperty("server.url");
		assertEquals("百年工艺，细腻绵软，佐餐佳品", c.getShareContent());
		assertEquals("Moments titles with the text", "百年工艺，细腻绵软，佐餐佳品", c.getTitle());
		// The link and image resolve against the stub server's base URL, for example base +
		// "Store/Best/C001".
		assertEquals(base + "Store/Best/C001", c.getTargetUrl());
		assertEquals(base + "img/c001a.png", c.getShareImage().url);
	}

	@Test
	public void webPageSharesWhatItsBridgeGaveToWeibo() {
		Screens.firstRow(home).performClick();
		WebActivity web = Screens.next(home);
		View icon = web.findViewById(R.id.ivRight_title);
		WebView view = (WebView) web.findViewById(R.id.webview);
		// performClick returns false when no click listener is set, so the icon has no listener
		// yet.
		assertFalse("no share before the page gives its content", icon.performClick());
		// the page's title arrives and its script hands over the share content through the bridge
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "忠州豆腐乳");
		String image = System.getProperty("server.url") + "img/c001b.png";
		// The prompt result gets a no-op callback. onJsPrompt returning true means the app took
		// the prompt as a bridge call.
		JsPromptResult result = new JsPromptResult(r -> { });
		// The prompt text is a JSON call naming getShareContent, with the share text and the image
		// URL as its arguments.
		assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(),
				"{\"method\":\"getShareContent\",\"args\":[\"百年工艺豆腐乳\",\"" + image + "\"]}", "", result));

		BaseShareContent c = share(shareDialog(icon), R.id.share_tv_weibo, SHARE_MEDIA.SINA);
		assertEquals("忠州豆腐乳", c.getTitle());
		// the link is the web view's current address (under Robolectric, its last loadUrl)
		assertEquals("百年工艺豆腐乳  " + view.getUrl(), c.getShareContent());
		assertEquals(view.getUrl(), c.getTargetUrl());
		assertEquals(image, c.getShareImage().url);
	}

	@Test
	public void smsSharesThroughTheMessagingApp() {
		share(shareDialog(myShare()), R.id.share_tv_sms, SHARE_MEDIA.SMS);
		// The SMS target starts an ACTION_SENDTO intent to "smsto:" whose body is the slogan and
		// the link joined by two spaces.
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("田园生活汇商城来啦！买农特产，农特产！  http://ty.app.example/download", sms.getStringExtra("sms_body"));
	}

	@Test
	public void shareCallbackScreensOpenAndClose() {
		// Each share callback screen must start with no extras and finish on back.
		for (Class<? extends android.app.Activity> cls : new Class[] { WXEntryActivity.class, WBShareActivity.class }) {
			ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(cls).setup();
			c.get().onBackPressed();
			assertTrue(cls.getSimpleName(), c.get().isFinishing());
		}
	}
}
