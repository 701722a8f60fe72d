/*
 * Carries a clicked notification's title, description and custom content string, along with a
 * Context, as a Message for PushMessageDispatcher callbacks.
 */
package cn.selvano.hz.receiver.message;

import android.content.Context;

public class NotificationClickMessage extends Message<NotificationClickMessage> {
	private static final long serialVersionUID = 1L;
	public Context context;
	public String title;
	public String description;
	public String customContentString;

	public NotificationClickMessage(Context context, String title, String description, String customContentString) {
		this.context = context;
		this.title = title;
		this.description = description;
		this.customContentString = customContentString;
	}
}
