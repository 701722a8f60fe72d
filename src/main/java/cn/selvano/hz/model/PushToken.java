/*
 * Turns a push user ID and channel ID, tagged with a fixed platform label, into a JSON string for
 * sending.
 */
package cn.selvano.hz.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PushToken {
	private String platform = "BaiduPush";
	private String userId;
	private String channelId;
	
	public PushToken(String userId, String channelId) {
		this.userId = userId;
		this.channelId = channelId;
	}
	
	public String toJSONString() {
		String jsonString;
		
		JSONObject json = new JSONObject();
		try {
			json.put("platform", platform);
			json.put("userId", userId);
			json.put("channelId", channelId);
			jsonString = json.toString();
		} catch(JSONException e) {
			e.printStackTrace();
			// Used only if JSONObject.put throws: it builds the same three fields by hand with
			// single quotes, so callers always get a string back.
			jsonString = "{'platform':'BaiduPush','userId':'" + userId + "','channelId':'" + channelId + "'}";
		}
		
		return jsonString;
	}
}
