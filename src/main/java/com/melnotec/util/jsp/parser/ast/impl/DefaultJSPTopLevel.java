package com.melnotec.util.jsp.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTNodeConstants;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;
import com.melnotec.util.java.parser.ast.Block;
import com.melnotec.util.java.parser.ast.BodyDeclaration;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.PackageDeclaration;
import com.melnotec.util.java.parser.ast.Statement;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.ast.TypeBody;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.impl.AbstractASTNode;
import com.melnotec.util.java.parser.ast.printer.AddBodyDeclarationHelper;
import com.melnotec.util.java.parser.ast.printer.AddImportHelper;
import com.melnotec.util.java.parser.ast.printer.Formatter;
import com.melnotec.util.java.parser.util.ImportTypeName;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.jsp.parser.ast.JSPASTNode;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPASTVisitor;
import com.melnotec.util.jsp.parser.ast.JSPASTVisitorAdapter;
import com.melnotec.util.jsp.parser.ast.JSPAttribute;
import com.melnotec.util.jsp.parser.ast.JSPDeclaration;
import com.melnotec.util.jsp.parser.ast.JSPDirective;
import com.melnotec.util.jsp.parser.ast.JSPImport;
import com.melnotec.util.jsp.parser.ast.JSPToken;
import com.melnotec.util.jsp.parser.ast.JSPTopLevel;
import com.melnotec.util.jsp.parser.ast.printer.JSPFormattingOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Root node of a parsed JSP page. It acts as both the Java top level and a Block: JSP declarations
 * supply the type members, and scriptlets supply the statements.
 */
public class DefaultJSPTopLevel extends AbstractJSPASTNode
    implements JSPTopLevel, Block {

  /**
   * Stays null until set; toString() then shows the class name alone.
   */
  private String contextRelativePath = null; 
  public String getContextRelativePath() {
    return contextRelativePath;
  }

  public void setContextRelativePath(String contextRelativePath) {
    this.contextRelativePath = contextRelativePath;  
  }

  /** 
   * Gets the Body of the topLevel type of this AST.
   * @return Returns a <code>TypeBody</code> object which 
   *         represents the "root" Java type within a JSP file.
   */
  public TypeBody getTopLevelTypeBody() {
    
    // The type body is cached per source id. Re-parsing under a new source id gives a fresh
    // JSPTypeBody, which drops every member list cached in the old one.
    Object sourceID = getAST().getSource().getSourceId();
    if(jspTypeBody == null || !jspTypeBody.getSourceID().equals(sourceID)) { 
      jspTypeBody = new JSPTypeBody(sourceID);
    }
    
    return jspTypeBody;
  }
  private JSPTypeBody jspTypeBody;  

  /**
   * Exposes the members found in all JSP declarations of the page as one type body. Each member
   * list is built on first request and then returned as the same object on later calls.
   */
  private class JSPTypeBody implements TypeBody {
   
    private List fields;
    private List methods;
    private List nestedTypes;
    private List initializers;
    private Object sourceID;
    
    public JSPTypeBody(Object sourceID)
    {
      this.sourceID = sourceID;
    }
    
    public Object getSourceID() { 
      return sourceID;
    }
    public TypeName getQualifiedName() {
      return TypeName.getTypeName(getAST().getQualifiedName());
    }

    public ASTNode getRepresentativeTypeNode() {
      return DefaultJSPTopLevel.this;
    }

    public boolean isInterface() {
      return false;
    }

    public int modifiers() {
      return 1;
    }

    public boolean isAnonymous() {
      return false;
    }
    
    /**
     * Gets all fields in the topLevel type of the AST.
     * @return Returns a list of <code>FieldDeclaration</code> objects of the topLevel
     *         type
     */
    public List getFields() {
      if(fields != null) {
        return fields;
      }
      // Members of nested or anonymous types are not collected, because NodeLocater does not
      // descend into type declarations.
      NodeLocater searcher = new NodeLocater(10070);
      deepVisit(searcher);
      fields = searcher.getResult();
      return fields;
    }

    /**
     * Gets all methods in the topLevel type of the AST.
     * @return Returns a list of <code>MethodDeclaration</code> objects of the topLevel
     *         type
     */
    public List getMethods() {
      if(methods!= null) {
        return methods;
      }
      // The locater also returns constructors. They are removed from this cached list in place, so
      // getConstructors() stays empty.
      NodeLocater searcher = new NodeLocater(10033);
      deepVisit(searcher);
      methods = searcher.getResult();
      Iterator it = methods.iterator();
      while(it.hasNext()) {
        MethodDeclaration methDecl = (MethodDeclaration) it.next();
        if(methDecl.isConstructor()) {
          it.remove();
        }
      }
      return methods;
    }

    public List getConstructors() {
      return Collections.EMPTY_LIST;
    }

    public List getNestedTypes() {
      if(nestedTypes != null) {
        return nestedTypes;
      }
      
      NestedTypesLocater locater = new NestedTypesLocater();
      DefaultJSPTopLevel.this.deepVisit(locater);
      nestedTypes = locater.result;
      return nestedTypes;
    }
    private class NestedTypesLocater extends ASTVisitorAdapter {
      private List result  = new ArrayList();
      public boolean visit(ASTNode node) {
        ASTNode parent = node.getParent();

        //Only type declarations placed directly inside a JSP declaration
        //are collected, so anonymous types are left out.
        if(node.getNodeType() == ASTNodeConstants.TYPEDECLARATION &&
            parent != null && parent.getNodeType() == JSPASTNodeConstants.JSP_DECLARATION) {
          result.add(node);
        }
        return true;
      }
    }
    
    /**
     * Gets all initializers in the topLevel type of the AST.
     * @return Returns a list of <code>MethodDeclaration</code> objects of the topLevel
     *         type
     */
    public List getInitializers() {
      if(initializers != null) {
        return initializers;
      }
      NodeLocater searcher = new NodeLocater(10029);
      deepVisit(searcher);
      initializers = searcher.getResult();
      Iterator it = initializers.iterator();
      while(it.hasNext()) {
        //initializers are stored as methoddeclarations in the AST
        MethodDeclaration methDecl = (MethodDeclaration) it.next();
        if(methDecl.isConstructor()) {
          it.remove();
        }
      }
      return initializers;
    }

    public List getDeclarationsInOrder() {
      // This is a fresh list, so sorting it leaves the cached member lists in their own order.
      List retList = new ArrayList(getNestedTypes());
      retList.addAll(getMethods());
      retList.addAll(getFields());
      retList.addAll(getInitializers());
      retList.addAll(getConstructors());
      Collections.sort(retList, new Comparator() {
        public int compare(Object o1, Object o2) {
          ASTNode one = (ASTNode) o1;
          ASTNode two = (ASTNode) o2;
          // Sorts by start offset. For example, a method starting at 120 comes before a field
          // starting at 300, whichever JSP declaration holds them.
          return one.getSourceRange().getStart() - two.getSourceRange().getStart(); 
        }
      });
      return retList;
    }
    /** 
     * Calls <code>getFields()</code>,<code>getMethods()</code>,<code>getInitializers</code> 
     * and <code>getNestedTypes()</code> and
     * returns the combined List.
     * @return Returns a list of <code>BodyDeclaration</code> objects of the topLevel
     *         type of this AST.
     */
    private List getAllBodyDeclarations() {
      // A new list on every call. Callers may remove from it without touching the cached lists.
      List retList = new ArrayList();
      retList.addAll(getFields());
      retList.addAll(getMethods());
      retList.addAll(getInitializers());
      retList.addAll(getNestedTypes());
      return retList;
    }
    
    public void setDeclarations(List bodyDeclList) {
      // Only the first JSP declaration is kept, and it is emptied. Every later declaration is
      // removed from the tree, so all given members end up in that one declaration in list order.
      NodeLocater locater= new NodeLocater(18);
      deepVisit(locater);
      List list = locater.getResult();
      JSPDeclaration decl = null;
      for(int i = 0; i< list.size(); i++) { 
        JSPDeclaration currDecl = (JSPDeclaration) list.get(i);
        if(i == 0) { 
          decl = currDecl; 
          decl.empty();
        } else {
          currDecl.getParent().removeChild(currDecl);
        }
      }
      
      for(int i = 0; i< bodyDeclList.size(); i++) { 
        BodyDeclaration node = (BodyDeclaration) bodyDeclList.get(i);
        if(decl != null) {
          decl.addBodyDeclarationAtEnd(node);
        } else {
          //no JSP declaration exists yet, so one gets created
          addBodyDeclarationBefore(node, null); 
        }
      }
    }
    
    public void addBodyDeclaration(BodyDeclaration bodyDeclaration) {
      // An AST-level helper decides the position when one is present. Otherwise the declaration
      // goes to the start of the type.
      AddBodyDeclarationHelper helper =  getAST().getAddBodyDeclarationHelper();
      if(helper != null) { 
        helper.addBodyDeclaration(bodyDeclaration, this);
      } else {
        addBodyDeclarationBefore(bodyDeclaration, null);
      }
    }

    /**
     * Without a helper, defaultInsertPos is not used.
     */
    public void addBodyDeclaration(BodyDeclaration body, int defaultInsertPos) {
      AddBodyDeclarationHelper helper =  getAST().getAddBodyDeclarationHelper();
      if(helper != null) { 
        helper.addBodyDeclaration(body, this, defaultInsertPos);
      } else {
        addBodyDeclarationBefore(body, null);
      }
    }

    /**
     * Adds a body declaration before a sibbling body Declaration.
     * Without a sibling the declaration is added to the beginning of the first
     * JSP declaration if it exists or else a new JSP declaration is created and
     * the declaration is added to it.
     * 
     * @param dclToBeAdded  The declaration to be added.
     * @param sibling  The sibling declaration or <code>null</code> if the 
     *                 <code>dclToBeAdded</code> is to be added at the 
     *                  beginning of the type.
     * @throws IllegalArgumentException if <code>sibling</code> is non-null and not 
     *            from this AST.
     */
    public void addBodyDeclarationBefore(BodyDeclaration dclToBeAdded, BodyDeclaration sibling) {
      
      if(sibling == null) {
        // Only the first JSP declaration found, in document order, receives the new member.
        NodeLocater locater = new NodeLocater(18);
        deepVisit(locater);
        List list = locater.getResult();
        if(list.size() == 0) { 
          JSPDeclaration declToAdd = (JSPDeclaration) getFactory().createNode(JSPASTNodeConstants.JSP_DECLARATION);
          // The new declaration is populated before the member is added, so the member goes into a
          // complete node.
          declToAdd.populate(getFactory());
          declToAdd.addBodyDeclarationAtBeginning(dclToBeAdded);
          addChildBefore(declToAdd, null);
        } else {
          JSPDeclaration decl = (JSPDeclaration) list.get(0);
          decl.addBodyDeclarationAtBeginning(dclToBeAdded);
        }  
      } else {
        // The sibling must come from this AST. Its parent, the enclosing JSP declaration, receives
        // the new node.
        if(sibling.getAST() != getAST()) {
          throw new IllegalArgumentException("The given body declaration does not belong to this AST."); 
        }
        sibling.getParent().addChildBefore(dclToBeAdded, sibling);
      }
    }

    /**
     * Adds a body declaration after a sibbling body Declaration.
     * Without a sibling the declaration is added to the beginning of the first
     * JSP declaration if it exists or else a new JSP declaration is created and
     * the declaration is added to it.
     * 
     * @param dclToBeAdded  The declaration to be added.
     * @param sibling  The sibling declaration or <code>null</code> if the 
     *                 <code>dclToBeAdded</code> is to be added at the 
     *                  beginning of the type.
     * @throws IllegalArgumentException if <code>sibling</code> is non-null and not 
     *            from this AST.
     */
    public void addBodyDeclarationAfter(BodyDeclaration dclToBeAdded, BodyDeclaration sibling) {
      // With no sibling, this adds at the beginning, the same as addBodyDeclarationBefore.
      if(sibling == null) {
        NodeLocater locater = new NodeLocater(18);
        deepVisit(locater);
        List list = locater.getResult();
        if(list.size() == 0) { 
          JSPDeclaration declToAdd = (JSPDeclaration) getFactory().createNode(JSPASTNodeConstants.JSP_DECLARATION);
          declToAdd.populate(getFactory());
          declToAdd.addBodyDeclarationAtBeginning(dclToBeAdded);
          addChildBefore(declToAdd, null);
        } else {
          JSPDeclaration decl = (JSPDeclaration) list.get(0);
          decl.addBodyDeclarationAtBeginning(dclToBeAdded);
        }  
      } else {
        if(sibling.getAST() != getAST()) {
          throw new IllegalArgumentException("The given body declaration does not belong to this AST."); 
        }
        sibling.getParent().addChildAfter(dclToBeAdded, sibling);
      }
    }

    
    public void removeAllBodyDeclarations() {
      Iterator it = getAllBodyDeclarations().iterator();
      while(it.hasNext()) { 
        //This is _NOT_ a bug. Since all declarations are stored within JSPDeclaration
        //nodes, the parent for all declarations is actually the JPSDeclaration node 
        //(which is actually the 'TypeBody' of the topLevel type.
        ASTNode node =(ASTNode) it.next(); 
        node.getParent().removeChild(node);
        // This removes from the temporary list only; the node itself was detached from its parent
        // on the line above.
        it.remove();
      } 
    }
    
    public void removeBodyDeclaration(BodyDeclaration body) {
      // Throws IllegalArgumentException for a declaration from another AST; the tree is left
      // unchanged.
      if( body.getAST() != getAST()) { 
        throw new IllegalArgumentException("The given body declaration does not belong to this AST."); 
      }
      
      //This is _NOT_ a bug. Since all declarations are stored within JSPDeclaration
      //nodes, the parent for all declarations is actually the JPSDeclaration node 
      //(which is actually the 'TypeBody' of the topLevel type.
      body.getParent().removeChild(body);
    }
    
  }//class 
  
  public DefaultJSPTopLevel() {
  }
  
  protected AbstractASTNode cloneThis() {
    return new DefaultJSPTopLevel();
  }
  
  public int getNodeType() {
    return JSPASTNodeConstants.JSP_TOPLEVEL;
  }
  
  protected boolean preVisit(ASTVisitor visitor) {
    // The cast picks the TopLevel overload of the visitor rather than a JSP or Block one.
    return visitor.preVisit((TopLevel)this);
  }
  
  protected void postVisit(ASTVisitor visitor) {
    visitor.postVisit((TopLevel)this);
  }
  
  protected boolean visitThis(ASTVisitor visitor) {
    return visitor.visit((TopLevel)this);
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    return Collections.EMPTY_LIST;
  }
  
  //--------------------JSPASTNode Implementation ----------------------------
  public boolean preVisit(JSPASTVisitor visitor) {
    return visitor.preVisit(this);
  }

  public boolean visit(JSPASTVisitor visitor) {
    return visitor.visit(this);
  }

  public void postVisit(JSPASTVisitor visitor) {
    visitor.postVisit(this);
  }
  
  //--------------------TopLevel Implementation ------------------------------
  
  public String getTopLevelTypeName() {
    return null;
  }

  public void setTopLevelTypeName(String name) {
  }
  
  public PackageDeclaration getPackage() {
    return null;
  }
  
  public void setPackage(PackageDeclaration pkgDecl) {
  }
  
  public String getPackageString() {
    return "";
  }
  
  /**
   * Gets all imports in the topLevel type of the AST.
   * @return Returns a list of <code>JSPImport</code> objects of the topLevel
   *         type
   */ 
  public List getImports() {
    // Collects every JSPImport node outside type declarations, whichever directive holds it.
    NodeLocater searcher = new NodeLocater(30);
    deepVisit(searcher);
    return searcher.getResult();
  }

  /**
   * Flattens the items of all import nodes into one array, in document order. With no imports the
   * array is empty.
   */
  public ImportTypeName[] getImportedTypes() {
    List list = getImports();
    List aList = new ArrayList(list.size());
    for(int i =0; i< list.size(); i++) {
      ImportTypeName[] names = ((JSPImport)list.get(i)).getImportItems();
      for(int j =0; j< names.length; j++) {
        aList.add(names[j]);
      }
    }
    return (ImportTypeName[]) aList.toArray(new ImportTypeName[0]);
  }

  public void setImports(ImportTypeName[] names)
  {
    // Existing imports are cleared first, so the given names replace them rather than being added.
    removeAllImports();
    Formatter formatter = getAST().getFormatter();
    
    boolean addImportsToExisting = false;
    if(formatter != null) {
      // The formatter's options must be JSPFormattingOptions, or the cast fails. Without a
      // formatter the option counts as false.
      JSPFormattingOptions opt = (JSPFormattingOptions) formatter.getFormattingOptions();
      addImportsToExisting = opt.isAddImportToExistingPageDirective();
    }

    //Use this default behaviour if the above setting is 
    //not found.
    if(!addImportsToExisting) {
      for(int i = 0; i< names.length; i++) {
        addImportToNewPageDirective(names[i]);
      }
      return;
    }
    
    // With the option on, all names go into one new page directive.
    JSPDirective directive = getPageDirectiveWithJSPImportNode();
    JSPAttribute attr = directive.getAttributeByName("import");
    JSPImport importNode = (JSPImport) attr.getValue();
    importNode.setImports(names);
    addChildAfter(directive, null);
  }
 
  private JSPDirective getPageDirectiveWithJSPImportNode() {
    // Builds a page directive holding a single import attribute whose value is an empty JSPImport.
    // The caller fills the import and places the directive.
    JSPDirective directive = (JSPDirective) getFactory().createNode(JSPASTNodeConstants.JSP_DIRECTIVE);
    directive.populate(getFactory());
    JSPToken dir = (JSPToken) directive.getDirectiveName();
    dir.setValue("page");
 
    JSPAttribute attrib = (JSPAttribute) getFactory().createNode(JSPASTNodeConstants.JSP_ATTRIBUTE);
    attrib.populate(getFactory());
    JSPToken attrToken = (JSPToken) attrib.getName();
    attrToken.setValue("import");

    JSPImport importNode = (JSPImport) getFactory().createNode(JSPASTNodeConstants.JSP_IMPORT);
    attrib.replaceChild(importNode, attrib.getValue());
    // The attribute is placed before the directive's last child. This relies on populate() having
    // given the directive at least one child; an empty child list would make get(-1) throw.
    directive.addChildBefore(attrib, (ASTNode) 
        directive.getChildren().get(directive.getChildren().size() - 1));
    return directive;
  }
  
  public ASTNode addImport(ImportTypeName name) {
    AST ast = getAST();
    // An AST-level helper decides the placement when one is present.
    AddImportHelper helper = ast.getAddImportHelper();
    if(helper != null) {
      return helper.addImport(name, ast);
    } else {
      return addImportAfter(name, null);
    } 
  }

  public ASTNode addImportAfter(ImportTypeName name, ASTNode dclToBeAdded) {

    Formatter formatter = getAST().getFormatter();
    boolean addImportsToExisting = false;
    if(formatter != null) {
      JSPFormattingOptions opt = (JSPFormattingOptions) formatter.getFormattingOptions();
      addImportsToExisting = opt.isAddImportToExistingPageDirective();
    }

    // Only page directives with an import attribute and a non-null import value are candidates.
    // With a null anchor the first candidate decides. Otherwise the candidate whose import
    // contains the anchor decides.
    NodeLocater locater = new NodeLocater(11);
    deepVisit(locater);
    List list = locater.getResult();
    for(int i=0; i< list.size(); i++) {
      JSPDirective dir = (JSPDirective) list.get(i);
      if(!dir.isPageDirective()) {
        continue;
      }
      JSPAttribute attr = dir.getAttributeByName("import");
      if(attr == null) {
        continue;
      }
      JSPImport jspImp = (JSPImport) attr.getValue();
      if(jspImp == null) {
        continue;
      }
      if(dclToBeAdded == null) {
        if(addImportsToExisting) {
          return jspImp.addImportAfter(name, dclToBeAdded);
        } else {
          return addImportAfterWithNewPageDirective(name, null);
        }
      } else if(jspImp.hasImportName(dclToBeAdded)) {
        if(addImportsToExisting) {
          return jspImp.addImportAfter(name, dclToBeAdded);
        } else {
          // The new directive is placed next to the directive that holds the anchor.
          return addImportAfterWithNewPageDirective(name, jspImp);
        }
      }
    }
    // This is reached when no candidate matched: there is no import directive yet, or the anchor
    // was not found.
    return addImportAfterWithNewPageDirective(name, null);
  }

  public ASTNode addImportBefore(ImportTypeName name, ASTNode dclToBeAdded) {

    Formatter formatter = getAST().getFormatter();
    
    boolean addImportsToExisting = false;
    if(formatter != null) {
      JSPFormattingOptions opt = (JSPFormattingOptions) formatter.getFormattingOptions();
      //Default to the options value
      addImportsToExisting = opt.isAddImportToExistingPageDirective();
    } 
    
    NodeLocater locater = new NodeLocater(11);
    deepVisit(locater);
    List list = locater.getResult();
    for(int i=0; i< list.size(); i++) {
      JSPDirective dir = (JSPDirective) list.get(i);
      if(!dir.isPageDirective()) {
        continue;
      }
      JSPAttribute attr = dir.getAttributeByName("import");
      if(attr == null) {
        continue;
      }
      JSPImport jspImp = (JSPImport) attr.getValue();
      if(jspImp == null) {
        continue;
      }
      if(dclToBeAdded == null) {
        if(addImportsToExisting) {
          return jspImp.addImportBefore(name, dclToBeAdded);
        } else {
          return addImportBeforeWithNewPageDirective(name, null);
        }
      } else if(jspImp.hasImportName(dclToBeAdded)) {
        if(addImportsToExisting) {
          return jspImp.addImportBefore(name, dclToBeAdded);
        } else {
          return addImportBeforeWithNewPageDirective(name, jspImp);
        }
      }
    }
    return addImportBeforeWithNewPageDirective(name, null);
  }

  private ASTNode addImportBeforeWithNewPageDirective(ImportTypeName name, ASTNode dclToBeAdded) {

    // The anchor must be a JSPImport node, or IllegalArgumentException is thrown. Its grandparent,
    // past the import attribute, is the directive used as the reference.
    if(dclToBeAdded != null && dclToBeAdded.getNodeType() != JSPASTNodeConstants.JSP_IMPORT) {
      throw new IllegalArgumentException("Node is not a JSP Import Node");
    }
    JSPDirective directive = getPageDirectiveWithJSPImportNode();
    JSPAttribute  attr =  directive.getAttributeByName("import");
    JSPImport value = (JSPImport) attr.getValue();
    value.addImport(name);
    JSPDirective refdDirective = null;
    if(dclToBeAdded != null) {
      refdDirective  = (JSPDirective) dclToBeAdded.getParent().getParent();
      refdDirective.getParent().addChildBefore(directive, refdDirective);
    } else {
      addChildBefore(directive, null);
    }
 
    return value;
  }

  private ASTNode addImportAfterWithNewPageDirective(ImportTypeName name, ASTNode dclToBeAdded) {

    if(dclToBeAdded != null && dclToBeAdded.getNodeType() != JSPASTNodeConstants.JSP_IMPORT) {
      throw new IllegalArgumentException("Node is not a JSP Import Node");
    }

    JSPDirective directive = getPageDirectiveWithJSPImportNode();
    JSPAttribute  attr =  directive.getAttributeByName("import");
    JSPImport value = (JSPImport) attr.getValue();
    value.addImport(name);
    JSPDirective refdDirective = null;
    if(dclToBeAdded != null) {
      refdDirective  = (JSPDirective) dclToBeAdded.getParent().getParent();
      refdDirective.getParent().addChildAfter(directive, refdDirective);
    } else {
      addChildAfter(directive, null);
    }
    return value;
  }

  /**
   * Adds one name in its own new page directive.
   */
  private ASTNode addImportToNewPageDirective(ImportTypeName name) {
    JSPDirective directive = getPageDirectiveWithJSPImportNode();
    JSPAttribute  attr =  directive.getAttributeByName("import");
    JSPImport value = (JSPImport) attr.getValue();
    value.addImport(name);
    addChildAfter(directive, null);
    return value;
  }
  
  public void removeAllImports() {
    
    NodeLocater locater = new NodeLocater(11);
    deepVisit(locater);
    List list = locater.getResult();
    for(int i=0; i< list.size(); i++) {
      JSPDirective dir = (JSPDirective) list.get(i);
      if(!dir.isPageDirective()) {
        continue;
      }
      JSPAttribute attr = dir.getAttributeByName("import");
      if(attr == null) {
        continue;
      }
      // A page directive with other attributes keeps them and loses only its import attribute. A
      // directive holding nothing but the import attribute is removed as a whole. Directives other
      // than page directives are left alone.
      if(dir.getAttributes().size() > 1) {
        dir.removeChild(attr);
      } else {
        dir.getParent().removeChild(dir);
      }
    }
  }

  public void removeImport(ASTNode node) {
    // Throws IllegalArgumentException for a node that is not a JSPImport.
    if(node.getNodeType() != JSPASTNodeConstants.JSP_IMPORT) {
      throw new IllegalArgumentException("AST Node passed is not a JSP Import Node.");
    }

    List list = getImports();
    // A node that is not among this page's imports is ignored silently.
    for(int i= 0; i< list.size(); i++) {
      if(list.get(i).equals(node)) {
        node.getParent().removeChild(node);
        return;
      }
    }
  }
  
  public void removeImport(ImportTypeName name) {
    // Only the first import node holding the name is changed. The same name in later directives
    // stays.
    NodeLocater locater = new NodeLocater(30);
    deepVisit(locater);
    List nodes = locater.getResult();
    for(int i=0; i< nodes.size(); i++) {
      JSPImport jspImport = (JSPImport) nodes.get(i);
      if(jspImport.hasImport(name)) {
        jspImport.removeImport(name);
        return;
      }
    }
  }
  
  /**
   * A JSP declares no top level types of its own.
   * @return Returns an empty list.
   */ 
  public List getDeclaredTypes() {
    return Collections.EMPTY_LIST;
  }

  public void addTypeDeclarationBefore(TypeDeclaration typeToBeAdded, TypeDeclaration sibling) {
    
  }

  public void removeTypeDeclaration(TypeDeclaration type) {
    
  }

  
  //----------------------Block Implementation--------------------------------
  /**
   * A JSP has no top level type declaration node.
   * @return Returns <code>null</code>.
   */ 
  public TypeDeclaration getTopLevelType() {
    return null;
  }
  
  /**
   * Returns the statements that sit directly under this node inside scriptlets, in document order.
   * A fresh list is built on every call.
   */
  public List getStatements() {
    TopLevelStatementLocater locater = new TopLevelStatementLocater();
    deepVisit(locater);
    return locater.retList;
  }
  /**
   * Tracks whether traversal is between the opening and closing scriptlet tokens (JSP_SCRIPTLET_START and
   * JSP_SCRIPTLET_END). Non-JSP nodes outside scriptlets are not descended into.
   */
  private class TopLevelStatementLocater extends JSPASTVisitorAdapter {
    private List retList = new ArrayList();
    private boolean inScriptlet = false;
    
    public boolean preVisit(JSPDeclaration decl) {
      //statements inside JSP declarations are skipped
      return false;
    }

    public boolean preVisit(JSPToken node) {
      if(node.getTokenType() == JSPASTNodeConstants.JSP_SCRIPTLET_START) { 
        inScriptlet= true;
      } else if(node.getTokenType() == JSPASTNodeConstants.JSP_SCRIPTLET_END) {
        inScriptlet= false;
      }
      return true;
    }
    
    public boolean preVisit(ASTNode node) {
      // JSP nodes are routed to their JSP-specific overloads, so the token and declaration
      // handlers above take effect.
      if(acceptJSPNode(node)) {
        return preVisitJSPNode(this, (JSPASTNode) node);
      }
      if(!inScriptlet) {
        return false;
      }
      return true;
    }

    public boolean visit(ASTNode node) {
      if(acceptJSPNode(node)) { 
        return visitJSPNode(this, (JSPASTNode) node);
      }

      if(inScriptlet) { 
        if( node instanceof Statement && node != DefaultJSPTopLevel.this &&
            node.getParent() == DefaultJSPTopLevel.this) {
          retList.add(node);
        }
      }
      return true;
    }
  }//class
  
  public void addStatementBefore(Statement statementToBeAdded, Statement sibling) {
    if(sibling != null) {
      // The sibling's parent receives the statement. No check is made that the sibling belongs to
      // this AST.
      sibling.getParent().addChildBefore(statementToBeAdded, sibling);
    } else {

      //Without a sibling the statement is added before the closing tag of
      //the last scriptlet. If no scriptlet exists, a new scriptlet with
      //<% and %> tokens is created around the statement.

      ScriptletEndLocater locater = new ScriptletEndLocater();
      deepVisit(locater);
      
      ASTNode node = locater.foundNode;
      if(node != null) {
        node.getParent().addChildBefore(statementToBeAdded, node);
      } else {
       
       JSPToken left = (JSPToken) getFactory().createNode(JSPASTNodeConstants.JSP_SCRIPTLET_START);
       left.setValue("<%");
       
       JSPToken right = (JSPToken) getFactory().createNode(JSPASTNodeConstants.JSP_SCRIPTLET_END);
       right.setValue("%>");
    
       List list = new ArrayList(3);
       list.add(left);
       list.add(statementToBeAdded); 
       list.add(right);
       // The opening token, the statement and the closing token are added together, in that order.
       addChildrenAfter(list, null);
      }
    }
  } 

  /**
   * Searches for the closing token of the last scriptlet in this topLevel Node.
   */ 
  private class ScriptletEndLocater extends ASTVisitorAdapter {
    private ASTNode foundNode;
    
    public boolean visit(ASTNode node) {
      // JSP_TOKEN nodes are cast to JSPToken here.
      if(node.getNodeType() == JSPASTNodeConstants.JSP_TOKEN &&  ((JSPToken) node).getTokenType() ==
        JSPASTNodeConstants.JSP_SCRIPTLET_END) {
        foundNode = node;
      }   
      return true;
    }
    
  }
  
  public void removeStatement(Statement stmtToBeRemoved) {
    stmtToBeRemoved.getParent().removeChild(stmtToBeRemoved);
  }
  
  public String toString() {
    String str = getContextRelativePath();
    // Shows only the file name. For example, "/app/pages/index.jsp" gives "index.jsp", and a path
    // with no slash is shown whole. Without a path only the class name is shown.
    return str == null ? super.toString() : super.toString()+" : "+str.substring(str.lastIndexOf("/")+1);
  }
} //class
