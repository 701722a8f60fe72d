/*
 * Tests the push paths, from the stubbed push service's broadcasts to what the app does: a bind is
 * stored, tagged and reported for a logged-in user, a failed bind is ignored, and a pushed message
 * or a notification tap leads to a notification or the message page.
 */
package cn.selvano.hz.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.selvano.hz.Constants;
import cn.selvano.hz.JobTest;
import cn.selvano.hz.receiver.message.TagMessage;
import cn.selvano.hz.site.SiteServer;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushJobsTest extends JobTest {
	/**
	 * Field initializers run per test after Robolectric has built that test's application, so app
	 * and sp belong to the current test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = app.getSharedPreferences(Constants.SP_APP_NAME, Context.MODE_PRIVATE);

	@Test
	public void bindIsKeptTaggedAndReportedForALoggedInUser() throws Exception {
		SiteServer.start();
		SiteServer.binding = null;
		// The login name is stored before launch so that the bind made during setup is tagged and
		// reported for this user.
		sp.edit().putString(Constants.KEY_LOGIN_USERNAME, "lin").commit();
		List<TagMessage> tags = new ArrayList<TagMessage>();
		// Records each TagMessage. The && keeps add from running for other messages, and JobTest's
		// @After clears the callback.
		PushMessageDispatcher.getInstance().addCallback(message -> {
			return message instanceof TagMessage && tags.add((TagMessage) message);
		});
		launch(launcher());

		String channelId = sp.getString(Constants.KEY_PUSH_SESSION_CHANNELID, null);
		// The first tag message is a set with only the group tag in its success list.
		assertEquals(TagMessage.TYPE_SET, tags.get(0).type);
		assertEquals(Collections.singletonList(Constants.PUSH_TAG_GROUP), tags.get(0).successTags);
		// The report is posted asynchronously, so the test waits for the server to record it.
		await(() -> SiteServer.binding != null);
		assertEquals("lin", SiteServer.binding.getString("username"));
		assertEquals(channelId, SiteServer.binding.getJSONObject("token").getString("channelId"));
		assertEquals(sp.getString(Constants.KEY_PUSH_SESSION_USERID, null),
				SiteServer.binding.getJSONObject("token").getString("userId"));
	}

	@Test
	public void failedBindKeepsNothing() {
		// Called directly, so it runs at once. A non-zero error code must leave nothing stored
		// even though ids are given.
		new PushMessageReceiver().onBind(app, 30607, "1", "2", "3", "4");
		assertFalse(sp.contains(Constants.KEY_PUSH_SESSION_USERID));
	}

	@Test
	public void pushMessageNotifiesAndItsTapOpensTheMessagePageAndClearsIt() {
		// setPackage keeps the broadcast to this app's receivers. idle then delivers it.
		app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra("message", "新咨询"));
		idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("新咨询", shadowOf(notification).getContentText());

		// Opening the notification's saved intent shows the message page and clears the
		// notification.
		launch(shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals(Constants.URL_PAGE_PUSH_MESSAGE, lastUrl());
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void notificationClickOpensTheMessagePage() {
		// The tap broadcast starts the main screen, and the test launches from that started
		// intent.
		app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK)
				.setPackage(app.getPackageName()).putExtra("title", "SelvaNo"));
		idle();
		launch(shadowOf(app).getNextStartedActivity());
		assertEquals(Constants.URL_PAGE_PUSH_MESSAGE, lastUrl());
	}
}
