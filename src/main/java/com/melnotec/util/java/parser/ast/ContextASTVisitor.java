/*
 * Tracks the Java type enclosing the node being visited, in currentType, while a visitor walks an
 * AST. The final preVisit methods enter a type declaration or anonymous class body, and the
 * matching postVisit methods step back out to the owner type. Subclasses hook in through
 * preVisit0/postVisit0 rather than overriding those methods. Loader failures are printed and kept
 * in loaderException, and the walk continues.
 */
package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.reflect.JavaType;

/**
 * for visitors that need a java type context.  
 * if the context isnt found, it is looked up through the loader.
 */
public class ContextASTVisitor extends ASTVisitorAdapter {

  private JavaType currentType = null;
  private JavaTypeLoader loader = null;
  private Exception loaderException = null;

  protected ContextASTVisitor() {
  }

  protected ContextASTVisitor(JavaType initialTypeContext, JavaTypeLoader loader) {
    init(initialTypeContext, loader);
  }

  /**
   * The no-argument constructor leaves the context and loader null, so a subclass using it must
   * call this before visiting.
   */
  protected void init(JavaType currentType, JavaTypeLoader loader) {
    this.currentType = currentType;
    this.loader = loader;
  }

  protected JavaType getCurrentTypeContext() {
    return this.currentType;
  }

  /**
   * Holds only the most recent loader failure; later failures overwrite earlier ones.
   */
  protected Exception getLoaderException() { return loaderException; }

  protected JavaTypeLoader getLoader() { return loader; }

  /**
   * When a context exists but names a different type, the visitor steps into the member type found
   * by the declaration's simple name. With no context, it asks the loader for the declaration's
   * type.
   */
  public final boolean preVisit(TypeDeclaration astNode) {

    // we have a null at the top of the tree
    if (astNode.isEmpty()) { return true; }

    // adjust the outer java type context info when navigating inside the tree
    if (currentType != null) {
      if (!currentType.getQualifiedName().equals(astNode.getQualifiedName())) {
        Name name = astNode.getName();
        String nestedTypeName = "";
        if (name != null) {
          nestedTypeName = name.getName();
        }
        // If the nested lookup yields null, the block below falls back to resolving the
        // declaration through the loader.
        currentType = currentType.getNestedType(nestedTypeName);
      }
    }
    // try referencing at the root of the tree when there's no context
    if (currentType == null) {
      try {
        currentType = loader.getJavaType(astNode);
      }
      catch (JavaTypeLoaderException e) {
        System.err.println(e.getMessage());
        loaderException = e;
      }
    }
    return preVisit0(astNode);
  }

  protected boolean preVisit0(TypeDeclaration astNode) { return true; }

  /**
   * Moving to the owner type undoes the step made in preVisit, so each preVisit and postVisit pair
   * must match for the context to stay aligned.
   */
  public final void postVisit(TypeDeclaration astNode) {
    if (astNode.isEmpty()) {
      return;
    }
    if (currentType != null) {
      currentType = currentType.getOwnerType();
    }
    else {
      // this should never happen, but in case it does...
      try {
        currentType = loader.getEnclosingJavaTypeForASTNode(astNode);
      }
      catch (JavaTypeLoaderException jtle) {
        System.err.println(jtle.getMessage());
        loaderException = jtle;
      }
    }
    postVisit0(astNode);
  }

  protected void postVisit0(TypeDeclaration astNode) { }

  public final boolean preVisit(AnonymousClassBodyDeclaration astNode) {
    try {
      // Assumes an anonymous class body's parent node is always the class instance creation
      // expression that declares it.
      ClassInstanceCreation cic = (ClassInstanceCreation) astNode.getParent();
      String anoName = cic.getNameIfAnonymousClassCreation();
      if (currentType != null) {
        if (!currentType.getName().equals(anoName)) {
          // Cleared before the lookup, so a loader exception leaves a null context rather than the
          // outer type.
          currentType = null;
          currentType = loader.getJavaTypeForAnonymousClassDeclaration(cic);
        }
      }
      else {
        currentType = loader.getJavaTypeForAnonymousClassDeclaration(cic);
      }
    }
    catch (JavaTypeLoaderException e) {
      System.err.println(e.getMessage());
      loaderException = e;
    }
    return preVisit0(astNode);
  }

  protected boolean preVisit0(AnonymousClassBodyDeclaration astNode) { return true; }

  public final void postVisit(AnonymousClassBodyDeclaration astNode) {
    if (currentType != null) {
      currentType = currentType.getOwnerType();
    }
    else {
      // theoretically we should never get here
      try {
        currentType = loader.getEnclosingJavaTypeForASTNode(astNode);
      }
      catch (JavaTypeLoaderException jtle) {
        System.err.println(jtle.getMessage());
        loaderException = jtle;
      }
    }
    postVisit0(astNode);
  }

  protected void postVisit0(AnonymousClassBodyDeclaration astNode) { }

}
