/*
 * Implements a leaf token node whose only state is its token type, which defaults to 104. Its text
 * is looked up in JavaTokens.tokenNames by that type. Unless the structure is still being built,
 * setTokenType stores the type, rewrites the token's text in the content, updates its length and
 * shifts the positions of following siblings. Cloning copies the type and text through that same
 * setter.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.JavaTokens;
import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.JavaToken;

import java.util.Collections;
import java.util.List;

public class DefaultJavaToken extends AbstractASTNode implements JavaToken {
  int tokenType = 104;

  public int getTokenType() {
    return tokenType;
  }

  public void setTokenType(int type) {
    // Indexes tokenNames directly, so type must be a valid index into that array.
    setTokenType(type, JavaTokens.tokenNames[type]);
  }

  public void setTokenType(int type, String txt) {
    tokenType = type;
    // The type is stored before this check, so during structure building the type changes while
    // length and content stay as they were.
    if (isStructureBuildingInProgress()) {
      return;
    }

    if (txt == null) {
      // A null text is treated as empty, so the token ends up with length 0.
      txt = "";
    }
    // For example, replacing 3 characters of text with 1 gives a delta of -2, which is passed to
    // updatePositions for the siblings after this token.
    int delta = txt.length() - getLength();
    if (isUpdateContent()) {
      delta = getContent().replace(0, getLength(), txt.toCharArray());
    }
    setLength(txt.length());

    ASTNode parent = getParent();
    if (parent != null) {
      AbstractASTNode.updatePositions(parent, delta, parent.indexOfChild(this) + 1);
    }
  }

  public String getAsString() {
    String str = JavaTokens.tokenNames[getTokenType()];
    // A missing name yields an empty string, so getAsString never returns null.
    if (str == null) {
      str = "";
    }
    return str;
  }

  protected AbstractASTNode cloneThis() {
    DefaultJavaToken token = new DefaultJavaToken();
    token.setTokenType(tokenType, getAsString());
    return token;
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

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    return Collections.EMPTY_LIST;
  }

  public int getNodeType() {
    return JAVATOKEN;
  }

  public String toString() {
    String txt = getAsString();
    if (txt == null) {
      txt = "" + tokenType;
    }
    return super.toString() + "(" + txt + ")";
  }

  protected int getExpectedChildCount() {
    return 0;
  }
}
