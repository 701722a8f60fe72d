/*
 * Carries the outcome of a push tag request: the error code, the tags that succeeded and failed,
 * and the request ID. The type field says whether tags were set, deleted or listed.
 */
package cn.selvano.hz.receiver.message;

import android.content.Context;

import java.util.List;

public class TagMessage extends Message<TagMessage> {
	private static final long serialVersionUID = 1L;
	/**
	 * These are the values for type; the constructor does not check that type is one of them.
	 */
	public static final int TYPE_SET = 0;
	public static final int TYPE_DEL = 1;
	public static final int TYPE_LIST = 2;
	public Context context;
	public int errorCode;
	public List<String> successTags;
	public List<String> failTags;
	public String requestId;
	public int type;

	public TagMessage(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId, int type) {
		this.context = context;
		this.errorCode = errorCode;
		this.successTags = successTags;
		this.failTags = failTags;
		this.requestId = requestId;
		this.type = type;
	}
}
