/*
 * Callback that NotifierThread calls with each BoundaryEvent a BoundLinkedList raises.
 */
package com.melnotec.util.collections;

public interface ListBoundaryEventListener{
	public void boundaryReached(BoundaryEvent e);
}
