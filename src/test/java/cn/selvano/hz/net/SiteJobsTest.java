/*
 * Tests the page's jobs that reach the site server. One covers the login info the bridge keeps and
 * reports with the push binding; the others follow the photo chooser's camera and gallery paths,
 * through cropping, to the upload whose reply is sent back to the page. Before each test the
 * server starts, its recorded binding is cleared, a media store provider is installed, the app
 * launches and the JavaScript bridge is taken from the WebView.
 */
package cn.selvano.hz.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebViewClient;

import cn.selvano.hz.Constants;
import cn.selvano.hz.JobTest;
import cn.selvano.hz.R;
import cn.selvano.hz.net.js.JSCommon;
import cn.selvano.hz.site.SiteServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

public class SiteJobsTest extends JobTest {
	/**
	 * Prefix of the call that carries the server's JSON reply. Tests strip it and the trailing
	 * ");" before parsing.
	 */
	private static final String UPLOADED = "javascript:getUploadImg(";
	private JSCommon bridge;

	@Before
	public void openApp() throws Exception {
		SiteServer.start();
		// binding is static and survives earlier tests, so it is reset to make the await below
		// wait for this test's report.
		SiteServer.binding = null;
		// The provider is registered before launch so that the app's MediaStore calls reach
		// MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		launch(launcher());
		bridge = (JSCommon) shadowOf(web).getJavascriptInterface("SelvaNoAndroid");
	}

	@Test
	public void loginInfoIsKeptReportedWithTheBindingAndForgotten() throws Exception {
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, Constants.URL_INDEX, null);
		bridge.setLoginInfo("{\"username\": ");
		// Malformed JSON is not kept; the username reads back empty instead of raising an error.
		assertEquals("", new JSONObject(bridge.getLoginInfo()).getString("username"));

		bridge.setLoginInfo("{\"username\":\"lin\",\"password\":\"pw\"}");
		JSONObject login = new JSONObject(bridge.getLoginInfo());
		assertEquals("lin", login.getString("username"));
		assertEquals("pw", login.getString("password"));
		// a page off the site is given no login
		client.onPageStarted(web, "http://www.example.com/", null);
		// Once a page off the site starts, the kept login reads back with empty values.
		assertEquals("", new JSONObject(bridge.getLoginInfo()).getString("password"));
		client.onPageStarted(web, Constants.URL_INDEX, null);
		// Coming back to the site sends the binding report with the login. The post is
		// asynchronous, hence the wait.
		await(() -> SiteServer.binding != null);
		assertEquals("lin", SiteServer.binding.getString("username"));
		assertEquals(activity.getSharedPreferences(Constants.SP_APP_NAME, Context.MODE_PRIVATE)
				.getString(Constants.KEY_PUSH_SESSION_USERID, null),
				SiteServer.binding.getJSONObject("token").getString("userId"));

		bridge.logout();
		assertEquals("", new JSONObject(bridge.getLoginInfo()).getString("username"));
	}

	@Test
	public void cameraPhotoIsUploadedWithTheThreeValues() throws Exception {
		ShadowActivity.IntentForResult camera = choose(R.id.camera);
		assertEquals(700, camera.requestCode);
		// The photo is faked by sizing the file at the camera's output Uri to 10 bytes. write uses
		// the Uri's path, so it must be a file Uri.
		write(camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT), 10);
		// The result must reach the new activity, so what takePhoto asked for, including the three
		// values checked below, has to survive recreation.
		recreate(); // the screen is created again while the camera is open
		shadowOf(activity).callOnActivityResult(700, Activity.RESULT_OK, null);

		// The regex drops the closing ");" so that the rest parses as the server's JSON.
		JSONObject answer = new JSONObject(awaitUrl(UPLOADED).replaceFirst("\\);$", ""));
		assertEquals(10, answer.getLong("size"));
		assertEquals("12", answer.getString("user_id"));
		assertEquals("3", answer.getString("image_id"));
		assertEquals("avatar", answer.getString("type"));
		// The server kept the upload under UPLOADS, named by the last segment of the returned url.
		assertTrue(new File(SiteServer.UPLOADS, Uri.parse(answer.getString("url")).getLastPathSegment()).exists());
	}

	@Test
	public void largeGalleryImageIsCroppedThenUploaded() throws Exception {
		MediaStoreProvider.image = new File(activity.getCacheDir(), "big.jpg");
		// 1048577 bytes is 1 MiB plus one, which the test expects to count as large enough to be
		// cropped first.
		write(Uri.fromFile(MediaStoreProvider.image), 1048577);
		ShadowActivity.IntentForResult pick = choose(R.id.photo);
		assertEquals(701, pick.requestCode);
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		// The crop reads and writes the picked Uri itself, so the cropped image replaces the
		// original in place.
		assertEquals(600, crop.requestCode);
		assertEquals(picked, crop.intent.getData());
		assertEquals(picked, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Nothing has been sent to the page yet: the upload waits for the crop.
		assertEquals(Constants.URL_INDEX, lastUrl());
		// The file shrinks to 2000 bytes before the crop result arrives. The 2000 uploaded below
		// shows that the file is read after cropping.
		write(Uri.fromFile(MediaStoreProvider.image), 2000);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertEquals(2000, new JSONObject(awaitUrl(UPLOADED).replaceFirst("\\);$", "")).getLong("size"));
	}

	@Test
	public void missingPhotoToastsAndCancelClosesTheChooser() throws Exception {
		ShadowActivity.IntentForResult camera = choose(R.id.camera);
		// Deleting the camera's output file makes an OK result point at nothing. The test expects
		// a toast and no upload.
		new File(camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).delete();
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());

		// Cancel closes the chooser and starts no activity.
		choose(R.id.cancel);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	/** Asks for a photo from the page and taps one of the chooser's buttons. */
	private ShadowActivity.IntentForResult choose(int button) {
		// The three strings become the user_id, image_id and type that the upload later carries.
		bridge.takePhoto("12", "3", "avatar");
		idle();
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());
		chooser.findViewById(button).performClick();
		assertFalse(chooser.isShowing());
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private static void write(Uri file, int size) throws Exception {
		// setLength makes a file of exactly size bytes, extending or truncating it. Only the
		// length matters to these tests.
		try (RandomAccessFile out = new RandomAccessFile(file.getPath(), "rw")) {
			out.setLength(size);
		}
	}

	/** The device's media store: a scanned file keeps its Uri; a picked image gives its DATA and SIZE. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Set by the test before the app queries. query reads it unguarded, so it must not be null
		 * when a query runs.
		 */
		static File image;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row answers every query, whatever the uri, projection or selection. SIZE is read
			// at query time, so resizing the file before a query changes it.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE });
			cursor.addRow(new Object[] { image.getPath(), image.length() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Nothing is stored: writes change nothing and report zero rows.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
