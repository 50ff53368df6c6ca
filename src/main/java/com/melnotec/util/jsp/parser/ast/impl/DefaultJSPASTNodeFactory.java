/*
 * Turns integer node-type codes into new node objects for the JSP parser and passes any code it
 * does not list to the Java DefaultASTNodeFactory. Composite nodes, namely the top level,
 * directives, expressions, declarations, actions, attributes and imports, get their own Default
 * classes. Most delimiter and name markers are plain DefaultJSPToken objects that differ only in
 * the token type set right after construction. DefaultJSPAction and
 * AbstractJSPASTNode.getNodeOfTokenType later find parts by those token types, so each marker case
 * must set the type that matches its code.
 */
package com.melnotec.util.jsp.parser.ast.impl;

import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTNodeConstants;
import com.melnotec.util.java.parser.ast.impl.DefaultASTNodeFactory;
import com.melnotec.util.java.parser.ast.impl.DefaultASTProblem;
import com.melnotec.util.java.parser.ast.impl.DefaultJavaToken;
import com.melnotec.util.java.parser.ast.impl.DefaultWhitespace;
import com.melnotec.util.jsp.parser.ast.JSPASTNodeConstants;
import com.melnotec.util.jsp.parser.ast.JSPDirective;
import com.melnotec.util.jsp.parser.ast.JSPExpression;
import com.melnotec.util.jsp.parser.ast.JSPTopLevel;

public class DefaultJSPASTNodeFactory extends DefaultASTNodeFactory implements JSPASTNodeConstants {

	
	/**
	 * Returns a node for the given type. JSP_TOKEN, JSP_SCRIPTLET and code 4 have no case here, so
	 * they are built by the parent factory like any other unlisted type.
	 */
	public ASTNode createNode(int nodeType) {
		ASTNode aNode = null;
		// Every listed case constructs a new object on each call, so no node is shared between
		// callers; unlisted codes depend on the parent factory.
		switch (nodeType) {
		
		// The root node type; DefaultJSPAST.getTopLevel accepts a root only of this type.
		case JSP_TOPLEVEL:
			aNode = (ASTNode) createJSPTopLevel();
			break;

		// Template text becomes a single token, not a composite node;
		// DefaultJSPAction.isEmptyBodied trims its text to decide whether an action body is blank.
		case JSP_TEMPLATETEXT:
			aNode = (ASTNode) createJSPTemplateText();
			break;

		// Comments are single tokens typed JSP_COMMENT rather than composite nodes.
		case JSP_COMMENT: 
			aNode = (ASTNode) createJSPComment();
			break;
			
		// Only the attribute itself is a composite node; the name, equals, delimiter and value
		// codes below each make a single token.
		case JSP_ATTRIBUTE: 
			aNode = (ASTNode) createJSPAttribute();
			break;
		case JSP_ATTRIBUTE_NAME: 
			aNode = (ASTNode) createJSPAttributeName();
			break;
		case JSP_ATTRIBUTE_EQUALS: 
			aNode = (ASTNode) createJSPAttributeEquals();
			break;
		case JSP_ATTRIBUTE_VALUE_START_DELIMITER: 
			aNode = (ASTNode) createJSPAttributeValueStartDelimiter();
			break;
		case JSP_ATTRIBUTE_VALUE: 
			aNode = (ASTNode) createJSPAttributeValue();
			break;
		case JSP_ATTRIBUTE_VALUE_END_DELIMITER: 
			aNode = (ASTNode) createJSPAttributeValueEndDelimiter();
			break;

		// A directive is a composite DefaultJSPDirective, and its start, name and end markers are
		// tokens from the next three cases.
		case JSP_DIRECTIVE: 
			aNode = (ASTNode) createJSPDirective();
			break;				
		case JSP_DIRECTIVE_START: 
			aNode = (ASTNode) createJSPDirectiveStart();
			break;							
		case JSP_DIRECTIVE_NAME: 
			aNode = (ASTNode) createJSPDirectiveName();
			break;							
		case JSP_DIRECTIVE_END: 
			aNode = (ASTNode) createJSPDirectiveEnd();
			break;
		// Expressions and declarations follow the same split: one composite node plus start and
		// end tokens.
		case JSP_EXPRESSION: 
			aNode = (ASTNode) createJSPExpression();
			break;		
		case JSP_EXPRESSION_START: 
			aNode = (ASTNode) createJSPExpressionStart();
			break;								
		case JSP_EXPRESSION_END: 
			aNode = (ASTNode) createJSPExpressionEnd();
			break;
		case JSP_DECLARATION: 
			aNode = (ASTNode) createJSPDeclaration();
			break;
		case JSP_DECLARATION_START: 
			aNode = (ASTNode) createJSPDeclarationStart();
			break;
		case JSP_DECLARATION_END: 
			aNode = (ASTNode) createJSPDeclarationEnd();
			break;
		case JSP_SCRIPTLET_START: 
			aNode = (ASTNode) createJSPScriptletStart();
			break;
		case JSP_SCRIPTLET_END: 
			aNode = (ASTNode) createJSPScriptletEnd();
			break;

			
			
			
		// The action node and its marker tokens; DefaultJSPAction finds its parts only by token
		// type, so a marker built with the wrong type would not be returned by its getters.
		case JSP_ACTION:
			aNode = (ASTNode) createJSPAction();
			break;
		case JSP_ACTION_START: 
			aNode = (ASTNode) createJSPActionStart();
			break;
		case JSP_ACTION_NAME: 
			aNode = (ASTNode) createJSPActionName();
			break;
		case JSP_ACTION_EMPTY_END: 
			aNode = (ASTNode) createJSPActionEmptyEnd();
			break;
		case JSP_ACTION_END_TAG_START: 
			aNode = (ASTNode) createJSPActionEndTagStart();
			break;
		case JSP_ACTION_END: 
			aNode = (ASTNode) createJSPActionEnd();
			break;										
		// DefaultJSPAction.isEmptyBodied treats WHITESPACE nodes as whitespace.
		case ASTNodeConstants.WHITESPACE: 
			aNode = (ASTNode) createWhitespace();
			break;
		// ASTPROBLEM is listed here instead of being left to the default, so it goes through this
		// class's overridable createProblem.
		case ASTNodeConstants.ASTPROBLEM: 
			aNode = (ASTNode) createProblem();
			break;
		
		
		// Imports are composite DefaultJSPImport nodes and have no token type set here.
		case JSP_IMPORT : 
			aNode = (ASTNode) createJSPImport();
			break;					
			
			
		// COMMA_DELIMITER, DOT_TOKEN and ASTERIX_TOKEN build Java tokens, not JSP tokens, with Java token types 100, 101 and 85.
		case COMMA_DELIMITER:
			aNode = createCommaDelimiter();
			break;
		case DOT_TOKEN:
			aNode = createDotToken();
			break;
		case ASTERIX_TOKEN:
			aNode = createAsterixToken();
			break;
		// JSP_PROBLEM builds the same kind of problem node as ASTPROBLEM.
		case JSP_PROBLEM:
			aNode = createProblem();
			break;
					
		// Every other code goes to the Java DefaultASTNodeFactory, so an unknown JSP code gets
		// whatever the parent returns for it.
		default: 
			aNode = super.createNode(nodeType);
			break;
		}
		return aNode;
	}
	
	
	/**
	 * Public and overridable, and WHITESPACE requests go through it, so a subclass can change the
	 * whitespace class.
	 */
	public ASTNode createWhitespace() {
		return new DefaultWhitespace();
	}
	
	
	
	private ASTNode createJSPComment(){		
		// Every token creator below follows the same two steps. It makes a bare DefaultJSPToken
		// through createJSPToken, then sets the token type to the code that was requested, so
		// getTokenType() equals that code.
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_COMMENT);
		return aToken;
	}

	private ASTNode createJSPAttribute(){
		return new DefaultJSPAttribute();
	}

	//for tokenType JSP_ATTRIBUTE_NAME
	private ASTNode createJSPAttributeName(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ATTRIBUTE_NAME);
		return aToken;
	}
	//for tokenType JSP_ATTRIBUTE_EQUALS
	private ASTNode createJSPAttributeEquals(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ATTRIBUTE_EQUALS);
		return aToken;
	}
	//for tokenType JSP_ATTRIBUTE_VALUE_START_DELIMITER
	private ASTNode createJSPAttributeValueStartDelimiter(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ATTRIBUTE_VALUE_START_DELIMITER);
		return aToken;
	}
	//for tokenType JSP_ATTRIBUTE_VALUE
	private ASTNode createJSPAttributeValue(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ATTRIBUTE_VALUE);
		return aToken;
	}
	//for tokenType JSP_ATTRIBUTE_VALUE_END_DELIMITER
	private ASTNode createJSPAttributeValueEndDelimiter(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ATTRIBUTE_VALUE_END_DELIMITER);
		return aToken;
	}


	//directive stuff
	
	
	//tokentype JSP_DIRECTIVE_START
	private ASTNode createJSPDirectiveStart(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_DIRECTIVE_START);
		return aToken;
	}	
	//tokentype JSP_DIRECTIVE_NAME
	private ASTNode createJSPDirectiveName(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_DIRECTIVE_NAME);
		return aToken;
	}
	//tokentype JSP_DIRECTIVE_END
	private ASTNode createJSPDirectiveEnd(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_DIRECTIVE_END);
		return aToken;
	}

	
	
	
	
	//JspAction stuff
	//for nodetype JSP_ACTION
	private ASTNode createJSPAction(){
		return new DefaultJSPAction();
	}	
	//for tokenType JSP_ACTION_START
	private ASTNode createJSPActionStart(){		
		// JSP_ACTION_START is the token that DefaultJSPAction reads as the action prefix.
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ACTION_START);
		return aToken;
	}
	//for tokenType JSP_ACTION_NAME
	private ASTNode createJSPActionName(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ACTION_NAME);
		return aToken;
	}
	//for tokenType JSP_ACTION_EMPTY_END
	private ASTNode createJSPActionEmptyEnd(){		
		// JSP_ACTION_EMPTY_END is the empty end. getActionEndToken falls back to it when there is no JSP_ACTION_END
		// token.
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ACTION_EMPTY_END);
		return aToken;
	}
	//for tokenType JSP_ACTION_END_TAG_START
	private ASTNode createJSPActionEndTagStart(){		
		// The presence of a JSP_ACTION_END_TAG_START token is what makes an action count as bodied.
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ACTION_END_TAG_START);
		return aToken;
	}
	//for tokenType JSP_ACTION_END
	private ASTNode createJSPActionEnd(){		
		// getChildrenInBody starts collecting children at the first JSP_ACTION_END token.
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ACTION_END);
		return aToken;
	}										


	public ASTNode createJavaToken() {
		return new DefaultJavaToken();
	}	
	
	/**
	 * Both the ASTPROBLEM and JSP_PROBLEM cases call this, so overriding it changes what both
	 * codes produce.
	 */
	public ASTNode createProblem() {
		return new DefaultASTProblem();
	}
	

	/**
	 * Private, so subclasses cannot change the token class; every JSP marker token passes through
	 * here before its type is set.
	 */
	private ASTNode createJSPToken() {
		return new DefaultJSPToken();
	}
	
	private ASTNode createJSPTemplateText() {
		// The cast cannot fail, since createJSPToken is private and returns a DefaultJSPToken.
		DefaultJSPToken aToken =  (DefaultJSPToken) createJSPToken();
		aToken.setTokenType(JSP_TEMPLATETEXT);
		return aToken;
	}
	
	/**
	 * Returned as JSPTopLevel; createNode casts it back to ASTNode, which relies on
	 * DefaultJSPTopLevel being both.
	 */
	private JSPTopLevel createJSPTopLevel() {
		return new DefaultJSPTopLevel();
	}
	
	private JSPDirective createJSPDirective() {
		return new DefaultJSPDirective();
	}
	
	private JSPExpression createJSPExpression() {
		return new DefaultJSPExpression();
	}
	
	//tokenType JSP_EXPRESSION_START
	private ASTNode createJSPExpressionStart(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_EXPRESSION_START);
		return aToken;
	}	
	//tokenType JSP_EXPRESSION_END
	private ASTNode createJSPExpressionEnd(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_EXPRESSION_END);
		return aToken;
	}
	
	private ASTNode createJSPScriptletStart(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_SCRIPTLET_START);
		return aToken;
	}	
	//tokenType JSP_SCRIPTLET_END
	private ASTNode createJSPScriptletEnd(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_SCRIPTLET_END);
		return aToken;
	}
	
	
	
	
	private ASTNode createJSPDeclaration(){
		return new DefaultJSPDeclaration();
	}
	
	//for tokenType JSP_DECLARATION_START
	private ASTNode createJSPDeclarationStart(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_DECLARATION_START);
		return aToken;
	}
	//for tokenType JSP_DECLARATION_END
	private ASTNode createJSPDeclarationEnd(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_DECLARATION_END);
		return aToken;
	}
	
	
	private ASTNode createJSPImport() {
		return new DefaultJSPImport();
	}
	
	
	
	private ASTNode createCommaDelimiter(){
		// These three are built directly with new rather than through createJavaToken, so
		// overriding createJavaToken does not affect them.
		DefaultJavaToken aToken = new DefaultJavaToken();
		aToken.setTokenType(100);
		return aToken;
	}
	
	
	
	private ASTNode createDotToken(){
		DefaultJavaToken aToken = new DefaultJavaToken();
		aToken.setTokenType(101);
		return aToken;
	}
	private ASTNode createAsterixToken(){
		DefaultJavaToken aToken = new DefaultJavaToken();
		aToken.setTokenType(85);
		return aToken;
	}


}
