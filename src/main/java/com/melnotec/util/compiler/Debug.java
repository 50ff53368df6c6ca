/*
 * Package-wide debug flag, read once at class load from a boolean system property.
 */
package com.melnotec.util.compiler;

class Debug {

	static final boolean THIS_PACKAGE = Boolean.getBoolean("com.melnotec.util.compiler.debug");
}
