/*
 * Marker interface that declares no methods of its own.
 */
package com.melnotec.jsp.api;

public interface Debuggable {

}
