/*
 * Shows the site in a pull-to-refresh WebView and exposes JSCommon to its scripts. Through
 * EventCallback the page asks for a location or a photo, and the activity answers by calling the
 * page functions updateLocation and getUploadImg. isAppUrl splits navigation: in-site links stay
 * in the WebView and every other link goes to an external app. The photo flow runs from
 * onTakePhoto (dialog plus metadata) to onActivityResult (pick, optional crop) to uploadFile
 * (background upload). The dialog's metadata and output URI survive activity recreation through
 * the saved state. Pressing back twice within 3 seconds ends the process.
 */
package cn.selvano.hz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.selvano.hz.Constants;
import cn.selvano.hz.R;
import cn.selvano.hz.SelvaNoApplication;
import cn.selvano.hz.net.Api;
import cn.selvano.hz.net.js.JSCommon;
import cn.selvano.hz.utils.AppUtils;
import cn.selvano.hz.widget.CircleProgressBar;
import cn.selvano.hz.widget.FileChooseDialog;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.io.File;

@SuppressWarnings("deprecation")
@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
public class SelvaNoMainActivity extends Activity implements BDLocationListener,
		JSCommon.EventCallback {

	// Page loaded when the launching intent has no in-site URL.
	private String mIndexUrl = Constants.URL_INDEX;
	private CircleProgressBar mProgressBar;
	private PullToRefreshWebView mContentView;
	private Toast mToast;
	private Handler mHandler;
	// True for 3000 ms after the first back press. A second press in that window exits.
	private boolean mExits = false;

	private JSCommon mJSCommon;
	// Created lazily in onTakePhoto or rebuilt in onRestoreInstanceState. Its meta and output are
	// the shared state that onActivityResult and uploadFile read.
	private FileChooseDialog mFileChooseDialog;

	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgressBar.setProgress(newProgress);
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself. If no app can open the
			// link, the exception is only logged and the link is still not loaded.
			boolean flag = false;
			// Links outside the app's site are opened in an external browser
			if (!isAppUrl(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				flag = true;
			}
			return flag;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Tells the bridge whether the page now starting belongs to the site, before that
			// page's scripts can call it.
			mJSCommon.setAppPage(isAppUrl(url));
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressBar.setVisibility(View.GONE);
			// Ends the pull-to-refresh spinner started by onRefresh once the reload completes.
			mContentView.onRefreshComplete();
		}
	};

	private LocationClient mLocationClient;
	private NotificationManager mNotificationManager;
	private CookieManager mCookieManager;
	private CookieSyncManager mSyncManager;
	private WebSettings mWebSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mProgressBar = (CircleProgressBar) findViewById(R.id.selvano_progress_bar);
		mContentView = (PullToRefreshWebView) findViewById(R.id.selvano_content_view);

		mJSCommon = new JSCommon(getSharedPreferences(Constants.SP_APP_NAME,
				Context.MODE_PRIVATE));
		mJSCommon.setEventCallback(this);

		// All stored cookies are removed first, then one marker cookie is set for the index URL.
		// The sync pushes it to storage before the first page load.
		mSyncManager = CookieSyncManager.createInstance(this);
		mSyncManager.startSync();
		mCookieManager = CookieManager.getInstance();
		mCookieManager.setAcceptCookie(true);
		mCookieManager.removeAllCookie();
		mCookieManager
				.setCookie(
						mIndexUrl,
						"yitao_selvano=selvano_android; path=/; domain=.selvano.example; Max-Age=1094004736");
		CookieSyncManager.getInstance().sync();

		mWebSettings = mContentView.getRefreshableView().getSettings();
		mWebSettings.setSupportZoom(false);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setJavaScriptEnabled(true);

		// Page scripts reach JSCommon's methods under the name JSCommon.INTERFACENAME.
		mContentView.getRefreshableView().addJavascriptInterface(mJSCommon,
				JSCommon.INTERFACENAME);
		mContentView.getRefreshableView().setWebViewClient(mWebViewClient);
		mContentView.getRefreshableView().setWebChromeClient(mWebChromeClient);
		mContentView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

					@Override
					public void onRefresh(PullToRefreshBase<WebView> refreshView) {
						// A pull reloads whatever URL is currently shown.
						refreshView.getRefreshableView().loadUrl(
								refreshView.getRefreshableView().getUrl());
					}
				});

		mHandler = new Handler();
		// Uses the application's shared client. The listener is removed in onDestroy and on
		// back-exit.
		mLocationClient = ((SelvaNoApplication) getApplication()).mLocationClient;
		mLocationClient.registerLocationListener(this);

		// Starts push work with the api_key meta value. The bind result arrives at the
		// application's onReceiveMessage.
		PushManager.startWork(this, 0,
				AppUtils.getMetaValue(this, "api_key"));

		// The URL extra, as set by the application's notifications, is used only if isAppUrl
		// accepts it. Otherwise the index page loads.
		if (getIntent().hasExtra("URL")
				&& isAppUrl(getIntent().getStringExtra("URL"))) {
			mContentView.getRefreshableView().loadUrl(
					getIntent().getStringExtra("URL"));
		} else {
			mContentView.getRefreshableView().loadUrl(mIndexUrl);
		}

		// Cancels the notification that launched the activity, using the id the application stored
		// in NotifyId.
		if (getIntent().hasExtra("NotifyId")) {
			if (mNotificationManager == null) {
				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}
			mNotificationManager.cancel(getIntent().getIntExtra("NotifyId", -1));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves state only while a photo request is pending. The fields are stored in the order
		// user_id, image_id, type, which onRestoreInstanceState reads back by index.
		if (mFileChooseDialog != null && mFileChooseDialog.getMeta() != null) {
			FileChooseDialog.ImageMeta meta = mFileChooseDialog.getMeta();
			outState.putStringArray("ImageMeta", new String[] { meta.user_id, meta.image_id, meta.type });
			outState.putParcelable("ImageOutput", mFileChooseDialog.getOutput());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Null when nothing was saved, so the dialog stays unset until onTakePhoto.
		String[] meta = savedInstanceState.getStringArray("ImageMeta");
		if (meta != null) {
			mFileChooseDialog = new FileChooseDialog(this);
			mFileChooseDialog.setOwnerActivity(this);
			mFileChooseDialog.setMeta(new FileChooseDialog.ImageMeta(meta[0], meta[1], meta[2]));
			mFileChooseDialog.setOutput((Uri) savedInstanceState.getParcelable("ImageOutput"));
		}
	}

	@Override
	protected void onDestroy() {
		mLocationClient.unRegisterLocationListener(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same rule as onCreate but with no fallback: a rejected URL leaves the current page in
		// place.
		if (intent.hasExtra("URL") && isAppUrl(intent.getStringExtra("URL"))) {
			mContentView.getRefreshableView().loadUrl(
					intent.getStringExtra("URL"));
		}

		if (intent.hasExtra("NotifyId")) {
			if (mNotificationManager == null) {
				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			}
			mNotificationManager.cancel(intent.getIntExtra("NotifyId", -1));
		}
	}

	// Accepts only http or https URLs whose host, compared case-insensitively, equals the index
	// host or is a subdomain of it. The dot in the suffix check rejects a host that merely ends
	// with the same letters. A null URL or a missing host gives false.
	private static boolean isAppUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String appHost = Uri.parse(Constants.URL_INDEX).getHost();
		if (host == null || appHost == null) {
			return false;
		}
		host = host.toLowerCase();
		appHost = appHost.toLowerCase();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& (host.equals(appHost) || host.endsWith("." + appHost));
	}

	@Override
	public void onRequestLocation() {
		// Starting the client leads to onReceiveLocation, which stops it again after one fix.
		mLocationClient.start();
		Toast.makeText(this, getText(R.string.location_ing), 1500).show();
	}

	@Override
	public void onTakePhoto(String user_id, String image_id, String type) {
		// The dialog is reused. Meta is set after show, so a new request replaces the previous
		// request's metadata.
		if (mFileChooseDialog == null) {
			mFileChooseDialog = new FileChooseDialog(this);
			mFileChooseDialog.setOwnerActivity(this);
		}

		if (!mFileChooseDialog.isShowing()) {
			mFileChooseDialog.show();
		}

		mFileChooseDialog.setMeta(new FileChooseDialog.ImageMeta(user_id, image_id, type));
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (mContentView != null) {
			double longtitude = location.getLongitude();
			double latitude = location.getLatitude();
			// The page function receives longitude first, then latitude.
			mContentView.getRefreshableView().loadUrl(
					"javascript:updateLocation(" + longtitude + "," + latitude
							+ ");");
		}
		mLocationClient.stop();
		Toast.makeText(this, getText(R.string.location_got), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 700 reads the output URI the dialog already holds as a file path. Files over
		// 1048576 bytes go to cropImageUri at 720x1280 with code 600; for example, 2,000,000 bytes
		// is cropped and 500,000 bytes is uploaded at once.
		if (requestCode == 700) {
			if (resultCode == RESULT_OK) {
				Uri output = mFileChooseDialog.getOutput();
				if (output != null) {
					File file = new File(output.getPath());
					if (file != null && file.exists()) {
						if (file.length() > 1048576l) {
							AppUtils.cropImageUri(this, output, 720, 1280, 600);
						} else {
							uploadFile();
						}
					} else {
						Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		// Result 701 carries a content URI in data. Its file path and size are looked up in
		// MediaStore, the path becomes the dialog's output, and the size picks crop or direct
		// upload by the same 1048576-byte limit.
		if (requestCode == 701) {
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					String path = null;
					String size = null;
					String[] proj = { MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.SIZE };
					Cursor cursor = MediaStore.Images.Media.query(
							getContentResolver(), uri, proj);
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								int columnIndex = cursor
										.getColumnIndex(MediaStore.Images.Media.DATA);
								path = cursor.getString(columnIndex);
								// Output is set before uploadFile runs, because uploadFile takes
								// the file to send from the output's path.
								mFileChooseDialog.setOutput(Uri.parse(path));

								columnIndex = cursor
										.getColumnIndex(MediaStore.Images.Media.SIZE);
								size = cursor.getString(columnIndex);

								if (Long.valueOf(size) > 1048576l) {
									AppUtils.cropImageUri(this, uri, 720, 1280,
											600);
								} else {
									uploadFile();
								}
							}
						} finally {
							cursor.close();
						}
					}

				}
			}
		}

		// 600 is the code handed to cropImageUri above. Once that result is OK, whatever the
		// dialog's output points at is uploaded.
		if (requestCode == 600) {
			if (resultCode == RESULT_OK) {
				uploadFile();
			}
		}
	}

	private void uploadFile() {
		// Captured as finals, so the background task keeps these values even if a later request
		// replaces the dialog's meta.
		final Uri output = mFileChooseDialog.getOutput();
		final FileChooseDialog.ImageMeta meta = mFileChooseDialog.getMeta();
		if (output != null) {
			Toast.makeText(this, "开始上传...", Toast.LENGTH_SHORT).show();
			new AsyncTask<String, Integer, String>() {
				protected String doInBackground(String... params) {
					// Runs off the main thread. onPostExecute then passes the returned string
					// straight into the page's getUploadImg call on the main thread.
					return Api.uploadFile(params[0], meta);
				}

				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					mContentView.getRefreshableView()
							.loadUrl("javascript:getUploadImg(" + result + ");");
				};
			}.execute(output.getPath());
		}
	}

	@Override
	public void onBackPressed() {
		// The first press shows the toast and arms the flag for 3000 ms. A second press within
		// that window stops cookie sync, cancels the toast, removes the location listener,
		// finishes, and then kills the process.
		if (!mExits) {
			mToast = Toast.makeText(this, getText(R.string.toast_app_exit),
					3000);
			mToast.show();
			mExits = true;
			mHandler.postDelayed(new Runnable() {

				public void run() {
					mExits = false;
				}
			}, 3000);
		} else {
			mSyncManager.stopSync();
			mToast.cancel();
			mLocationClient.unRegisterLocationListener(this);
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
