/*
 * Turns the integer node-type codes from ASTNodeConstants into fresh node objects, each a Default
 * implementation of the matching AST interface. createNode is the single dispatch point, and every
 * case delegates to one creator method, so each type code stays paired with its concrete class in
 * one place. Most creators are public and return the interface type, so code that knows which node
 * it wants can skip the code lookup. The field declaration, whitespace and token creators are
 * private and are reachable only through createNode. Nothing is cached or shared, and every call
 * allocates a new node.
 */
package com.melnotec.util.java.parser.ast.impl;

import com.melnotec.util.java.parser.ASTNodeFactory;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTNodeConstants;
import com.melnotec.util.java.parser.ast.AnonymousClassBodyDeclaration;
import com.melnotec.util.java.parser.ast.ArrayAccess;
import com.melnotec.util.java.parser.ast.ArrayCreation;
import com.melnotec.util.java.parser.ast.ArrayInitializer;
import com.melnotec.util.java.parser.ast.AssertStatement;
import com.melnotec.util.java.parser.ast.AssignmentExpression;
import com.melnotec.util.java.parser.ast.Block;
import com.melnotec.util.java.parser.ast.BooleanLiteral;
import com.melnotec.util.java.parser.ast.BreakStatement;
import com.melnotec.util.java.parser.ast.CastExpression;
import com.melnotec.util.java.parser.ast.CatchClause;
import com.melnotec.util.java.parser.ast.CharacterLiteral;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.Comment;
import com.melnotec.util.java.parser.ast.ConditionalExpression;
import com.melnotec.util.java.parser.ast.ConstructorInvocationStatement;
import com.melnotec.util.java.parser.ast.ContinueStatement;
import com.melnotec.util.java.parser.ast.DoStatement;
import com.melnotec.util.java.parser.ast.EmptyStatement;
import com.melnotec.util.java.parser.ast.ExpressionStatement;
import com.melnotec.util.java.parser.ast.FieldAccess;
import com.melnotec.util.java.parser.ast.ForStatement;
import com.melnotec.util.java.parser.ast.IfStatement;
import com.melnotec.util.java.parser.ast.ImportDeclaration;
import com.melnotec.util.java.parser.ast.InfixExpression;
import com.melnotec.util.java.parser.ast.Initializer;
import com.melnotec.util.java.parser.ast.InstanceExpression;
import com.melnotec.util.java.parser.ast.JavaDoc;
import com.melnotec.util.java.parser.ast.LabeledStatement;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.NullLiteral;
import com.melnotec.util.java.parser.ast.NumericLiteral;
import com.melnotec.util.java.parser.ast.PackageDeclaration;
import com.melnotec.util.java.parser.ast.ParenthesizedExpression;
import com.melnotec.util.java.parser.ast.PostfixExpression;
import com.melnotec.util.java.parser.ast.PrefixExpression;
import com.melnotec.util.java.parser.ast.ReturnStatement;
import com.melnotec.util.java.parser.ast.SimpleMethodInvocation;
import com.melnotec.util.java.parser.ast.SingleVariableDeclaration;
import com.melnotec.util.java.parser.ast.StringLiteral;
import com.melnotec.util.java.parser.ast.SuperExpression;
import com.melnotec.util.java.parser.ast.SuperFieldAccess;
import com.melnotec.util.java.parser.ast.SuperMethodInvocation;
import com.melnotec.util.java.parser.ast.SwitchCase;
import com.melnotec.util.java.parser.ast.SwitchStatement;
import com.melnotec.util.java.parser.ast.SynchronizedStatement;
import com.melnotec.util.java.parser.ast.ThisExpression;
import com.melnotec.util.java.parser.ast.ThrowStatement;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.ast.TryStatement;
import com.melnotec.util.java.parser.ast.Type;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.TypeDeclarationStatement;
import com.melnotec.util.java.parser.ast.TypeLiteral;
import com.melnotec.util.java.parser.ast.VariableDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationExpression;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.ast.VariableDeclarationStatement;
import com.melnotec.util.java.parser.ast.WhileStatement;

/**
 * Implementing ASTNodeConstants brings the node-type codes into scope, which is why the case
 * labels below need no qualifier.
 */
public class DefaultASTNodeFactory implements ASTNodeFactory, ASTNodeConstants {

	/**
	 * The switch picks the case whose constant equals nodeType and calls that case's creator, so
	 * each call returns a new node. Case labels are compile-time constants and must be distinct,
	 * so two node kinds can never share a code here. Adding a kind takes a constant, a case and a
	 * creator.
	 */
	public ASTNode createNode(int nodeType) {
		// Starts null, but every case assigns it and the default throws, so the method never
		// returns null.
		ASTNode node = null;
		switch(nodeType) {
			case ANONYMOUSCLASSBODYDECLARATION:
				node = createAnonymousClassBodyDeclaration();
				break;
			case ARRAYACCESS:
				node = createArrayAccess();
				break;
			case ARRAYCREATION:
				node = createArrayCreation();
				break;
			case ARRAYINITIALIZER:
				node = createArrayInitializer();
				break;
			case ASSERTSTATEMENT:
				node = createAssertStatement();
				break;
			case ASSIGNMENTEXPRESSION:
				node = createAssignmentExpression();
				break;
			case BLOCK:
				node = createBlock();
				break;
			case BOOLEANLITERAL:
				node = createBooleanLiteral();
				break;
			case BREAKSTATEMENT:
				node = createBreakStatement();
				break;
			case CASTEXPRESSION:
				node = createCastExpression();
				break;
			case CATCHCLAUSE:
				node = createCatchClause();
				break;
			case CHARACTERLITERAL:
				node = createCharacterLiteral();
				break;
			case CLASSINSTANCECREATION:
				node = createClassInstanceCreation();
				break;
			case COMMENT:
				node = createComment();
				break;
			case CONDITIONALEXPRESSION:
				node = createConditionalExpression();
				break;
			case CONSTRUCTORINVOCATIONSTATEMENT:
				node = createConstructorInvocationStatement();
				break;
			case CONTINUESTATEMENT:
				node = createContinueStatement();
				break;
			case DOSTATEMENT:
				node = createDoStatement();
				break;
			case EMPTYSTATEMENT:
				node = createEmptyStatement();
				break;
			case EXPRESSIONSTATEMENT:
				node = createExpressionStatement();
				break;
			case FIELDACCESS:
				node = createFieldAccess();
				break;
			case FORSTATEMENT:
				node = createForStatement();
				break;
			case IFSTATEMENT:
				node = createIfStatement();
				break;
			case IMPORTDECLARATION:
				node = createImportDeclaration();
				break;
			case INFIXEXPRESSION:
				node = createInfixExpression();
				break;
			case INITIALIZER:
				node = createInitializer();
				break;
			case INSTANCEEXPRESSION:
				node = createInstanceExpression();
				break;
			case JAVADOC:
				node = createJavaDoc();
				break;
			case LABELEDSTATEMENT:
				node = createLabeledStatement();
				break;
			case METHODDECLARATION:
				node = createMethodDeclaration();
				break;
			case NAME:
				node = createName();
				break;
			case NULLLITERAL:
				node = createNullLiteral();
				break;
			case NUMERICLITERAL:
				node = createNumericLiteral();
				break;
			case PACKAGEDECLARATION:
				node = createPackageDeclaration();
				break;
			case PARENTHESIZEDEXPRESSION:
				node = createParenthesizedExpression();
				break;
			case POSTFIXEXPRESSION:
				node = createPostfixExpression();
				break;
			case PREFIXEXPRESSION:
				node = createPrefixExpression();
				break;
			case RETURNSTATEMENT:
				node = createReturnStatement();
				break;
			case SIMPLEMETHODINVOCATION:
				node = createSimpleMethodInvocation();
				break;
			case SINGLEVARIABLEDECLARATION:
				node = createSingleVariableDeclaration();
				break;
			case STRINGLITERAL:
				node = createStringLiteral();
				break;
			case SUPERFIELDACCESS:
				node = createSuperFieldAccess();
				break;
			case SUPERMETHODINVOCATION:
				node = createSuperMethodInvocation();
				break;
			case SWITCHCASE:
				node = createSwitchCase();
				break;
			case SWITCHSTATEMENT:
				node = createSwitchStatement();
				break;
			case SYNCHRONIZEDSTATEMENT:
				node = createSynchronizedStatement();
				break;
			case THISEXPRESSION:
				node = createThisExpression();
				break;
			case THROWSTATEMENT:
				node = createThrowStatement();
				break;
			case TOPLEVEL:
				node = createTopLevel();
				break;
			case TRYSTATEMENT:
				node = createTryStatement();
				break;
			case TYPE:
				node = createType();
				break;
			case TYPEDECLARATION:
				node = createTypeDeclaration();
				break;
			case TYPEDECLARATIONSTATEMENT:
				node = createTypeDeclarationStatement();
				break;
			case TYPELITERAL:
				node = createTypeLiteral();
				break;
			case VARIABLEDECLARATION:
				node = createVariableDeclaration();
				break;
			case VARIABLEDECLARATIONEXPRESSION:
				node = createVariableDecalarationExpression();
				break;
			case VARIABLEDECLARATIONFRAGMENT:
				node = createVariableDeclarationFragment();
				break;
			case VARIABLEDECLARATIONSTATEMENT:
				node = createVariableDeclarationStatement();
				break;
			case WHILESTATEMENT:
				node = createWhileStatement();
				break;
			// SUPEREXPRESSION and the cases after it sit outside the alphabetical run above; a
			// switch matches by value, so their position has no effect on which creator runs.
			case SUPEREXPRESSION:
				node = createSuperExpression();
				break;
			case JAVATOKEN:
				node = createJavaToken();
				// JAVATOKEN builds a JavaToken, the node type DefaultASTProblem searches for when
				// it locates its trigger token.
				break;
			// Whitespace nodes have no public creator, so this case is the only way to get one
			// from the factory.
			case WHITESPACE:
				node = createWhitespace();
				break;
			// ASTPROBLEM matches DefaultASTProblem.getNodeType, so a problem node built here
			// reports the code it was created from.
			case ASTPROBLEM:
				// createProblem is protected, so a subclass can override it, and this case will
				// then build the subclass's problem node.
				node = createProblem();
				break;
			// Field declarations likewise come only through this case, since
			// createFieldDeclaration is private.
			case FIELDDECLARATION:
				node = createFieldDeclaration();
				break;
			default:
				// An unknown code such as 999 throws with the message Wrong node type999, because
				// no space separates the text from the number.
				throw new IllegalArgumentException("Wrong node type" + nodeType);
		}
		// Declared as ASTNode, so callers cast to the interface that matches the code they passed.
		return node;

	}
	
	private ASTNode createFieldDeclaration() {
		return new DefaultFieldDeclaration();
	}

	/**
	 * Override point for problem nodes; createNode reaches it through the ASTPROBLEM case.
	 */
	protected ASTNode createProblem() {
		return new DefaultASTProblem();
	}

	private ASTNode createWhitespace() {
		return new DefaultWhitespace();
	}

	/**
	 * Private, so JavaToken nodes come from this factory only through createNode with JAVATOKEN.
	 */
	private ASTNode createJavaToken() {
		return new DefaultJavaToken();
	}

	/**
	 * Builds the same node as createNode with ANONYMOUSCLASSBODYDECLARATION, but with the
	 * interface as the static type, so no cast is needed.
	 */
	public AnonymousClassBodyDeclaration createAnonymousClassBodyDeclaration() {
		return new DefaultAnonymousClassBodyDeclaration();
	}

	
	public ArrayAccess createArrayAccess() {
		return new DefaultArrayAccess();
	}

	
	public ArrayCreation createArrayCreation() {
		return new DefaultArrayCreation();
	}

	
	public ArrayInitializer createArrayInitializer() {
		return new DefaultArrayInitializer();
	}

	
	public AssertStatement createAssertStatement() {
		return new DefaultAssertStatement();
	}

	
	public AssignmentExpression createAssignmentExpression() {
		return new DefaultAssignmentExpression();
	}

	
	/**
	 * createNode's BLOCK case delegates here, so changing the class built here also changes what
	 * createNode returns for BLOCK.
	 */
	public Block createBlock() {
		return new DefaultBlock();
	}

	
	public BooleanLiteral createBooleanLiteral() {
		return new DefaultBooleanLiteral();
	}

	
	public BreakStatement createBreakStatement() {
		return new DefaultBreakStatement();
	}

	
	public CastExpression createCastExpression() {
		return new DefaultCastExpression();
	}

	
	public CatchClause createCatchClause() {
		return new DefaultCatchClause();
	}

	
	public CharacterLiteral createCharacterLiteral() {
		return new DefaultCharacterLiteral();
	}

	
	public ClassInstanceCreation createClassInstanceCreation() {
		return new DefaultClassInstanceCreation();
	}

	
	/**
	 * Comment and JavaDoc have separate codes and separate creators, so the two kinds of node
	 * never come from the same call.
	 */
	public Comment createComment() {
		return new DefaultComment();
	}

	
	public ConditionalExpression createConditionalExpression() {
		return new DefaultConditionalExpression();
	}

	
	public ConstructorInvocationStatement createConstructorInvocationStatement() {
		return new DefaultConstructorInvocationStatement();
	}

	
	public ContinueStatement createContinueStatement() {
		return new DefaultContinueStatement();
	}

	
	public DoStatement createDoStatement() {
		return new DefaultDoStatement();
	}

	
	public EmptyStatement createEmptyStatement() {
		return new DefaultEmptyStatement();
	}

	
	public ExpressionStatement createExpressionStatement() {
		return new DefaultExpressionStatement();
	}

	
	public FieldAccess createFieldAccess() {
		return new DefaultFieldAccess();
	}

	
	public ForStatement createForStatement() {
		return new DefaultForStatement();
	}

	
	public IfStatement createIfStatement() {
		return new DefaultIfStatement();
	}

	
	public ImportDeclaration createImportDeclaration() {
		return new DefaultImportDeclaration();
	}

	
	public InfixExpression createInfixExpression() {
		return new DefaultInfixExpression();
	}

	
	public Initializer createInitializer() {
		return new DefaultInitializer();
	}

	
	public InstanceExpression createInstanceExpression() {
		return new DefaultInstanceExpression();
	}

	
	public JavaDoc createJavaDoc() {
		return new DefaultJavaDoc();
	}

	
	public LabeledStatement createLabeledStatement() {
		return new DefaultLabeledStatement();
	}

	
	public MethodDeclaration createMethodDeclaration() {
		return new DefaultMethodDeclaration();
	}

	
	public Name createName() {
		return new DefaultName();
	}

	
	public NullLiteral createNullLiteral() {
		return new DefaultNullLiteral();
	}

	
	public NumericLiteral createNumericLiteral() {
		return new DefaultNumericLiteral();
	}

	
	public PackageDeclaration createPackageDeclaration() {
		return new DefaultPackageDeclaration();
	}

	
	public ParenthesizedExpression createParenthesizedExpression() {
		return new DefaultParenthesizedExpression();
	}

	
	public PostfixExpression createPostfixExpression() {
		return new DefaultPostfixExpression();
	}

	
	public PrefixExpression createPrefixExpression() {
		return new DefaultPrefixExpression();
	}

	
	public ReturnStatement createReturnStatement() {
		return new DefaultReturnStatement();
	}

	
	/**
	 * SimpleMethodInvocation and SuperMethodInvocation, like FieldAccess and SuperFieldAccess,
	 * have separate codes and classes; the factory never derives one from the other.
	 */
	public SimpleMethodInvocation createSimpleMethodInvocation() {
		return new DefaultSimpleMethodInvocation();
	}

	
	public SingleVariableDeclaration createSingleVariableDeclaration() {
		return new DefaultSingleVariableDeclaration();
	}

	
	public StringLiteral createStringLiteral() {
		return new DefaultStringLiteral();
	}

	
	public SuperFieldAccess createSuperFieldAccess() {
		return new DefaultSuperFieldAccess();
	}

	
	public SuperMethodInvocation createSuperMethodInvocation() {
		return new DefaultSuperMethodInvocation();
	}

	
	public SwitchCase createSwitchCase() {
		return new DefaultSwitchCase();
	}

	
	public SwitchStatement createSwitchStatement() {
		return new DefaultSwitchStatement();
	}

	
	public SynchronizedStatement createSynchronizedStatement() {
		return new DefaultSynchronizedStatement();
	}

	
	public ThisExpression createThisExpression() {
		return new DefaultThisExpression();
	}

	
	public ThrowStatement createThrowStatement() {
		return new DefaultThrowStatement();
	}

	
	public TopLevel createTopLevel() {
		return new DefaultTopLevel();
	}

	
	public TryStatement createTryStatement() {
		return new DefaultTryStatement();
	}

	
	/**
	 * TYPE, TYPEDECLARATION, TYPEDECLARATIONSTATEMENT and TYPELITERAL are four separate codes,
	 * each with its own creator and class. Passing the wrong code yields a different node kind
	 * without any error.
	 */
	public Type createType() {
		return new DefaultType();
	}

	
	public TypeDeclaration createTypeDeclaration() {
		return new DefaultTypeDeclaration();
	}

	
	public TypeDeclarationStatement createTypeDeclarationStatement() {
		return new DefaultTypeDeclarationStatement();
	}

	
	public TypeLiteral createTypeLiteral() {
		return new DefaultTypeLiteral();
	}

	
	/**
	 * Variable declarations and their expression, fragment and statement forms each have their own
	 * code, and createNode maps each code to its own creator.
	 */
	public VariableDeclaration createVariableDeclaration() {
		return new DefaultVariableDeclaration();
	}

	
	/**
	 * Returns the same node type that createNode builds for VARIABLEDECLARATIONEXPRESSION.
	 */
	public VariableDeclarationExpression createVariableDecalarationExpression() {
		return new DefaultVariableDeclarationExpression();
	}

	
	public VariableDeclarationFragment createVariableDeclarationFragment() {
		return new DefaultVariableDeclarationFragment();
	}

	
	public VariableDeclarationStatement createVariableDeclarationStatement() {
		return new DefaultVariableDeclarationStatement();
	}

	
	public WhileStatement createWhileStatement() {
		return new DefaultWhileStatement();
	}

	
	/**
	 * Public counterpart of the SUPEREXPRESSION case, and placed last here as it is in the switch.
	 */
	public SuperExpression createSuperExpression() {
		return new DefaultSuperExpression();
	}

}
