/*
 * Creates one location client for the whole process and registers itself with the push dispatcher,
 * so every push event arrives at onReceiveMessage. A successful bind is saved to the shared
 * preferences file, tagged with the app group and, when a user is logged in, posted to the server.
 * A push message becomes a system notification, and a notification click opens the main activity
 * on the push-message page. isLogin, getUserSession and getPushBindInfo all read that same
 * preferences file, which the bind branch and other code write.
 */
package cn.selvano.hz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.selvano.hz.activity.SelvaNoMainActivity;
import cn.selvano.hz.model.PushBindInfo;
import cn.selvano.hz.model.UserSession;
import cn.selvano.hz.net.Api;
import cn.selvano.hz.receiver.PushMessageDispatcher;
import cn.selvano.hz.receiver.message.BindMessage;
import cn.selvano.hz.receiver.message.Message;
import cn.selvano.hz.receiver.message.NotificationClickMessage;
import cn.selvano.hz.receiver.message.PushMessage;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.BlackholeHttpResponseHandler;

import java.util.Arrays;

public class SelvaNoApplication extends FrontiaApplication implements
		PushMessageDispatcher.IDispatchPushMessage {

	/**
	 * Public so the main activity can take this single client in its onCreate instead of building
	 * its own.
	 */
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();

		mLocationClient = new LocationClient(this);

		LocationClientOption options = new LocationClientOption();
		options.setCoorType("bd09ll");
		options.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		options.setOpenGps(true);
		options.setProdName("cn_selvano_hz_SelvaNo");
		mLocationClient.setLocOption(options);

		// After this call every dispatched push event reaches onReceiveMessage.
		PushMessageDispatcher.getInstance().addCallback(this);
	}

	@Override
	public boolean onReceiveMessage(Message<?> message) {
		if (message instanceof BindMessage) {
			BindMessage bind = (BindMessage) message;
			// Only a successful bind is stored. Unbinds and failed binds are still consumed,
			// because the branch returns true either way.
			if (bind.isOnBind && bind.errorCode == 0) {
				getSharedPreferences(Constants.SP_APP_NAME, MODE_PRIVATE).edit()
						.putString(Constants.KEY_PUSH_SESSION_APPID, bind.appId)
						.putString(Constants.KEY_PUSH_SESSION_USERID, bind.userId)
						.putString(Constants.KEY_PUSH_SESSION_CHANNELID, bind.channelId)
						.putString(Constants.KEY_PUSH_SESSION_REQUESTID, bind.requestId)
						.commit();
				PushManager.setTags(this, Arrays.asList(Constants.PUSH_TAG_GROUP));
				// getPushBindInfo reads back the values just written. commit() is synchronous, so
				// they are already in the file here.
				if (isLogin()) {
					PushBindInfo info = getPushBindInfo();
					Api.getInstance().postPushUserInfo(getUserSession().getUsername(),
							info.getUserId(), info.getChannelId(),
							new BlackholeHttpResponseHandler());
				}
			}
			return true;
		}
		if (message instanceof PushMessage) {
			// The current time cut to an int serves as both notification id and PendingIntent
			// request code. Each push therefore gets its own notification and its own
			// PendingIntent, and FLAG_UPDATE_CURRENT cannot overwrite the extras of an earlier
			// one. The NotifyId extra lets the activity cancel that notification when it opens.
			int id = (int) System.currentTimeMillis();
			Intent intent = new Intent(this, SelvaNoMainActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("URL", Constants.URL_PAGE_PUSH_MESSAGE)
					.putExtra("NotifyId", id);
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(getText(R.string.app_name))
					.setContentText(((PushMessage) message).message)
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, id, intent,
							PendingIntent.FLAG_UPDATE_CURRENT)).build();
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
					.notify(id, notification);
			return true;
		}
		if (message instanceof NotificationClickMessage) {
			startActivity(new Intent(this, SelvaNoMainActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("URL", Constants.URL_PAGE_PUSH_MESSAGE));
			return true;
		}
		// Message types not handled above are reported as not consumed.
		return false;
	}

	/**
	 * A stored but empty username counts as logged out, the same as a missing key.
	 */
	public boolean isLogin() {
		SharedPreferences sp = getSharedPreferences(Constants.SP_APP_NAME, MODE_PRIVATE);
		return sp.contains(Constants.KEY_LOGIN_USERNAME)
				&& !TextUtils.isEmpty(sp
						.getString(Constants.KEY_LOGIN_USERNAME, null));
	}

	public UserSession getUserSession() {
		return new UserSession(getSharedPreferences(Constants.SP_APP_NAME,
				Context.MODE_PRIVATE));
	}

	public PushBindInfo getPushBindInfo() {
		return new PushBindInfo(getSharedPreferences(Constants.SP_APP_NAME,
				Context.MODE_PRIVATE));
	}
}
