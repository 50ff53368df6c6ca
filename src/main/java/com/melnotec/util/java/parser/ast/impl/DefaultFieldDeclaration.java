/*
 * Models a field declaration, adding JavaDoc and modifier handling to the variable declaration
 * node and its own way of inserting fragments. A new node holds only a TYPE and a type 97 token,
 * so the first fragment added needs a WHITESPACE node after the base type before the comma-list
 * helper runs. JavaDoc is sought among the children ahead of the first JAVATOKEN. Its position is
 * the start index handed to the parent class's modifier helpers.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.FieldDeclaration;
import com.melnotec.util.java.parser.ast.JavaDoc;
import com.melnotec.util.java.parser.ast.Type;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;

import java.util.Arrays;
import java.util.List;

public class DefaultFieldDeclaration extends DefaultVariableDeclaration implements FieldDeclaration {

    public void addVariableDeclarationFragmentBefore(VariableDeclarationFragment newFragment, VariableDeclarationFragment nextFragment) {
        // When adding to an empty list, a list node must follow the base type
        List fragmentsList = getVariableDeclarationFragments();
        // Only an insertion into an empty list needs the extra node; a null newFragment skips this
        // step.
        if (newFragment != null && fragmentsList.size() == 0) {
            ASTNode before = getBaseType();

            if (before == null) {
                // Without a base type there is no position for the WHITESPACE node, so the call is
                // refused.
                throw new IllegalArgumentException("ASTNode has not been populated before modification");
            }

            // This if condition does not add the node if it already exists
            ASTNode next = before.getNextSibling();
            // Checking the next sibling keeps a second WHITESPACE node from being added when one
            // already follows the base type.
            if (next == null || next.getNodeType() != WHITESPACE) {
                ASTNode comma = getFactory().createNode(WHITESPACE);
                comma.populate(getFactory());
                addChildAfter(comma, before);
            }
        }

        addToCommaListBefore(newFragment, nextFragment, fragmentsList, safeGetJavaTokenOfType(97));
    }

    public void setBaseType(Type type) {
        // Insert before the extended Dimension node, or else before the ; Java token
        ASTNode node = getNodeOfType(VARIABLEDECLARATIONFRAGMENT);
        // With no fragment the type 97 token becomes the anchor, so the type is still placed ahead
        // of it.
        if (node == null) {
            node = getJavaTokenOfType(97);
        }

        defaultSetChildOperationBefore(type, getBaseType(), node);
    }

    public boolean isLocal() {
        return false;
    }

    public JavaDoc getJavaDoc() {
        ASTNode node = getNodeOfType(JAVATOKEN);
        // JavaDoc is searched only before the first JAVATOKEN node, or among all children when
        // there is none.
        return (JavaDoc) getNodeOfType(JAVADOC, -1, (node == null) ? children.size() : indexOfChild(node), 1);
    }

    public void setJavaDoc(JavaDoc doc) {
        defaultSetChildOperationAfter(doc, getJavaDoc(), null);
    }

    public void setModifiers(int modifiers) {
        JavaDoc jdNode = getJavaDoc();
        // With no JavaDoc -1 is the start index, otherwise the JavaDoc's own index; the existing
        // modifiers are removed from there before the new flags are written.
        int startIdx = (jdNode == null) ? -1 : indexOfChild(jdNode);
        removeModifiers(startIdx);
        setModifiers(modifiers, startIdx);
    }

    public int modifiers() {
        JavaDoc jdNode = getJavaDoc();
        // Here the start index is 0 when no JavaDoc exists, or the JavaDoc's index when one does.
        int startIdx = (jdNode == null) ? 0 : indexOfChild(jdNode);
        return getModifiers(startIdx);
    }

    public int getNodeType() {
        return FIELDDECLARATION;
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
        return new DefaultFieldDeclaration();
    }

    protected List getChildrenForPopulate(ASTNodeFactory factory) {
        return Arrays.asList(new ASTNode[] {factory.createNode(TYPE),
                                            this.createJavaToken(factory, 97)});
    }
}
