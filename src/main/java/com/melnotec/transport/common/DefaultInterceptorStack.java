package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Interceptor;
import com.melnotec.services.transport.spi.InterceptorStack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The interceptors of a transport in stack order. Data sent is encoded by
 * each interceptor from the first to the last; data received is decoded from
 * the last to the first, so that each decode undoes its encode.
 */
public class DefaultInterceptorStack implements InterceptorStack {

	private List interceptors = new ArrayList();

	/**
	 * @param interceptors
	 *            the interceptors in stack order; null gives an empty stack.
	 */
	public DefaultInterceptorStack(Interceptor[] interceptors) {
		if (interceptors != null) {
			for (int i = 0; i < interceptors.length; i++) {
				this.interceptors.add(interceptors[i]);
			}
		}
	}

	public synchronized void addInterceptorBefore(Interceptor interceptor,
			String refInterceptor) {
		interceptors.add(indexOf(refInterceptor), interceptor);
	}

	public synchronized void addInterceptorAfter(Interceptor interceptor,
			String refInterceptor) {
		interceptors.add(indexOf(refInterceptor) + 1, interceptor);
	}

	private int indexOf(String name) {
		for (int i = 0; i < interceptors.size(); i++) {
			if (((Interceptor) interceptors.get(i)).getName().equals(name)) {
				return i;
			}
		}
		throw new IllegalArgumentException("No interceptor registered with name ["
				+ name + "]");
	}

	public synchronized String[] getRegisteredInterceptors() {
		String[] names = new String[interceptors.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((Interceptor) interceptors.get(i)).getName();
		}
		return names;
	}

	public synchronized Serializable encode(Serializable data) {
		for (int i = 0; i < interceptors.size(); i++) {
			data = ((Interceptor) interceptors.get(i)).encode(data);
		}
		return data;
	}

	public synchronized byte[] encode(byte[] data) {
		for (int i = 0; i < interceptors.size(); i++) {
			data = ((Interceptor) interceptors.get(i)).encode(data);
		}
		return data;
	}

	public synchronized Serializable decode(Serializable data) {
		for (int i = interceptors.size() - 1; i >= 0; i--) {
			data = ((Interceptor) interceptors.get(i)).decode(data);
		}
		return data;
	}

	public synchronized byte[] decode(byte[] data) {
		for (int i = interceptors.size() - 1; i >= 0; i--) {
			data = ((Interceptor) interceptors.get(i)).decode(data);
		}
		return data;
	}
}
