package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.Content;
import com.melnotec.util.java.parser.util.Range;

import java.util.List;

public interface ASTNode extends ASTNodeConstants {

    /**
     * No flag bits are defined at this level.
     */
    public static final int FLAGS_COUNT = 0;

    public int getNodeType();

    public boolean deepVisit(ASTVisitor visitor);

    public void visit(ASTVisitor visitor);

    public void setProperty(Object key, Object value);

    public Object getProperty(Object key);

    public Object removeProperty(Object key);

    public ASTNode getParent();

    public void attach(ASTNode parent);

    // basically first child having parent==null
    public ASTNode getRoot();

    public ASTNode deepClone();

    public AST getAST();

    public void setAST(AST ast);

    public int getLength();

    public void setLength(int length);

    /**
     * The offset is stored relative to the parent, while getStartOffset gives the position in the
     * whole content.
     */
    public int getStartOffsetRelativeToParent();

    public void setStartOffsetRelativeToParent(int offset);

    public int getStartOffset();

    public Range getSourceRange();

    // method in which the current node is present or any of the parents
    public MethodDeclaration getEnclosingMethod();

    // type in which the current node is present or any of the parents
    public ASTNode getEnclosingType();

    // block in which the current node is present or any of the parents
    public Block getEnclosingBlock();

    // method, type or block in which the current node is present or any of the
    // parents
    public ASTNode getEnclosingTypeMethodOrBlock();

    public Content getContent();

    public List getChildren();

    /**
     * Uses the same ordering as getChildren and indexOfChild.
     */
    public ASTNode getChildAt(int index);

    public void setChildren(List children);

    public void addChildAfter(ASTNode child, ASTNode after);

    public void addChildBefore(ASTNode child, ASTNode before);

    public void addChildrenBefore(List children, ASTNode before);

    public void addChildrenAfter(List children, ASTNode after);

    public void removeChild(ASTNode child);

    public void removeChildren(List children);

    public void removeChildrenBetween(ASTNode startChild, ASTNode endChild);

    public void replaceChild(ASTNode oldChild, ASTNode newChild);

    public ASTNode getPreviousSibling();

    public ASTNode getNextSibling();

    public ASTNode getPreviousNonWhitespaceNonCommentSibling();

    public ASTNode getNextNonWhitespaceNonCommentSibling();

    public ASTNode getFirstChild();

    public ASTNode getLastChild();

    public void detach();

    public void populate(ASTNodeFactory factory);

    public ASTNodeFactory getFactory();

    public int indexOfChild(ASTNode child);

    /**
     * Tree building is bracketed between this call and setStructureBuildingComplete.
     */
    public void setStructureBuildingInProgress();

    public void setStructureBuildingComplete();

    public boolean isWhitespace();

    public boolean isUpdateContent();

    public void setUpdateContent(boolean b);

    public int getChildCount();

    /**
     * The type argument is one of the ASTNodeConstants codes, matched against getNodeType.
     */
    public List getNodesOfType(int type);

    public boolean isDescendentOf(ASTNode node);

    public TypeBody getEnclosingTypeBody();

    public String getContentAsString();
}
