package com.melnotec.util.java.parser;

import com.melnotec.util.java.parser.util.Range;

import java.io.IOException;

/**
 * This class gets input source from a java string. It does not throw any
 * exception when it refreshes.
 */
public class JavaSourceString implements Source {

	/** the whole java string */
	private StringBufferContent content = null;

	/** the top level type name */
	private String topLevelTypeName;

	/**
	 * Creates a source for the whole string with an empty top level type name.
	 */
	public JavaSourceString(String myJavaString) {
		// The top level type name is empty.
		this(myJavaString, "");
	}

	/**
	 * Creates a source for the whole string with the given top level type
	 * name.
	 */
	public JavaSourceString(String source, String topLevelTypeName) {
		// The range covers the whole string.
		this(source, topLevelTypeName, new Range(0, source.length()));
	}

	/**
	 * Creates a source for the given range of the string with the given top
	 * level type name.
	 */
	public JavaSourceString(String source, String topLevelTypeName, Range range) {
		content = new StringBufferContent(source, range);
		this.topLevelTypeName = topLevelTypeName;
	}

	public JavaSourceString(char[] source, String topLevelTypeName, Range range) {
		content = new StringBufferContent(source, range);
		this.topLevelTypeName = topLevelTypeName;
	}

	public JavaSourceString(char[] source, String topLevelTypeName) {
		content = new StringBufferContent(source, new Range(0, source.length));
		this.topLevelTypeName = topLevelTypeName;
	}

	public Content getContent() {
		return content;
	}

	public String getName() {
		return topLevelTypeName;
	}

	/**
	 * The id is the content object itself, so two sources over equal strings have different ids.
	 */
	public Object getSourceId() {
		return content;
	}

	/**
	 * A string source cannot change on disk, so this never throws.
	 */
	public void refresh() throws IOException {
		/* nothing to refresh for a string source */
	}

	public int getType() {
		return JAVA_TYPE;
	}
}
