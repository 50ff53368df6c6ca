package com.melnotec.web.servlet.core;

/**
 * Converts the literal value of a custom tag attribute for a String property. Generated pages
 * call it from the attribute setters that CustomTagHandler writes.
 */
public class StringConvert {

	/**
	 * @param value the attribute value as written in the page
	 * @return the value as a String; null gives "null", as String.valueOf does
	 */
	public static String valueOf(Object value) {
		return String.valueOf(value);
	}
}
