/*
 * Base for the Robolectric tests. launch runs SelvaNoMainActivity through setup from an intent,
 * and bind stores the activity and the WebView inside its pull-to-refresh view, then drains the
 * main looper. The helpers read the last URL sent to that WebView or poll until a condition holds.
 * recreate needs an earlier launch because it reuses controller.
 */
package cn.selvano.hz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.selvano.hz.activity.SelvaNoMainActivity;
import cn.selvano.hz.receiver.PushMessageDispatcher;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app as the launcher does, and reads what its web view is sent. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	/**
	 * These three fields are replaced on each launch and recreate, so a reference kept from before
	 * points at the old screen.
	 */
	protected ActivityController<SelvaNoMainActivity> controller;
	protected SelvaNoMainActivity activity;
	protected WebView web;

	protected SelvaNoMainActivity launch(Intent intent) {
		controller = Robolectric.buildActivity(SelvaNoMainActivity.class, intent).setup();
		return bind();
	}

	/** Destroys the screen and creates it again, as a rotation does. */
	protected SelvaNoMainActivity recreate() {
		controller.recreate();
		return bind();
	}

	private SelvaNoMainActivity bind() {
		activity = controller.get();
		web = ((PullToRefreshWebView) activity.findViewById(R.id.selvano_content_view)).getRefreshableView();
		// Idling here lets work posted during setup, such as broadcasts, finish before the caller
		// looks.
		idle();
		return activity;
	}

	protected static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String lastUrl() {
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Idles the main looper until done, for five seconds at most. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// 250 rounds of 20 ms make five seconds. On timeout it returns quietly and leaves the
		// failure to the caller's assertion.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
	}

	/** Waits for the page to be sent a URL that starts with prefix, and gives what follows it. */
	protected String awaitUrl(String prefix) throws InterruptedException {
		await(() -> lastUrl().startsWith(prefix));
		// For the prefix "javascript:getUploadImg(" and the URL "javascript:getUploadImg({...});",
		// this gives "{...});".
		return lastUrl().substring(prefix.length());
	}

	/** A device's process holds one application; here each test makes its own. */
	@After
	public void forgetApplication() throws Exception {
		// The dispatcher singleton outlives each test, so emptying its mHolder list keeps what one
		// test registered from reaching the next. The lookup is by field name, so renaming that
		// field breaks it.
		Field holder = PushMessageDispatcher.class.getDeclaredField("mHolder");
		holder.setAccessible(true);
		((List<?>) holder.get(PushMessageDispatcher.getInstance())).clear();
	}
}
