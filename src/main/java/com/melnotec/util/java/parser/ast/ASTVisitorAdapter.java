/*
 * Routes every node-specific callback of ASTVisitor into one of three catch-all methods taking
 * ASTNode, so by default preVisit and visit answer true for any node and postVisit does nothing.
 * Each typed overload upcasts its argument and calls the matching catch-all on this. Because that
 * is a virtual call, a subclass can override one typed overload to handle a single node kind, or
 * override one catch-all to handle every kind in one place. The preVisit, visit and postVisit
 * families never call one another, and the class has no fields, so it adds no state of its own
 * between calls.
 */
package com.melnotec.util.java.parser.ast;

/**
 * Base implementation of {@link ASTVisitor}.<br><br>
 * Each <code>preVisit()</code> method returns <code>true</code>.<br>
 * Each <code>visit()</code> method returns <code>true</code>.<br>
 * Each <code>postVisit()</code> method has no implementation.<br><br>
 *
 */
public class ASTVisitorAdapter implements ASTVisitor {

	/**
	 * The (ASTNode) cast is what makes this delegate instead of recurse. Overloads are chosen at
	 * compile time from the argument's declared type, so an uncast call would select
	 * preVisit(AnonymousClassBodyDeclaration) again and loop until StackOverflowError. Every typed
	 * overload below depends on the same cast.
	 */
	public boolean preVisit(AnonymousClassBodyDeclaration node) {
		return preVisit((ASTNode)node);
	}

	/**
	 * ArrayAccess extends Expression, yet this overload goes straight to preVisit(ASTNode) without
	 * passing through preVisit(Expression). A subclass that overrides only preVisit(Expression)
	 * therefore sees an ArrayAccess only when the caller's argument is declared as Expression. A
	 * call with a variable declared ArrayAccess binds here and skips that override.
	 */
	public boolean preVisit(ArrayAccess node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(ArrayCreation node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(ArrayInitializer node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(AssertStatement node) {
		return preVisit((ASTNode)node);
	}

	/**
	 * AssignmentExpression is also an Expression, so the same rule applies: whether this overload
	 * or preVisit(Expression) runs depends on the declared type at the call site, not on the
	 * object's runtime class.
	 */
	public boolean preVisit(AssignmentExpression node) {
		return preVisit((ASTNode)node);
	}

	/**
	 * Because the forward is a virtual call on this, a subclass can override both preVisit(Block)
	 * and preVisit(ASTNode) and call super.preVisit(node) from the Block override. That call still
	 * reaches the subclass's own ASTNode override, not the default true.
	 */
	public boolean preVisit(Block node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(BooleanLiteral node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(BreakStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(CastExpression node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(CatchClause node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(CharacterLiteral node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(ClassInstanceCreation node) {
		return preVisit((ASTNode)node);
	}

	/**
	 * Comment and JavaDoc nodes go through the same catch-all as code nodes, so a counting or
	 * printing override of preVisit(ASTNode) includes them unless it filters by type.
	 */
	public boolean preVisit(Comment node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(ConditionalExpression node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(ConstructorInvocationStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(ContinueStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(DoStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(EmptyStatement node) {
		return preVisit((ASTNode)node);
	}

	/**
	 * This overload is bound at compile time when the argument's declared type is Expression, or
	 * an Expression subtype with no closer overload. For example, an Expression variable holding
	 * an ArrayAccess at runtime binds here, because Java does not pick a more specific overload
	 * from the runtime class.
	 */
	public boolean preVisit(Expression node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(ExpressionStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(FieldDeclaration node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(FieldAccess node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(ForStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(IfStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(ImportDeclaration node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(InfixExpression node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(Initializer node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(InstanceExpression node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(JavaDoc node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(LabeledStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(MethodDeclaration node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(Name node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(NullLiteral node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(NumericLiteral node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(PackageDeclaration node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(ParenthesizedExpression node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(PostfixExpression node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(PrefixExpression node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(ReturnStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(SimpleMethodInvocation node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(SingleVariableDeclaration node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(StringLiteral node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(SuperFieldAccess node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(SuperMethodInvocation node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(SwitchCase node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(SwitchStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(SynchronizedStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(ThisExpression node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(ThrowStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(TopLevel node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(TryStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(Type node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(TypeDeclaration node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(TypeDeclarationStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(TypeLiteral node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(VariableDeclaration node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(VariableDeclarationFragment node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(VariableDeclarationStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(WhileStatement node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(JavaToken node) {
		return preVisit((ASTNode)node);
	}

	public boolean preVisit(Whitespace node) {
		return preVisit((ASTNode)node);
	}

	/**
	 * JavaToken, Whitespace and ASTProblem arguments forward exactly like the structural node
	 * types above. An override of preVisit(ASTNode) therefore receives them as well and has to
	 * test the node's type if it should react to only some kinds.
	 */
	public boolean preVisit(ASTProblem node) {
		return preVisit((ASTNode)node);
	}

	/**
	 * The visit family mirrors preVisit: each overload returns whatever visit(ASTNode) returns,
	 * unchanged. Overriding visit(ASTNode) to return false changes the answer for every kind
	 * listed here, except kinds whose own overload is overridden.
	 */
	public boolean visit(AnonymousClassBodyDeclaration node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ArrayAccess node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ArrayCreation node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ArrayInitializer node) {
		return visit((ASTNode)node);
	}

	public boolean visit(AssertStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(AssignmentExpression node) {
		return visit((ASTNode)node);
	}

	/**
	 * Overriding a typed overload without calling super cuts that kind out of the catch-all.
	 * Suppose visit(ASTNode) counts nodes and visit(Block) is overridden to just return false. A
	 * tree with three blocks and ten other nodes, each visited through its typed overload, then
	 * yields a count of ten.
	 */
	public boolean visit(Block node) {
		return visit((ASTNode)node);
	}

	public boolean visit(BooleanLiteral node) {
		return visit((ASTNode)node);
	}

	public boolean visit(BreakStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(CastExpression node) {
		return visit((ASTNode)node);
	}

	public boolean visit(CatchClause node) {
		return visit((ASTNode)node);
	}

	public boolean visit(CharacterLiteral node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ClassInstanceCreation node) {
		return visit((ASTNode)node);
	}

	public boolean visit(Comment node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ConditionalExpression node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ConstructorInvocationStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ContinueStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(DoStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(EmptyStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ExpressionStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(FieldDeclaration node) {
		return visit((ASTNode)node);
	}

	public boolean visit(FieldAccess node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ForStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(IfStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ImportDeclaration node) {
		return visit((ASTNode)node);
	}

	public boolean visit(InfixExpression node) {
		return visit((ASTNode)node);
	}

	public boolean visit(Initializer node) {
		return visit((ASTNode)node);
	}

	public boolean visit(InstanceExpression node) {
		return visit((ASTNode)node);
	}

	public boolean visit(JavaDoc node) {
		return visit((ASTNode)node);
	}

	public boolean visit(LabeledStatement node) {
		return visit((ASTNode)node);
	}

	/**
	 * Overloads are independent per family. Overriding visit(MethodDeclaration) alone leaves
	 * preVisit(MethodDeclaration) and postVisit(MethodDeclaration) on the catch-all defaults, so
	 * work that must be paired across families needs each matching overload overridden.
	 */
	public boolean visit(MethodDeclaration node) {
		return visit((ASTNode)node);
	}

	public boolean visit(Name node) {
		return visit((ASTNode)node);
	}

	public boolean visit(NullLiteral node) {
		return visit((ASTNode)node);
	}

	public boolean visit(NumericLiteral node) {
		return visit((ASTNode)node);
	}

	public boolean visit(PackageDeclaration node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ParenthesizedExpression node) {
		return visit((ASTNode)node);
	}

	public boolean visit(PostfixExpression node) {
		return visit((ASTNode)node);
	}

	public boolean visit(PrefixExpression node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ReturnStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(SimpleMethodInvocation node) {
		return visit((ASTNode)node);
	}

	public boolean visit(SingleVariableDeclaration node) {
		return visit((ASTNode)node);
	}

	public boolean visit(StringLiteral node) {
		return visit((ASTNode)node);
	}

	public boolean visit(SuperFieldAccess node) {
		return visit((ASTNode)node);
	}

	public boolean visit(SuperMethodInvocation node) {
		return visit((ASTNode)node);
	}

	public boolean visit(SwitchCase node) {
		return visit((ASTNode)node);
	}

	public boolean visit(SwitchStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(SynchronizedStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ThisExpression node) {
		return visit((ASTNode)node);
	}

	public boolean visit(ThrowStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(TopLevel node) {
		return visit((ASTNode)node);
	}

	public boolean visit(TryStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(Type node) {
		return visit((ASTNode)node);
	}

	public boolean visit(TypeDeclaration node) {
		return visit((ASTNode)node);
	}

	public boolean visit(TypeDeclarationStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(TypeLiteral node) {
		return visit((ASTNode)node);
	}

	public boolean visit(VariableDeclaration node) {
		return visit((ASTNode)node);
	}

	public boolean visit(VariableDeclarationExpression node) {
		return visit((ASTNode)node);
	}

	public boolean visit(VariableDeclarationFragment node) {
		return visit((ASTNode)node);
	}

	public boolean visit(VariableDeclarationStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(WhileStatement node) {
		return visit((ASTNode)node);
	}

	public boolean visit(JavaToken node) {
		return visit((ASTNode)node);
	}

	public boolean visit(Whitespace node) {
		return visit((ASTNode)node);
	}

	/**
	 * As with every typed overload, a null argument passes through. Casting null to ASTNode does
	 * not throw, and visit(ASTNode) never reads its parameter, so the result is true.
	 */
	public boolean visit(ASTProblem node) {
		return visit((ASTNode)node);
	}

	/**
	 * postVisit returns nothing, so unlike the other two families it cannot change what the caller
	 * does next. Forwarding each kind to postVisit(ASTNode) lets one override observe every node
	 * kind in a single place.
	 */
	public void postVisit(AnonymousClassBodyDeclaration node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ArrayAccess node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ArrayCreation node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ArrayInitializer node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(AssertStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(AssignmentExpression node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(Block node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(BooleanLiteral node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(BreakStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(CastExpression node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(CatchClause node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(CharacterLiteral node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ClassInstanceCreation node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(Comment node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ConditionalExpression node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ConstructorInvocationStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ContinueStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(DoStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(EmptyStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ExpressionStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(FieldDeclaration node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(FieldAccess node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ForStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(IfStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ImportDeclaration node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(InfixExpression node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(Initializer node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(InstanceExpression node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(JavaDoc node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(LabeledStatement node) {
		postVisit((ASTNode)node);
	}

	/**
	 * To pair setup done in an overridden preVisit or visit for one kind with cleanup, override
	 * the postVisit of that same kind. Otherwise this overload reaches only the empty
	 * postVisit(ASTNode).
	 */
	public void postVisit(MethodDeclaration node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(Name node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(NullLiteral node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(NumericLiteral node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(PackageDeclaration node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ParenthesizedExpression node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(PostfixExpression node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(PrefixExpression node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ReturnStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(SimpleMethodInvocation node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(SingleVariableDeclaration node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(StringLiteral node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(SuperFieldAccess node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(SuperMethodInvocation node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(SwitchCase node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(SwitchStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(SynchronizedStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ThisExpression node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(ThrowStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(TopLevel node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(TryStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(Type node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(TypeDeclaration node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(TypeDeclarationStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(TypeLiteral node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(VariableDeclaration node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(VariableDeclarationFragment node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(VariableDeclarationStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(WhileStatement node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(JavaToken node) {
		postVisit((ASTNode)node);
	}

	public void postVisit(Whitespace node) {
		postVisit((ASTNode)node);
	}

	/**
	 * JavaToken, Whitespace and ASTProblem nodes reach postVisit(ASTNode) as well, matching the
	 * preVisit family, so bookkeeping split between the two catch-alls stays symmetric for these
	 * kinds.
	 */
	public void postVisit(ASTProblem node) {
		postVisit((ASTNode)node);
	}

	/**
	 * This is the single default for the whole preVisit family: every typed overload above that is
	 * not overridden ends here. An override must not hand the node back to a typed overload it has
	 * not overridden, for example by returning preVisit((Block)node) for a Block. That overload
	 * forwards straight back here and recurses without end.
	 */
	public boolean preVisit(ASTNode node) {
		return true;
	}

	/**
	 * Returns true without looking at node, so the answer is the same for every kind. A call whose
	 * argument is declared only as ASTNode binds here directly, skipping every typed visit
	 * overload and any override of them.
	 */
	public boolean visit(ASTNode node) {
		return true;
	}

	/**
	 * Empty, so an override may call super.postVisit(node) or not with the same effect. The typed
	 * postVisit overloads inherit that no-op unless one of them or this method is overridden.
	 */
	public void postVisit(ASTNode node) {}
}
