/*
 * Exposed to WebView JavaScript under INTERFACENAME, this object lets a page store, read and clear
 * login credentials in SharedPreferences. A page can also ask the host for a location or a photo
 * through EventCallback. Saving a login also posts the username, together with the stored push
 * user and channel IDs, to the server through Api. getLoginInfo returns the stored credentials
 * only after setAppPage(true) has been called.
 */
package cn.selvano.hz.net.js;

import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.selvano.hz.Constants;
import cn.selvano.hz.net.Api;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JSCommon {
	public static final String INTERFACENAME = "SelvaNoAndroid";
	private SharedPreferences mSp;
	private EventCallback mEventCallback;
	/**
	 * JavaScript calls these methods on a WebView thread while the host sets this value, so
	 * volatile makes each update visible to the bridge.
	 */
	private volatile boolean mAppPage;

	public JSCommon(SharedPreferences sp) {
		mSp = sp;
	}
	
	public void setEventCallback(EventCallback eventCallback) {
		mEventCallback = eventCallback;
	}

	/** Whether the page shown is on the app's site: only such a page is given the login info. */
	public void setAppPage(boolean appPage) {
		mAppPage = appPage;
	}

	@JavascriptInterface
	public void setLoginInfo(String json) {
		try {
			JSONObject user = new JSONObject(json);
			// getString throws JSONException when a key is missing, which skips the whole save; an
			// empty username is ignored as well.
			String username = user.getString("username");
			String password = user.getString("password");
			
			if (username != null && username.length() > 0) {
				// commit() writes synchronously, so the credentials are stored before the push
				// binding is posted.
				mSp.edit().putString(Constants.KEY_LOGIN_USERNAME, username).putString(Constants.KEY_LOGIN_PWD, password).commit();
				
				String userId = mSp.getString(Constants.KEY_PUSH_SESSION_USERID, "");
				String channelId = mSp.getString(Constants.KEY_PUSH_SESSION_CHANNELID, "");
				// Posts only when a push user ID has already been saved. The server response is
				// only logged, and a failure is dropped silently.
				if (userId != null && !"".equals(userId)) {
					Api.getInstance().postPushUserInfo(username, userId, channelId, new TextHttpResponseHandler("UTF-8") {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseBody) {
							Log.e("SelvaNo", "onLogin push bind info result:" + responseBody);
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
						}
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public String getLoginInfo() {
		// On pages outside the app's site both fields come back as empty strings, so the page
		// always gets JSON of the same shape.
		String username = mAppPage ? mSp.getString(Constants.KEY_LOGIN_USERNAME, "") : "";
		String password = mAppPage ? mSp.getString(Constants.KEY_LOGIN_PWD, "") : "";
		
		JSONObject userInfo = new JSONObject();
		try {
			userInfo.put("username", username);
			userInfo.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return userInfo.toString();
	}

	@JavascriptInterface
	public void logout() {
		mSp.edit().remove(Constants.KEY_LOGIN_USERNAME).remove(Constants.KEY_LOGIN_PWD).commit();
	}
	
	@JavascriptInterface
	public void requestLocation() {
		// Does nothing if no EventCallback has been set yet; the same holds for takePhoto.
		if (mEventCallback != null) {
			mEventCallback.onRequestLocation();
		}
	}
	
	@JavascriptInterface
	public void takePhoto(String user_id, String image_id, String type) {
		if (mEventCallback != null) {
			mEventCallback.onTakePhoto(user_id, image_id, type);
		}
	}
	
	public interface EventCallback {
		public void onRequestLocation();
		public void onTakePhoto(String user_id, String image_id, String type);
	}
}
