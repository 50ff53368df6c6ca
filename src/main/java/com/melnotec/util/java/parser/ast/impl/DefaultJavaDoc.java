/*
 * A comment node for documentation comments that reports JAVADOC as its node type and 1003 as its
 * comment type, and has no children. setRawText normalises and writes the text, then shifts the
 * positions of following siblings by the change in length. populate seeds a new node with a
 * minimal doc comment through that same path.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.JavaDoc;

import java.util.Collections;
import java.util.List;

public class DefaultJavaDoc extends DefaultComment implements JavaDoc {
  public int getNodeType() {
    return JAVADOC;
  }

  public int getCommentType() {
    return 1003;
  }

  protected AbstractASTNode cloneThis() {
    return new DefaultJavaDoc();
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

  public void setRawText(String txt) {
    // While the structure is being built the text is ignored, so neither the length nor any
    // position changes.
    if (isStructureBuildingInProgress()) {
      return;
    }

    if (isUpdateContent()) {
      txt = txt.trim();
      if (!txt.startsWith("/**")) {
        txt = "/**" + txt;
      }
      if (!txt.endsWith("*/")) {
        txt = txt + "*/";
      }
    }

    int delta = txt.length() - getLength();
    if (isUpdateContent()) {
      // When the backing content is rewritten, the delta returned by replace takes the place of
      // the plain length difference.
      delta = getContent().replace(0, getLength(), txt.toCharArray());
    }
    setLength(txt.length());

    ASTNode parent = getParent();
    if (parent != null) {
      // Only siblings after this node are shifted, starting at the index that follows it.
      AbstractASTNode.updatePositions(parent, delta, parent.indexOfChild(this) + 1);
    }
  }

  public void populate(ASTNodeFactory factory) {
    setRawText("/** */");
  }

  protected List getChildrenForPopulate(ASTNodeFactory factory) {
    return Collections.EMPTY_LIST;
  }

  protected int getExpectedChildCount() {
    return 0;
  }
}
