/*
 * Carries the text of a received push message and its custom content string, along with a Context,
 * for dispatch to PushMessageDispatcher callbacks.
 */
package cn.selvano.hz.receiver.message;

import android.content.Context;

public class PushMessage extends Message<PushMessage> {
	private static final long serialVersionUID = 1L;
	public Context context;
	public String message;
	public String customContentString;

	public PushMessage(Context context, String message, String customContentString) {
		this.context = context;
		this.message = message;
		this.customContentString = customContentString;
	}
}
