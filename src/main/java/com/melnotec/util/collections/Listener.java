/*
 * Callback that an ObservableHashMap calls with each MapModifiedEvent it fires.
 */
package com.melnotec.util.collections;

import java.util.EventObject;

public interface Listener{
	public void handleEvent(EventObject e);
}
