package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.LockException;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.ast.printer.AddBodyDeclarationHelper;
import com.melnotec.util.java.parser.ast.printer.AddImportHelper;
import com.melnotec.util.java.parser.ast.printer.Formatter;
import com.melnotec.util.java.parser.util.IndexToLineCol;
import com.melnotec.util.misc.ReadWriteLockManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * default implementation of AST for mutable quick standing AST.
 * this class allows nodes to be replaced but after each replace
 * it must ensure that symbol tables, line number information is valid
 * this implementation is for mutable local AST
 * todo if made immutable certain operations can be optimized
 */
public class DefaultAST implements WriteLockableAST {

  /**
   * Milliseconds to wait between write-lock attempts in writeLock.
   */
  public static final int RETRY_DELAY = 100;
  /**
   * the root of the tree which is the compilationunit if there's no
   * error anyway.
   */
  protected ASTNode root = null;

  /**
   * This ia what the AST was initially created with
   */
  protected Source source = null;

  /**
   * symbol table.
   */
  protected SymbolTable symbolTable = null;
  /**
   * The id of the source the symbol table was built from. collectSymbols rebuilds the table when
   * this differs from getId().
   */
  protected Object symbolTableId = null;

  /**
   * line and column information.
   */
  public IndexToLineCol ic = null;

  /**
   * allows use to attach an Object to this AST node for later
   * retrieval, ala a user object for tree nodes
   */
  private Map propertyMap = null;

  private Formatter formatter;
  private boolean isDiscarded = false;

  /**
   * allows multiple readers but only one writer
   */
  private ReadWriteLockManager lock;
  private ASTLockManager lockManager = null;
  private AddImportHelper helper = null;
  private AddBodyDeclarationHelper bodyDeclarationHelper = null;

  /**
   * source must not be null, because both setSource and the lock name dereference it.
   */
  public DefaultAST(ASTNode node, Source source) {
    root = node;
    if (root != null) {
      root.setAST(this);
    }
    setSource(source);
    lock = new ReadWriteLockManager("AST_"+source.toString());
  }

  /**
   * To store line and column information.
   * @param Source - The source being maintained
  */
  public void setSource(Source source) {
    this.source = source;
    // The line/column index is a snapshot of the content at this moment. releaseWriteLock rebuilds
    // it after each edit.
    ic = new IndexToLineCol(source.getContent().getChars());
  }

  public void setLockManager(ASTLockManager lm) { lockManager = lm; }

  /**
   * if the AST was formatted with a formatter than the formatter
   * is attached to this AST
   */
  public void setFormatter(Formatter f) { formatter = f; }
  public Formatter getFormatter() { return formatter; }
  public void setAddImportHelper(AddImportHelper iih) { this.helper = iih; }
  public AddImportHelper getAddImportHelper() { return helper; }
  public void setAddBodyDeclarationHelper(AddBodyDeclarationHelper iih) { bodyDeclarationHelper = iih; }
  public AddBodyDeclarationHelper getAddBodyDeclarationHelper() { return bodyDeclarationHelper; }
  public void reformat() {
    if (formatter != null) {
      formatter.reformat(getRoot());
    }
  }

  public Source getSource() {
    return source;
  }

  public Object getId() {
    return source.getSourceId();
  }

  public String getName() {
    return source.getName();
  }

  public Object getObject(Object userObjectName) {
    if (propertyMap == null) { return null; }
    return propertyMap.get(userObjectName);
  }

  public ASTNode getRoot() { return root; }

  public TopLevel getTopLevel() {
    // TOPLEVEL is the compilation unit node type
    if (getRoot() != null && getRoot().getNodeType() == ASTNode.TOPLEVEL) {
      return (TopLevel) getRoot();
    }
    else {
      return null;
    }
  }

  public void putObject(Object key, Object value) {
    if (propertyMap == null) {
      propertyMap = new HashMap(3);
    }
    propertyMap.put(key,value);
  }

  public void readLock() {
    lock.getReadLock();
  }

  public void releaseReadLock() {
    lock.releaseReadLock();
  }

  /**
   * TODO AST does NOT extend content? - but why cant the locks be the same?
   */
  public void writeLock() throws LockException {
    // Blocks until the lock is held, retrying every RETRY_DELAY ms. An interrupt is printed and
    // the retry goes on. Exceptions from _writeLock end the loop.
    boolean acquired = false;
    do {
      acquired = _writeLock();
      if (!acquired) {
        try { Thread.sleep(RETRY_DELAY); }
        catch (InterruptedException e) { e.printStackTrace();}
      }
    } while (!acquired);
  }

  /**
   * The content edit is started first and the AST lock second. If the lock is busy, the edit is
   * stopped and false is returned, so both are held or neither is. Unexpected failures also mark
   * this AST discarded.
   */
  public boolean _writeLock() throws Content.ContentEditingException {
    try {
      getRoot().getContent().startEdit();
    }
    catch (Content.ContentEditingException e) {
      this.discard();
      throw e;
    }
    catch (RuntimeException e) {
      this.discard();
      throw e;
    }
    catch (Error e) {
      this.discard();
      throw e;
    }
    try {
      lock.getWriteLock(-1);
      return true;
    }
    catch (ReadWriteLockManager.CantAcquireLockException e) {
      getRoot().getContent().stopEdit();
      return false;
    }
    catch (RuntimeException e) {
      getRoot().getContent().stopEdit();
      this.discard();
      throw e;
    }
    catch (Error e) {
      getRoot().getContent().stopEdit();
      this.discard();
      throw e;
    }
  }

  /**
   * Makes a single attempt with no waiting.
   */
  public boolean unblockingWriteLock() throws LockException {
    return _writeLock();
  }

  public boolean isCurrentThreadWriter() {
    return lock.getCurrentWriter() == Thread.currentThread();
  }

  public void releaseWriteLock() throws Content.ContentEditingException {
    // The writer may have changed the text. The symbol table is therefore dropped, to be rebuilt
    // by the next getSymbolTable, and the line index is recomputed before the lock is released.
    symbolTable = null;
    ic = new IndexToLineCol(source.getContent().getChars());
    try {
      lock.releaseWriteLock();
    }
    catch (RuntimeException e) {
      this.discard();
      throw e;
    }
    catch (Error e) {
      this.discard();
      throw e;
    }
    finally {
      try {
        // Runs even when releasing the lock fails, so the content edit never stays open. Listeners
        // are notified last on every path, including failures.
        getRoot().getContent().stopEdit();
      }
      catch (Content.ContentEditingException e) {
        this.discard();
        throw e;
      }
      catch (RuntimeException e) {
        this.discard();
        throw e;
      }
      catch (Error e) {
        this.discard();
        throw e;
      }
      finally {
        fireASTChanged();
      }
    }
  }

  /**
   * @see com.melnotec.util.java.parser.ast.AST#writeLockAST()
   */
  public void writeLockAST() {
    // Takes only the AST lock, with no content edit. It must be paired with releaseASTWriteLock,
    // which neither resets the symbol table nor notifies listeners.
    lock.getWriteLock();
  }

  /**
   * @see com.melnotec.util.java.parser.ast.AST#releaseASTWriteLock()
   */
  public void releaseASTWriteLock() {
    lock.releaseWriteLock();
  }



  /**
   * collects the symbols if needed and returns the symbol table.
   */
  public SymbolTable getSymbolTable() {
    collectSymbols();
    return symbolTable;
  }

  /**
   * collects symbol information for the current state of this AST.
   */
  protected void collectSymbols() {
    // Rebuilt when missing or when it was built for a different source id.
    if (symbolTable == null) {
      // symbol table doesnt exist
      createSymbolTable();
    }
    else {
      // symbol table might be jacked to another artifact
      // redo it
      // in future check for timestamp change if possible
      if (!getId().equals(symbolTableId)) {
        createSymbolTable();
      }
    }
  }

  protected void createSymbolTable() {
    symbolTable = new SymbolTable(this);
    symbolTableId = getId();
  }

  /**
   * -----------------------------------------------------------
   * End interface operations.beginning implementation operations.
   * -----------------------------------------------------------
   */
  public Object removeObject(Object key) {
    if (propertyMap == null) { return null;}
    return propertyMap.remove(key);
  }

  public IndexToLineCol getIndexToLineCol() {
    return ic;
  }

  private List listeners = new ArrayList();

  public void addASTModificationListener(AST.ASTModificationListener astml) {
    // Null and duplicate listeners are ignored.
    if (astml == null || listeners.contains(astml)) { return; }
    else { listeners.add(astml); }
  }

  public void removeASTModificationListener(AST.ASTModificationListener astml) {
    if (astml == null) { return; }
    listeners.remove(astml);
  }

  /**
   * Only sets the flag. The tree and the locks are left as they are.
   */
  public void discard() { isDiscarded = true; }

  public boolean isDiscarded() { return isDiscarded; }

 /**
  * return the fully qualified java name for this type.
  */
  public String getQualifiedName() {
    TopLevel topLevel = getTopLevel();
    // Falls back to the source name when there is no compilation unit or no top-level type.
    if (topLevel == null) { return getName(); }
    TypeBody type = topLevel.getTopLevelType();
    if (type == null) { return getName(); }
    return type.getQualifiedName().getTypeNameAsString();
  }

  protected void fireASTChanged() {
    // make a copy
    ArrayList list = new ArrayList(listeners);
    Iterator it = list.iterator();
    while(it.hasNext()) {
      AST.ASTModificationListener astml = (AST.ASTModificationListener) it.next();
      try {
        astml.astChanged(this);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public AST synchASTWithWriteLock() throws LockException {
    ASTLockManager alm = getLockManager();
    // Without a lock manager this AST is locked and returned. With one, the manager decides which
    // AST comes back locked.
    if (alm == null) {
      writeLock();
      return this;
    }
    else {
      return alm.synchASTWithWriteLock(this);
    }
  }

  protected ASTLockManager getLockManager() {
    return lockManager;
  }

}
