/*
 * Takes the push service's callbacks and turns each into a message object handed to the
 * PushMessageDispatcher singleton. Code that reacts to binds, tags, pushed messages and
 * notification taps therefore listens on the dispatcher rather than on this receiver.
 */
package cn.selvano.hz.receiver;

import android.content.Context;

import cn.selvano.hz.receiver.message.BindMessage;
import cn.selvano.hz.receiver.message.Message;
import cn.selvano.hz.receiver.message.NotificationClickMessage;
import cn.selvano.hz.receiver.message.PushMessage;
import cn.selvano.hz.receiver.message.TagMessage;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.List;

/**
 * 接收百度推送，转为消息交给PushMessageDispatcher
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appId,
			String userId, String channelId, String requestId) {
		// The final true marks a bind. The ids are passed on as given, whether or not errorCode
		// reports a failure, so listeners must check the code.
		dispatch(new BindMessage(context, errorCode, appId, userId, channelId,
				requestId, true));
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		// An unbind carries no app, user or channel id, so those are null, and the false flag
		// tells it apart from a bind.
		dispatch(new BindMessage(context, errorCode, null, null, null,
				requestId, false));
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
		dispatch(new TagMessage(context, errorCode, successTags, failTags,
				requestId, TagMessage.TYPE_SET));
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
		dispatch(new TagMessage(context, errorCode, successTags, failTags,
				requestId, TagMessage.TYPE_DEL));
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		// A tag listing puts the tags in the success slot and leaves the fail list null, so
		// TYPE_LIST readers must not read failTags.
		dispatch(new TagMessage(context, errorCode, tags, null, requestId,
				TagMessage.TYPE_LIST));
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		dispatch(new PushMessage(context, message, customContentString));
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		dispatch(new NotificationClickMessage(context, title, description,
				customContentString));
	}

	private void dispatch(Message<?> message) {
		PushMessageDispatcher.getInstance().sendMessage(message);
	}
}
