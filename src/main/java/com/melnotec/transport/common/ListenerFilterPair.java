/*
 * Pairs a transport event listener with its filter. Pairs compare equal and hash by listener
 * alone, so a collection of them treats one listener as one entry whatever its filter.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.TransportEventFilter;
import com.melnotec.services.transport.spi.TransportEventListener;

public class ListenerFilterPair {
	private TransportEventListener listener;

	private TransportEventFilter filter;

	public ListenerFilterPair(TransportEventListener listener,
			TransportEventFilter filter) {
		this.listener = listener;

		this.filter = filter;
	}

	public TransportEventListener getListener() {
		return listener;
	}

	public TransportEventFilter getFilter() {
		return filter;
	}

	/**
	 * Changing the filter leaves equality and hash unchanged.
	 */
	public void setFilter(TransportEventFilter filter) {
		this.filter = filter;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ListenerFilterPair))
			return false;

		final ListenerFilterPair listenerFilterPair = (ListenerFilterPair) o;

		// listener must be non-null here and in hashCode.
		if (!listener.equals(listenerFilterPair.listener))
			return false;

		return true;
	}

	public int hashCode() {
		return listener.hashCode();
	}
}
