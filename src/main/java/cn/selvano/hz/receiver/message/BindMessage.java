/*
 * Carries the result of a push bind call as a Message for PushMessageDispatcher callbacks: the
 * context, error code, app, user, channel and request IDs, and the isOnBind flag. The fields are
 * public and mutable, and the constructor only copies references.
 */
package cn.selvano.hz.receiver.message;

import android.content.Context;

public class BindMessage extends Message<BindMessage> {
	private static final long serialVersionUID = 1L;
	public Context context;
	public int errorCode;
	public String appId;
	public String userId;
	public String channelId;
	public String requestId;
	public boolean isOnBind;

	public BindMessage(Context context, int errorCode, String appId,
			String userId, String channelId, String requestId, boolean isOnBind) {
		this.context = context;
		this.errorCode = errorCode;
		this.appId = appId;
		this.userId = userId;
		this.channelId = channelId;
		this.requestId = requestId;
		this.isOnBind = isOnBind;
	}
}
