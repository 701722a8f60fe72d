/*
 * Holds the four push-binding values, either passed in directly or read back from
 * SharedPreferences under the push-session keys. Any value missing from the preferences comes back
 * as null, so callers must check for null before using it.
 */
package cn.selvano.hz.model;

import android.content.SharedPreferences;

import cn.selvano.hz.Constants;

public class PushBindInfo {
	private String appId;
	private String userId;
	private String channelId;
	private String requestId;

	public PushBindInfo(String appId, String userId, String channelId,
			String requestId) {
		this.appId = appId;
		this.userId = userId;
		this.channelId = channelId;
		this.requestId = requestId;
	}

	/**
	 * Only reads the preferences and never writes them, so the values must already have been
	 * stored elsewhere under these same keys.
	 */
	public PushBindInfo(SharedPreferences sp) {
		this.appId = sp.getString(Constants.KEY_PUSH_SESSION_APPID, null);
		this.userId = sp.getString(Constants.KEY_PUSH_SESSION_USERID, null);
		this.channelId = sp.getString(Constants.KEY_PUSH_SESSION_CHANNELID, null);
		this.requestId = sp.getString(Constants.KEY_PUSH_SESSION_REQUESTID, null);
	}

	public String getAppId() {
		return appId;
	}

	public String getUserId() {
		return userId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getRequestId() {
		return requestId;
	}
}
