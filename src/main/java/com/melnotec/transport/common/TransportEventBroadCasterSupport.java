/*
 * Keeps a list of listener and filter pairs and hands each sent event to the registered listeners
 * whose filter accepts it, in list order. Registering a listener that already has an equal pair
 * replaces that pair's filter instead of adding a second entry, and removal looks the pair up with
 * a null filter, so both depend on how ListenerFilterPair defines equality.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.TransportEvent;
import com.melnotec.services.transport.spi.TransportEventBroadCaster;
import com.melnotec.services.transport.spi.TransportEventFilter;
import com.melnotec.services.transport.spi.TransportEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TransportEventBroadCasterSupport implements TransportEventBroadCaster {

	/*
	 * List contains ListenerFilterPair objects.
	 */
	protected List transportListenerList = Collections.synchronizedList(new ArrayList());

	/*
	 * @see com.melnotec.services.transport.spi.TransportEventBroadCaster#addEventListener(com.melnotec.services.transport.spi.TransportEventListener,
	 *      com.melnotec.services.transport.spi.TransportEventFilter)
	 */
	public void addEventListener(TransportEventListener listener, TransportEventFilter filter) {
		ListenerFilterPair pair = new ListenerFilterPair(listener, filter);
		// If an equal pair is already present, only its filter is replaced, so the listener keeps
		// one entry and is not called twice per event.
		if (transportListenerList.contains(pair)) {
			(((ListenerFilterPair) transportListenerList.get(transportListenerList.indexOf(pair)))).setFilter(filter);
		} else {
			transportListenerList.add(pair);
		}
	}

	/*
	 * @see com.melnotec.services.transport.spi.TransportEventBroadCaster#removeEventListener(com.melnotec.services.transport.spi.TransportEventListener)
	 */
	public void removeEventListener(TransportEventListener listener) {
		transportListenerList.remove(new ListenerFilterPair(listener, null));
	}

	/**
	 * Sends event to listeners.
	 * 
	 * @param event
	 *            event object.
	 */

	public void sendEvent(TransportEvent event) {

		for (int i = 0; i < transportListenerList.size(); i++) {

			ListenerFilterPair pair = (ListenerFilterPair) transportListenerList.get(i);

			TransportEventFilter filter = pair.getFilter();

			// A null filter means the listener gets every event; otherwise it gets the event only
			// when filterTransportEvent returns true.
			if (filter != null) {
				if (filter.filterTransportEvent(event)) {
					pair.getListener().handleEvent(event);
				}
			} else {
				pair.getListener().handleEvent(event);
			}
		}
	}
}
