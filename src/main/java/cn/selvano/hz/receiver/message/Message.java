/*
 * Common Serializable base for push event messages, with each subclass passing itself as the type
 * parameter.
 */
package cn.selvano.hz.receiver.message;

import java.io.Serializable;

public abstract class Message<T> implements Serializable {
	private static final long serialVersionUID = 1L;
}
