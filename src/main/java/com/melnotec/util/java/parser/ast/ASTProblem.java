/*
 * Declares a problem that is also a tree node, adding setters for its type, category, message and
 * details, and the start and length of its triggering token.
 */
package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.Problem;

public interface ASTProblem extends ASTNode, Problem {
	
	public void setType(int type);
	public void setCategory(int category);
	public void setMessage(String message);
	public void setTriggerTokenStart(int triggerStart);
	public int getTriggerTokenStart();
	public void setTriggerTokenLength(int length); 
	public int getTriggerTokenLength();
	public void setDetails(Object[] details);

}
