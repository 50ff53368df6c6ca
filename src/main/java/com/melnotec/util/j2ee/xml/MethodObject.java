/*
 * Describes a method by name, parameter list and interface type.
 */
package com.melnotec.util.j2ee.xml;

import java.util.List;

public interface MethodObject {

	public String       getName();
	public List         getParams();
	public String 		getInterfaceType();
}
