/*
 * get always throws a RuntimeException naming the requested key, so no key ever resolves.
 */
package com.melnotec.util.j2ee;

public class Temp {

	public static Object get(String key) {
		throw new RuntimeException(key+" not available  ");
	}
}
