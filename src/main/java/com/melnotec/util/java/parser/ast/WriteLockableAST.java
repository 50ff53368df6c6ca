/*
 * AST that adds write-lock operations. Of the two lock methods, both throw LockException, and one
 * also returns a boolean; it further reports whether the current thread is the writer.
 */
package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.LockException;

public interface WriteLockableAST extends AST {
	
	void writeLock() throws LockException; 
	void writeLockAST();
	void releaseASTWriteLock();
	boolean unblockingWriteLock() throws LockException;
	boolean isCurrentThreadWriter();
	
}
