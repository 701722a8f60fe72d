/*
 * Launches the app against the local site server and prints the loaded URL, the class behind the
 * page's JavaScript interface and the stored push user and channel ids. It asserts nothing, so it
 * passes unless a step throws.
 */
package cn.selvano.hz;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import cn.selvano.hz.net.js.JSCommon;
import cn.selvano.hz.site.SiteServer;

import org.junit.Test;

/**
 * The start (not a test; the README gives its command): Robolectric, as Android's host,
 * creates the application and launches SelvaNoMainActivity from the launcher's intent,
 * with the site's stand-in running, then prints what the screen holds.
 */
public class SelvaNoStart extends JobTest {

	@Test
	public void start() throws Exception {
		// The server starts before launch so that the app's requests during setup find it.
		SiteServer.start();
		launch(launcher());
		SharedPreferences sp = activity.getSharedPreferences(Constants.SP_APP_NAME, 0);
		System.out.println("page loaded: " + lastUrl());
		System.out.println("JS bridge: " + JSCommon.INTERFACENAME + " -> "
				+ shadowOf(web).getJavascriptInterface(JSCommon.INTERFACENAME).getClass().getName());
		System.out.println("push bound: user " + sp.getString(Constants.KEY_PUSH_SESSION_USERID, null)
				+ ", channel " + sp.getString(Constants.KEY_PUSH_SESSION_CHANNELID, null));
	}
}
