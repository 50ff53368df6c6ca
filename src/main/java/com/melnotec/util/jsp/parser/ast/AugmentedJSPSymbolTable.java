/*
 * Builds a symbol table for a JSP page by walking its tree once under a read lock, turning each
 * page-directive import attribute into single-type or on-demand imports, then adding fixed
 * implicit packages. The constructor drives the whole job. The inner visitor is built with this
 * table, reacts only to directives and calls the inherited import-processing methods, so the table
 * is filled when construction returns.
 */
package com.melnotec.util.jsp.parser.ast;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.AugmentedSymbolTable;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.util.ImportTypeName;

import java.util.List;

public class AugmentedJSPSymbolTable extends AugmentedSymbolTable {

  public AugmentedJSPSymbolTable(AST ast, JavaTypeLoader typeLoader) {
    super(typeLoader);
    try {
      ast.readLock();
      ASTVisitor visitor = new JSPVisitorImpl(this);
      ast.getRoot().deepVisit(visitor);
    } finally {
      ast.releaseReadLock();
    }
    // Runs after the tree walk and after the lock is released, so the four implicit packages are
    // registered after any page imports.
    addImplicitImport();
  }
  
  public boolean visit(TopLevel topLevel) {
    return true;
  }
  
  protected void addImplicitImport() {
    this.addImplicitImport("java.lang");
    this.addImplicitImport("javax.servlet");
    this.addImplicitImport("javax.servlet.jsp");
    this.addImplicitImport("javax.servlet.http");
  }

  private class JSPVisitorImpl extends JSPASTVisitorDelegator {

    public JSPVisitorImpl(ASTVisitor visitor) {
      super(visitor);
    }

    public boolean visit(JSPDirective directive) {
      if (directive.isPageDirective()
          && directive.getAttributeByName("import") != null) {
        JSPAttribute attribute = directive.getAttributeByName("import");
        // Only the first JSP_IMPORT node under the attribute is read; an import attribute without
        // one is skipped.
        List importNodes = attribute.getNodesOfType(JSPASTNodeConstants.JSP_IMPORT);
        if (importNodes.size() == 0)
          return true;
        JSPImport importItem = (JSPImport) importNodes.get(0);
        ImportTypeName[] typeNames = importItem.getImportItems();
        for (int i = 0; i < typeNames.length; i++) {
          // Every ImportTypeName in the item is added with this directive as its node; isOnDemand
          // decides which processing method receives it.
          addImport(directive, typeNames[i].getTypeName().getTypeNameAsString(),
              typeNames[i].isOnDemand());
        }
        return true;
      }
      return true;
    }

    private void addImport(JSPDirective node, String typeName, boolean onDemand) {
      if (onDemand) {
        AugmentedJSPSymbolTable.this.processOnDemandImport(typeName, node);
      } else {
        AugmentedJSPSymbolTable.this.processSingleTypeImport(typeName, node);
      }
    }
  }
}
