/*
 * Represents one JSP attribute as a run of child tokens: the name, "=", an opening quote, the
 * value and a closing quote, created in that order by populate. Both getters find their child by
 * token type. The value getter falls back to the first JSP_EXPRESSION or JSP_IMPORT child when
 * there is no plain value token. Both setters remove the old child and insert the new one next to
 * a neighbour they look up first, so the new node lands at the same position in the layout. Each
 * visitor hook passes this node so that the visitor's attribute overload is chosen.
 */
package com.melnotec.util.jsp.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.impl.AbstractASTNode;
import com.melnotec.util.jsp.parser.ast.JSPASTNode;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPASTVisitor;
import com.melnotec.util.jsp.parser.ast.JSPAttribute;
import com.melnotec.util.jsp.parser.ast.JSPToken;

import java.util.Arrays;
import java.util.List;

/**
 * An attribute node. Populate lays out five tokens: name (JSP_ATTRIBUTE_NAME), "="
 * (JSP_ATTRIBUTE_EQUALS), opening quote (JSP_ATTRIBUTE_VALUE_START_DELIMITER), value
 * (JSP_ATTRIBUTE_VALUE) and closing quote (JSP_ATTRIBUTE_VALUE_END_DELIMITER).
 */
public class DefaultJSPAttribute extends AbstractJSPASTNode implements
		JSPAttribute {

	/*
	 * Operations
	 */

	public JSPToken getName() {
		// Finds the child whose token type is JSP_ATTRIBUTE_NAME and casts it, so that child must
		// be a JSPToken.
		return (JSPToken) getNodeOfTokenType(JSPASTNodeConstants.JSP_ATTRIBUTE_NAME);
	}

	public void setName(JSPToken name){
		// The sibling is read before the removal because the old name cannot be asked for its
		// neighbour once it is detached. In the populated layout this sibling is the "=" token, so
		// the new name goes back in front of "=".
		ASTNode siblingAfterName = getName().getNextSibling();
		
		removeChild(getName());
		addChildBefore(name, siblingAfterName);
	}
	
	public JSPASTNode getValue() {
		// The plain value token is tried first. The loop below runs only when no such token is
		// present.
		JSPToken theNode =  (JSPToken) getNodeOfTokenType(JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE);
		if (theNode == null) {
			// the value may be an expression or an import list instead of a plain token
			List l = getChildren();
			// Walks the children in order, so if several expression or import children exist, the
			// first one wins.
			for (int i=0;i<l.size();i++) {
				ASTNode n = (ASTNode) l.get(i);
				if (n.getNodeType() == JSPASTNodeConstants.JSP_EXPRESSION 
						|| n.getNodeType() == JSPASTNodeConstants.JSP_IMPORT) {
					return (JSPASTNode) n;
				}
			}
			// theNode is null here, so the result is null when no JSP_EXPRESSION or JSP_IMPORT child exists.
			return theNode;
		} else {
			return (JSPASTNode) theNode;
		}
	}

	public void setValue(JSPASTNode newValue){
		JSPToken openQuotes = (JSPToken) getNodeOfTokenType(JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE_START_DELIMITER);
		// Removes whatever getValue found, whether a plain token, an expression or an import. The
		// replacement always goes right after the opening quote, wherever the old value stood.
		removeChild(getValue());
		addChildAfter(newValue, openQuotes);
	}
	
	/*
	 * AbstractASTNode overridden
	 */

	protected AbstractASTNode cloneThis() {
		return new DefaultJSPAttribute();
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
		// The array order is the textual order of the attribute.
		JSPToken[] children = new JSPToken[5];
        children[0] = (JSPToken) factory.createNode(JSPASTNodeConstants.JSP_ATTRIBUTE_NAME);
        children[1] = (JSPToken) factory.createNode(JSPASTNodeConstants.JSP_ATTRIBUTE_EQUALS);
        // Only the three delimiters get fixed text here. The name and value tokens stay empty
        // until a caller sets them.
        children[1].setValue("=");
        children[2] = (JSPToken) factory.createNode(JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE_START_DELIMITER);
        children[2].setValue("\"");
        children[3] = (JSPToken) factory.createNode(JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE);
        children[4] = (JSPToken) factory.createNode(JSPASTNodeConstants.JSP_ATTRIBUTE_VALUE_END_DELIMITER);
        children[4].setValue("\"");
        // Arrays.asList gives a fixed-size list backed by the array.
        return Arrays.asList(children);
	}

	/*
	 * ASTNode interface implementation and overridde
	 */

	public int getNodeType() {
		return JSPASTNodeConstants.JSP_ATTRIBUTE;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		// tokenNodeNames is indexed by node type. getAsString supplies the attribute's text, e.g.
		// name="x", after the " : ".
		buf.append(JSPASTNodeConstants.tokenNodeNames[getNodeType()])
				.append(" : ").append(getAsString());
		return buf.toString();
	}
	
	/*
	 * JSPASTNode implementation & overridden
	 */

	public boolean preVisit(JSPASTVisitor visitor) {
		return visitor.preVisit(this);
	}

	public boolean visit(JSPASTVisitor visitor) {
		return visitor.visit(this);
	}

	public void postVisit(JSPASTVisitor visitor) {
		visitor.postVisit(this);
	}
	
}
