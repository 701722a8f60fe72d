/*
 * Tests the main screen through Robolectric shadows. They check which URL the WebView is sent at
 * launch and on new intents, the progress ring and pull-to-refresh, how links are routed, the
 * location bridge and the double-back exit. Most tests call the WebView's clients directly instead
 * of loading pages, then read the outcome with lastUrl.
 */
package cn.selvano.hz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.selvano.hz.Constants;
import cn.selvano.hz.JobTest;
import cn.selvano.hz.R;
import cn.selvano.hz.net.js.JSCommon;
import cn.selvano.hz.widget.CircleProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

public class MainScreenTest extends JobTest {
	/**
	 * A page on the site. The tests use it as a link that stays in the app and as a URL an intent
	 * may open.
	 */
	private static final String SITE_PAGE = "http://t.selvano.example/index.php?r=news/list";

	@Test
	public void openLoadsIndexWithCookieBridgeAndPush() {
		launch(launcher());
		assertEquals(Constants.URL_INDEX, lastUrl());
		// Launch must have set the site cookie, registered the bridge under SelvaNoAndroid and
		// stored a push user id, so the bind finished during setup and idle.
		assertTrue(CookieManager.getInstance().getCookie(Constants.URL_INDEX).contains("yitao_selvano"));
		assertTrue(shadowOf(web).getJavascriptInterface("SelvaNoAndroid") instanceof JSCommon);
		assertTrue(activity.getSharedPreferences(Constants.SP_APP_NAME, Context.MODE_PRIVATE)
				.contains(Constants.KEY_PUSH_SESSION_USERID));
	}

	@Test
	public void progressShowsWhileLoadingAndHidesWhenDone() {
		launch(launcher());
		CircleProgressBar bar = (CircleProgressBar) activity.findViewById(R.id.selvano_progress_bar);
		PullToRefreshWebView refresh = (PullToRefreshWebView) activity.findViewById(R.id.selvano_content_view);
		// Refreshing is turned on first so that the test can check that a finished page also ends
		// it.
		refresh.setRefreshing();
		shadowOf(web).getWebViewClient().onPageStarted(web, Constants.URL_INDEX, null);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		shadowOf(web).getWebViewClient().onPageFinished(web, Constants.URL_INDEX);
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(refresh.isRefreshing());
	}

	@Test
	public void pullToRefreshReloadsTheShownPage() {
		launch(launcher());
		// Pushing SITE_PAGE makes it the current page, so the reload that the pull starts is
		// expected to send SITE_PAGE rather than URL_INDEX.
		shadowOf(web).pushEntryToHistory(SITE_PAGE);
		// the web view takes the touch, the pull-to-refresh view takes it over once pulled
		PullToRefreshWebView refresh = (PullToRefreshWebView) activity.findViewById(R.id.selvano_content_view);
		refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 0, 0));
		refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 20, 0));
		refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 40, 0));
		// The 400-pixel pull goes far past a small drag, and the UP that follows releases it and
		// starts the refresh.
		refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 400, 0));
		refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
		assertEquals(SITE_PAGE, lastUrl());
	}

	@Test
	public void siteLinksStayAndOthersOpenInBrowser() {
		launch(launcher());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A site link returns false, so the WebView loads it itself and no activity starts.
		assertFalse(client.shouldOverrideUrlLoading(web, SITE_PAGE));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.example.com/a"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/a", browser.getDataString());
		// From here on, starting an activity that nothing resolves throws. The market: link must
		// still return true without that exception.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=cn.selvano.hz"));
	}

	@Test
	public void intentOpensSitePagesOnlyAndClearsItsNotification() {
		// A host that only begins with the site's host name is refused, and the index loads
		// instead.
		launch(launcher().putExtra("URL", "http://t.selvano.example.evil.com/"));
		assertEquals(Constants.URL_INDEX, lastUrl());
		launch(launcher().putExtra("URL", SITE_PAGE));
		assertEquals(SITE_PAGE, lastUrl());

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(7, new Notification());
		// The off-site URL is refused and the page stays as it was, yet the notification named by
		// NotifyId 7 is still cancelled.
		controller.newIntent(new Intent().putExtra("URL", "https://www.example.com/").putExtra("NotifyId", 7));
		assertEquals(SITE_PAGE, lastUrl());
		assertEquals(0, shadowOf(manager).size());
		controller.newIntent(new Intent().putExtra("URL", Constants.URL_PAGE_PUSH_MESSAGE));
		assertEquals(Constants.URL_PAGE_PUSH_MESSAGE, lastUrl());
	}

	@Test
	public void requestLocationSendsTheDevicesFixToThePage() {
		launch(launcher());
		WebView rotated = web;
		// The rotated field keeps the first screen's web view, while web now points at the new
		// one.
		recreate();
		((JSCommon) shadowOf(web).getJavascriptInterface("SelvaNoAndroid")).requestLocation();
		idle();
		// Asking for the location sends nothing to the page until a fix arrives.
		assertEquals(Constants.URL_INDEX, lastUrl());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(120.15);
		fix.setLatitude(30.28);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		// Longitude comes first, then latitude, with the device's values unchanged.
		assertEquals("javascript:updateLocation(120.15,30.28);", lastUrl());
		assertEquals(activity.getString(R.string.location_got), ShadowToast.getTextOfLatestToast());
		// The web view from before recreation gets nothing, so the fix goes only to the live
		// screen's page.
		assertEquals(Constants.URL_INDEX, shadowOf(rotated).getLastLoadedUrl());
	}

	@Test
	public void backTwiceWithinThreeSecondsLeaves() {
		launch(launcher());
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.toast_app_exit), ShadowToast.getTextOfLatestToast());
		// After three seconds the first press no longer counts, so the second press starts a new
		// window and the screen stays.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// Leaving calls System.exit. This manager turns the exit into a SecurityException so the
		// test JVM survives, and its empty checkPermission lets finally remove it again.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onBackPressed();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		// finish ran before exit was reached, because the exception stopped everything after the
		// exit call.
		assertTrue(activity.isFinishing());
	}
}
