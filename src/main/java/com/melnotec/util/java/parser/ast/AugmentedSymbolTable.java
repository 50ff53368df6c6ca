package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * simple AST symbol table implementation that collects import declarations and creates symbol entrys
 * from each declaration.  assumes there is no ambiguity InterfaceName vs TypeName vs PackageName.
 * this is essentially a symbol table for type names, though they could also be included
 * todo augmentedsymbol table for fields
 */

public class AugmentedSymbolTable extends ASTVisitorAdapter {

  /**
   * Supplies the type names of a package; the constructor uses it for the compilation unit's own
   * package, its on-demand imports and java.lang.
   */
  protected JavaTypeLoader loader = null;
  private List packageTypes = null;
  protected List singleImportTypes = null;
  protected List onDemandImportTypes = null;

  /**
   * Keys are "pkg.*" for whole packages and the bare qualified name for single-type imports. A key
   * is added before loading, so a package whose load fails is still never tried again.
   */
  protected Set seenPackages = null;

  /**
   * collects the information from the ast source
   * @param ast the AST
   * @param loader use this as needed to find java objects
   */
  public AugmentedSymbolTable(AST ast, JavaTypeLoader loader) {
    super();
    this.loader = loader;
    seenPackages = new HashSet();
    // The tree is visited before java.lang is added. An explicit "import java.lang.*" is therefore
    // seen first and the implicit import is skipped, so java.lang types never appear twice.
    ast.getRoot().visit(this);
    addImplicitImport();
  }

  /**
   * Unlike the public constructor, this one neither visits a tree nor adds java.lang. A subclass
   * must do both if it wants them.
   */
  protected AugmentedSymbolTable(JavaTypeLoader loader) {
    this.loader = loader;
    seenPackages = new HashSet();
  }

  /**
   * always have to add the java.lang implicit import for a compilation unit
   */
  protected void addImplicitImport() {
    String wholePackageStar = "java.lang";
    addImplicitImport(wholePackageStar);
  }

  protected void addImplicitImport(String wholePackageStar) {
    // Uses the same "pkg.*" key as processOnDemandImport, so an implicit and an explicit import of
    // one package share a single entry.
    if (seenPackages.contains(wholePackageStar + ".*")) {
      return;
    }
    seenPackages.add(wholePackageStar + ".*");

    String[] a = null;
    try {
      a = loader.getJavaTypeNamesAt(wholePackageStar);
    }
    catch (JavaTypeLoaderException e) {
      e.printStackTrace();
    }
    if (a != null) {
      String qualifiedPreamble = wholePackageStar + ".";
      for (int i = 0; i < a.length; i++) {
        // The loader returns short names, which are qualified in place: "String" becomes
        // "java.lang.String".
        a[i] = qualifiedPreamble + a[i];
      }
      // java.lang goes into the on-demand group, so it has the lowest lookup priority.
      addQualifiedTypes(null, a, true);
    }
  }

  /* ------------------ symbol table stuff ------------------- */

  // todo look first before adding
  // todo add kind criteria
  public List getSymbols(int kinds) {
    // With no name, all three groups are concatenated in priority order.
    ArrayList result = new ArrayList(3);
    // Every symbol built here has kind TYPE, so a kinds mask without that bit always gives an
    // empty list.
    if ((kinds & Symbol.TYPE) > 0) {
      if (singleImportTypes != null) {
        search(singleImportTypes, null, -1, result);
      }
      if (packageTypes != null) {
        search(packageTypes, null, -1, result);
      }
      if (onDemandImportTypes != null) {
        search(onDemandImportTypes, null, -1, result);
      }
    }
    return result;
  }

  /**
   * searches in this order, stopping at the first group with a match:
   * 1) single-type-import declarations
   * 2) types of the package declared in the compilation unit
   * 3) type-import-on-demand declarations
   */
  public List getSymbols(String name, int kinds, int mask) {
    boolean keepLooking = true;
    List result = new ArrayList(3);
    if ((kinds & Symbol.TYPE) > 0) {
      if (keepLooking) {
        if (singleImportTypes != null) {
          search(singleImportTypes, name, mask, result);
          if (result.size() > 0) {
            keepLooking = false;
          }
        }
      }
      if (keepLooking) {
        if (packageTypes != null) {
          search(packageTypes, name, mask, result);
          if (result.size() > 0) {
            keepLooking = false;
          }
        }
      }
      if (keepLooking) {
        if (onDemandImportTypes != null) {
          search(onDemandImportTypes, name, mask, result);
        if (result.size() > 0) {
          keepLooking = false;
        }
      }
      }
    }
    return result;
  }

  // todo finish the search criteria
  private List search(List list, String name, int searchCriteria, List result) {
    if (searchCriteria == -1) {
      Iterator it = list.iterator();
      while(it.hasNext()) {
        Symbol symbol = (Symbol) it.next();
        // A null name matches every symbol. Otherwise the short name or the qualified name must
        // match exactly.
        if (name == null) {
          result.add(symbol);
        }
        // brute force.  ita always a type check
        else if (symbol.getName().equals(name) ||
          symbol.getQualifiedName().equals(name)) {
          result.add(symbol);
        }
      }
      return result;
    }
    else {
    return result;
    }
  }

  /**
   * The load flag has no effect here.
   */
  public List getSymbols(String name, int kinds, int searchCriterion, boolean shouldLoadClasses) {
    return getSymbols(name, kinds, searchCriterion);
  }

  /**
   * Subclasses can override this to choose the list implementation used for every group.
   */
  protected List createList() { return new ArrayList(); }

  private void addQualifiedTypes(PackageDeclaration pd,
                                 String packageName, String[] typenames) {
    if (packageTypes == null) {
      packageTypes = createList();
    }
    // Names arrive unqualified and are joined to the package name: package "a.b" and "C" give
    // "a.b.C".
    String qualifiedPackageName = packageName + ".";
    for (int i = 0; i < typenames.length; i++) {
      String qualifiedName = qualifiedPackageName + typenames[i];
      Symbol es = new DefaultSymbol(StringUtilities.shortName(typenames[i]),
        qualifiedName, Symbol.TYPE,
        TypeName.getTypeName(qualifiedName), pd, 0);
      packageTypes.add(es);
    }
  }

  public boolean visit(PackageDeclaration declaration) {
    processPackage(declaration.getPackageName().getName(), declaration);
    return true;
  }

  protected void processPackage(String packageName, PackageDeclaration astNode) {
    // The package is visited before the imports, so an on-demand import of the file's own package
    // finds this key and is skipped. Its types stay in the higher-priority package group.
    if (seenPackages.contains(packageName+".*")) {
      return;
    }
    seenPackages.add(packageName+".*");
    try {
      String[] a = loader.getJavaTypeNamesAt(packageName);
      if (a != null) {
        addQualifiedTypes(astNode, packageName, a);
      }
    }
    catch (JavaTypeLoaderException e) {
      e.printStackTrace();
    }
  }

  /**
   * onDemand picks which group receives the symbols. Every entry in a must already be qualified.
   */
  private void addQualifiedTypes(ASTNode node, String[] a, boolean onDemand) {
    List list = null;
    if (onDemand) {
      if (onDemandImportTypes == null) {
        onDemandImportTypes = createList();
      }
      list = onDemandImportTypes;
    }
    else {
      if (singleImportTypes == null) {
        singleImportTypes = createList();
      }
      list = singleImportTypes;
    }

    for (int i = 0; i < a.length; i++) {
      list.add(new DefaultSymbol(
        StringUtilities.shortName(a[i]),
        a[i], Symbol.TYPE,
        TypeName.getTypeName(a[i]), node, 0));
    }
  }

  public boolean visit(ImportDeclaration declaration) {
    if (declaration.isOnDemand()) {
      processOnDemandImport(declaration.getImport().getName(), declaration);
    }
    else {
      String importName = declaration.getImport().getName();
      processSingleTypeImport(importName, declaration);
    }
    return true;
  }

  /**
   * adds the single imported type unless it was already seen
   * @param importName the qualified name of the imported type
   * @param startNode the import declaration node
   */
  public void processSingleTypeImport(String importName, ASTNode startNode) {
    String[] a = null;
    // A single-type key has no ".*" suffix, so importing a type does not stop a later on-demand
    // import of its package.
    if (seenPackages.contains(importName)) {
      return;
    }    
    else {
      seenPackages.add(importName);
      addQualifiedTypes(startNode, new String[] {importName}, false);
    }
  }

  public void processOnDemandImport(String packageStar, ASTNode node) {
    String[] a = null;
    // Accepts the name with or without ".*". "java.util.*" and "java.util" both become
    // "java.util".
    if (packageStar.endsWith(".*")) {
      packageStar = packageStar.substring(0, packageStar.length() - 2);
    }
    if (seenPackages.contains(packageStar+".*")) {
      return;
    }
    seenPackages.add(packageStar+".*");
    try {
      a = loader.getJavaTypeNamesAt(packageStar);
      if (a != null) {
        String qualifiedPackageStar = packageStar + ".";
        for (int i = 0; i < a.length; i++) {
          a[i] = qualifiedPackageStar + a[i];
        }
        addQualifiedTypes(node, a, true);
      }
    }
    catch (JavaTypeLoaderException e) {
      e.printStackTrace();
    }
  }

  public boolean visit(TopLevel topLevel) {
    // The package goes first so that its types are registered before any import can claim the same
    // "pkg.*" key.
    ASTNode blah = topLevel.getPackage();
    if (blah != null) {
      blah.visit(this);
    }
    List importList = topLevel.getImports();
    Iterator it = importList.iterator(); 
    while(it.hasNext()) {
      ASTNode node = (ASTNode) it.next();
      if (node.getNodeType() == ASTNode.IMPORTDECLARATION) {
        node.visit(this);
      }
      else {
        return true;
      }
    }
    return true;
  }
}
