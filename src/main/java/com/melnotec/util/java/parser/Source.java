package com.melnotec.util.java.parser;

import com.melnotec.util.java.Constants;

public interface Source extends Constants {

	Content getContent();

	/**
	 * A unique name for this Source. Cannot return null 
	 */
	String getName();

	/**
	 * Id to distinguish this from other sources. Cannot return null.
	 */
	Object getSourceId();

	/**
	 * This is an int code. TextComponentJavaSource returns 12.
	 */
	int getType();
}
