package cn.selvano.hz.model;

import android.content.SharedPreferences;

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

	public PushBindInfo(SharedPreferences sp) {
		this.appId = sp.getString("key_push_session_appid", null);
		this.userId = sp.getString("key_push_session_userid", null);
		this.channelId = sp.getString("key_push_session_channelid", null);
		this.requestId = sp.getString("key_push_session_requestid", null);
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
