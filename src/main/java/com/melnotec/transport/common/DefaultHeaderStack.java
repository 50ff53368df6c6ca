package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Header;
import com.melnotec.services.transport.spi.HeaderStack;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The headers of a payload: the layer and interceptor headers by name, and
 * apart from them the control headers in the order they were added. As a
 * collection it holds the headers of both kinds.
 */
public class DefaultHeaderStack extends AbstractCollection implements
		HeaderStack {

	private LinkedHashMap headers = new LinkedHashMap();

	private LinkedHashMap controlHeaders = new LinkedHashMap();

	public DefaultHeaderStack() {
	}

	public Header getHeader(String name) {
		return (Header) headers.get(name);
	}

	public Map getHeaderMap() {
		return Collections.unmodifiableMap(headers);
	}

	public Map getControlHeaderMap() {
		return Collections.unmodifiableMap(controlHeaders);
	}

	public void addHeader(String name, Header header) {
		headers.put(name, header);
	}

	public Header removeHeader(String name) {
		return (Header) headers.remove(name);
	}

	public void addControlHeader(String name, Header header) {
		controlHeaders.put(name, header);
	}

	public Header removeControlHeader(String name) {
		return (Header) controlHeaders.remove(name);
	}

	public Header getControlHeader(String name) {
		return (Header) controlHeaders.get(name);
	}

	public Iterator iterator() {
		List all = new ArrayList(headers.values());
		all.addAll(controlHeaders.values());
		return all.iterator();
	}

	public int size() {
		return headers.size() + controlHeaders.size();
	}

	public void clear() {
		headers.clear();
		controlHeaders.clear();
	}

	/**
	 * The copy has its own maps holding the same headers.
	 */
	public Object clone() {
		DefaultHeaderStack stack = new DefaultHeaderStack();
		stack.headers.putAll(headers);
		stack.controlHeaders.putAll(controlHeaders);
		return stack;
	}
}
