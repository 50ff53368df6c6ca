/*
 * Implements the JSP action node by treating its direct children as a flat sequence and finding
 * each part by token type: JSP_ACTION_START for the prefix, JSP_ACTION_NAME for the name, the end
 * and end-tag-start tokens for the closing marks, and JSP_ATTRIBUTE nodes for attributes. The body
 * queries and the standard-action tests are all built on these lookups. The setters replace a
 * child in its place. Visitor dispatch exists for both the Java ASTVisitor and JSPASTVisitor.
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
import com.melnotec.util.jsp.parser.ast.JSPAction;
import com.melnotec.util.jsp.parser.ast.JSPAttribute;
import com.melnotec.util.jsp.parser.ast.JSPToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

//for nodeType JSP_ACTION
public class DefaultJSPAction extends AbstractJSPASTNode implements JSPAction  {

	public boolean isStandardAction(){
		// The comparison is case-sensitive, so a prefix of "JSP" is not standard; a
		// JSP_ACTION_START child is required because getPrefixName dereferences it.
		return ( this.getPrefixName().equals("jsp"));
	}

	/**
	 * The action is bodied only when one of its direct children is a JSP_ACTION_END_TAG_START token.
	 */
	public boolean isBodied(){
		if ( getNodeOfTokenType(JSPASTNodeConstants.JSP_ACTION_END_TAG_START) != null)
			return true;
		return false;
	}
	
	/**
	 * Returns false when the action is not bodied and true when its body is empty. Otherwise it
	 * returns true only if every body node, apart from the leading JSP_ACTION_END token and blank text
	 * tokens, is a WHITESPACE node.
	 */
	public boolean isEmptyBodied(){
		if (! isBodied()){
			return false;
		}
		// getChildrenInBody includes the JSP_ACTION_END token as its first element, which is why
		// the loop skips that token type.
		List bodyStuff = this.getChildrenInBody();
		// An empty list arises when no JSP_ACTION_END comes before the end tag start, because
		// collecting never begins.
		if (bodyStuff.size() == 0 )
			return true;
		ASTNode aNode;
		JSPToken aToken;
		for (int i =0 ; i < bodyStuff.size();  i++){
			aNode = (ASTNode)bodyStuff.get(i);

			// Only JSP tokens get the blank-text and end-token exemptions; every other node, such
			// as a nested action, passes only if its node type is WHITESPACE.
			if (aNode.getNodeType() ==JSPASTNodeConstants.JSP_TOKEN ){
				aToken = (JSPToken)aNode;
				if (aToken.getTokenType() == JSPASTNodeConstants.JSP_TEMPLATETEXT) {
					// Example: template text of "\n  " trims to length 0 and is skipped, while " x
					// " trims to "x" and returns false.
					if (aNode.getContentAsString().trim().length() != 0)
						return false;
					continue;
				}
				if (aToken.getTokenType() == JSPASTNodeConstants.JSP_ACTION_END)
					continue;
			}
			if (aNode.getNodeType() != ASTNodeConstants.WHITESPACE )
				return false;
		}
		return true;
	}

	/**
	 * The body runs from the first JSP_ACTION_END token, which is included, up to the first JSP_ACTION_END_TAG_START
	 * token, which is excluded. For example, children [25, 26, attribute, 29, text, 28, 29] give
	 * [29, text]. An action that is not bodied gets the shared immutable empty list.
	 */
	public List getChildrenInBody(){
		
		if (! isBodied()){
			return Collections.EMPTY_LIST;	
		}
		// A new list is built on each call, so changing it does not change the children list,
		// though the nodes themselves are shared.
		List theChildren = new ArrayList();
		ASTNode aNode;
		JSPToken aToken;
		boolean startAddingChildren = false;
		for(int i = 0; i < children.size(); i++){
			aNode = (ASTNode)children.get(i);
			if (aNode.getNodeType() == JSPASTNodeConstants.JSP_TOKEN ){
				aToken = (JSPToken)aNode;
				// A second JSP_ACTION_END inside the body only sets the flag again and is
				// collected like any other child.
				if (aToken.getTokenType() == JSPASTNodeConstants.JSP_ACTION_END) {
					startAddingChildren= true;
				}
				else if ( aToken.getTokenType() == JSPASTNodeConstants.JSP_ACTION_END_TAG_START)
					break;
			}
			
			// Nodes before the JSP_ACTION_END, such as the prefix, the name and the attributes,
			// are skipped because the flag is still false.
			if (startAddingChildren)
				theChildren.add(children.get(i));
		}
		return theChildren;
	}
	
	/**
	 * Returns the first JSP_ACTION_END token, otherwise the first JSP_ACTION_EMPTY_END token, otherwise null.
	 */
	public JSPASTNode getActionEndToken(){
		JSPASTNode endTokenNode = this.getNodeOfTokenType(JSPASTNodeConstants.JSP_ACTION_END);
		if (endTokenNode == null)
			endTokenNode = this.getNodeOfTokenType(JSPASTNodeConstants.JSP_ACTION_EMPTY_END);
		return endTokenNode;
	}

	public JSPASTNode getActionEndTagStart(){
		if (! isBodied()){
			return null;
		}
		return this.getNodeOfTokenType(JSPASTNodeConstants.JSP_ACTION_END_TAG_START);
	}

		
	public JSPASTNode getActionPrefix(){
		// Returns null when there is no JSP_ACTION_START child; getPrefixName, toString and every
		// isJSP test then throw NullPointerException.
		return this.getNodeOfTokenType(JSPASTNodeConstants.JSP_ACTION_START);
	}
	
	/**
	 * This requires an existing JSP_ACTION_START token. The next sibling is captured before the old token
	 * is removed, so the new prefix takes the same position.
	 */
	public void setActionPrefix(JSPASTNode prefix){
		ASTNode nextSibling = this.getNodeOfTokenType(JSPASTNodeConstants.JSP_ACTION_START).getNextSibling();
		this.removeChild(this.getNodeOfTokenType(JSPASTNodeConstants.JSP_ACTION_START));
		this.addChildBefore(prefix,nextSibling );
		
	}

	public JSPASTNode getActionName(){
		return this.getNodeOfTokenType(JSPASTNodeConstants.JSP_ACTION_NAME);
	}

	/**
	 * This requires an existing JSP_ACTION_NAME token. The replacement keeps the old token's position.
	 */
	public void setActionName(JSPASTNode name){
		ASTNode nextSibling = this.getNodeOfTokenType(JSPASTNodeConstants.JSP_ACTION_NAME).getNextSibling();
		this.removeChild(this.getNodeOfTokenType(JSPASTNodeConstants.JSP_ACTION_NAME));
		this.addChildBefore(name,nextSibling );
	}

	public List getAttributes(){
		return this.getNodesOfType(JSPASTNodeConstants.JSP_ATTRIBUTE);
	}

	public void setAttributes(List attributes){
		// The node just before the first existing attribute is taken as the anchor before anything
		// is removed, so the new attributes are inserted where the old ones began.
		ASTNode prevSib = this.getNodeOfType(JSPASTNodeConstants.JSP_ATTRIBUTE).getPreviousSibling();
		this.removeAllFromList(this.getAttributes());
		this.addChildrenAfter(attributes , prevSib);
	}

	
	

	protected AbstractASTNode cloneThis() {
		return new DefaultJSPAction();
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
		return JSPASTNodeConstants.JSP_ACTION;
	}
	
	public String toString(){
		// Like getPrefixName, this requires a JSP_ACTION_START child and repeats its stripping; a
		// missing action name prints as an empty string.
		String prefix = this.getActionPrefix().getAsString();
		prefix = prefix.substring(1, prefix.length() - 1);
		return  (JSPASTNodeConstants.tokenNodeNames[this.getNodeType()] + " (" +
				prefix+ ") : " +
				(this.getActionName()==null?"":this.getActionName().getAsString())
				);
			
	}
	
	public JSPAttribute getAttributeByName(String attributeName){
		JSPAttribute aJSPAttribute;
		// Attributes are scanned in list order and the first exact, case-sensitive match wins, so
		// with a duplicate name the earlier attribute is returned; no match gives null.
		List attribNodes = this.getNodesOfType(JSPASTNodeConstants.JSP_ATTRIBUTE);
		Iterator it = attribNodes.iterator();
		while (it.hasNext()){
			aJSPAttribute = (JSPAttribute)it.next();
			// Each attribute must have a name token, since getName() is dereferenced without a
			// null check.
			if (aJSPAttribute.getName().getAsString().equals(attributeName))
				return aJSPAttribute;
		}
		return null;
		
	}
	

	
	public boolean isJSPUseBeanAction(){
		// isStandardAction runs first, so a non-jsp prefix returns false without reading the name;
		// for a jsp action the name token must exist. The eight tests below follow the same
		// pattern.
		if (isStandardAction() && this.getActionName().getAsString().equals("useBean")){
			return true;
		}
		return false;
	  
	}
	
	public boolean isJSPSetPropertyAction(){
		if (isStandardAction() && this.getActionName().getAsString().equals("setProperty")){
			return true;
		}
		return false;
	  
	}
	
	public boolean isJSPGetPropertyAction(){
		if (isStandardAction() && this.getActionName().getAsString().equals("getProperty")){
			return true;
		}
		return false;
	  
	}
	
	public boolean isJSPIncludeAction(){
		if (isStandardAction() && this.getActionName().getAsString().equals("include")){
			return true;
		}
		return false;
	  
	}
		
	public boolean isJSPForwardAction(){
		if (isStandardAction() && this.getActionName().getAsString().equals("forward")){
			return true;
		}
		return false;
	  
	}
	
	public boolean isJSPParamAction(){
		if (isStandardAction() && this.getActionName().getAsString().equals("param")){
			return true;
		}
		return false;
	  
	}
	
	public boolean isJSPPluginAction(){
		if (isStandardAction() && this.getActionName().getAsString().equals("plugin")){
			return true;
		}
		return false;
	  
	}
	
	public boolean isJSPParamsAction(){
		if (isStandardAction() && this.getActionName().getAsString().equals("params")){
			return true;
		}
		return false;
	  
	}
	
	public boolean isJSPFallbackAction(){
		if (isStandardAction() && this.getActionName().getAsString().equals("fallback")){
			return true;
		}
		return false;
	  
	}
	
	
	public String getPrefixName(){
		String prefix = this.getActionPrefix().getAsString();
		// Drops the first and last characters of the JSP_ACTION_START token text, so a token text
		// of "<jsp:" leaves "jsp". Text shorter than two characters throws
		// StringIndexOutOfBoundsException.
		return prefix.substring(1, prefix.length() - 1);
	}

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
