package com.melnotec.util.java;

/**
 * Token codes of the Java AST. A JavaToken's type indexes tokenNames: 0 is an identifier,
 * 1 to 50 the keywords in alphabetical order, 51 to 56 the integer, long, float, double,
 * character and string literals, 57 to 102 the operators and separators, 103 the end of file and
 * 104 a token whose type is not set yet. Entries whose text varies are null.
 */
public interface JavaTokens {

	public static final String[] tokenNames = {
		null, "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class",
		"continue", "default", "do", "double", "else", "extends", "false", "final", "finally", "float",
		"for", "if", "implements", "import", "instanceof", "int", "interface", "long", "native", "new",
		"null", "package", "private", "protected", "public", "return", "short", "static", "strictfp", "super",
		"switch", "synchronized", "this", "throw", "throws", "transient", "true", "try", "void", "volatile",
		"while", null, null, null, null, null, null, "++", "--", "==",
		"<=", ">=", "!=", "<<", ">>", ">>>", "+=", "-=", "*=", "/=",
		"&=", "|=", "^=", "%=", "<<=", ">>=", ">>>=", "||", "&&", "+",
		"-", "!", "%", "^", "&", "*", "|", "~", "/", ">",
		"<", "(", ")", "{", "}", "[", "]", ";", "?", ":",
		",", ".", "=", null, null,
	};
}
