/*
 * Holds one bean's names, entity flag and method-signature maps.
 */
package com.melnotec.util.j2ee.xml;

import java.util.Map;

class EjbInfo {
	String 	ejbName;
	String	homeClassName, remoteClassName;
	boolean	isEntity;

	// Method Signature -> Node
	Map 	homeMethods, remoteMethods;
}
