/*
 * Records an event's type and the chain of sources it has passed through. The original source is
 * pushed first and each later source given to setLastSourceIdentification is pushed on top, so the
 * bottom holds the original and the top the latest; for example, created with "A" and then given
 * "B", the stack holds A then B, the last source is B and the original stays A.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.TransportEvent;

import java.util.Stack;

public class TransportEventImpl implements TransportEvent {

	private Stack sourcePathStack;

	private int transportType;

	private String lastSourceIdentification;

	private String originalSourceIdentification;

	private Object userData;

	public TransportEventImpl(int transportType, String originalSource) {
		this.transportType = transportType;
		this.lastSourceIdentification = originalSource;
		this.originalSourceIdentification = originalSource;
		sourcePathStack = new Stack();
		sourcePathStack.push(originalSource);
	}

	public void setLastSourceIdentification(String newSource) {
		sourcePathStack.push(newSource);
		this.lastSourceIdentification = newSource;
	}

	/*
	 * @see com.melnotec.services.transport.spi.TransportEvent#getTransportEventType()
	 */
	public int getTransportEventType() {
		return transportType;
	}

	/*
	 * @see com.melnotec.services.transport.spi.TransportEvent#getSourcePathStack()
	 */
	public Stack getSourcePathStack() {
		// Returns the internal stack itself, so pushes or pops by the caller change this event's
		// path.
		return sourcePathStack;
	}

	/*
	 * @see com.melnotec.services.transport.spi.TransportEvent#getOriginalSourceIdentification()
	 */
	public String getOriginalSourceIdentification() {
		return originalSourceIdentification;
	}

	/*
	 * @see com.melnotec.services.transport.spi.TransportEvent#getLastSourceIdentification()
	 */
	public String getLastSourceIdentification() {
		return lastSourceIdentification;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public Object getUserData() {
		return userData;
	}
}
