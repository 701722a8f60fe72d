/*
 * Sends two requests to the site. postPushUserInfo reports a push binding through the one shared
 * asynchronous client, and the reply goes to the caller's handler. The static uploadFile builds a
 * fresh synchronous client, blocks until the upload ends and returns the site's text reply.
 */
package cn.selvano.hz.net;

import cn.selvano.hz.Constants;
import cn.selvano.hz.model.PushToken;
import cn.selvano.hz.widget.FileChooseDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 网站接口
 */
public class Api {
	private static final Api sInstance = new Api();
	private final AsyncHttpClient mClient = new AsyncHttpClient();

	public static Api getInstance() {
		return sInstance;
	}

	/** 上报用户的推送绑定 */
	public void postPushUserInfo(String username, String userId,
			String channelId, ResponseHandlerInterface handler) {
		RequestParams params = new RequestParams();
		params.put("username", username);
		// The user id and channel id from the push bind travel as one JSON string in the token
		// field.
		params.put("token", new PushToken(userId, channelId).toJSONString());
		mClient.post(Constants.URL_PUSH_TOKEN, params, handler);
	}

	/** 上传图片，等待并返回网站的应答，失败时为null */
	public static String uploadFile(String path, FileChooseDialog.ImageMeta meta) {
		RequestParams params = new RequestParams();
		try {
			params.put("file", new File(path));
		} catch (FileNotFoundException e) {
			// A missing file gives null, the same as a failed upload, so callers cannot tell the
			// two apart.
			return null;
		}
		params.put("user_id", meta.user_id);
		params.put("image_id", meta.image_id);
		params.put("type", meta.type);
		// The anonymous handler can only capture effectively final locals, so it writes the reply
		// into this one-slot array.
		final String[] answer = new String[1];
		new SyncHttpClient().post(Constants.URL_UPLOAD_IMAGE, params,
				new TextHttpResponseHandler("UTF-8") {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody) {
						answer[0] = responseBody;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
					}
				});
		// SyncHttpClient runs the handler before post returns, so the slot holds the body on
		// success and stays null after onFailure, which keeps nothing.
		return answer[0];
	}
}
