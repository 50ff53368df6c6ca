/*
 * Method or constructor declaration node that keeps its parts (JavaDoc, return type, name,
 * parameters, throws clause and body) as one ordered child list and finds each part by node type
 * or by its position relative to marker tokens. The token of type 91 anchors the name and return
 * type. The token of type 92 anchors the parameter list and the throws clause. The body is either
 * a Block or, when there is none, the token of type 97. Setters reuse these anchors, so the
 * anchors must be findable before a setter runs. The isConstructor flag is the only state kept
 * outside the children.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Block;
import com.melnotec.util.java.parser.ast.JavaDoc;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.SingleVariableDeclaration;
import com.melnotec.util.java.parser.ast.Type;
import com.melnotec.util.java.parser.util.Range;
import com.melnotec.util.java.parser.util.TypeName;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Method or constructor declaration node. A fresh node's children are, in order: return type, a
 * node of type WHITESPACE, name, the token of type 91, the token of type 92, then the body. Lookups
 * by position depend on this order.
 */
public class DefaultMethodDeclaration extends AbstractASTNode implements
    MethodDeclaration {

  /**
   * Set through setIsConstructor, which also removes the return type once structure building has
   * finished.
   */
  private boolean isConstructor;

  /**
   * The JavaDoc search stops at the first child of type JAVATOKEN. When there is no such child, it
   * runs to the end of the children.
   */
  public JavaDoc getJavaDoc() {
    ASTNode firstChild = getNodeOfType(JAVATOKEN);
    return (JavaDoc) getNodeOfType(JAVADOC, -1, firstChild == null
        ? children.size()
        : indexOfChild(firstChild), 1);
  }

  public int getExtraReturnTypeArrayDims() {
    // Counts every token of type 95 among the children, so two such tokens give 2.
    return getJavaTokensOfType(95).size();
  }

  public Block getMethodBody() {
    return (Block) getNodeOfType(BLOCK);
  }

  public Name getName() {
    // Searches only the children before the token of type 91, so Names in the parameters or the
    // throws clause are not taken for the method name; with no such token there is no name.
    JavaToken lparen = getJavaTokenOfType(91);
    return lparen == null ? null :
        (Name) getNodeOfType(NAME, -1, indexOfChild(lparen), 1);
  }

  public List getParameters() {
    return getNodesOfType(SINGLEVARIABLEDECLARATION);
  }

  public Type getReturnType() {
    return (Type) getNodeOfType(TYPE);
  }

  public TypeName getReturnTypeName() {
    Type returnType = getReturnType();
    if (returnType == null) {
      return null;
    }
    Name name = returnType.getName();
    if (name == null) {
      return null;
    }
    // Passes the return type's Name text together with the dimension count from
    // getExtraReturnTypeArrayDims.
    return TypeName.getTypeName(name.getName(), getExtraReturnTypeArrayDims());
  }

  public List getThrownExceptions() {
    JavaToken tokenThrows = getJavaTokenOfType(44);
    if (tokenThrows == null) {
      return Collections.EMPTY_LIST;
    }
    // Only Names from the token of type 44 to the end of the children count as thrown exceptions.
    return getNodesOfType(NAME, indexOfChild(tokenThrows), children
        .size());
  }

  public boolean isConstructor() {
    return isConstructor;
  }

  public int modifiers() {
    JavaDoc doc = getJavaDoc();
    // Modifiers are read starting at the JavaDoc's index, or at 0 when there is none.
    int methodIndex = (doc == null) ? 0 : indexOfChild(doc);
    return getModifiers(methodIndex);
  }

  public void setJavaDoc(JavaDoc doc) {
    defaultSetChildOperationBefore(doc, getJavaDoc(), null);
  }

  public void setExtraReturnTypeArrayDims(int dims) {
    // no-op
  }

  public void setIsConstructor(boolean isCons) {
    isConstructor = isCons;
    // While structure building is in progress the children are still being added, so the return
    // type is left alone; afterwards a constructor loses it through setReturnType(null).
    if (!isStructureBuildingInProgress() && isCons) {
      setReturnType(null);
    }
  }

  public void setMethodBody(Block body) {
    // A null body is stored as the token of type 97 instead of a Block.
    ASTNode newChild = (body == null ? createJavaToken(97)
        : body);
    Block currChild = getMethodBody();
    // With no Block present, the token of type 97 is the child that gets replaced.
    if (currChild == null) {
      defaultSetChildOperationBefore(newChild, getJavaTokenOfType(
          97), null);
    } else {
      defaultSetChildOperationBefore(newChild, currChild, null);
    }
  }

  public void setModifiers(int modifiers) {
    JavaDoc javadoc = getJavaDoc();
    // The value is -1 when there is no JavaDoc; the old modifiers are removed at this index before
    // the new ones are written there.
    int counter = javadoc == null ? -1 : indexOfChild(javadoc);
    removeModifiers(counter);
    setModifiers(modifiers, counter);
  }

  public void setName(Name name) {
    defaultSetChildOperationBefore(name, getName(), safeGetJavaTokenOfType(
        91));
  }

  public void addParameterBefore(SingleVariableDeclaration parameter,
      SingleVariableDeclaration next) {
    // A new parameter goes before next, or before the token of type 92 when next is null, and
    // addToCommaListBefore places the separating commas.
    addToCommaListBefore(parameter, next, getParameters(), safeGetJavaTokenOfType(
        92));
  }

  public void removeAllParameters() {
    removeAllFromList(getParameters());
  }

  public void removeParameter(SingleVariableDeclaration parameter) {
    removeFromCommaList(parameter, getParameters());
  }

  public void setReturnType(Type returnType) {
    // The return type goes before the name, or before the token of type 91 when the name is
    // missing.
    ASTNode pointOfReference = getName();
    if (pointOfReference == null) {
      pointOfReference = safeGetJavaTokenOfType(91);
    }
    defaultSetChildOperationBefore(returnType, getReturnType(),
        pointOfReference);
  }

  public void addThrownExceptionBefore(Name newException, Name nextException) {
    JavaToken tokenThrows = getJavaTokenOfType(44);
    // Without a throws clause, a non-null nextException cannot exist and is rejected, and adding
    // null does nothing. Otherwise whitespace, the token of type 44 and whitespace are inserted
    // after the token of type 96 or, failing that, after the token of type 92.
    if (tokenThrows == null) {
      if (nextException != null) {
        throw new IllegalArgumentException(nextException
            + " is not a thrown exception");
      } else if (newException == null) {
        return;
      } else {
        // method has no throw clause yet
        JavaToken afterThis = getJavaTokenOfType(96);
        if (afterThis == null) {
          afterThis = getJavaTokenOfType(92);
        }
        addChildrenAfter(Arrays.asList(new ASTNode[] {createWhitespace(),
            createJavaToken(44), createWhitespace()}), afterThis);
      }
    }
    // The new exception is added to the list that ends at the body, which is a Block or the token
    // of type 97.
    ASTNode methodBodyStart = getNodeOfType(BLOCK);
    if (methodBodyStart == null) {
      methodBodyStart = getJavaTokenOfType(97);
    }
    addToCommaListBefore(newException, nextException, getThrownExceptions(),
        methodBodyStart);

  }

  public void removeAllThrownExceptions() {
    // The list is emptied first, and the token of type 44 is removed afterwards.
    removeAllFromList(getThrownExceptions());
    JavaToken tokenThrows = getJavaTokenOfType(44);
    if (tokenThrows != null) {
      removeChild(tokenThrows);
    }
  }

  public void removeThrownException(Name exception) {
    removeFromCommaList(exception, getThrownExceptions());
    // Once the last exception is gone, the token of type 44 is removed too, so no throws token is
    // left on its own.
    if (getThrownExceptions().isEmpty()) {
      JavaToken tokenThrows = getJavaTokenOfType(44);
      if (tokenThrows != null) {
        removeChild(tokenThrows);
      }
    }
  }

  public int getNodeType() {
    return METHODDECLARATION;
  }

  protected boolean preVisit(ASTVisitor visitor) {
    return visitor.preVisit(this);
  }

  protected void postVisit(ASTVisitor visitor) {
    visitor.postVisit(this);
  }

  protected boolean visitThis(ASTVisitor visitor) {
    return visitor.visit(this);
  }

  protected AbstractASTNode cloneThis() {
    return new DefaultMethodDeclaration();
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    List children = Arrays.asList(new ASTNode[] {
        factory.createNode(TYPE),
        factory.createNode(WHITESPACE), factory.createNode(NAME),
        createJavaToken(factory, 91),
        createJavaToken(factory, 92),
        factory.createNode(BLOCK)});
    return children;
  }

  /**
   * Builds text such as "int foo(String, int)": the return type and a space only for
   * non-constructors, then the name and the parameter type names separated by commas.
   */
  public String createMethodSignature() {
    StringBuffer signature = new StringBuffer();
    if (!isConstructor()) {
      signature.append(getReturnType().getTypeName().getTypeNameAsString())
          .append(' ');
    }
    signature.append(getName().getName());
    signature.append('(');
    if (getParameters() != null) {
      Iterator itr = getParameters().iterator();
      while (itr.hasNext()) {
        signature.append(
            ((SingleVariableDeclaration) itr.next()).getType().getTypeName().getTypeNameAsString());
        if (itr.hasNext()) signature.append(", ");
      }
    }
    signature.append(')');
    return signature.toString();
  }

  /**
   * The range runs from the first child, or from the node after a leading JavaDoc, to the end of
   * the last non-whitespace, non-comment node before the body. For example, a start of 10 and a
   * last node at 40 with length 5 give Range(10, 35). Returns null when there are no children or
   * either end cannot be found.
   */
  public Range getHeaderRange() {
    if (children.isEmpty()) return null;
    // skip javadoc
    ASTNode visibilityModifier = (ASTNode) children.get(0);
    visibilityModifier = visibilityModifier.getNodeType() == JAVADOC ? visibilityModifier.getNextNonWhitespaceNonCommentSibling()
        : visibilityModifier;
    // skip body
    ASTNode methodBody = getMethodBody();
    if (methodBody == null) {
      methodBody = getJavaTokenOfType(97);
    }
    if (methodBody != null) {
      methodBody = methodBody.getPreviousNonWhitespaceNonCommentSibling();
    }
    if (visibilityModifier == null || methodBody == null) return null;
    return new Range(visibilityModifier.getStartOffset(),
        (methodBody.getStartOffset() + methodBody.getLength())
            - visibilityModifier.getStartOffset());

  }

}
