/*
 * Stand-in for Baidu's push service (it can't be had here): it answers the app's calls
 * with the broadcasts that FrontiaPushMessageReceiver turns into callbacks. startWork
 * binds, assigning a user id and a channel id (an empty api key fails the bind);
 * setTags sets every tag it is given.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PushManager {
	private static final Random sRandom = new Random();

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = answer("bind", TextUtils.isEmpty(apiKey) ? 1 : 0);
		// Here the ids come from Random on every call, unlike Baidu's service, which assigns them
		// through its server.
		if (!TextUtils.isEmpty(apiKey)) {
			intent.putExtra("app_id", String.valueOf(apiKey.hashCode() & 0xffffff))
					.putExtra("user_id", String.valueOf(sRandom.nextLong() & Long.MAX_VALUE))
					.putExtra("channel_id", String.valueOf(sRandom.nextLong() & Long.MAX_VALUE));
		}
		send(context, intent);
	}

	public static void setTags(Context context, List<String> tags) {
		send(context, answer("set_tags", 0).putStringArrayListExtra("success_tags", new ArrayList<String>(tags))
				.putStringArrayListExtra("fail_tags", new ArrayList<String>()));
	}

	private static Intent answer(String method, int errorCode) {
		return new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE).putExtra("method", method)
				.putExtra("error_code", errorCode).putExtra("request_id", String.valueOf(sRandom.nextInt(Integer.MAX_VALUE)));
	}

	private static void send(Context context, Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}
}
