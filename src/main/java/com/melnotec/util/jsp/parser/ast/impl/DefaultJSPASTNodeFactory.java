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

/**
 * Maps JSP node types to node objects. Most token kinds are a DefaultJSPToken whose token type is
 * set to the same number as the node type. Every type without a case here goes to the Java
 * factory.
 */
public class DefaultJSPASTNodeFactory extends DefaultASTNodeFactory implements JSPASTNodeConstants {

	
	/**
	 * Returns a node for the given type. Node types 1, 4 and 21 have no case here, so they are
	 * built by the parent factory like any other unlisted type.
	 */
	public ASTNode createNode(int nodeType) {
		ASTNode aNode = null;
		switch (nodeType) {
		
		case JSP_TOPLEVEL:
			aNode = (ASTNode) createJSPTopLevel();
			break;

		case JSP_TEMPLATETEXT:
			aNode = (ASTNode) createJSPTemplateText();
			break;

		case JSP_COMMENT: 
			aNode = (ASTNode) createJSPComment();
			break;
			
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
		// DefaultJSPAction.isEmptyBodied treats type 10068 as whitespace.
		case ASTNodeConstants.WHITESPACE: 
			aNode = (ASTNode) createWhitespace();
			break;
		case ASTNodeConstants.ASTPROBLEM: 
			aNode = (ASTNode) createProblem();
			break;
		
		
		case JSP_IMPORT : 
			aNode = (ASTNode) createJSPImport();
			break;					
			
			
		// Types 31 to 33 build Java tokens, not JSP tokens, with Java token types 100, 101 and 85.
		case COMMA_DELIMITER:
			aNode = createCommaDelimiter();
			break;
		case DOT_TOKEN:
			aNode = createDotToken();
			break;
		case ASTERIX_TOKEN:
			aNode = createAsterixToken();
			break;
		// Type 34 builds the same kind of problem node as type 10069.
		case JSP_PROBLEM:
			aNode = createProblem();
			break;
					
		default: 
			aNode = super.createNode(nodeType);
			break;
		}
		return aNode;
	}
	
	
	public ASTNode createWhitespace() {
		return new DefaultWhitespace();
	}
	
	
	
	private ASTNode createJSPComment(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_COMMENT);
		return aToken;
	}

	private ASTNode createJSPAttribute(){
		return new DefaultJSPAttribute();
	}

	//for tokenType 6
	private ASTNode createJSPAttributeName(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ATTRIBUTE_NAME);
		return aToken;
	}
	//for tokenType 7
	private ASTNode createJSPAttributeEquals(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ATTRIBUTE_EQUALS);
		return aToken;
	}
	//for tokenType 8
	private ASTNode createJSPAttributeValueStartDelimiter(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ATTRIBUTE_VALUE_START_DELIMITER);
		return aToken;
	}
	//for tokenType 9
	private ASTNode createJSPAttributeValue(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ATTRIBUTE_VALUE);
		return aToken;
	}
	//for tokenType 10
	private ASTNode createJSPAttributeValueEndDelimiter(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ATTRIBUTE_VALUE_END_DELIMITER);
		return aToken;
	}


	//directive stuff
	
	
	//tokentype 12
	private ASTNode createJSPDirectiveStart(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_DIRECTIVE_START);
		return aToken;
	}	
	//tokentype 13
	private ASTNode createJSPDirectiveName(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_DIRECTIVE_NAME);
		return aToken;
	}
	//tokentype 14
	private ASTNode createJSPDirectiveEnd(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_DIRECTIVE_END);
		return aToken;
	}

	
	
	
	
	//JspAction stuff
	//for nodetype 24
	private ASTNode createJSPAction(){
		return new DefaultJSPAction();
	}	
	//for tokenType 25
	private ASTNode createJSPActionStart(){		
		// Type 25 is the token that DefaultJSPAction reads as the action prefix.
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ACTION_START);
		return aToken;
	}
	//for tokenType 26
	private ASTNode createJSPActionName(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ACTION_NAME);
		return aToken;
	}
	//for tokenType 27
	private ASTNode createJSPActionEmptyEnd(){		
		// Type 27 is the empty end. getActionEndToken falls back to it when there is no type 29
		// token.
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ACTION_EMPTY_END);
		return aToken;
	}
	//for tokenType 28
	private ASTNode createJSPActionEndTagStart(){		
		// The presence of a type 28 token is what makes an action count as bodied.
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ACTION_END_TAG_START);
		return aToken;
	}
	//for tokenType 29
	private ASTNode createJSPActionEnd(){		
		// getChildrenInBody starts collecting children at the first type 29 token.
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_ACTION_END);
		return aToken;
	}										


	public ASTNode createJavaToken() {
		return new DefaultJavaToken();
	}	
	
	public ASTNode createProblem() {
		return new DefaultASTProblem();
	}
	

	/**
	 * Every JSP token comes from here. Callers cast the result to DefaultJSPToken so they can set
	 * its type.
	 */
	private ASTNode createJSPToken() {
		return new DefaultJSPToken();
	}
	
	private ASTNode createJSPTemplateText() {
		DefaultJSPToken aToken =  (DefaultJSPToken) createJSPToken();
		aToken.setTokenType(JSP_TEMPLATETEXT);
		return aToken;
	}
	
	private JSPTopLevel createJSPTopLevel() {
		return new DefaultJSPTopLevel();
	}
	
	private JSPDirective createJSPDirective() {
		return new DefaultJSPDirective();
	}
	
	private JSPExpression createJSPExpression() {
		return new DefaultJSPExpression();
	}
	
	//tokenType 16
	private ASTNode createJSPExpressionStart(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_EXPRESSION_START);
		return aToken;
	}	
	//tokenType 17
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
	//tokenType 23
	private ASTNode createJSPScriptletEnd(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_SCRIPTLET_END);
		return aToken;
	}
	
	
	
	
	private ASTNode createJSPDeclaration(){
		return new DefaultJSPDeclaration();
	}
	
	//for tokenType 19
	private ASTNode createJSPDeclarationStart(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_DECLARATION_START);
		return aToken;
	}
	//for tokenType 20
	private ASTNode createJSPDeclarationEnd(){		
		DefaultJSPToken aToken = (DefaultJSPToken)createJSPToken() ;
		aToken.setTokenType(JSP_DECLARATION_END);
		return aToken;
	}
	
	
	private ASTNode createJSPImport() {
		return new DefaultJSPImport();
	}
	
	
	
	/**
	 * Builds a Java token, because the import syntax inside JSP reuses Java token types.
	 */
	private ASTNode createCommaDelimiter(){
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
