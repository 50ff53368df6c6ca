/*
 * Computes code-completion proposals for a cursor position inside a statement. getCompletions
 * stores the enclosing context in a field, asks a scanner for a completion context at the offset,
 * and handle dispatches on that context's type. Most handlers re-parse the source text before the
 * site, resolve it against the enclosing Java type through the context's resolver, and return
 * symbols from the resolved type's symbol map, filtered for static context and accessibility. When
 * resolution fails, a handler offers imports built from the resolution problems, then package and
 * type names under a name prefix. Every handler reads enclosingContext, so getCompletions must run
 * first for each request.
 */
package com.melnotec.util.java.parser.ast.completion;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.AugmentedSymbolTable;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.FieldAccess;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.Resolvable;
import com.melnotec.util.java.parser.ast.SuperFieldAccess;
import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.parser.ast.VariableDeclaration;
import com.melnotec.util.java.parser.ast.completion.CompletionProvider.Completion;
import com.melnotec.util.java.parser.ast.completion.CompletionProvider.PackageCompletion;
import com.melnotec.util.java.parser.ast.resolution.NameResolution;
import com.melnotec.util.java.parser.ast.resolution.ResolutionProblem;
import com.melnotec.util.java.parser.ast.resolution.TypeResolution;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.RecoverableJavaParser;
import com.melnotec.util.java.parser.util.ImportUtility;
import com.melnotec.util.java.parser.util.Range;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.util.JavaTypeMemberUtilities;
import com.melnotec.util.java.util.VariableNamesProvider;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses can replace the scanner or the AST source through the protected getCompletionScanner
 * and getAST; since requests share one field, an instance serves one request at a time.
 */
public class StatementCompletor implements Completor { 
  /**
   * Set at the start of every getCompletions call and never cleared, so it keeps the last
   * request's context after returning.
   */
  protected EnclosingContext enclosingContext;

  /**
   * Returns null when no scanner is available or when handle gets no context; the offset goes
   * unchanged to the scanner.
   */
  public Completion getCompletions(EnclosingContext enclosingNode, int offset) {       
    enclosingContext = enclosingNode;      
    CompletionScanner completionScanner = getCompletionScanner(enclosingContext);
    if (completionScanner == null)
      return null;    
    return handle(completionScanner.getCompletionContext(offset));
  }

  protected AST getAST(EnclosingContext context){
    return context.enclosingNode.getAST();
  }
    
  /**
   * The scanner reads the least enclosing node's content, bounded by the least enclosing
   * statement's source range, with the context's site as the completion position.
   */
  protected CompletionScanner getCompletionScanner(EnclosingContext context){
    return  new StatementCompletionScanner(context.leastEnclosingNode.getContent(), 
                                           context.leastEnclosingStatement.getSourceRange(),
                                           context.site);
  }    


  /**
   * IN_EXPRESSION, IN_PACKAGE_NAME and IN_IMPORT_NAME share handleExpression, INVALID yields null,
   * and any unlisted type throws IllegalArgumentException, so a new context type needs its own
   * case here.
   */
  protected Completion handle(CompletionContext completionContext) {
    if (completionContext == null)
      return null;
    Completion completion = null;
    switch (completionContext.type) {
    case CompletionConstants.IN_THIS_CONTEXT_LOCAL :
      completion = handleThisContextLocal(completionContext);
      break;
    case CompletionConstants.IN_NEW :
      completion = handleAfterNew(completionContext);
      break;
    case CompletionConstants.IN_QUALIFIED_NEW :
      completion = handleAfterQualifiedNew(completionContext);
      break;
    case CompletionConstants.IN_EXPRESSION :
    case CompletionConstants.IN_PACKAGE_NAME :
    case CompletionConstants.IN_IMPORT_NAME :
      completion = handleExpression(completionContext);
      break;
    case CompletionConstants.IN_SUPER_EXPRESSION:
      completion = handleSuperExpression(completionContext);
      break;
    case CompletionConstants.IN_THIS_EXPRESSION :
      completion = handleThisExpression(completionContext);
      break;
    case CompletionConstants.IN_VARIABLE_DECLARATION_NAME :
      completion = handleVariableDeclName(completionContext);
      break;
    case CompletionConstants.IN_CATCH_DECL_TYPE :
      completion = handleCatchDeclType(completionContext);
      break;
    case CompletionConstants.IN_CATCH_DECL_NAME :
      completion = handleCatchDeclName(completionContext);
      break;
    case CompletionConstants.IN_THROWS_LIST :
      completion = handleThrowsList(completionContext);
      break;
    case CompletionConstants.IN_INSTANCEOF_TYPE :
      completion = handleInstanceOf(completionContext);
      break; 
    case CompletionConstants.INVALID : //do nothing
      break;
    default:
      throw new IllegalArgumentException("Invalid completion type");      
    }
    return completion;
  }

  private Completion handleSuperExpression(CompletionContext completionContext) {
    //super.<x>
    return handleExpressionAsFieldAccess(completionContext);
  }

  private Completion handleThisExpression(CompletionContext completionContext) {
    return handleExpressionAsFieldAccess( completionContext);
  }

  /**
   * Appends ".a" to the text of the expression range so the parser sees a complete member access;
   * the appended member is never read, only its qualifier. For example, range text "x" becomes
   * "x.a", parsed as an access whose qualifier is "x".
   */
  private Completion handleExpressionAsFieldAccess(CompletionContext completionContext) {          
    AST ast = getAST(enclosingContext);
    //the last symbol is just for parsing purpose    
    String expressionString = new StringBuffer(ast.getTopLevel().getContent().getContentWithRange(completionContext.getExpressionRange()).toString()).append(".a").toString();
    RecoverableJavaParser parser = new RecoverableJavaParser(new DefaultScanner(new JavaSourceString(expressionString)));           
    parser.parseExpression();
    ASTNode node = parser.getASTBuilder().getAST().getRoot();
    // For an ordinary field access the qualifier is resolved from the enclosing type at the range
    // start; a qualifier that resolves to no type turns into import suggestions instead of
    // members.
    if (node instanceof FieldAccess) {
      FieldAccess fieldAccess = (FieldAccess)node;
      Expression qualifier = fieldAccess.getExpression();
      JavaType type = enclosingContext.getEnclosingJavaType();
      if (type == null)
        return null;
      TypeResolution typeResolution = (TypeResolution)enclosingContext.resolver.resolveThis(type, (Resolvable)qualifier, completionContext.getExpressionRange().getStart());
      TypeName typeName = typeResolution.getQualifiedType();
      if (typeName == null)
        return getImportsCompletionForProblem(typeResolution);      
      return filterAndGetCompletion(typeResolution,enclosingContext.loader,  completionContext);
    } else if (node instanceof SuperFieldAccess) {
      SuperFieldAccess superFieldAccess = (SuperFieldAccess)node;
      Name qualifier = superFieldAccess.getOptionalQualifier();
      JavaType type = enclosingContext.getEnclosingJavaType();
      JavaType superClass = null;
      if (type == null)
        return null;
      if (qualifier != null) {
        TypeResolution typeResolution = (TypeResolution)enclosingContext.resolver.resolveThis(type, qualifier, completionContext.getExpressionRange().getStart());
        TypeName typeName = typeResolution.getQualifiedType();
        if (typeName == null)
          return getImportsCompletionForProblem(typeResolution);
        try {
          superClass = enclosingContext.loader.getJavaType(typeName).getSuperClass();
        } catch (JavaTypeLoaderException e) {
          System.err.println(e);
          return null;
        }
      } else {
        try {
          superClass = type.getSuperClass();
        } catch (JavaTypeLoaderException e) {
          System.err.println(e);
          return null;
        }
      }
      // A type without a superclass gives null, as does a parsed root that is neither kind of
      // field access.
      if (superClass != null){
        return filterAndGetCompletion(superClass, completionContext);
      }
    }
    return null;
  }

  private Completion handleThrowsList(CompletionContext completionContext) {
    return getTypesCompletion(enclosingContext.loader, getAST(enclosingContext),completionContext); 
  }

  private Completion handleInstanceOf(CompletionContext completionContext) {
    return getTypesCompletion(enclosingContext.loader, getAST(enclosingContext),completionContext); 
  }
        
  private Completion handleCatchDeclType(CompletionContext completionContext) {
    return getTypesCompletion(enclosingContext.loader, getAST(enclosingContext),completionContext); 
  }

  private Completion handleVariableDeclName(CompletionContext completionContext) {
    return getVariableDeclNameCompletion(completionContext); 
  }

  private Completion handleCatchDeclName(CompletionContext completionContext) {
    return getVariableDeclNameCompletion(completionContext); 
  }

  /**
   * Appends " a;" so the type typed so far parses as a field declaration; its base type then picks
   * the suggested names. For example, "List" becomes "List a;" and the base type List is passed to
   * VariableNamesProvider.
   */
  private Completion getVariableDeclNameCompletion(CompletionContext completionContext) {
    AST ast = getAST(enclosingContext);
    Range range = completionContext.getExpressionRange();
    String completeVarDeclaration = new StringBuffer(ast.getSource().getContent().getContentWithRange(range).toString()).append(" a;").toString();
    RecoverableJavaParser parser = new RecoverableJavaParser(new DefaultScanner(new JavaSourceString(completeVarDeclaration)));    
    parser.parseFieldDeclaration();
    ASTNode rootNode = parser.getASTBuilder().getAST().getRoot();

    // A parse failure leaves a null root; only a root of node type FIELDDECLARATION goes on to
    // the cast.
    if (rootNode == null || rootNode.getNodeType() != ASTNode.FIELDDECLARATION)
      return null;
    VariableDeclaration varDeclaration = (VariableDeclaration)rootNode;
    TypeName typeName = varDeclaration.getBaseType().getTypeName();
        
    // Only names are proposed, so the completion carries the context's type and flags but no type
    // name.
    Completion completion = new Completion();
    //what is the real need?
    completion.typeName = null; 
    completion.symbols = getVariableNames(typeName);
    completion.type = completionContext.type;
    completion.controlFlags = completionContext.controlFlags;
    return completion;
  }

  /*
   * Returns the variables the user typically uses for types which this method is called.
   * We can have an extension point here ...
   */
  private List getVariableNames(TypeName typeName){
    return VariableNamesProvider.getVariableNames(typeName);
  }

  private Completion handleAfterNew(CompletionContext completionContext) {
    return getTypesCompletion(enclosingContext.loader, getAST(enclosingContext),completionContext); 
  }

  /**
   * A qualified new with no expression range gives null; otherwise it follows the general
   * expression path, including its type-flag branch.
   */
  private Completion handleAfterQualifiedNew(CompletionContext completionContext) {
    //obj.new <sym>;
    if (completionContext.getExpressionRange() == null) {
      return null;
    }

    return handleExpression(completionContext);
  }

  /*
    Parses the expression before the completion site, resolves its type
    and returns the members (or only the types) it offers.
  */
  private Completion handleExpression(CompletionContext completionContext) {
    // With the type control flag set, the answer comes from the types-only path; it has the same
    // fallbacks as the general path below.
    if (completionContext.controlFlags.get(CompletionConstants.TYPE_CONTROL_FLAG)) {
      // With no expression range there is nothing to resolve, so every imported and visible type
      // is offered.
      if (completionContext.getExpressionRange() == null)
        return getTypesCompletion(enclosingContext.loader, getAST(enclosingContext),completionContext); 
      ASTNode node = parseExpressionSnippet(completionContext);
      TypeResolution typeResolution = resolveNodeAsExpression(node);
      if (typeResolution != null) {
        if (typeResolution.getQualifiedType() != null) 
          return filterAndGetTypesCompletion(typeResolution,enclosingContext.loader,  completionContext);
        else {
          //try to provide the types completion that matches name of the sym
          Completion completion = getImportsCompletionForProblem(typeResolution);
          // An import completion whose symbol list is null or empty is dropped so the package
          // lookup below still gets a chance.
          if (completion != null && completion.symbols != null && completion.symbols.size() != 0)
            return completion;
        }        
      } 
      //last ditch effort
      return getPackageCompletions(node, completionContext);
    }
    // The general path repeats the chain above but returns all member kinds through the default
    // mask instead of types only.
    ASTNode node = parseExpressionSnippet(completionContext);
    TypeResolution typeResolution = resolveNodeAsExpression(node);
    if (typeResolution != null) {
      if (typeResolution.getQualifiedType() != null) 
        return filterAndGetCompletion(typeResolution,enclosingContext.loader,  completionContext);
      else {
        //try to provide the types completion that matches name of the sym
        Completion completion = getImportsCompletionForProblem(typeResolution);
        if (completion != null && completion.symbols != null && completion.symbols.size() != 0)
          return completion;
      } 
    }
     //last ditch effort
    return getPackageCompletions(node, completionContext);
  }

  /**
   * For example, a Name "java.util" yields the package names found under that prefix followed by
   * the type names found there; both lists are also kept apart on the PackageCompletion. A loader
   * failure is swallowed and gives null.
   */
  private Completion getPackageCompletions(ASTNode node, CompletionContext completionContext) {
    // Only a node of type NAME is looked up as a package prefix; anything else gives null.
    if (node != null && node.getNodeType() == ASTNode.NAME){
      String name = ((Name)node).getName();
      List symbols;
      try {
        PackageCompletion packageCompletion = new PackageCompletion(completionContext);
        packageCompletion.type = CompletionConstants.PACKAGE_COMPLETION;        
        String[] packageSyms = enclosingContext.loader.getPackageNamesAt(name);
        // The copy is needed because Arrays.asList is fixed-size and the type names are added to
        // it next.
        symbols = new ArrayList(packageCompletion.packageSymbols = Arrays.asList(packageSyms));
        String[] typeSyms = enclosingContext.loader.getJavaTypeNamesAt(name);
        symbols.addAll(packageCompletion.typeSymbols =Arrays.asList(typeSyms));
        packageCompletion.symbols = symbols;        
        return packageCompletion;
      } catch (JavaTypeLoaderException e) {
      } 
    }
    return null;
  }
    
  private Completion filterAndGetTypesCompletion(TypeResolution typeResolution, JavaTypeLoader loader, CompletionContext completionContext) {
    TypeName qualifiedTypeName = typeResolution.getQualifiedType();
    Completion completion = new Completion();           
    // The TYPE mask is passed through in place of the -1 default.
    completion.symbols = getSymbols(typeResolution, loader, Symbol.TYPE);
    completion.typeName = qualifiedTypeName; 
    completion.type = completionContext.type;
    completion.controlFlags = completionContext.controlFlags;
    return completion;
  }

  private TypeResolution parseAndResolveExpressionSnippet(CompletionContext completionContext) {
    ASTNode node = parseExpressionSnippet(completionContext);      
    return resolveNodeAsExpression(node);
  }

  /**
   * Only Expression nodes are resolved, and only when an enclosing type exists; a null node, any
   * other node or no enclosing type gives null. Unlike the this/super path, no source position is
   * passed to the resolver.
   */
  private TypeResolution resolveNodeAsExpression(ASTNode node) {
    if (node instanceof Expression) {
      JavaType javaType = enclosingContext.getEnclosingJavaType();
      if (javaType == null)
        return null;
      return (TypeResolution)enclosingContext.resolver.resolveThis(javaType,(Resolvable)node);
    }
    return null;
  }

  /**
   * The scanner gets the whole top-level content but only the expression range is scanned, so just
   * the text before the completion site is parsed; the root is whatever the recovering parser
   * builds from it.
   */
  private ASTNode parseExpressionSnippet(CompletionContext completionContext) {
    AST ast = getAST(enclosingContext);
    RecoverableJavaParser parser = new RecoverableJavaParser(new DefaultScanner(new JavaSourceString(ast.getTopLevel().getContent().getChars(), "", completionContext.getExpressionRange())));
    parser.parseExpression();
    return parser.getASTBuilder().getAST().getRoot();
  }
    
  /**
   * Completes a bare identifier. The enclosing type's members (mask 71) and the deduplicated
   * locals visible at the site are filtered together for static context, keeping types; imported
   * and visible types are appended afterwards, so they skip that filter.
   */
  private Completion handleThisContextLocal(CompletionContext completionContext) {    
    //show all the classes for typename prefix tokens in a file
    if (enclosingContext.provideAllClassNamesCompletion){
      return  new AllClassesCompletor().getCompletions(enclosingContext, -1);
    }
        
    AST ast = getAST(enclosingContext);        
    // The type control flag limits the result to types.
    if (completionContext.controlFlags.get(CompletionConstants.TYPE_CONTROL_FLAG)){
      return getTypesCompletion(enclosingContext.loader, ast,completionContext);        
    }
    ASTNode node = enclosingContext.leastEnclosingNode;

    JavaType type = enclosingContext.getEnclosingJavaType();
    if (type == null)
      return null;
    boolean inStatic = enclosingContext.isInStaticContext();
    Completion completion = getUnFilteredCompletion(type, completionContext, 71);           
    //following list is modifiable 
    completion.symbols = new ArrayList(completion.symbols);
    List list = node.getAST().getSymbolTable().getVisibleSymbolsAt(enclosingContext.site); 
    completion.symbols.addAll(filterFromSymTab(list));
    // With the type flag true, nested types survive a static context even when they are not
    // static.
    completion.symbols = filter(completion.symbols, null,inStatic,true);
    List typeList = getImportedAndVisibleTypesList(getAST(enclosingContext), enclosingContext.loader,inStatic);
    completion.symbols.addAll(typeList);
    completion.type = completionContext.type;
    completion.controlFlags = completionContext.controlFlags;
    return completion;  
  }   

  /*
   * Filters local variables here.
   */ 
  private Collection filterFromSymTab(List list){
    List finalList = new ArrayList();
    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
      Symbol symbol = (Symbol)iterator.next();
      boolean isAdd = true;
      if (!symbol.isLocal())
        continue;
      for (Iterator iterator1 = finalList.iterator(); iterator1.hasNext();) {
        Symbol sym = (Symbol)iterator1.next();
        if (sym.getName().equals(symbol.getName())) {
          isAdd = false;
          break;
        }
      }
      if (isAdd)
        finalList.add(symbol);
    }
    return finalList;
  }

  /**
   * Turns resolution problems into an IMPORT_COMPLETION with a fresh, empty flag set. An empty
   * problem list gives null. Each matching problem overwrites symbols, so the last match decides.
   * A qualify-type problem with fewer than three details or a non-TypeName third detail, or a name
   * problem whose node is not a NAME, aborts with null. If no problem matches, the completion is
   * returned with null symbols, which callers check for.
   */
  private Completion getImportsCompletionForProblem(TypeResolution typeResolution) {
    List problems = typeResolution.getProblems();
    if (problems.isEmpty()) return null;

    List symbols = null;
    for (Iterator i = problems.iterator(); i.hasNext(); ) {
      ResolutionProblem problem = (ResolutionProblem)i.next();
      switch (problem.getCategory()){
      case ResolutionProblem.COULD_NOT_QUALIFY_SYMBOL_TYPE :
        Object [] details = problem.getDetails();
        if (details.length < 3) {
          return null;
        } else {
          Object detail = details[2];
          if (!(detail instanceof TypeName))
            return null;
          else {
            symbols = ImportUtility.getImports(((TypeName)detail).getType(), enclosingContext.loader);
          }            
        }
        break;
      case ResolutionProblem.COULD_NOT_RESOLVE :            
        ASTNode node = problem.getNode(); 
        if (node.getNodeType() != ASTNode.NAME)
          return null;
        Name name = (Name)node;
        symbols = ImportUtility.getImports(name.getName(), enclosingContext.loader);    
        break;
      case ResolutionProblem.COULD_NOT_QUALIFY_NAME:
        ASTNode node1 = problem.getNode(); 
        if (node1.getNodeType() != ASTNode.NAME)
          return null;
        Name name1 = (Name)node1;
        symbols = ImportUtility.getImports(name1.getName(), enclosingContext.loader);
        break;
      default:
        break;
      }
    }    
    Completion completion = new Completion();    
    completion.type = CompletionConstants.IMPORT_COMPLETION;     
    completion.symbols =symbols;
    completion.controlFlags =new BitSet(6);
    return completion;
  }

  /**
   * Resolves the members through getSymbols with the default mask and reports the resolved
   * qualified type as the completion's type name.
   */
  private Completion filterAndGetCompletion(TypeResolution typeResolution, JavaTypeLoader loader, CompletionContext completionContext) {
    TypeName qualifiedTypeName = typeResolution.getQualifiedType();
    Completion completion = new Completion();        
    completion.symbols = getSymbols(typeResolution, loader);
    completion.typeName = qualifiedTypeName; 
    completion.type = completionContext.type;
    completion.controlFlags = completionContext.controlFlags;
    return completion;      
  }    

  /**
   * Static filtering is off here, so both static and instance members of the superclass remain
   * after the accessibility check.
   */
  private Completion filterAndGetCompletion( JavaType javaType,  CompletionContext completionContext) {
    Completion completion = new Completion();        
    // Members reached through super are checked as unqualified uses from the enclosing type.
    completion.symbols = filter(getSymbols(javaType, -1), null, false);         
    completion.typeName = javaType.getQualifiedName();
    completion.type = completionContext.type;
    completion.controlFlags = completionContext.controlFlags;
    return completion;      
  }    

  /**
   * Unlike the other builders this applies no filter; the caller filters the symbols afterwards.
   */
  private Completion getUnFilteredCompletion(JavaType javaType, CompletionContext completionContext, int mask) {
    Completion completion = new Completion();        
    completion.symbols = getSymbols(javaType,mask);         
    completion.typeName = javaType.getQualifiedName();
    completion.type = completionContext.type;
    completion.controlFlags = completionContext.controlFlags;
    return completion;    
  }    
    
  /**
   * When all-class-names mode is on, AllClassesCompletor answers with offset -1; otherwise the
   * imported and visible types are returned with no static filtering.
   */
  protected Completion getTypesCompletion(JavaTypeLoader loader, AST ast, CompletionContext completionContext) {
    //show all the classes for typename prefix tokens in a file
    if (enclosingContext.provideAllClassNamesCompletion)
      return new AllClassesCompletor().getCompletions(enclosingContext, -1);

    List list = null;
    list = getImportedAndVisibleTypesList(ast, loader, false);
    Completion completion = new Completion(completionContext);
    completion.symbols = list;
    return completion;
  }
    
  /**
   * Types in the same compilation unit come from the enclosing type's symbol map (TYPE |
   * IN_SAME_COMPILATION_UNIT) and are filtered; the project's augmented symbol table types are
   * appended. With no enclosing type only the augmented table's list is returned.
   */
  private List getImportedAndVisibleTypesList(AST ast, JavaTypeLoader loader, boolean inStatic) {
    AugmentedSymbolTable symbolTable = loader.getProject().getAugmentedSymbolTable(ast);
    JavaType javaType  = enclosingContext.getEnclosingJavaType();
    List otherTypesList = null;
    if (javaType != null) 
      otherTypesList = filter(new ArrayList(javaType.getSymbolMap().getSymbols(Symbol.TYPE | Symbol.IN_SAME_COMPILATION_UNIT)),javaType,inStatic);
    List list = symbolTable.getSymbols(Symbol.TYPE);
    if (otherTypesList == null) 
      otherTypesList = list;
    else 
      otherTypesList.addAll(list);
    return otherTypesList;
  }

  protected List getSymbols(TypeResolution typeResolution, JavaTypeLoader loader) {
    return getSymbols(typeResolution, loader, -1);
  }

  /**
   * An explicit mask is kept as given. For -1: a NameResolution naming a type gets mask 7 with
   * static and accessibility filtering, another NameResolution gets 3 with accessibility filtering
   * only, and any other resolution gets 3 with neither. For example, resolving "String" as a type
   * name leaves only its static members.
   */
  protected List getSymbols(TypeResolution typeResolution, JavaTypeLoader loader, int mask) {
    JavaType javaType = getJavaType(loader,typeResolution.getQualifiedType());
    boolean inStatic = false;
    boolean checkForAccessibility = false;      
    if (typeResolution instanceof NameResolution){
      inStatic = ((NameResolution)typeResolution).isType();
      checkForAccessibility = true;
      if (mask == -1){
        if (inStatic) {
          mask = 7;
        } else {
          mask = 3;
        }
      }
    } else {
      if (mask == -1)
        mask = 3;
    }         
    return filter(getSymbols(javaType, mask),  javaType, inStatic,checkForAccessibility);
  }

  private List filter(List symbols, JavaType javaType, boolean inStatic) {
    return filter(symbols, javaType, inStatic,false);
  }

  /**
   * Removes entries in place and returns the same list, so the list must be modifiable. A
   * non-local, non-static symbol is dropped in a static context unless type is true and its kind
   * has the TYPE bit; any symbol whose member source is not accessible from the enclosing type is
   * then dropped.
   */
  private List filter(List symbols, JavaType javaType, boolean inStatic, boolean type) {
    JavaType javaTypeInScope = enclosingContext.getEnclosingJavaType(); 
    Iterator iterator = symbols.iterator();
    while (iterator.hasNext()) {
      Symbol symbol = (Symbol)iterator.next();
      // in a static context, non-static members go unless types are kept
      if (!symbol.isLocal() && inStatic && !Modifier.isStatic(symbol.modifiers())
          && (!type || (symbol.getKind() & Symbol.TYPE) <= 0)){
        iterator.remove();   
        continue;
      }
      JavaTypeMember member = symbol.getMemberSource();
      if (member != null && !JavaTypeMemberUtilities.isAccessible(javaTypeInScope, javaType, member)){
        iterator.remove();   
      }
    }
    return symbols;
  }

  /**
   * A mask of -1 means 7. A null type gives the shared immutable empty list, which filter can
   * still walk because it holds nothing to remove.
   */
  protected List getSymbols(JavaType javaType, int mask) {
    if (javaType != null) {
      if (mask == -1) mask = 7;
      return javaType.getSymbolMap().getSymbols(mask);
    } else {
      return Collections.EMPTY_LIST;
    }
  }
    
  /**
   * Same as the mask-only lookup but limited to symbols with the given name.
   */
  protected List getSymbols(JavaType javaType, String name, int mask) {
    if (javaType != null) {
      if (mask == -1) mask = 7;
      return javaType.getSymbolMap().getSymbols(name,mask);
    } else {
      return Collections.EMPTY_LIST;
    }
  }
    
  protected List getSymbols(JavaType javaType, int mask, boolean inStatic) {
    return filter(getSymbols(javaType, mask),  javaType, inStatic);
  } 
    
  protected List getSymbols(JavaType javaType, String name, int mask, boolean inStatic) {
    return filter(getSymbols(javaType, name, mask),  javaType, inStatic);
  } 

  /**
   * Loader failures are printed and give null, which the getSymbols overloads turn into an empty
   * list.
   */
  private JavaType getJavaType(JavaTypeLoader loader, TypeName qualifiedName) {
    try {
      return loader.getJavaType(qualifiedName);
    } catch (JavaTypeLoaderException e) {
      e.printStackTrace();
      return null;
    }
  } 
}
