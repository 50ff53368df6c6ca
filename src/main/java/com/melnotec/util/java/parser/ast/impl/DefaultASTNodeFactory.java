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
 * Maps the numeric node type codes to fresh default node instances, one new object per call.
 */
public class DefaultASTNodeFactory implements ASTNodeFactory, ASTNodeConstants {

	/**
	 * Each call returns a new, unattached node. The codes run from 10001 to 10070 but are not
	 * contiguous. 10008, 10021, 10024, 10034, 10045 and 10047 have no case here, so they are
	 * rejected like any other unlisted value.
	 */
	public ASTNode createNode(int nodeType) {
		ASTNode node = null;
		switch(nodeType) {
			case 10001:
				node = createAnonymousClassBodyDeclaration();
				break;
			case 10002:
				node = createArrayAccess();
				break;
			case 10003:
				node = createArrayCreation();
				break;
			case 10004:
				node = createArrayInitializer();
				break;
			case 10005:
				node = createAssertStatement();
				break;
			case 10006:
				node = createAssignmentExpression();
				break;
			case 10007:
				node = createBlock();
				break;
			case 10009:
				node = createBooleanLiteral();
				break;
			case 10010:
				node = createBreakStatement();
				break;
			case 10011:
				node = createCastExpression();
				break;
			case 10012:
				node = createCatchClause();
				break;
			case 10013:
				node = createCharacterLiteral();
				break;
			case 10014:
				node = createClassInstanceCreation();
				break;
			case 10015:
				node = createComment();
				break;
			case 10016:
				node = createConditionalExpression();
				break;
			case 10017:
				node = createConstructorInvocationStatement();
				break;
			case 10018:
				node = createContinueStatement();
				break;
			case 10019:
				node = createDoStatement();
				break;
			case 10020:
				node = createEmptyStatement();
				break;
			case 10022:
				node = createExpressionStatement();
				break;
			case 10023:
				node = createFieldAccess();
				break;
			case 10025:
				node = createForStatement();
				break;
			case 10026:
				node = createIfStatement();
				break;
			case 10027:
				node = createImportDeclaration();
				break;
			case 10028:
				node = createInfixExpression();
				break;
			case 10029:
				node = createInitializer();
				break;
			case 10030:
				node = createInstanceExpression();
				break;
			case 10031:
				node = createJavaDoc();
				break;
			case 10032:
				node = createLabeledStatement();
				break;
			case 10033:
				node = createMethodDeclaration();
				break;
			case 10035:
				node = createName();
				break;
			case 10036:
				node = createNullLiteral();
				break;
			case 10037:
				node = createNumericLiteral();
				break;
			case 10038:
				node = createPackageDeclaration();
				break;
			case 10039:
				node = createParenthesizedExpression();
				break;
			case 10040:
				node = createPostfixExpression();
				break;
			case 10041:
				node = createPrefixExpression();
				break;
			case 10042:
				node = createReturnStatement();
				break;
			case 10043:
				node = createSimpleMethodInvocation();
				break;
			case 10044:
				node = createSingleVariableDeclaration();
				break;
			case 10046:
				node = createStringLiteral();
				break;
			case 10048:
				node = createSuperFieldAccess();
				break;
			case 10049:
				node = createSuperMethodInvocation();
				break;
			case 10050:
				node = createSwitchCase();
				break;
			case 10051:
				node = createSwitchStatement();
				break;
			case 10052:
				node = createSynchronizedStatement();
				break;
			case 10053:
				node = createThisExpression();
				break;
			case 10054:
				node = createThrowStatement();
				break;
			case 10055:
				node = createTopLevel();
				break;
			case 10056:
				node = createTryStatement();
				break;
			case 10057:
				node = createType();
				break;
			case 10058:
				node = createTypeDeclaration();
				break;
			case 10059:
				node = createTypeDeclarationStatement();
				break;
			case 10060:
				node = createTypeLiteral();
				break;
			case 10061:
				node = createVariableDeclaration();
				break;
			case 10062:
				node = createVariableDecalarationExpression();
				break;
			case 10063:
				node = createVariableDeclarationFragment();
				break;
			case 10064:
				node = createVariableDeclarationStatement();
				break;
			case 10065:
				node = createWhileStatement();
				break;
			case 10066:
				node = createSuperExpression();
				break;
			case 10067:
				node = createJavaToken();
				// 10067 builds a JavaToken, the node type DefaultASTProblem searches for when it
				// locates its trigger token.
				break;
			case 10068:
				node = createWhitespace();
				break;
			// 10069 matches DefaultASTProblem.getNodeType, so a problem node built here reports
			// the code it was created from.
			case 10069:
				node = createProblem();
				break;
			case 10070:
				node = createFieldDeclaration();
				break;
			// Unknown codes throw rather than return null, so callers never receive a null node
			// from this method.
			default:
				throw new IllegalArgumentException("Wrong node type" + nodeType);
		}
		return node;

	}
	
	/**
	 * Field declarations, whitespace and java tokens are reachable only through createNode,
	 * because these three builders are private.
	 */
	private ASTNode createFieldDeclaration() {
		return new DefaultFieldDeclaration();
	}

	/**
	 * This is the one protected builder, so a subclass can override it to supply its own problem
	 * node through createNode.
	 */
	protected ASTNode createProblem() {
		return new DefaultASTProblem();
	}

	private ASTNode createWhitespace() {
		return new DefaultWhitespace();
	}

	private ASTNode createJavaToken() {
		return new DefaultJavaToken();
	}

	/**
	 * The public builders can be called directly when the node type is known at compile time,
	 * without going through the numeric code.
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

	
	public VariableDeclaration createVariableDeclaration() {
		return new DefaultVariableDeclaration();
	}

	
	/**
	 * Returns the same node type that createNode builds for 10062.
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

	
	public SuperExpression createSuperExpression() {
		return new DefaultSuperExpression();
	}

}
