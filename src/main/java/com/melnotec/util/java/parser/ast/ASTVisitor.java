/*
 * Declares a three-phase visitor over parsed Java syntax. For each node type there is a preVisit
 * and a visit overload that return a boolean, and a postVisit overload that returns nothing. Every
 * method is abstract and none has a default body, so any concrete implementer must supply every
 * overload, and adding a node type means adding its methods here and in each implementer. Java
 * picks among the overloads by the argument's compile-time type, so the dispatching code decides
 * which overload runs.
 */
package com.melnotec.util.java.parser.ast;

/**
 * The three families do not line up exactly: preVisit alone has an Expression overload and visit
 * alone has a VariableDeclarationExpression overload. An implementer cannot assume a matching
 * method exists in every phase.
 */
public interface ASTVisitor {

	/**
	 * Returns a boolean so this first phase can hand a decision back to whoever calls it, unlike
	 * postVisit, whose void result cannot.
	 */
	boolean preVisit(AnonymousClassBodyDeclaration node);

	boolean preVisit(ArrayAccess node);

	boolean preVisit(ArrayCreation node);

	boolean preVisit(ArrayInitializer node);

	boolean preVisit(AssertStatement node);

	boolean preVisit(AssignmentExpression node);

	boolean preVisit(Block node);

	boolean preVisit(BooleanLiteral node);

	boolean preVisit(BreakStatement node);

	boolean preVisit(CastExpression node);

	boolean preVisit(CatchClause node);

	boolean preVisit(CharacterLiteral node);

	boolean preVisit(ClassInstanceCreation node);

	boolean preVisit(Comment node);

	boolean preVisit(ConditionalExpression node);

	boolean preVisit(ConstructorInvocationStatement node);

	boolean preVisit(ContinueStatement node);

	boolean preVisit(DoStatement node);

	boolean preVisit(EmptyStatement node);

	/**
	 * Only preVisit accepts a plain Expression. In the visit or postVisit phase, an argument of
	 * that static type must match some other overload, such as ASTNode if Expression is assignable
	 * to it, or the call does not compile.
	 */
	boolean preVisit(Expression node);

	boolean preVisit(ExpressionStatement node);

	boolean preVisit(FieldDeclaration node);

	boolean preVisit(FieldAccess node);

	boolean preVisit(ForStatement node);

	boolean preVisit(IfStatement node);

	boolean preVisit(ImportDeclaration node);

	boolean preVisit(InfixExpression node);

	boolean preVisit(Initializer node);

	boolean preVisit(InstanceExpression node);

	boolean preVisit(JavaDoc node);

	boolean preVisit(LabeledStatement node);

	boolean preVisit(MethodDeclaration node);

	boolean preVisit(Name node);

	boolean preVisit(NullLiteral node);

	boolean preVisit(NumericLiteral node);

	boolean preVisit(PackageDeclaration node);

	boolean preVisit(ParenthesizedExpression node);

	boolean preVisit(PostfixExpression node);

	boolean preVisit(PrefixExpression node);

	boolean preVisit(ReturnStatement node);

	boolean preVisit(SimpleMethodInvocation node);

	boolean preVisit(SingleVariableDeclaration node);

	boolean preVisit(StringLiteral node);

	boolean preVisit(SuperFieldAccess node);

	boolean preVisit(SuperMethodInvocation node);

	boolean preVisit(SwitchCase node);

	boolean preVisit(SwitchStatement node);

	boolean preVisit(SynchronizedStatement node);

	boolean preVisit(ThisExpression node);

	boolean preVisit(ThrowStatement node);

	boolean preVisit(TopLevel node);

	boolean preVisit(TryStatement node);

	boolean preVisit(Type node);

	boolean preVisit(TypeDeclaration node);

	boolean preVisit(TypeDeclarationStatement node);

	boolean preVisit(TypeLiteral node);

	boolean preVisit(VariableDeclaration node);

	boolean preVisit(VariableDeclarationFragment node);

	boolean preVisit(VariableDeclarationStatement node);

	boolean preVisit(WhileStatement node);

	/**
	 * The JavaToken and Whitespace overloads, together with Comment and JavaDoc, mean an
	 * implementer handles these in every phase alongside declarations, statements and expressions.
	 */
	boolean preVisit(JavaToken node);

	boolean preVisit(Whitespace node);

	/**
	 * Java selects this most general overload only when no more specific one fits the argument's
	 * compile-time type. A node held in an ASTNode-typed variable lands here even when an overload
	 * exists for its runtime class.
	 */
	boolean preVisit(ASTNode node);

	/**
	 * ASTProblem has its own overload in every phase, so an argument typed as ASTProblem reaches
	 * this method and not the ASTNode one.
	 */
	boolean preVisit(ASTProblem node);

	// Visitor
	boolean visit(AnonymousClassBodyDeclaration node);

	boolean visit(ArrayAccess node);

	boolean visit(ArrayCreation node);

	boolean visit(ArrayInitializer node);

	boolean visit(AssertStatement node);

	boolean visit(AssignmentExpression node);

	boolean visit(Block node);

	boolean visit(BooleanLiteral node);

	boolean visit(BreakStatement node);

	boolean visit(CastExpression node);

	boolean visit(CatchClause node);

	boolean visit(CharacterLiteral node);

	boolean visit(ClassInstanceCreation node);

	boolean visit(Comment node);

	boolean visit(ConditionalExpression node);

	boolean visit(ConstructorInvocationStatement node);

	boolean visit(ContinueStatement node);

	boolean visit(DoStatement node);

	boolean visit(EmptyStatement node);

	/**
	 * No visit(Expression) exists between these overloads, although preVisit has one.
	 */
	boolean visit(ExpressionStatement node);

	boolean visit(FieldDeclaration node);

	boolean visit(FieldAccess node);

	boolean visit(ForStatement node);

	boolean visit(IfStatement node);

	boolean visit(ImportDeclaration node);

	boolean visit(InfixExpression node);

	boolean visit(Initializer node);

	boolean visit(InstanceExpression node);

	boolean visit(JavaDoc node);

	boolean visit(LabeledStatement node);

	boolean visit(MethodDeclaration node);

	boolean visit(Name node);

	boolean visit(NullLiteral node);

	boolean visit(NumericLiteral node);

	boolean visit(PackageDeclaration node);

	boolean visit(ParenthesizedExpression node);

	boolean visit(PostfixExpression node);

	boolean visit(PrefixExpression node);

	boolean visit(ReturnStatement node);

	boolean visit(SimpleMethodInvocation node);

	boolean visit(SingleVariableDeclaration node);

	boolean visit(StringLiteral node);

	boolean visit(SuperFieldAccess node);

	boolean visit(SuperMethodInvocation node);

	boolean visit(SwitchCase node);

	boolean visit(SwitchStatement node);

	boolean visit(SynchronizedStatement node);

	boolean visit(ThisExpression node);

	boolean visit(ThrowStatement node);

	boolean visit(TopLevel node);

	boolean visit(TryStatement node);

	boolean visit(Type node);

	boolean visit(TypeDeclaration node);

	boolean visit(TypeDeclarationStatement node);

	boolean visit(TypeLiteral node);

	boolean visit(VariableDeclaration node);

	/**
	 * VariableDeclarationExpression appears only in the visit phase. Neither preVisit nor
	 * postVisit has an overload for it, so only visit has an exact match for an argument of that
	 * static type.
	 */
	boolean visit(VariableDeclarationExpression node);

	boolean visit(VariableDeclarationFragment node);

	boolean visit(VariableDeclarationStatement node);

	boolean visit(WhileStatement node);

	boolean visit(JavaToken node);

	boolean visit(Whitespace node);

	/**
	 * As in preVisit, Java selects this overload for an argument whose compile-time type is
	 * ASTNode.
	 */
	boolean visit(ASTNode node);

	boolean visit(ASTProblem node);

	// Post visitor
	void postVisit(AnonymousClassBodyDeclaration node);

	/**
	 * postVisit returns void, so nothing it does can feed a result back to the caller; any outcome
	 * has to be kept in the implementer's own state.
	 */
	void postVisit(ArrayAccess node);

	void postVisit(ArrayCreation node);

	void postVisit(ArrayInitializer node);

	void postVisit(AssertStatement node);

	void postVisit(AssignmentExpression node);

	void postVisit(Block node);

	void postVisit(BooleanLiteral node);

	void postVisit(BreakStatement node);

	void postVisit(CastExpression node);

	void postVisit(CatchClause node);

	void postVisit(CharacterLiteral node);

	void postVisit(ClassInstanceCreation node);

	void postVisit(Comment node);

	void postVisit(ConditionalExpression node);

	void postVisit(ConstructorInvocationStatement node);

	void postVisit(ContinueStatement node);

	void postVisit(DoStatement node);

	void postVisit(EmptyStatement node);

	void postVisit(ExpressionStatement node);

	void postVisit(FieldDeclaration node);

	void postVisit(FieldAccess node);

	void postVisit(ForStatement node);

	void postVisit(IfStatement node);

	void postVisit(ImportDeclaration node);

	void postVisit(InfixExpression node);

	void postVisit(Initializer node);

	void postVisit(InstanceExpression node);

	void postVisit(JavaDoc node);

	void postVisit(LabeledStatement node);

	void postVisit(MethodDeclaration node);

	void postVisit(Name node);

	void postVisit(NullLiteral node);

	void postVisit(NumericLiteral node);

	void postVisit(PackageDeclaration node);

	void postVisit(ParenthesizedExpression node);

	void postVisit(PostfixExpression node);

	void postVisit(PrefixExpression node);

	void postVisit(ReturnStatement node);

	void postVisit(SimpleMethodInvocation node);

	void postVisit(SingleVariableDeclaration node);

	void postVisit(StringLiteral node);

	void postVisit(SuperFieldAccess node);

	void postVisit(SuperMethodInvocation node);

	void postVisit(SwitchCase node);

	void postVisit(SwitchStatement node);

	void postVisit(SynchronizedStatement node);

	void postVisit(ThisExpression node);

	void postVisit(ThrowStatement node);

	void postVisit(TopLevel node);

	void postVisit(TryStatement node);

	void postVisit(Type node);

	void postVisit(TypeDeclaration node);

	void postVisit(TypeDeclarationStatement node);

	void postVisit(TypeLiteral node);

	void postVisit(VariableDeclaration node);

	void postVisit(VariableDeclarationFragment node);

	void postVisit(VariableDeclarationStatement node);

	void postVisit(WhileStatement node);

	void postVisit(JavaToken node);

	void postVisit(Whitespace node);

	/**
	 * ASTProblem and ASTNode are declared here in the opposite order from the other two phases;
	 * declaration order has no effect on which overload Java selects.
	 */
	void postVisit(ASTProblem node);

	void postVisit(ASTNode node);

}
