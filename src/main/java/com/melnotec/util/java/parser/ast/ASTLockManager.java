/*
 * Given a WriteLockableAST, returns an AST held under its write lock, or throws LockException.
 */
package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.LockException;

public interface ASTLockManager {

    public AST synchASTWithWriteLock(WriteLockableAST ast) throws LockException;
}
