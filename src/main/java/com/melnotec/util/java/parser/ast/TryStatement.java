package com.melnotec.util.java.parser.ast;

import java.util.List;

/**
 * Statement node with a body block, an ordered list of catch clauses and a finally block. Catch
 * clauses can be replaced as a list, inserted before another, removed singly or all cleared.
 * SymbolTable opens a separate scope for each catch clause.
 */
public interface TryStatement extends Statement {

	Block getBody();
	void setBody(Block body);
	
	List getCatchClauses();
	void setCatchClauses(List catchClauses);
	void addCatchClauseBefore(CatchClause cc, CatchClause before);
	void removeCatchClause(CatchClause catchClause);
	void removeAllCatchClauses();
	
	Block getFinallyBody();
	void setFinallyBody(Block finallyBody);
	
}
