/*
 * Represents a "<%@ ... %>" directive whose kind is read from the exact text of its name token
 * ("page", "taglib" or "include"). Attributes are the JSP_ATTRIBUTE children, found by node type.
 * The import helpers look up the attribute named "import" and inspect its value text. The name and
 * attribute setters first find a neighbouring node and insert after or before it, so replacements
 * keep their place among the tokens. Populate builds only the start token, the name token, two
 * whitespace nodes and the end token.
 */
package com.melnotec.util.jsp.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTNodeConstants;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.impl.AbstractASTNode;
import com.melnotec.util.jsp.parser.ast.JSPASTNode;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPASTVisitor;
import com.melnotec.util.jsp.parser.ast.JSPAttribute;
import com.melnotec.util.jsp.parser.ast.JSPDirective;
import com.melnotec.util.jsp.parser.ast.JSPToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A "<%@ ... %>" directive. The name is the child token of type JSP_DIRECTIVE_NAME, and attributes
 * are children of node type JSP_ATTRIBUTE, which is DefaultJSPAttribute's type.
 */
public class DefaultJSPDirective extends AbstractJSPASTNode implements JSPDirective {

    /*
     * Operations
     */
    
    public boolean isTaglibDirective(){
        // This is a case-sensitive comparison of the name token's full text, so "Taglib" does not
        // match.
        return getDirectiveName().getAsString().equals("taglib");
    }
    
    public boolean isPageDirective(){
        return getDirectiveName().getAsString().equals("page");
    }

    public boolean isIncludeDirective(){
        return getDirectiveName().getAsString().equals("include");
    }
    
    public JSPASTNode getDirectiveName() {
        return (JSPASTNode) getNodeOfTokenType(JSPASTNodeConstants.JSP_DIRECTIVE_NAME);
    }

    public void setDirectiveName(JSPASTNode name){
        // The following sibling is taken before the old name is removed. In the populated layout
        // this is the second WHITESPACE node, so the new name sits between the two whitespace
        // nodes again.
        JSPASTNode siblingAfter = (JSPASTNode)getNodeOfTokenType(JSPASTNodeConstants.JSP_DIRECTIVE_NAME).getNextSibling();
        
        // The name token is looked up again rather than reused, but it is the same first match by
        // token type.
        removeChild(getNodeOfTokenType(JSPASTNodeConstants.JSP_DIRECTIVE_NAME));
        addChildBefore(name, siblingAfter);
    }
    
    public List getAttributes() {
        return getNodesOfType(JSPASTNodeConstants.JSP_ATTRIBUTE);
    }

    public void setAttributes(List attributes){
        //TextNode before the first attribute
        ASTNode before = getNodeOfType(JSPASTNodeConstants.JSP_ATTRIBUTE).getPreviousSibling();
        // The anchor node was saved before this removal, because afterwards the first attribute,
        // and with it the way to find the anchor, is gone.
        removeAllFromList(getAttributes());
        
        // The new attributes go directly after the saved node, which is the node that came before
        // the old first attribute.
        addChildrenAfter(attributes, before);
    }
    
    public JSPAttribute getAttributeByName(String name){
        // This is a linear scan in child order. With duplicate names, the earliest attribute is
        // returned, and null is returned when none matches.
        List attrs = getNodesOfType(JSPASTNodeConstants.JSP_ATTRIBUTE);
        Iterator it = attrs.iterator();
        while(it.hasNext()){
            JSPAttribute attr = (JSPAttribute) it.next();
            // The attribute's name text must equal the argument exactly, with case and spacing
            // counted.
            if(attr.getName().getAsString().equals(name))
                return attr;
        } 
        return null;
    }
    /*
     * Helper methods
     */
    
    public boolean hasImports(){
        // True only if some attribute's name text is exactly "import".
        if(getAttributeByName("import") == null)
            return false;
        return true;
    }
    
    public boolean hasOnDemandImports(){
        JSPAttribute attr = getAttributeByName("import");
        
        if(attr == null)
            return false;
        
        // On demand means a '*' appears anywhere in the value text. For example,
        // "java.util.*,java.io.File" gives true and "java.io.File" gives false. Only the first
        // "import" attribute is checked, and a null value text gives false.
        if(attr.getValue().getAsString() == null || attr.getValue().getAsString().indexOf('*') < 0)
            return false;
        
        return true;
    }
    
    /*
     * AbstractASTNode overridden
     */

    protected AbstractASTNode cloneThis() {
        return new DefaultJSPDirective();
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
        checkIfJSPASTNodeFactory(factory);

        List children = new ArrayList();
        // Populated layout: "<%@", a WHITESPACE node, the name token, another WHITESPACE node,
        // then "%>".
        JSPToken startTag = (JSPToken) factory.createNode(JSPASTNodeConstants.JSP_DIRECTIVE_START);
        // The start and end tokens get fixed text. The name token is left without a value for the
        // caller to fill in.
        startTag.setValue("<%@");
        children.add(startTag);
        // No attribute nodes are created here, so a freshly populated directive has no
        // JSP_ATTRIBUTE child.
        children.add(factory.createNode(ASTNodeConstants.WHITESPACE));
        children.add(factory.createNode(JSPASTNodeConstants.JSP_DIRECTIVE_NAME));
        children.add(factory.createNode(ASTNodeConstants.WHITESPACE));
        JSPToken endTag = (JSPToken) factory.createNode(JSPASTNodeConstants.JSP_DIRECTIVE_END);
        endTag.setValue("%>");
        children.add(endTag);
        
        return children;
    }

    /*
     * ASTNode implementation and overidden
     */

    public int getNodeType() {
        return JSPASTNodeConstants.JSP_DIRECTIVE;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        // The directive name's text is used here instead of the whole directive text, e.g. "... :
        // page".
        buf.append(JSPASTNodeConstants.tokenNodeNames[getNodeType()]).append(" : ").append(getDirectiveName().getAsString());
        return buf.toString();
    }

    /*
     * JSPASTNode implementation & overridden
     */

    public boolean preVisit(JSPASTVisitor visitor) {
        // Each visitor hook passes this so that the visitor's directive overload is chosen.
        return visitor.preVisit(this);
    }

    public boolean visit(JSPASTVisitor visitor) {
        return visitor.visit(this);
    }

    public void postVisit(JSPASTVisitor visitor) {
        visitor.postVisit(this);
    }

}
