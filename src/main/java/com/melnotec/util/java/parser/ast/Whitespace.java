/*
 * Node that takes whitespace text and reports a new-line count and the location of the last new
 * line.
 */
package com.melnotec.util.java.parser.ast;

public interface Whitespace extends ASTNode {

	int getNewLinesCount();
	int getLastNewLineLocation();
	void setWhitespace(String text);
	
}
