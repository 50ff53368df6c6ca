/*
 * Wraps a JSP expression whose Java part is the first child that is an Expression instance. Any
 * other children are left in place by the accessors. The setter swaps only that Expression child
 * and keeps the new one at its position. Populate adds no children, so a populated instance with
 * no further children has no expression and reports itself empty.
 */
package com.melnotec.util.jsp.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitor;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.impl.AbstractASTNode;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPASTVisitor;
import com.melnotec.util.jsp.parser.ast.JSPExpression;

import java.util.Collections;
import java.util.List;

public class DefaultJSPExpression extends AbstractJSPASTNode implements JSPExpression {

    /*
     * Operations
     */
    
    public Expression getExpression(){
        // This uses an instanceof test rather than a node type constant, so any Expression subtype
        // counts.
        List children = getChildren();
        //returns the first expression node from all the children.
        ASTNode child;
        // Children are scanned in order, and the first Expression found is returned, so later ones
        // are ignored. The result is null when none exists.
        for(int i=0;i<children.size();i++){
            child = (ASTNode)children.get(i);
            if (child instanceof Expression)
                return (Expression) child;
        }
        return null;
    }

    public void setExpression(Expression expression){
        ASTNode exprNode = getExpression();
        // Requires an existing expression. Otherwise exprNode is null and this call throws
        // NullPointerException. The previous sibling is captured before removal so that the
        // replacement takes the old expression's slot.
        ASTNode toReplaceWithBefore = exprNode.getPreviousSibling();
        removeChild(exprNode);
        addChildAfter(expression, toReplaceWithBefore);
    }
    
    public boolean isEmpty(){
        // Empty means no Expression child, even if other children such as delimiter tokens are
        // present.
        return getExpression() == null;
    }
    
    /*
     * AbstractASTNode implementation and overidden
     */

    protected AbstractASTNode cloneThis() {
        return new DefaultJSPExpression();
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
		// Populate creates no children for this node.
		return Collections.EMPTY_LIST;
	}

	/*
	 * ASTNode interface implementation and overridde
	 */

	public int getNodeType() {
		return JSPASTNodeConstants.JSP_EXPRESSION;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		// The output is the node type's name, then " : ", then the node's full text.
		buf.append(JSPASTNodeConstants.tokenNodeNames[getNodeType()]).append(
				" : ").append(getAsString());
		return buf.toString();
	}

	/*
	 * JSPASTNode implementation
	 */

	public boolean preVisit(JSPASTVisitor visitor) {
		// Each visitor hook passes this so that the visitor's expression overload is chosen.
		return visitor.preVisit(this);
	}

	public boolean visit(JSPASTVisitor visitor) {
		return visitor.visit(this);
	}

	public void postVisit(JSPASTVisitor visitor) {
		visitor.postVisit(this);
	}
	

}
