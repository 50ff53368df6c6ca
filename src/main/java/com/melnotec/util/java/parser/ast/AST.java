/*
 * Declares the contract for a syntax tree bound to a Source: its root and top-level node, symbol
 * table, line and column mapping, formatting and insertion helpers, and a name-keyed store for
 * attached objects. Writers get a tree through synchASTWithWriteLock and must end with
 * releaseWriteLock; readers pair readLock with releaseReadLock. Listeners registered here hear of
 * changes, and discard marks the tree as no longer usable.
 */
package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.LockException;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.ast.printer.AddBodyDeclarationHelper;
import com.melnotec.util.java.parser.ast.printer.AddImportHelper;
import com.melnotec.util.java.parser.ast.printer.Formatter;
import com.melnotec.util.java.parser.util.IndexToLineCol;

public interface AST {

    public String getName();

    public ASTNode getRoot();

    public TopLevel getTopLevel();

    public void putObject(Object name, Object data);

    public Object getObject(Object name);

    public Object removeObject(Object name);

    public Object getId();

    public SymbolTable getSymbolTable();

    /**
     * Returns the tree to edit under the write lock; releasing it can fail with a content editing
     * exception from the underlying text.
     */
    public AST synchASTWithWriteLock() throws LockException;

    public void releaseWriteLock() throws Content.ContentEditingException;

    public void readLock();

    public void releaseReadLock();

    public Source getSource();

    public void setSource(Source source);

    public IndexToLineCol getIndexToLineCol();

    public Formatter getFormatter();

    public AddImportHelper getAddImportHelper();

    public AddBodyDeclarationHelper getAddBodyDeclarationHelper();

    public void reformat();

    public void addASTModificationListener(ASTModificationListener listener);

    public void removeASTModificationListener(ASTModificationListener listener);

    public void discard();

    public boolean isDiscarded();

    public String getQualifiedName();
    
    /**
     * Callback registered through addASTModificationListener; it receives the tree that changed.
     */
    public static interface ASTModificationListener {

        public void astChanged(AST ast);
    }
}
