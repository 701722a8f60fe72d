/*
 * A process-wide singleton that passes each received push Message to the registered callbacks in
 * the order they were added. It stops at the first callback that returns true.
 */
package cn.selvano.hz.receiver;

import cn.selvano.hz.receiver.message.Message;

import java.util.ArrayList;

public class PushMessageDispatcher {
	private static final PushMessageDispatcher sInstance = new PushMessageDispatcher();

	/**
	 * Callbacks are never removed, and the same callback can be added more than once.
	 */
	private ArrayList<IDispatchPushMessage> mHolder = new ArrayList<IDispatchPushMessage>();

	private PushMessageDispatcher() {
	}

	public void addCallback(IDispatchPushMessage callback) {
		mHolder.add(callback);
	}

	public int size() {
		return mHolder.size();
	}

	protected void sendMessage(Message<?> message) {
		// The size is read once, so a callback added during dispatch is not reached until the next
		// message.
		int size = mHolder.size();
		for (int i = 0; i < size; ++i) {
			if (mHolder.get(i).onReceiveMessage(message)) {
				break;
			}
		}
	}

	public static PushMessageDispatcher getInstance() {
		return sInstance;
	}

	public interface IDispatchPushMessage {
		public boolean onReceiveMessage(Message<?> message);
	}
}
