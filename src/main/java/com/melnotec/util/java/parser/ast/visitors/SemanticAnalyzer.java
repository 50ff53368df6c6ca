/*
 * Walks a parsed Java syntax tree and collects semantic problems: illegal or conflicting
 * modifiers, duplicate members, bad super types, casts, switch labels, assignments, returns,
 * override rules and unhandled checked exceptions. analyzeThis picks a loader and the AST's
 * resolver, then deep-visits the node. The visit methods resolve nodes through the Resolver, load
 * types through the JavaTypeLoader and add SemanticProblem objects to one set, which getAnalysis
 * returns. A stack of handled-exception sets is pushed and popped around type declarations, method
 * bodies and try blocks; it tells throw statements and invocations which checked exceptions are
 * covered. Static helpers compute unhandled exceptions outside a visit, caching handled sets per
 * enclosing node.
 */
package com.melnotec.util.java.parser.ast.visitors;

import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.impl.DefaultProblem;
import com.melnotec.util.java.parser.ParserConstants;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;
import com.melnotec.util.java.parser.ast.AnonymousClassBodyDeclaration;
import com.melnotec.util.java.parser.ast.ArrayAccess;
import com.melnotec.util.java.parser.ast.ArrayInitializer;
import com.melnotec.util.java.parser.ast.AssignmentExpression;
import com.melnotec.util.java.parser.ast.Block;
import com.melnotec.util.java.parser.ast.CastExpression;
import com.melnotec.util.java.parser.ast.CatchClause;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.ContextASTVisitor;
import com.melnotec.util.java.parser.ast.EmptyStatement;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.FieldDeclaration;
import com.melnotec.util.java.parser.ast.ImportDeclaration;
import com.melnotec.util.java.parser.ast.InfixExpression;
import com.melnotec.util.java.parser.ast.Initializer;
import com.melnotec.util.java.parser.ast.JavaToken;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.MethodInvocation;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.NumericLiteral;
import com.melnotec.util.java.parser.ast.ParenthesizedExpression;
import com.melnotec.util.java.parser.ast.PrefixExpression;
import com.melnotec.util.java.parser.ast.Resolvable;
import com.melnotec.util.java.parser.ast.ReturnStatement;
import com.melnotec.util.java.parser.ast.SemanticProblem;
import com.melnotec.util.java.parser.ast.SimpleMethodInvocation;
import com.melnotec.util.java.parser.ast.SingleVariableDeclaration;
import com.melnotec.util.java.parser.ast.SwitchCase;
import com.melnotec.util.java.parser.ast.SwitchStatement;
import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.parser.ast.SymbolTable;
import com.melnotec.util.java.parser.ast.ThrowStatement;
import com.melnotec.util.java.parser.ast.TryStatement;
import com.melnotec.util.java.parser.ast.Type;
import com.melnotec.util.java.parser.ast.TypeBody;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.ast.resolution.FieldAccessResolution;
import com.melnotec.util.java.parser.ast.resolution.MethodInvocationResolution;
import com.melnotec.util.java.parser.ast.resolution.NameResolution;
import com.melnotec.util.java.parser.ast.resolution.Resolver;
import com.melnotec.util.java.parser.ast.resolution.TypeResolution;
import com.melnotec.util.java.parser.util.Range;
import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Constructor;
import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.TypeHierarchyWalker;
import com.melnotec.util.java.reflect.TypeLoadingProblem;
import com.melnotec.util.java.util.ASTNodeLocater;
import com.melnotec.util.java.util.AccessibleTypeKey;
import com.melnotec.util.java.util.JavaTypeMemberLocater;
import com.melnotec.util.java.util.JavaTypeMemberUtilities;
import com.melnotec.util.java.util.TypeReflectorUtil;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Subclasses reach the resolver and the handled-exception stack directly, and can override the
 * protected duplicate checks and checkUnhandledExceptions. Nothing in this class clears the
 * problem set, so results accumulate across analyzeThis calls on one instance.
 */
public class SemanticAnalyzer extends ContextASTVisitor {
	
	/**
	 * Used by isCheckedException: a type assignable to RuntimeException is unchecked even though
	 * it is also an Exception.
	 */
	private static final TypeName RUNTIME_EXCEPTION = TypeName.getTypeName("java.lang.RuntimeException");

	/**
	 * A type not assignable to RuntimeException but assignable to this type counts as a checked
	 * exception.
	 */
	private static final TypeName EXCEPTION = TypeName.getTypeName("java.lang.Exception");

	/**
	 * Modifiers that conflict with abstract in checkModifiers; class and interface checks narrow
	 * it. Its lowest bit is PRIVATE (2), so the later test modifiersWrong > 1 fires whenever any
	 * bit of this mask is present.
	 */
	private static final int notAllowedWithAbstract = Modifier.STATIC
			| Modifier.FINAL | Modifier.PRIVATE | Modifier.NATIVE
			| Modifier.SYNCHRONIZED | Modifier.STRICT;

	/**
	 * The three access bits of java.lang.reflect.Modifier (1, 2 and 4). Anything other than a
	 * single one of them, for example 3 for public private, marks a conflicting visibility
	 * combination.
	 */
	private static final int publicPrivateProtected =
			Modifier.PUBLIC | Modifier.PRIVATE | Modifier.PROTECTED;

	/**
	 * Having both bits set makes checkModifiers report code 120 on the volatile token.
	 */
	private static final int volatileFinal = Modifier.VOLATILE |
			Modifier.FINAL;

	/**
	 * Having both bits set makes checkModifiers report code 121 on the strictfp token.
	 */
	private static final int nativeStrictFp = Modifier.NATIVE |
			Modifier.STRICT;

	/**
	 * Local variables, parameters and catch variables may only be final; any other bit lands in
	 * the illegal mask and is reported with code 115.
	 */
	private static final int ALLOWED_VAR_MODIFIERS =
			Modifier.FINAL;

	/**
	 * Starting mask for methods of a class. analyzeMethodInTypeDeclaration removes STATIC inside a
	 * non-static nested class, and analyzeMethodInAnonymousClass removes ABSTRACT and STATIC.
	 */
	private static final int ALLOWED_CLASS_METHOD_MODIFIERS =
			Modifier.PUBLIC |
			Modifier.PRIVATE |
			Modifier.PROTECTED |
			Modifier.ABSTRACT |
			Modifier.FINAL |
			Modifier.STATIC |
			Modifier.SYNCHRONIZED |
			Modifier.NATIVE |
	        Modifier.STRICT;

	/**
	 * Methods of an interface may only be public or abstract, so static, final or synchronized
	 * there land in the illegal mask.
	 */
	private static final int ALLOWED_INTERFACE_METHOD_MODIFIERS =
			Modifier.PUBLIC |
			Modifier.ABSTRACT;

	/**
	 * Field mask for class bodies; checkFieldDeclaration removes STATIC for a static non-final
	 * field declared in a non-static nested type.
	 */
	private static final int ALLOWED_IN_TYPE_FIELD_MODIFIERS =
			Modifier.PUBLIC |
			Modifier.PRIVATE |
			Modifier.PROTECTED |
			Modifier.STATIC |
			Modifier.FINAL |
			Modifier.TRANSIENT |
			Modifier.VOLATILE |
			Modifier.STRICT;

	/**
	 * checkModifiersForClass removes STATIC from this mask for a top-level class, so static class
	 * A is reported there but accepted when A is nested.
	 */
	private static final int ALLOWED_CLASS_MODIFIERS =
			Modifier.PUBLIC |
			Modifier.PRIVATE |
			Modifier.PROTECTED |
			Modifier.ABSTRACT |
			Modifier.FINAL |
			Modifier.STATIC |
			Modifier.STRICT;

	private static final int ALLOWED_INTERFACE_MODIFIERS =
			Modifier.PUBLIC |
			Modifier.PRIVATE |
			Modifier.PROTECTED |
			Modifier.ABSTRACT |
			Modifier.STATIC |
			Modifier.STRICT;

	/**
	 * Interface fields may only be public, static and final; private or transient there is
	 * reported as illegal.
	 */
	private static final int ALLOWED_IN_INTERFACE_FIELD_MODIFIERS =
			Modifier.PUBLIC |
			Modifier.STATIC |
			Modifier.FINAL;

	/**
	 * Supplies the fallback loader and, per AST, the resolver used by analyzeThis.
	 */
	private JavaProject jp;

	/**
	 * Set in init before visiting; every instance-level resolution in the visit methods goes
	 * through it.
	 */
	protected Resolver resolver;

	/**
	 * Shared result of all visits; getAnalysis hands out this same set, not a copy.
	 */
	private Set problems = new HashSet();

	/**
	 * Holds the Analysis records counted by updateUsage; getUsedNodes returns it.
	 */
	private Set usedNodes = new HashSet();

	/**
	 * Maps each node to the Analysis record created lazily by getAnalysis.
	 */
	private Map nodeAnalyses = new HashMap();

	/**
	 * Set by cancel; the visit methods that test isCancelled return false at entry so the walk
	 * goes no deeper.
	 */
	private boolean cancel = false;

	/**
	 * Its top is the set of JavaTypes handled at the current point of the walk: pushed for each
	 * type declaration, anonymous body, method body and try block, and popped when that node is
	 * left.
	 */
	protected Stack handledExceptionsStack = new Stack();

	/**
	 * Cache for getAllMethods, keyed by the interface's qualified TypeName, so repeated override
	 * checks do not reload its method list.
	 */
	private Map typeQNameVsAllMethods = new HashMap();
	
	/**
	 * Cache for isAccessible, keyed by the pair of current-type and target-type names, because the
	 * same super types and thrown types recur across a file.
	 */
	private Map isAccessibleMap =
			new HashMap();

	/**
	 * Only stores the project; the loader and the resolver are chosen per call in analyzeThis.
	 */
	public SemanticAnalyzer(JavaProject jp) {
		this.jp = jp;
	}

	/**
	 * Runs a full analysis of node. typeContext's loader is used when a context is given, and the
	 * project's loader otherwise.
	 */
	public void analyzeThis(ASTNode node,
			JavaType typeContext) {

		// The resolver is looked up per AST, so nodes from different files analyzed on one
		// instance each get their own resolver.
		init(node,
				typeContext,
				typeContext != null
						? typeContext.getLoader()
						: jp.getLoader(),
				jp.getResolverFor(node.getAST()));

		// With a context type, the exceptions already handled around node are pushed as the base
		// entry. These are the catch types of enclosing try blocks and the enclosing method's
		// throws list, so analyzing a sub-tree still sees its surroundings.
		if (typeContext != null)
			this.handledExceptionsStack.push(
					getHandledExceptions(
							node,
							this.resolver,
							typeContext,
							null));

		// Visiting starts only after the resolver, loader and base stack entry are in place, since
		// every visit depends on them.
		node.deepVisit(this);
	}

	/**
	 * Stores the resolver first, then passes the type context and loader to the superclass init.
	 */
	protected void init(ASTNode node,
			JavaType typeContext,
			JavaTypeLoader loader,
			Resolver resolver) {

		this.resolver = resolver;
		init(typeContext, loader);
	}

	/**
	 * Returns the live problem set, which keeps growing if analyzeThis runs again on this
	 * instance.
	 */
	public Set getAnalysis() {

		return this.problems;
	}

	/**
	 * Only raises the flag; the walk stops at the next visit that checks isCancelled.
	 */
	public void cancel() {

		this.cancel = true;
	}

	private void addProblems(List problems) {

		this.problems.addAll(problems);
	}

	protected boolean isCancelled() {

		return this.cancel;
	}

	/**
	 * Pushes the handled set for a try body: a copy of the current top plus each catch type. The
	 * types are merged by addToHandledExceptions, so a supertype replaces its subtypes.
	 */
	public void updateHandledExceptions(TryStatement node) {

		Set oldHandled = Collections.EMPTY_SET;

		if (!this.handledExceptionsStack.isEmpty()) {

			oldHandled = (Set) this.handledExceptionsStack.peek();
		}

		// Copying keeps the outer entry untouched, so once the try body is popped the code after
		// the try sees the old set again.
		Set handled = new HashSet(oldHandled);

		updateHandledExceptionsSet(
				node,
				this.resolver,
				getCurrentTypeContext(),
				getLoader(),
				handled);

		this.handledExceptionsStack.push(handled);
	}

	/**
	 * Only a method body or a try body gets a new entry; any other block shares its parent's
	 * entry.
	 */
	public boolean preVisit(Block node) {

		ASTNode parent = node.getParent();

		switch (parent.getNodeType()) {

			case ASTNode.METHODDECLARATION: // method declaration

				updateHandledExceptions((MethodDeclaration) parent);
				break;

			case ASTNode.TRYSTATEMENT: // try statement

				updateHandledExceptions((TryStatement) parent);
		}

		return true;
	}

	/**
	 * Pops the entry that preVisit pushed for a try body or method body, keeping pushes and pops
	 * balanced.
	 */
	public void postVisit(Block node) {

		ASTNode parent = node.getParent();
		int nodeType = parent.getNodeType();

		if (parent != null && nodeType == ASTNode.TRYSTATEMENT
				|| nodeType == ASTNode.METHODDECLARATION)
			this.handledExceptionsStack.pop();
	}

	/**
	 * A method body starts from an empty set plus its throws list rather than from the entry below
	 * it, so catch clauses outside the method do not cover code inside it.
	 */
	public void updateHandledExceptions(MethodDeclaration node) {

		Set handled = new HashSet();

		updateHandledExceptionsSet(
				node,
				this.resolver,
				getCurrentTypeContext(),
				getLoader(),
				handled);

		this.handledExceptionsStack.push(handled);
	}

	/**
	 * Without this entry, a try around a local class declaration would count for the code inside
	 * that class.
	 */
	public boolean preVisit0(TypeDeclaration node) {

		// A new type starts with no handled exceptions.
		this.handledExceptionsStack.push(Collections.EMPTY_SET);

		return true;
	}

	public void postVisit0(TypeDeclaration node) {

		this.handledExceptionsStack.pop();
	}

	/**
	 * Anonymous class bodies are shielded the same way as named type declarations, so the creation
	 * expression's surrounding try does not cover their methods.
	 */
	public boolean preVisit0(AnonymousClassBodyDeclaration node) {

		// A new type starts with no handled exceptions.
		this.handledExceptionsStack.push(Collections.EMPTY_SET);

		return true;
	}

	public void postVisit0(AnonymousClassBodyDeclaration node) {

		this.handledExceptionsStack.pop();
	}

	/**
	 * Generic visit: each Resolvable node that reaches it is resolved in the current type context,
	 * and the resolver's problems are collected. Returning true lets the walk continue into the
	 * children.
	 */
	public boolean visit(final ASTNode node) {

		if (isCancelled())
			return false;

		if (node instanceof Resolvable) {
			addProblems(this.resolver
					.resolveThis(getCurrentTypeContext(),
							getLoader(), (Resolvable) node)
					.getProblems());
		}

		return true;
	}

	/**
	 * Reports thrown expressions that are not Throwable, and checked
	 * exceptions that are not handled.
	 */
	public boolean visit(ThrowStatement node) {

		if (isCancelled())
			return false;

		// The current type context is the point of view from which the thrown expression is
		// resolved.
		JavaType who = getCurrentTypeContext();

		Expression expression = node.getExpression();

		if (expression == null)
			return true;

		// The static type of the thrown expression drives both checks. An unresolved type ends the
		// visit silently, and an unloadable one only adds the COULD_NOT_LOAD_TYPE problem from
		// loadJavaType.
		TypeName tn = ((TypeResolution) this.resolver.resolveThis(who, getLoader(), expression))
				.getQualifiedType();

		if (tn == null)
			return true;

		JavaType jt = loadJavaType(expression, tn);

		if (jt == null)
			return true;

		// A type outside the Throwable hierarchy is reported at the statement's first child, and
		// the handler test is skipped.
		if (!isThrowable(jt)) {
			// -- Report a compile-time error!
			// = THE TYPE X IS NOT A THROWABLE.

			addProblem(createProblem(
					node.getChildAt(0),
					SemanticProblem.CANNOT_THROW_TYPE_NOT_THROWABLE,
					new Object[] { tn },
					new String[] { tn.getTypeNameAsString() }));

			return true;
		}

		// Only checked exceptions need a handler. For example, throw new IOException() inside a
		// try catching Exception is covered because IOException is assignable to Exception; a
		// RuntimeException subclass skips this block.
		if (isCheckedException(jt)) {
			// Tested against the top of the stack, which is the innermost try body or method entry
			// around the statement.
			boolean isHandled = checkExceptionIsHandled(jt, getHandledExceptions());

			// -- Report a compile-time error!
			// = UNHANDLED EXCEPTION TYPE X.

			if (!isHandled) {

				addProblem(createProblem(
						node.getChildAt(0),
						SemanticProblem.CANNOT_THROW_TYPE_NOT_HANDLED,
						new Object[] { tn },
						new String[] { tn.getTypeNameAsString() }));
			}
		}

		return true;
	}

	public boolean visit(Type node) {

		if (isCancelled())
			return false;

		// Each Type node visited gets the resolution and visibility checks of analyzeType.
		analyzeType(node);

		return true;
	}

	private void analyzeType(Type type) {

		// A type node without a name node cannot be resolved, so nothing is checked.
		Name name = type.getName();

		if (name == null)
			return;

		TypeResolution resolution = (TypeResolution) this.resolver
				.resolveThis(getCurrentTypeContext(), getLoader(), name);

		analyzeType(name, resolution);
	}

	private void analyzeType(Name name, TypeResolution resolution) {

		// Resolution problems are collected before the null check, so an unresolvable type is
		// still reported.
		addProblems(resolution.getProblems());

		TypeName typeName = resolution.getQualifiedType();

		if (typeName == null)
			return;

		// Drops the array dimensions, so Foo[][] is checked as Foo; loading and visibility concern
		// the element type.
		typeName = TypeName.getTypeName(typeName.getType());
		JavaType jtype = loadJavaType(name, typeName);

		if (jtype == null)
			return;

		// Visibility is judged from the current type context through the cached isAccessible.
		if (!isAccessible(jtype)) {
			addProblem(createProblem(
					name,
					SemanticProblem.TYPE_NOT_VISIBLE,
					new Object[] { typeName },
					new String[] { typeName.getTypeNameAsString() }));
		}
	}

	public boolean visit(CastExpression node) {

		if (isCancelled())
			return false;

		Type typeCastTo = node.getTypeCastTo();

		if (typeCastTo == null)
			return true;

		Expression castThis = node.getCastedExpression();

		if (castThis == null)
			return true;

		// The target type and the casted expression's type must both resolve and load; otherwise
		// the visit stops, and loadJavaType reports load failures at the matching node.
		TypeResolution tcResolution = (TypeResolution) this.resolver
				.resolveThis(getCurrentTypeContext(), getLoader(), typeCastTo);

		TypeName castedToName = tcResolution.getQualifiedType();

		if (castedToName == null)
			return true;

		JavaType typeCastToType = loadJavaType(typeCastTo, castedToName);

		if (typeCastToType == null)
			return true;

		TypeResolution tResolution = (TypeResolution) this.resolver
				.resolveThis(getCurrentTypeContext(), getLoader(), castThis);

		addProblems(tResolution.getProblems());

		TypeName castWasName = tResolution.getQualifiedType();
		if (castWasName == null)
			return true;

		JavaType castWasType = loadJavaType(castThis, castWasName);

		if (castWasType == null)
			return true;

		// Redundant when the casted expression's own type already fits the target; see
		// checkIfRedundantCast for the exact rule.
		if (checkIfRedundantCast(node, typeCastToType)) {
			addProblem(createProblem(typeCastTo, SemanticProblem.REDUNDANT_TYPECAST, DefaultProblem.EMPTY_MSG_PARAMS));
			System.out.println("This is due to Cast Expression" + typeCastTo.getContentAsString());
		}

		try {

			// getTypeCastType gives the kind of cast from the source type to the target. Only
			// INVALID_CAST_TYPE is an error here, so narrowing casts pass.
			int castType = castWasType.getTypeCastType(typeCastToType);

			if (castType == JavaType.INVALID_CAST_TYPE) {

				addProblem(createProblem(
						typeCastTo,
						SemanticProblem.INVALID_CAST,
						new Object[] {
								castWasName,
								castedToName },
						new String[] {
								castWasType.getQualifiedName().getTypeNameAsString(),
								typeCastToType.getQualifiedName().getTypeNameAsString() }));
			}

		} catch (JavaTypeLoaderException e) {
			// IGNORE.
			System.err.println(e);
		}

		return true;
	}

	/**
	 * switch (expr) { case c: ... }
	 *
	 * 1. Is this a duplicate default case?
	 * 2. Is `expr' any one of : byte, short, int, char.
	 */
	public boolean visit(SwitchStatement node) {

		if (isCancelled())
			return false;

		// The two checks are independent, so a duplicate default is reported even when the switch
		// type itself is wrong.
		checkDuplicateDefaultCase(node);
		checkIncorrectSwitchType(node);

		return true;
	}

	private void checkIncorrectSwitchType(SwitchStatement node) {

		Expression expr = node.getExpression();

		if (expr == null)
			return;

		TypeResolution exprResolution = (TypeResolution) this.resolver
				.resolveThis(getCurrentTypeContext(), getLoader(), expr);

		addProblems(exprResolution.getProblems());

		// The switch expression's resolved type decides which labels are acceptable.
		TypeName prevName = exprResolution.getQualifiedType();

		if (prevName == null)
			return;

		// Rejects any non-primitive type, such as String, and the primitives boolean, float,
		// double, void and long. A rejected switch type ends the check before any case label is
		// examined.
		if (!prevName.isPrimitiveType()
				|| prevName.equals(TypeName.BOOLEAN)
				|| prevName.equals(TypeName.FLOAT)
				|| prevName.equals(TypeName.DOUBLE)
				|| prevName.equals(TypeName.VOID)
				|| prevName.equals(TypeName.LONG)) {

			addProblem(createProblem(
					expr,
					SemanticProblem.INCORRECT_SWITCH_TYPE,
					new Object[] { prevName }, new String[] { prevName.getTypeNameAsString() }));

			return;
		}

		// Loaded without a problem report; if it does not load, the labels are not checked.
		JavaType sType = loadJavaType(prevName);

		if (sType == null)
			return;

		List switchCases = node.getSwitchCases();
		SwitchCase sCase;

		for (Iterator iter = switchCases.iterator(); iter.hasNext(); ) {

			sCase = (SwitchCase) iter.next();

			// A default label has no expression and is left to checkDuplicateDefaultCase.
			if (sCase.getExpression() == null)
				continue;

			TypeResolution cExpResolution = (TypeResolution) this.resolver
					.resolveThis(getCurrentTypeContext(), getLoader(), sCase.getExpression());

			addProblems(cExpResolution.getProblems());

			TypeName currName = cExpResolution.getQualifiedType();

			if (currName == null)
				continue;

			// A label of non-primitive type, such as a String constant, is reported at the label's
			// first child, and the next label is checked.
			if (!currName.isPrimitiveType()) {
				addProblem(createProblem(
						sCase.getChildAt(0),
						SemanticProblem.INCORRECT_CASE_TYPE,
						new Object[] { currName },
						new String[] { currName.getTypeNameAsString() }));

				continue;
			}

			JavaType cType = loadJavaType(currName);

			if (cType == null)
				continue;

			try {

				// A label type assignable to the switch type is still reported when
				// getTypeCastType gives INVALID_CAST_TYPE or NARROW_CAST_TYPE; a non-assignable
				// label is always reported.
				if (cType.isAssignableTo(sType)) {
					// The cast kind is taken from the switch type sType toward the label type
					// cType.
					int ctCheck = sType.getTypeCastType(cType);

					if (ctCheck == JavaType.INVALID_CAST_TYPE
							|| ctCheck == JavaType.NARROW_CAST_TYPE) {

						addProblem(createProblem(
								sCase.getChildAt(0),
								SemanticProblem.INCORRECT_CASE_TYPE_NOT_ASSIGNABLE,
								new Object[] { currName, prevName },
								new String[] {
										currName.getTypeNameAsString(),
										sType.getQualifiedName().getTypeNameAsString() }));
					}
				} else {
					addProblem(createProblem(
							sCase.getChildAt(0),
							SemanticProblem.INCORRECT_CASE_TYPE_NOT_ASSIGNABLE,
							new Object[] { currName, prevName },
							new String[] {
									currName.getTypeNameAsString(),
									sType.getQualifiedName().getTypeNameAsString() }));
				}
			} catch (JavaTypeLoaderException e) {
				// IGNORE.
				System.err.println(e);
			}
		}
	}

	/**
	 * Reports every default label after the first one; foundDef only records that one was seen.
	 * Three defaults give two DUPLICATE_DEFAULT_CASE problems, at the second and third label's
	 * first child.
	 */
	private void checkDuplicateDefaultCase(SwitchStatement node) {

		List switchCases = node.getSwitchCases();
		int foundDef = 0;
		SwitchCase sCase;

		for (Iterator iter = switchCases.iterator(); iter.hasNext(); ) {
			sCase = (SwitchCase) iter.next();

			if (sCase.isDefault()) {
				if (foundDef == 0)
					foundDef = 1;
				else
					addProblem(createProblem(
							sCase.getChildAt(0),
							SemanticProblem.DUPLICATE_DEFAULT_CASE,
							DefaultProblem.EMPTY_MSG_PARAMS));
			}
		}
	}

	/**
	 * Checks:
	 *
	 * Modifiers.
	 *
	 * Super-class/Super-interfaces.
	 *
	 * File-name-class-name: public class A {} should be in A.java.
	 *
	 * Duplicate Fields/Methods/Types.
	 *
	 * Circular type hierarchies reported by the type loader.
	 */
	public boolean visit(TypeDeclaration node) {

		if (isCancelled())
			return false;

		// An empty declaration reports EMPTY_TYPE_DECLARATION and skips all other type checks.
		if (node.isEmpty()) {
			addProblem(createProblem(
					node,
					SemanticProblem.EMPTY_TYPE_DECLARATION,
					DefaultProblem.EMPTY_MSG_PARAMS));
			return true;
		}

		// Classes and interfaces differ in allowed modifiers and in the extra checks each runs.
		if (node.isInterface())
			analyzeInterfaceDeclaration(node);
		else
			analyzeClassDeclaration(node);

		// With no current type context the type loader's problems are not examined.
		JavaType jType = getCurrentTypeContext();

		if (jType != null) {
			for (Iterator iter = jType.getProblems().iterator(); iter.hasNext(); ) {

				TypeLoadingProblem problem = (TypeLoadingProblem) iter.next();

				// Only loading problems with category 1004 or 1006 are re-reported. They appear at
				// the declaration's name, with the source type's short name and the failed type's
				// name.
				if ((problem.getCategory() == 1004)
						|| (problem.getCategory() == 1006))

					addProblem(
							createProblem(
									node.getName(),
									SemanticProblem.CIRCULAR_TYPE_LOADING_PROBLEM,

									new String[] {
											problem.getSourceType().getShortTypeNameAsString(),
											problem.getFailedType()
													.getTypeNameAsString() }));
			}
		}

		return true;
	}

	/**
	 * Checks run in this order: modifiers, superclass, super interfaces, file name for top-level
	 * classes, duplicate members, then whether the class must be abstract.
	 */
	private void analyzeClassDeclaration(TypeDeclaration node) {

		JavaType ct = getCurrentTypeContext();
		// A type with an owner is nested: nesting allows the static modifier and skips the
		// file-name check.
		boolean enclosedType = ct.getOwnerType() != null;

		checkModifiersForClass(node, enclosedType);
		checkSuperClass(node, node.superclass());
		checkSuperIntfs(node.superInterfaces());

		if (!enclosedType) {
			checkPublicClassFileName(node);
		}

		AST ast = node.getAST();

		checkDuplicateFields(node);
		checkDuplicateMethods(ast);
		checkDuplicateTypes(ast);
		checkShouldBeAbstract(node);
	}

	/**
	 * Reports at most one problem: the first abstract method among node.getMethods() in a class
	 * not itself abstract. The message is described with getMethodSignature.
	 */
	private void checkShouldBeAbstract(TypeDeclaration node) {

		if (Modifier.isAbstract(node.modifiers()))
			return;

		List methods = node.getMethods();
		MethodDeclaration mDecl;

		for (Iterator iter = methods.iterator(); iter.hasNext(); ) {

			mDecl = (MethodDeclaration) iter.next();

			if (Modifier.isAbstract(mDecl.modifiers())) {
				addProblem(createProblem(
						node.getName(),
						SemanticProblem.CLASS_MUST_BE_ABSRACT,
						new String[] {
								node.getQualifiedName().getType(),
								getMethodSignature(mDecl),
								node.getQualifiedName().getType() }));

				return;
			}
		}
	}

	/**
	 * Uses the reflective nested types of the current type rather than the AST, then maps each
	 * duplicate back to its declarations with ASTNodeLocater.
	 */
	protected void checkDuplicateTypes(AST ast) {

		JavaType jt = getCurrentTypeContext();
		JavaType[] nestedTypes = jt.getNestedTypes();

		List processedList = new ArrayList(nestedTypes.length);
		Map processedNodes = new HashMap(nestedTypes.length);

		// The first occurrence of each type goes to processedList. A later javaEquals match
		// reports every declaration of it, the first included, while processedNodes stops repeats.
		// With three nested types named Inner, the second match reports all three and the third
		// adds nothing.
		for (int i = 0; i < nestedTypes.length; i++) {
			if (contains(processedList, nestedTypes[i])) {

				ASTNode[] nodes = ASTNodeLocater.getCorrespondingASTNodesFor(
						ast,
						nestedTypes[i],
						this.resolver,
						getLoader());

				for (int j = 0; j < nodes.length; j++) {

					TypeDeclaration tdecl = (TypeDeclaration) nodes[j];
					Name aName = tdecl.getName();

					// Declarations without a name node are skipped, since the message needs the
					// name.
					if (aName != null) {

						if (!processedNodes.containsKey(nodes[j])) {
							// The explicit header range underlines only the declaration's header,
							// not its whole body.
							addProblem(createProblem(tdecl,
									SemanticProblem.DUPLICATE_TYPE,
									tdecl.getHeaderRange(),
									new String[] { aName.getName(),
											getQualifiedTypeName(jt) }));
							processedNodes.put(nodes[j], Boolean.TRUE);
						}
					}
				}

			} else {
				processedList.add(nestedTypes[i]);
			}
		}
	}

	/**
	 * Overridable hook for the type name shown in duplicate-member messages.
	 */
	protected String getQualifiedTypeName(JavaType jt) {

		return jt.getQualifiedName().getTypeNameAsString();
	}

	/**
	 * Both scans below work on the reflective members of the current type context, not on the AST.
	 */
	protected void checkDuplicateMethods(AST ast) {

		JavaType jt = getCurrentTypeContext();
		// Methods use code DUPLICATE_METHOD and constructors DUPLICATE_CONSTRUCTOR. The
		// constructors are copied into a Method array so the same routine can compare them.
		checkDuplicateMethods(jt.getMethods(), ast, SemanticProblem.DUPLICATE_METHOD);

		Constructor[] ctors = jt.getConstructors();
		Method[] mtors = new Method[ctors.length];

		System.arraycopy(ctors, 0, mtors, 0, ctors.length);
		checkDuplicateMethods(mtors, ast, SemanticProblem.DUPLICATE_CONSTRUCTOR);
	}

	/**
	 * Same first-occurrence scheme as checkDuplicateTypes. The message is built from the
	 * reflective method's signature and the current type's name, and it is placed on the
	 * declaration header.
	 */
	private void checkDuplicateMethods(Method[] methods, AST ast, int category) {

		List processedMethods = new ArrayList(methods.length);
		Map processedNodes = new HashMap(methods.length);

		for (int i = 0; i < methods.length; i++) {
			if (contains(processedMethods, methods[i])) {

				ASTNode[] nodes = ASTNodeLocater.getCorrespondingASTNodesFor(
						ast,
						methods[i],
						this.resolver,
						getLoader());

				for (int j = 0; j < nodes.length; j++) {

					MethodDeclaration mDecl = (MethodDeclaration) nodes[j];

					if (!processedNodes.containsKey(nodes[j])) {
						addProblem(createProblem(mDecl,
								category,
								mDecl.getHeaderRange(),
								new String[] {
										JavaTypeMemberUtilities.getMethodSignature(methods[i]),
										getQualifiedTypeName(getCurrentTypeContext()) }));

						processedNodes.put(nodes[j], Boolean.TRUE);
					}
				}

			} else {
				processedMethods.add(methods[i]);
			}
		}
	}

	/**
	 * Fields are matched with javaEquals like methods. Their declarations are found by simple name
	 * through locateFieldNodes, and each problem sits on the fragment's name.
	 */
	protected void checkDuplicateFields(TypeBody typeBody) {
		JavaType jt = getCurrentTypeContext();

		Field[] fields = jt.getFields();
		VariableDeclarationFragment vd;

		List processedList = new ArrayList(fields.length);
		Map processedNodes = new HashMap(fields.length);

		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			if (contains(processedList, field)) {

				ASTNode[] nodes = locateFieldNodes(typeBody, field, this.resolver, getLoader());

				for (int j = 0; j < nodes.length; j++) {

					vd = (VariableDeclarationFragment) nodes[j];

					Name aName = vd.getName();
					if (aName != null) {
						if (!processedNodes.containsKey(nodes[j])) {
							addProblem(createProblem(
									aName,
									SemanticProblem.DUPLICATE_FIELD,
									new String[] {
											aName.getName(),
											getQualifiedTypeName(jt) }));

							processedNodes.put(nodes[j], Boolean.TRUE);
						}
					}
				}

			} else {
				processedList.add(fields[i]);
			}
		}
	}

	/**
	 * Collects every fragment in typeBody whose simple name equals the field's name, across all
	 * field declarations. So int a; and String a; both come back for field a.
	 */
	private ASTNode[] locateFieldNodes(TypeBody typeBody, Field field, Resolver resolver2, JavaTypeLoader loader) {

		List fieldDecls = typeBody.getFields();
		List list = new ArrayList(fieldDecls.size());

		FieldDeclaration fd;
		List v;
		for (Iterator iter = fieldDecls.iterator(); iter.hasNext(); ) {
			fd = (FieldDeclaration) iter.next();
			v = fd.getVariableDeclarationFragments();

			VariableDeclarationFragment vdf;
			for (Iterator iter1 = v.iterator(); iter1.hasNext(); ) {
				vdf = (VariableDeclarationFragment) iter1.next();

				if (vdf.getName().getName().equals(field.getName())) {
					list.add(vdf);
				}
			}
		}

		return (ASTNode[]) list.toArray(new ASTNode[list.size()]);
	}

	/**
	 * Linear scan using javaEquals rather than equals, so each duplicate scan costs time quadratic
	 * in the number of members.
	 */
	private boolean contains(List processedList, JavaTypeMember member) {

		for (Iterator iter = processedList.iterator(); iter.hasNext(); ) {

			JavaTypeMember element = (JavaTypeMember) iter.next();
			if (element.javaEquals(member)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only public types are checked. For example, public class Foo in an AST whose name is Bar is
	 * reported at the name Foo.
	 */
	private void checkPublicClassFileName(TypeDeclaration node) {

		int modifier = node.modifiers();
		if (Modifier.isPublic(modifier)) {

			Name className = node.getName();

			if (className == null) {
				return;
			}

			String name = className.getName();

			if (!name.equals(node.getAST().getName())) {

				addProblem(createProblem(
						className,
						SemanticProblem.PUBLIC_CLASS_MUST_MATCH_FILE_NAME,
						new String[] { name }));
			}
		}
	}

	/**
	 * 1. No repeats.
	 *
	 * 2. Should be interfaces only
	 */

	private void checkSuperIntfs(List superIntfs) {

		if (superIntfs.size() == 0)
			return;

		// Holds the qualified names of interfaces already seen, so implements A, A reports the
		// second A.
		Set superClasses = new HashSet(superIntfs.size());
		TypeName superfName;

		for (Iterator iter = superIntfs.iterator(); iter.hasNext(); ) {
			Name superIntf = (Name) iter.next();

			NameResolution sResolution = (NameResolution) this.resolver
					.resolveThis(getCurrentTypeContext(), getLoader(), superIntf);

			addProblems(sResolution.getProblems());

			superfName = sResolution.getQualifiedType();

			if (superfName == null)
				continue;

			JavaType superType = loadJavaType(superIntf, superfName);

			if (superType == null) {
				// all errors handled in loadJavaType.
				continue;
			}

			// A non-interface is reported and the loop moves on, so neither the duplicate test nor
			// the visibility test applies to it.
			if (!Modifier.isInterface(superType.modifiers())) {
				addProblem(createProblem(
						superIntf,
						SemanticProblem.SUPER_INTERFACE_MUST_BE_AN_INTERFACE,
						new Object[] { superfName },
						DefaultProblem.EMPTY_MSG_PARAMS));
				continue;
			} else {

				if (superClasses.contains(superfName)) {
					addProblem(createProblem(
							superIntf,
							SemanticProblem.DUPLICATE_SUPER_INTERFACE,
							DefaultProblem.EMPTY_MSG_PARAMS));
				} else {
					superClasses.add(superfName);
				}
			}

			// Visibility is checked for every interface that passed the interface test, duplicates
			// included.
			if (!isAccessible(superType)) {
				addProblem(createProblem(
						superIntf,
						SemanticProblem.SUPER_INTERFACE_IS_NOT_VISIBLE,
						new Object[] { superfName },
						new String[] { superfName.getTypeNameAsString() }));
			}
		}
	}

	private void checkSuperClass(TypeDeclaration node, Name superClass) {

		if (superClass == null)
			return;

		// The superclass name's resolution problems are collected before its type is examined.
		NameResolution nResolution = (NameResolution) this.resolver
				.resolveThis(getCurrentTypeContext(), getLoader(), superClass);

		addProblems(nResolution.getProblems());

		TypeName superfName = nResolution.getQualifiedType();

		if (superfName == null)
			return;

		JavaType superType = loadJavaType(superClass, superfName);
		if (superType == null) {
			return;
		}

		// An interface after extends ends the check, since the final, visibility and circularity
		// tests only make sense for a class.
		if (Modifier.isInterface(superType.modifiers())) {

			addProblem(createProblem(
					superClass,
					SemanticProblem.SUPER_CLASS_MUST_BE_A_CLASS,
					new Object[] { superfName },
					DefaultProblem.EMPTY_MSG_PARAMS));
			return;
		}

		// Extending a final class is reported, but the visibility and circularity tests still run.
		if (Modifier.isFinal(superType.modifiers())) {
			addProblem(createProblem(
					superClass,
					SemanticProblem.CLASS_EXTENDS_FINAL_CLASS,
					new Object[] { superfName },
					new String[] { superfName.getTypeNameAsString() }));
		}

		if (!isAccessible(superType)) {
			addProblem(createProblem(
					superClass,
					SemanticProblem.SUPER_CLASS_IS_NOT_VISIBLE,
					new Object[] { superfName },
					new String[] { superfName.getTypeNameAsString() }));
		}

		if (hidesEnclosingName(superType)) {

			addProblem(createProblem(
					superClass,
					SemanticProblem.SUPER_CLASS_HIDES_ENCLOSING_NAME,
					DefaultProblem.EMPTY_MSG_PARAMS));
		}

		checkHierarchyCircularity(superType, node, superClass);
	}

	private void checkHierarchyCircularity(
			JavaType superType,
			TypeDeclaration node,
			Name superClass) {

		// Only direct self-extension, such as class A extends A, is found here by comparing
		// qualified names.
		if (node.getQualifiedName().equals(
				superType.getQualifiedName())) {

			addProblem(createProblem(
					superClass,
					SemanticProblem.HIERARCHY_CIRCULARITY,
					new String[] { node.getName().getName() }));
		}
	}

	private boolean hidesEnclosingName(JavaType superType) {

		return false;
	}

	/**
	 * Caches the answer per pair of current-type and target-type names. The first lookup asks
	 * JavaTypeMemberUtilities with a null second argument and stores the Boolean.
	 */
	private boolean isAccessible(JavaType jType) {

		AccessibleTypeKey accessibleTypeKey = new AccessibleTypeKey(
				getCurrentTypeContext().getQualifiedName(),
				jType.getQualifiedName());

		Boolean accessible = (Boolean) this.isAccessibleMap.get(accessibleTypeKey);

		if (accessible == null) {
			accessible = new Boolean(JavaTypeMemberUtilities
					.isAccessible(getCurrentTypeContext(), null, jType));

			this.isAccessibleMap.put(accessibleTypeKey, accessible);
		}

		return accessible.booleanValue();
	}

	/**
	 * For a top-level class, STATIC is cleared from the allowed mask; for a nested one the mask is
	 * kept, because 0xFFFFFFFF has every bit set. STATIC and PRIVATE are taken out of the abstract
	 * conflict mask, so abstract static or abstract private classes pass that test.
	 */
	private void checkModifiersForClass(TypeDeclaration node, boolean enclosing) {

		checkModifiers(
				node,
				node.modifiers(),
				ALLOWED_CLASS_MODIFIERS & (!enclosing ? ~Modifier.STATIC : 0xFFFFFFFF),
				notAllowedWithAbstract & ~(Modifier.STATIC | Modifier.PRIVATE));
	}

	/**
	 * Same scheme as for classes, except that PRIVATE stays in the abstract conflict mask.
	 */
	private void checkModifiersForInterface(TypeDeclaration node, boolean enclosing) {

		checkModifiers(
				node,
				node.modifiers(),
				ALLOWED_INTERFACE_MODIFIERS & (!enclosing ? ~Modifier.STATIC : 0xFFFFFFFF),
				notAllowedWithAbstract & ~Modifier.STATIC);
	}

	/**
	 * Checks an interface declaration: modifiers, super interfaces, file name,
	 * duplicate members, and that it declares no initializers or constructors.
	 */
	private void analyzeInterfaceDeclaration(TypeDeclaration node) {

		JavaType ct = getCurrentTypeContext();
		boolean enclosedType = ct.getOwnerType() != null;

		checkModifiersForInterface(node, enclosedType);
		checkSuperIntfs(node.superInterfaces());

		if (!enclosedType) {
			checkPublicClassFileName(node);
		}

		AST ast = node.getAST();

		checkDuplicateFields(node);
		checkDuplicateMethods(ast);
		checkDuplicateTypes(ast);
		// Unlike classes, interfaces get no superclass or must-be-abstract check; instead their
		// initializers and constructors are reported.
		checkInitializer(node);
		checkConstructor(node);
	}

	/**
	 * Every entry of getConstructors that isConstructor confirms is reported at its declaration.
	 */
	private void checkConstructor(TypeDeclaration ui) {

		List methods = ui.getConstructors();

		MethodDeclaration nextM;

		for (Iterator iter = methods.iterator(); iter.hasNext(); ) {

			nextM = (MethodDeclaration) iter.next();

			if (nextM.isConstructor()) {
				addProblem(createProblem(
						nextM,
						SemanticProblem.INTERFACE_CANNOT_HAVE_CONSTRUCTOR,
						DefaultProblem.EMPTY_MSG_PARAMS));
			}
		}
	}

	/**
	 * Each initializer block declared in an interface is reported once, at the initializer node.
	 */
	private void checkInitializer(TypeDeclaration ui) {

		List initializers = ui.getInitializers();

		for (Iterator iter = initializers.iterator(); iter.hasNext(); ) {

			addProblem(
					createProblem(
							((Initializer) iter.next()),
							SemanticProblem.INTERFACE_CANNOT_HAVE_INIITIALIZER,
							DefaultProblem.EMPTY_MSG_PARAMS));
		}
	}

	/**
	 * Checks the operand types of a binary operator, and redundant casts on
	 * the right-hand operand.
	 */
	public boolean visit(InfixExpression node) {

		if (isCancelled())
			return false;

		// The whole expression is resolved first, so the resolver's operator problems are kept
		// even when the operand checks stop early.
		addProblems(this.resolver.resolveThis(
				getCurrentTypeContext(),
				getLoader(),
				node).getProblems());

		Expression left = node.getLHSOperand();
		Expression right = node.getRHSOperand();

		if (left == null || right == null)
			return true;

		TypeResolution leftResolution = (TypeResolution) this.resolver
				.resolveThis(getCurrentTypeContext(), getLoader(), left);
		TypeResolution rightResolution = (TypeResolution) this.resolver
				.resolveThis(getCurrentTypeContext(), getLoader(), right);

		TypeName leftName = leftResolution.getQualifiedType();
		TypeName rightName = rightResolution.getQualifiedType();

		// Both operand types must resolve before any operator rule is applied.
		if (leftName == null || rightName == null)
			return true;

		// parenthesized expression
		if (right.getNodeType() == ASTNode.PARENTHESIZEDEXPRESSION) {
			ParenthesizedExpression pExp = (ParenthesizedExpression) right;
			if (pExp.getExpression() != null &&
					pExp.getExpression().getNodeType() == ASTNode.CASTEXPRESSION) {
				CastExpression cExp = (CastExpression) pExp.getExpression();
				// The test compares the inner expression's type with the left operand's type, not
				// with the cast target. So in a + ((long) b) the cast is reported when
				// checkIfRedundantCast finds that b's type already fits a's type.
				if (checkIfRedundantCast(cExp, loadJavaType(leftName))) {
					addProblem(createProblem(cExp.getTypeCastTo(), SemanticProblem.REDUNDANT_TYPECAST, DefaultProblem.EMPTY_MSG_PARAMS));
					System.out.println("This is in Infix Expression with Parenthesis"
							+ cExp.getTypeCastTo().getContentAsString());
				}
			}

		}
		// cast expression
		if (right.getNodeType() == ASTNode.CASTEXPRESSION) {
			CastExpression cExp = (CastExpression) right;
			// Same test for an unparenthesized cast as the right operand.
			if (checkIfRedundantCast(cExp, loadJavaType(leftName))) {
				addProblem(createProblem(cExp.getTypeCastTo(), SemanticProblem.REDUNDANT_TYPECAST, DefaultProblem.EMPTY_MSG_PARAMS));
				System.out.println("This is in Infix Expression with CAstExpression"
						+ cExp.getTypeCastTo().getContentAsString());
			}

		}
		int oType = node.getInfixOperatorType();
		// For == and !=, mixing a primitive with a reference type is reported. Otherwise a boolean
		// compared with a non-boolean is reported, then a void operand. For example, 1 == "x"
		// fails the first test and true == 1 the second.
		if (oType == ParserConstants.EQUAL_EQUAL
				|| oType == ParserConstants.NOT_EQUAL) {
			if (leftName.isPrimitiveType() != rightName.isPrimitiveType()) {
				addProblem(createProblem(
						node,
						SemanticProblem.INCOMPATIBLE_TYPES_IN_EQUALITY_OPERATOR, new Object[] {
							leftName, rightName },
						new String[] {
								leftName.getTypeNameAsString(),
								rightName.getTypeNameAsString() }));

			} else {
				if (TypeName.BOOLEAN.equals(leftName) != TypeName.BOOLEAN
						.equals(rightName)) {
					addProblem(createProblem(
							node,
							SemanticProblem.INCOMPATIBLE_TYPES_IN_EQUALITY_OPERATOR, new Object[] {
								leftName, rightName },
							new String[] {
									leftName.getTypeNameAsString(),
									rightName.getTypeNameAsString() }));
				}
				// The void test runs after the boolean test, so a void operand can add two
				// problems; the left side is reported in preference to the right.
				if (TypeName.VOID.equals(leftName)) {
					addProblem(createProblem(
							left,
							SemanticProblem.INVALID_TYPE_IN_EQUALITY_OPERATOR, new Object[] {
								leftName },
							new String[] { leftName.getTypeNameAsString() }));
					return true;
				} else if (TypeName.VOID.equals(rightName)) {
					addProblem(createProblem(
							right,
							SemanticProblem.INVALID_TYPE_IN_EQUALITY_OPERATOR, new Object[] {
								rightName },
							new String[] { rightName.getTypeNameAsString() }));
					return true;
				}

			}
		} else if (oType == ParserConstants.AND
				|| oType == ParserConstants.OR
				|| oType == ParserConstants.XOR) {
			// For the AND, OR and XOR operators both operands must be primitive, and only the
			// first non-primitive side is reported. With both primitive, a boolean must pair with
			// a boolean, and void is rejected as for equality.
			if (!leftName.isPrimitiveType()) {
				addProblem(createProblem(
						left,
						SemanticProblem.INVALID_TYPE_IN_BITWISE_OPERATOR, new Object[] { leftName },
						new String[] {
								node.getInfixOperator()
										.getContentAsString(),
								leftName.getTypeNameAsString(),
								rightName.getTypeNameAsString() }));
				return true;
			} else if (!rightName.isPrimitiveType()) {

				addProblem(createProblem(
						right,
						SemanticProblem.INVALID_TYPE_IN_BITWISE_OPERATOR, new Object[] { rightName },
						new String[] {
								node.getInfixOperator()
										.getContentAsString(),
								leftName.getTypeNameAsString(),
								rightName.getTypeNameAsString() }));
				return true;
			} else {
				if (TypeName.BOOLEAN.equals(leftName) != TypeName.BOOLEAN
						.equals(rightName)) {
					addProblem(createProblem(
							node,
							SemanticProblem.INCOMPATIBLE_TYPES_IN_BITWISE_OPERATOR, new Object[] {
								leftName, rightName },
							new String[] {
									node.getInfixOperator()
											.getContentAsString(),
									leftName.getTypeNameAsString(),
									rightName.getTypeNameAsString() }));
				}
				if (TypeName.VOID.equals(leftName)) {
					addProblem(createProblem(
							left,
							SemanticProblem.INVALID_TYPE_IN_BITWISE_OPERATOR, new Object[] { leftName },
							new String[] {
									node.getInfixOperator()
											.getContentAsString(),
									leftName.getTypeNameAsString(),
									rightName.getTypeNameAsString() }));
					return true;
				} else if (TypeName.VOID.equals(rightName)) {
					addProblem(createProblem(
							right,
							SemanticProblem.INVALID_TYPE_IN_BITWISE_OPERATOR, new Object[] { rightName },
							new String[] {
									node.getInfixOperator()
											.getContentAsString(),
									leftName.getTypeNameAsString(),
									rightName.getTypeNameAsString() }));
					return true;
				}

			}
		}

		return true;
	}

	/**
	 * Decides whether castExp's cast is unnecessary for reaching jt. For two primitives, the cast
	 * is redundant when the cast kind from the inner type to jt is none of INVALID_CAST_TYPE,
	 * NARROW_CAST_TYPE and UNKNOWN_CAST_TYPE. Otherwise it is redundant when the inner type is
	 * assignable to jt.
	 */
	private boolean checkIfRedundantCast(CastExpression castExp, JavaType jt) {
		Expression castedExp = castExp.getCastedExpression();
		TypeResolution nRes = (TypeResolution) this.resolver.resolveThis(
				getCurrentTypeContext(),
				getLoader(),
				castedExp);

		JavaType res = loadJavaType(nRes.getQualifiedType());
		try {
			if (res != null) {
				// getTypeCastType is called up to three times with the same arguments; the cast is
				// redundant only if each result avoids the three excluded kinds.
				if (res.isPrimitive() && jt.isPrimitive()) {
					if (res.getTypeCastType(jt) != JavaType.INVALID_CAST_TYPE &&
							res.getTypeCastType(jt) != JavaType.NARROW_CAST_TYPE &&
							res.getTypeCastType(jt) != JavaType.UNKNOWN_CAST_TYPE)
						return true;
					return false;
				}
				return res.isAssignableTo(jt);
			}
		} catch (JavaTypeLoaderException e) {
			e.printStackTrace();
		}
		throw new RuntimeException("Problem With Loader");
	}

	/**
	 * Checks for:
	 *
	 * 1. proper instance creation of the type (final super class of an
	 * anonymous class, interfaces and abstract classes)
	 *
	 * 2. unhandled exceptions of the constructor
	 */
	public boolean visit(ClassInstanceCreation node) {

		if (isCancelled())
			return false;

		// Resolving the whole creation collects the constructor-resolution problems before the
		// type checks.
		addProblems(this.resolver.resolveThis(
				getCurrentTypeContext(),
				getLoader(),
				node).getProblems());

		Name className = node.getType();

		if (className == null)
			return true;

		TypeResolution typeResolution = (TypeResolution) this.resolver.resolveThis(
				getCurrentTypeContext(),
				getLoader(),
				className);

		TypeName qType = typeResolution.getQualifiedType();

		if (qType == null)
			return true;

		// Loaded without a report; an unloadable type ends the instantiation checks.
		JavaType jType = loadJavaType(qType);

		if (jType == null)
			return true;

		AnonymousClassBodyDeclaration anonymousBodyDecl = node.getAnonymousClassBodyDeclaration();

		int modifiers = jType.modifiers();

		// With an anonymous body the type is being extended, so only final matters. Without one
		// the type is instantiated directly, so interfaces and abstract classes are reported, and
		// both problems appear if both bits are set.
		if (anonymousBodyDecl != null) {

			if (Modifier.isFinal(modifiers)) {
				addProblem(createProblem(
						className,
						SemanticProblem.ANONYMOUS_CLASS_CANNOT_EXTEND_FINAL_CLASS,
						new String[] { qType.getTypeNameAsString() }));
			}
		} else { // not anon class

			if (Modifier.isInterface(modifiers)) {
				addProblem(createProblem(
						className,
						SemanticProblem.INVALID_CLASS_INSTANTIATION_INTERFACE,
						new String[] { qType.getTypeNameAsString() }));
			}

			if (Modifier.isAbstract(modifiers)) {
				addProblem(createProblem(
						className,
						SemanticProblem.INVALID_CLASS_INSTANTIATION_ABSTRACT,
						new String[] { qType.getTypeNameAsString() }));
			}
		}

		// The constructor's unhandled checked exceptions are reported at the class name, for
		// anonymous and plain creations alike.
		checkUnhandledExceptions(node, className);
		return true;
	}

	/**
	 * Uses the top of the handled-exception stack rather than walking the tree. All unhandled
	 * exceptions of one invocation are reported as a single UNHANDLED_EXCEPTION problem at
	 * escalateToThisNode.
	 */
	protected void checkUnhandledExceptions(MethodInvocation node, ASTNode escalateToThisNode) {

		Map exceptionMap =
				new HashMap();

		MethodInvocation invocationDummy = node;

		Set handledExceptions = getHandledExceptions();

		getUnhandledExceptions(
				node,
				this.resolver,
				getCurrentTypeContext(),
				getLoader(),
				exceptionMap,
				handledExceptions,
				false);

		// The map only receives entries for node, and a list is created only when an exception is
		// added, so a non-empty map means node has unhandled exceptions.
		if (exceptionMap.size() > 0) {
			List exceptions =
					(List) exceptionMap.get(invocationDummy);

			if (exceptions.size() > 0) {

				// Names are joined with a trailing space after each, for example
				// "java.io.IOException java.sql.SQLException ".
				StringBuffer names = new StringBuffer();
				JavaType jt;

				for (Iterator iter = exceptions.iterator(); iter.hasNext(); ) {
					jt = (JavaType) iter.next();
					names.append(jt.getQualifiedName().getTypeNameAsString()).append(" ");
				}

				addProblem(createProblem(
						escalateToThisNode,
						SemanticProblem.UNHANDLED_EXCEPTION,
						new Object[] { exceptions },
						new String[] { names.toString() }));
				return;
			}
		}
	}

	/**
	 * Falls back to an empty set when nothing has been pushed, as when analyzeThis ran without a
	 * type context.
	 */
	private Set getHandledExceptions() {

		if (this.handledExceptionsStack.isEmpty()) {
			return Collections.EMPTY_SET;
		} else {
			return (Set) this.handledExceptionsStack.peek();
		}
	}

	public boolean visit(EmptyStatement node) {

		// Each empty statement visited, such as a stray semicolon, is reported; this visit does
		// not consult the cancel flag.
		addProblem(createProblem(
				node,
				SemanticProblem.EMPTY_STATEMENT,
				DefaultProblem.EMPTY_MSG_PARAMS));

		return true;
	}

	/**
	 * Analysing a methodDeclartion.
	 *
	 * 1. the body and modifiers against the enclosing type.
	 *
	 * 2. whether the name clashes with the `Constructor'.
	 *
	 * 3. the ThrowsList should have only Throwable-inherited, accessible types.
	 *
	 * 4. the overridden and implemented methods.
	 */
	public boolean visit(MethodDeclaration node) {

		if (isCancelled())
			return false;

		// Declarations without a name node are skipped, since every later check reports at the
		// name.
		if (node.getName() == null)
			return true;

		// The container decides which check runs. With no enclosing type node the enclosing type
		// body is used; an enclosing class instance creation means an anonymous class; otherwise
		// it is a named type declaration.
		ASTNode parent = node.getEnclosingType();

		if (parent == null) {
			TypeBody parentTypeBody = node.getEnclosingTypeBody();

			if (parentTypeBody != null) {
				analyzeMethodInTypeDeclaration(node, parentTypeBody);
			}
		} else if (parent.getNodeType() == ASTNode.CLASSINSTANCECREATION) {
			// anonymous class
			analyzeMethodInAnonymousClass(node, (ClassInstanceCreation) parent);
		} else if (parent.getNodeType() == ASTNode.TYPEDECLARATION) {
			analyzeMethodInTypeDeclaration(node, (TypeDeclaration) parent);
		}

		return true;
	}

	private void analyzeMethodInTypeDeclaration(
			MethodDeclaration node,
			TypeBody parent) {

		Name methodRefName = node.getName();
		if (methodRefName == null) {
			return;
		}

		int allowedModifiers;

		if (parent.isInterface()) {
			allowedModifiers = ALLOWED_INTERFACE_METHOD_MODIFIERS;
		} else {
			allowedModifiers = ALLOWED_CLASS_METHOD_MODIFIERS;
		}

		Block body = node.getMethodBody();
		int modifiers = node.modifiers();

		// A missing body is an error only in a class method that is neither abstract nor native. A
		// present body is an error in an interface, and in a class when the method is abstract or
		// native.
		if (body == null) {
			if (!parent.isInterface()
					&& !Modifier.isAbstract(modifiers)
					&& !Modifier.isNative(modifiers))
				addProblem(createProblem(
						methodRefName,
						SemanticProblem.METHOD_REQUIRES_BODY,
						DefaultProblem.EMPTY_MSG_PARAMS));

		} else {
			if (parent.isInterface()) {
				addProblem(createProblem(
						methodRefName,
						SemanticProblem.INTERFACE_METHOD_HAS_BODY,
						DefaultProblem.EMPTY_MSG_PARAMS));
			} else {
				if (Modifier.isAbstract(modifiers)) {
					addProblem(createProblem(
							methodRefName,
							SemanticProblem.ABSTRACT_METHOD_HAS_BODY,
							DefaultProblem.EMPTY_MSG_PARAMS));

				} else if (Modifier.isNative(modifiers)) {
					addProblem(createProblem(
							methodRefName,
							SemanticProblem.NATIVE_METHOD_HAS_BODY,
							DefaultProblem.EMPTY_MSG_PARAMS));
				}
			}
		}

		// A method in a nested class that is not static may not be static itself. So static void
		// m() in a non-static inner class is reported as an illegal modifier.
		if (!parent.isInterface()) {
			ASTNode repTNode = parent.getRepresentativeTypeNode();
			if (repTNode.getEnclosingTypeBody() != null) {
				if (!Modifier.isStatic(parent.modifiers())) {
					allowedModifiers &= ~Modifier.STATIC;
				}
			}
		}

		// The two-mask form also applies the abstract conflict mask, so abstract together with
		// private, static, final, native, synchronized or strictfp is reported.
		checkModifiers(node, modifiers, allowedModifiers);

		JavaType who = getCurrentTypeContext();

		if (who == null) {
			return;
		}

		analyzeMethod(node, who);
	}

	/**
	 * Anonymous-class methods must have a body, with no native exemption, and may not be abstract
	 * or static.
	 */
	private void analyzeMethodInAnonymousClass(
			MethodDeclaration node,
			ClassInstanceCreation parent) {

		Name methodRefName = node.getName();
		int allowedModifiers = ALLOWED_CLASS_METHOD_MODIFIERS & ~(Modifier.ABSTRACT | Modifier.STATIC);

		if (node.getMethodBody() == null) {
			addProblem(createProblem(
					methodRefName,
					SemanticProblem.METHOD_REQUIRES_BODY,
					DefaultProblem.EMPTY_MSG_PARAMS));
		}

		checkModifiers(node, node.modifiers(), allowedModifiers);

		JavaType who = getCurrentTypeContext();

		if (who == null) {
			return;
		}

		analyzeMethod(node, who);
	}

	private void analyzeMethod(MethodDeclaration node, JavaType who) {

		Name methodRefName = node.getName();
		String methodName = methodRefName.getName();

		// A non-constructor named like its type, such as void Foo() in class Foo, is reported as
		// using the constructor's name.
		if (!node.isConstructor()) {
			if (methodName.equals(who.getName())) {
				addProblem(createProblem(
						methodRefName,
						SemanticProblem.METHOD_WITH_CONSTRUCTOR_NAME,
						DefaultProblem.EMPTY_MSG_PARAMS));
			}
		}

		// A declaration parsed as a constructor whose name differs from the type, such as foo() {}
		// in class Bar, is reported as lacking a return type.
		if (node.isConstructor() && !methodName.equals(who.getName())) {
			addProblem(createProblem(
					methodRefName,
					SemanticProblem.METHOD_WITHOUT_RETURN_TYPE,
					DefaultProblem.EMPTY_MSG_PARAMS));

		}
		// Each throws entry must be Throwable and visible. Entries that do not resolve or load are
		// skipped silently here.
		List throwsList = node.getThrownExceptions();
		TypeName qTypeInside;

		for (Iterator iter = throwsList.iterator(); iter.hasNext(); ) {
			Name tl = (Name) iter.next();

			NameResolution nr = (NameResolution) this.resolver
					.resolveThis(getCurrentTypeContext(), getLoader(), tl);

			qTypeInside = nr.getQualifiedType();

			if (qTypeInside == null)
				continue;

			JavaType jType = loadJavaType(qTypeInside);

			if (jType == null)
				continue;

			if (!isThrowable(jType)) {
				addProblem(createProblem(
						tl,
						SemanticProblem.INCOMPATIBLE_EXCEPTION_TYPE_IN_THROWS,
						new String[] { qTypeInside.getTypeNameAsString() }));
			}

			if (!isAccessible(jType)) {
				addProblem(createProblem(
						tl,
						SemanticProblem.TYPE_NOT_VISIBLE,
						new Object[] { qTypeInside },
						new String[] { qTypeInside.getTypeNameAsString() }));
			}
		}

		Method superMethod = null;

		// Finds the reflective Method or Constructor for this declaration; without it no override
		// checks can run.
		Method who2 =
				JavaTypeMemberLocater.getMethodOrConstructor(
						node,
						who,
						this.resolver);

		if (who2 == null) {
			return;
		}

		try {

			// The overridden superclass method is checked first. Then each matching method from
			// interfaces implemented anywhere in the owner's hierarchy is checked with the same
			// rules.
			superMethod = who2.getOverriddenMethod();

			if (superMethod != null) {

				analyzeOverridenMethod(
						superMethod,
						methodRefName,
						who2);
			}

			Iterator interfaceMethods =
					getDeclaringInterfaceMethods(who2, who2.getOwnerType()).iterator();
			while (interfaceMethods.hasNext()) {
				superMethod = (Method) interfaceMethods.next();
				analyzeOverridenMethod(superMethod, methodRefName, who2);
			}
		} catch (JavaTypeLoaderException e) {
			// IGNORE.
			System.err.println(e);
		}
	}

	/**
	 * Loads java.lang.Throwable on each call and tests assignability. A load failure or loader
	 * exception makes the answer false, so the caller adds no problem.
	 */
	private boolean isThrowable(JavaType who) {

		JavaType errorKlazz = loadJavaType(TypeName.getTypeName("java.lang.Throwable"));

		if (errorKlazz == null)
			return false;

		try {

			return who.isAssignableTo(errorKlazz);

		} catch (JavaTypeLoaderException e) {
			// IGNORE.
			System.err.println(e);
		}

		return false;
	}

	/**
	 * Applies override rules in a fixed order and stops at the first failure, returning true. The
	 * order is: final super method, inaccessible super method, reduced visibility, static
	 * overridden by instance, instance hidden by static, different return type. Only when all pass
	 * are the throws clauses compared, which may add several problems, and false is returned.
	 */
	private boolean analyzeOverridenMethod(
			Method superMethod,
			Name methodRefName,
			Method who) {

		int superMethodModifiers = superMethod.modifiers();

		if (Modifier.isFinal(superMethodModifiers)) {

			String methodRef = JavaTypeMemberUtilities.getMethodSignature(superMethod);

			addProblem(createProblem(
					methodRefName,
					SemanticProblem.FINAL_METHOD_CANNOT_BE_OVERRIDDEN,
					new String[] {
							methodRef,
							superMethod.getOwnerType().getQualifiedName().getTypeNameAsString(),
							who.getOwnerType().getQualifiedName().getTypeNameAsString() }));
			return true;
		}

		// A super method not accessible from the current type context is reported as overriding a
		// non-visible method.
		if (!isOverridenMethodAccessible(superMethod)) {
			addProblem(createProblem(
					methodRefName,
					SemanticProblem.OVERRIDING_NON_VISIBLE_METHOD,
					new Object[] { superMethod },
					DefaultProblem.EMPTY_MSG_PARAMS));
			return true;
		}

		// See methodReducesVisibility for which access combinations count as a reduction.
		if (methodReducesVisibility(
				superMethodModifiers, who.modifiers())) {

			String methodSig = JavaTypeMemberUtilities.getMethodSignature(superMethod);

			addProblem(createProblem(
					methodRefName,
					SemanticProblem.METHOD_REDUCES_VISIBILITY,
					new Object[] { superMethod },
					new String[] {
							methodSig,
							superMethod.getOwnerType().getQualifiedName().getTypeNameAsString(),
							methodSig,
							who.getOwnerType().getQualifiedName().getTypeNameAsString() }));
			return true;
		}

		if (Modifier.isStatic(superMethodModifiers)
				&& !Modifier.isStatic(who.modifiers())) {

			String methodRef = JavaTypeMemberUtilities.getMethodSignature(superMethod);

			addProblem(createProblem(
					methodRefName,
					SemanticProblem.CANNOT_OVERRIDE_A_STATIC_METHOD_WITH_AN_INSTANCE_METHOD,
					new Object[] { who, superMethod },
					new String[] {
							methodRef,
							superMethod.getOwnerType().getQualifiedName().getTypeNameAsString(),
							who.getOwnerType().getQualifiedName().getTypeNameAsString() }));
			return true;
		}

		if (!Modifier.isStatic(superMethodModifiers)
				&& Modifier.isStatic(who.modifiers())) {

			String methodRef = JavaTypeMemberUtilities.getMethodSignature(superMethod);

			addProblem(createProblem(
					methodRefName,
					SemanticProblem.CANNOT_HIDE_AN_INSTANCE_METHOD_WITH_A_STATIC_METHOD,
					new Object[] { who, superMethod },
					new String[] {
							methodRef,
							superMethod.getOwnerType().getQualifiedName().getTypeNameAsString(),
							who.getOwnerType().getQualifiedName().getTypeNameAsString() }));
			return true;
		}

		//Overridden method has return type which conflicts with this.
		TypeName superRetType = superMethod.getReturnType();

		TypeName retTypeInstance = who.getReturnType();

		// Return types must be equal, not merely assignable; a null return type on the overriding
		// method skips this test.
		if (retTypeInstance != null && !retTypeInstance.equals(superRetType)) {

			String methodRef = JavaTypeMemberUtilities.getMethodSignature(superMethod);

			addProblem(createProblem(
					methodRefName,
					SemanticProblem.OVERRIDING_METHOD_MUST_HAVE_SAME_RETURN_TYPE,
					new Object[] { retTypeInstance, superRetType },
					new String[] {
							methodRef,
							superMethod.getOwnerType().getQualifiedName().getTypeNameAsString(),
							who.getOwnerType().getQualifiedName().getTypeNameAsString() }));
			return true;
		}

		// .. check throws clause:
		TypeName[] superMethodThrow = who.getThrowsList();
		// superMethodThrow holds the overriding method's throws list and currentThrow the
		// overridden method's; only the checked exceptions of each take part.
		TypeName[] currentThrow = superMethod.getThrowsList();

		JavaType[] superMethodCheckedThrow = getCheckedExceptionTypes(superMethodThrow);
		JavaType[] currentMethodCheckedThrow = getCheckedExceptionTypes(currentThrow);

		// Each checked exception the overriding method declares must be assignable to some checked
		// exception of the overridden one. For example, overriding m() throws IOException with m()
		// throws FileNotFoundException passes, while m() throws SQLException is reported once, for
		// SQLException.
		if (superMethodCheckedThrow.length > 0) {

			boolean superMethodExceptionThrown = true;
			JavaType temp, temp2;

			for (int i = 0; i < superMethodCheckedThrow.length; i++) {

				temp = superMethodCheckedThrow[i];

				if (temp == null) {
					continue;
				}

				// Reset for each exception, because a break on the previous exception left the
				// flag false.
				superMethodExceptionThrown = true;

				for (int j = 0; j < currentMethodCheckedThrow.length; j++) {

					temp2 = currentMethodCheckedThrow[j];

					try {

						if (temp.isAssignableTo(temp2)) {
							superMethodExceptionThrown = false;
							break;
						}

					} catch (JavaTypeLoaderException e) {
						// IGNORE.
						System.err.println(e);
					}
				}

				if (superMethodExceptionThrown) {

					String methodRef = JavaTypeMemberUtilities.getMethodSignature(superMethod);

					addProblem(createProblem(
							methodRefName,
							SemanticProblem.INCOMPATIBLE_EXCEPTION_IN_OVERRIDING_METHOD,
							new Object[] { temp.getQualifiedName() },
							new String[] {
									methodRef,
									superMethod.getOwnerType().getQualifiedName().getTypeNameAsString(),
									who.getOwnerType().getQualifiedName().getTypeNameAsString() }));
				}
			}
		}

		return false;
	}

	/**
	 * Loads each named type, drops nulls and unloadable types without a report, and keeps only
	 * checked exceptions. RuntimeException and Exception are loaded once per call.
	 */
	private JavaType[] getCheckedExceptionTypes(TypeName[] superMethodThrow) {

		JavaType runtimeType = loadJavaType(RUNTIME_EXCEPTION);
		JavaType exceptionKlass = loadJavaType(EXCEPTION);

		List result = new ArrayList(superMethodThrow.length);
		JavaType temp;
		TypeName tQJavaType;

		for (int i = 0; i < superMethodThrow.length; i++) {
			tQJavaType = superMethodThrow[i];
			if (tQJavaType == null) {
				continue;
			}

			temp = loadJavaType(tQJavaType);
			if (temp == null) {
				continue;
			}

			if (!isCheckedException(temp, runtimeType, exceptionKlass)) {
				continue;
			} else {
				result.add(temp);
			}
		}

		return (JavaType[]) result.toArray(new JavaType[result.size()]);
	}

	private boolean isCheckedException(JavaType temp) {

		// Reloads RuntimeException and Exception on each call before the static test.
		return isCheckedException(
				temp,
				loadJavaType(RUNTIME_EXCEPTION),
				loadJavaType(EXCEPTION));
	}

	/**
	 * RuntimeException is tested first, so its subclasses count as unchecked. Types assignable to
	 * neither, like Error or Throwable itself, give false, and so does a loader exception.
	 */
	private static boolean isCheckedException(
			JavaType temp,
			JavaType runtimeType,
			JavaType exceptionKlass) {

		try {

			if (temp.isAssignableTo(runtimeType)) {
				return false;
			}

			if (temp.isAssignableTo(exceptionKlass)) {
				return true;
			}

		} catch (JavaTypeLoaderException e) {
			// IGNORE.
			System.err.println(e);
		}

		return false;
	}

	/**
	 * Flags a weakening of access: public overridden by anything not public, protected overridden
	 * by package access or private, and package access overridden by private.
	 */
	private boolean methodReducesVisibility(int superMethodVisibility, int methodVisibility) {

		// Package access means none of the three access bits is set, that is modifiers & 7 == 0.
		boolean isPackageLevel = (superMethodVisibility & publicPrivateProtected) == 0;

		return Modifier.isPublic(superMethodVisibility) && !Modifier.isPublic(methodVisibility)
				|| Modifier.isProtected(superMethodVisibility) &&
				!(Modifier.isProtected(methodVisibility)) &&
				!(Modifier.isPublic(methodVisibility))
				|| (isPackageLevel && Modifier.isPrivate(methodVisibility));
	}

	/**
	 * Checks if overridden method can be accessed.
	 */
	private boolean isOverridenMethodAccessible(Method overr) {

		// Passes a null second argument, the same way isAccessible does for types.
		return JavaTypeMemberUtilities.isAccessible(getCurrentTypeContext(), null, overr);
	}

	/**
	 * LHS should be:
	 *
	 * a. a variable
	 *
	 * b. an assignable field
	 *
	 * c. an array ref.
	 */
	public boolean visit(AssignmentExpression node) {

		if (isCancelled())
			return false;

		Expression lhs = node.getLHSExpression();

		if (lhs == null)
			return true;

		Expression rhs = node.getRHSExpression();
		if (rhs == null)
			return true;

		// The left side's type must resolve and load before anything is checked. A failure ends
		// the visit without a report, since the one-argument loadJavaType is used.
		TypeName typeNameOnLeft = ((TypeResolution) this.resolver.resolveThis(
				getCurrentTypeContext(),
				getLoader(),
				lhs)).getQualifiedType();

		if (typeNameOnLeft == null)
			return true;

		JavaType t1 = loadJavaType(typeNameOnLeft);

		if (t1 == null)
			return true;

		// A cast on the right side is reported as redundant when the inner expression already fits
		// the left type. For example, o = (Object) s where s's type is assignable to Object.
		if (rhs instanceof CastExpression) {
			CastExpression cExp = (CastExpression) rhs;
			if (checkIfRedundantCast(cExp, t1)) {
				addProblem(createProblem(cExp.getTypeCastTo(), SemanticProblem.REDUNDANT_TYPECAST, DefaultProblem.EMPTY_MSG_PARAMS));
				System.out.println("This is due to Assignment Expression"
						+ cExp.getTypeCastTo().getContentAsString());
			}
		}
		TypeName typeNameOnRight = ((TypeResolution) this.resolver.resolveThis(
				getCurrentTypeContext(),
				getLoader(),
				rhs)).getQualifiedType();

		if (typeNameOnRight == null)
			return true;

		JavaType t2 = loadJavaType(typeNameOnRight);

		if (t2 == null)
			return true;

		// array access
		if (lhs.getNodeType() != ASTNode.ARRAYACCESS) {

			// Array elements are exempt. Any other left side must resolve to a field or variable
			// symbol, or VARIABLE_EXPECTED is reported and the operator checks are skipped.
			if (getSymbol(lhs) == null) {

				addProblem(createProblem(
						lhs,
						SemanticProblem.VARIABLE_EXPECTED,
						DefaultProblem.EMPTY_MSG_PARAMS));

				return true;
			}
		}

		int assOp = node.getOperatorType();

		switch (assOp) {

			case ParserConstants.EQUAL:

				// Plain assignment is checked for assignability, including array initializers and
				// the constant-range allowance in checkIsAssignableTo.
				checkIsAssignableTo(t2, t1, node, rhs);

				break;

			case ParserConstants.PLUS_EQUAL:

				// a non-primitive left-hand side is only accepted when it is a String
				if (!t1.isPrimitive()) {
					if (!typeNameOnLeft.equals(TypeName.getTypeName("java.lang.String"))) {
						addProblem(createProblem(lhs, SemanticProblem.PRIMITIVE_TYPE_OR_JAVA_LANG_STRING_EXPECTED, new Object[] { typeNameOnLeft },
								new String[] { typeNameOnLeft.getTypeNameAsString() }));
						return true;
					}
				}
				else if (!t2.isPrimitive()) {
					// With a primitive left side, the right side must also be primitive; a String
					// left side accepts any right side.
					addProblem(createProblem(rhs, SemanticProblem.PRIMITIVE_TYPE_EXPECTED, new Object[] { typeNameOnRight },
							new String[] { typeNameOnRight.getTypeNameAsString() }));
					return true;
				}

				break;

			default:

				// Every other compound operator needs primitives on both sides; the left side is
				// checked first and only one problem is added.
				if (!t1.isPrimitive()) {
					addProblem(createProblem(lhs, SemanticProblem.PRIMITIVE_TYPE_EXPECTED, new Object[] { typeNameOnLeft },
							new String[] { typeNameOnLeft.getTypeNameAsString() }));
					return true;
				}

				if (!t2.isPrimitive()) {
					addProblem(createProblem(rhs, SemanticProblem.PRIMITIVE_TYPE_EXPECTED, new Object[] { typeNameOnRight },
							new String[] { typeNameOnRight.getTypeNameAsString() }));
					return true;
				}
		}

		return true;
	}

	private void checkIsAssignableTo(JavaType rType,
			JavaType lType,
			ASTNode node,
			Expression rhs) {

		JavaType currentRhsType;
		Expression element;

		// array initializer
		if (rhs.getNodeType() == ASTNode.ARRAYINITIALIZER) {

			// Each element is checked against lType with one dimension fewer, recursing for nested
			// initializers. For int[][] a = {{1, 2}, {3}}, each inner initializer is checked
			// against int[] and its elements against int. Elements whose type does not resolve or
			// load are skipped.
			List arrInitNames = ((ArrayInitializer) rhs).getExpressions();

			for (Iterator iter2 = arrInitNames.iterator(); iter2.hasNext(); ) {

				element = (Expression) iter2.next();

				TypeResolution arrInitNameResolution = (TypeResolution) this.resolver
						.resolveThis(getCurrentTypeContext(), getLoader(), element);
				TypeName arrInitQName = arrInitNameResolution.getQualifiedType();

				if (arrInitQName == null)
					continue;

				currentRhsType = loadJavaType(arrInitQName);

				if (currentRhsType == null)
					continue;

				JavaType newLType = loadJavaType(
						TypeName.getTypeName(
								lType.getQualifiedName().getType(),
								lType.getArrayDimensions() - 1));

				if (newLType == null)
					continue;

				checkIsAssignableTo(currentRhsType, newLType, node, element);
			}

			return;
		}

		TypeName lQname = lType.getQualifiedName();
		TypeName rQname = rType.getQualifiedName();

		try {

			// Assignable types pass, except primitive targets whose cast kind is neither
			// WIDE_CAST_TYPE nor VALID_CAST_TYPE; there an int constant that fits the target is
			// still accepted.
			if (rType.isAssignableTo(lType)) { // no error

				if (lType.isPrimitive()) {

					int castType = rType.getTypeCastType(lType);

					if (castType != JavaType.WIDE_CAST_TYPE
							&& castType != JavaType.VALID_CAST_TYPE) {

						// Only int constants, written as a literal or a minus sign before a
						// literal, get the range allowance. So byte b = 100 passes, while byte b =
						// -200 is reported because checkNumericValueSize gets -200 and byte allows
						// -128 to 127.
						if (rQname.equals(TypeName.INT)) {

							// numeric literal
							if (rhs.getNodeType() == ASTNode.NUMERICLITERAL) {

								if (checkNumericValueSize(
										((Integer) ((NumericLiteral) rhs).getNumericLiteralValue()).intValue(),
										lType))
									return;
							} else if (rhs.getNodeType() == ASTNode.PREFIXEXPRESSION) {

								PrefixExpression pexp = (PrefixExpression) rhs;
								ASTNode pexpRhs = pexp.getOperand();

								if (pexpRhs.getNodeType() == ASTNode.NUMERICLITERAL
										&&
										pexp.getPrefixOperatorType() == ParserConstants.MINUS) {

									if (checkNumericValueSize(
											-1 * ((Integer) ((NumericLiteral) pexpRhs).getNumericLiteralValue())
													.intValue(),
											lType)) {
										return;
									}
								}
							}
						}

						addProblem(createProblem(
								node,
								SemanticProblem.INCOMPATIBLE_TYPES_IN_ASSIGNMENT,
								new Object[] {
										lQname,
										rQname },
								new String[] {
										rQname.getTypeNameAsString(),
										lQname.getTypeNameAsString() }));
					}
				}
			} else {
				addProblem(createProblem(
						node,
						SemanticProblem.INCOMPATIBLE_TYPES_IN_ASSIGNMENT,
						new Object[] {
								lQname,
								rQname },
						new String[] {
								rQname.getTypeNameAsString(),
								lQname.getTypeNameAsString() }));
			}
		} catch (JavaTypeLoaderException e) {
			// IGNORE.
			System.err.println(e);

		} catch (Exception e) {
			// Any other exception raised during the check is printed and swallowed, so the visit
			// goes on with the next node.
			e.printStackTrace();
		}
	}

	/**
	 * Range test for int constants assigned to byte (-128 to 127), char (0 to 65535) or short
	 * (-32768 to 32767). Any other target type gives false, so the assignment is reported.
	 */
	private boolean checkNumericValueSize(int value, JavaType lType) {

		try {
			TypeName lQname = lType.getQualifiedName();

			if (lQname.equals(TypeName.BYTE)) {
				return value <= 127 && value >= -128;
			}
			if (lQname.equals(TypeName.CHAR)) {
				return value <= 65535 && value >= 0;
			}
			if (lQname.equals(TypeName.SHORT)) {
				return value <= 32767 && value >= -32768;
			}
			return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Returns the field or variable symbol that an assignment target denotes, or null when the
	 * expression is not an array access, field access or name.
	 */
	private Symbol getSymbol(Expression lhs) {

		switch (lhs.getNodeType()) {

			case ASTNode.ARRAYACCESS:

				// an array element is assignable when its array expression is
				return getSymbol(((ArrayAccess) lhs).getArrayExpression());

			case ASTNode.FIELDACCESS:
			case ASTNode.SUPERFIELDACCESS:

				FieldAccessResolution fResolution = (FieldAccessResolution) this.resolver.resolveThis(
						getCurrentTypeContext(),
						getLoader(),
						lhs);

				// Field and super field accesses use the symbol from their FieldAccessResolution.
				return fResolution.getSymbol();

			case ASTNode.NAME:

				NameResolution nResolution = (NameResolution) this.resolver.resolveThis(
						getCurrentTypeContext(),
						getLoader(),
						lhs);

				// Plain names use getSymbolIfFieldAccess, the same accessor analyzeExpressionName
				// relies on.
				return nResolution.getSymbolIfFieldAccess();

			default:
				return null;
		}
	}

	public boolean visit(SimpleMethodInvocation node) {

		if (isCancelled())
			return false;

		SimpleMethodInvocation smi = node;

		MethodInvocationResolution recvResolution = (MethodInvocationResolution) this.resolver
				.resolveThis(getCurrentTypeContext(), getLoader(), smi);

		// Resolution problems are added before the name check, so they are kept even for
		// invocations without a method name node.
		addProblems(recvResolution.getProblems());

		Name methodName = smi.getMethodName();

		if (methodName == null) {
			return true;
		}

		// Unhandled checked exceptions are checked against the stack top and reported at the
		// method name, whether or not the resolved Method is available below.
		checkUnhandledExceptions(smi, methodName);

		Method mSymbol = recvResolution.getMethod();

		if (mSymbol == null)
			return true;

		ASTNode enclosingExp = smi.getExpression();

		// For ((T) e).m(), the cast is redundant when e's type already fits the type that declares
		// m, so m could be called without it.
		if (enclosingExp != null
				&& enclosingExp.getNodeType() == ASTNode.PARENTHESIZEDEXPRESSION) {
			ASTNode enclosedTerm = ((ParenthesizedExpression) enclosingExp).getExpression();
			if (enclosedTerm != null) {
				if (enclosedTerm.getNodeType() == ASTNode.CASTEXPRESSION) {
					JavaType ownerType = mSymbol.getOwnerType();
					CastExpression cExp = (CastExpression) enclosedTerm;
					if (checkIfRedundantCast(cExp, ownerType)) {
                        addProblem(createProblem(cExp.getTypeCastTo(), SemanticProblem.REDUNDANT_TYPECAST, DefaultProblem.EMPTY_MSG_PARAMS));
                        System.out.println("This is due to Simple Method Invocation"
                        		+ cExp.getTypeCastTo().getContentAsString());
					}
				}
			}
		}

		return true;
	}

	/**
	 * Walks outward from nd toward the type declaring a non-static method. It reports when a
	 * static method, a static type declaration or a static initializer lies between them; the walk
	 * stops at the first report or on reaching the declaring type.
	 */
	private void checkForNonStaticAccessInStaticContext(ASTNode nd, Method mSymbol) {

		int mods = mSymbol.modifiers();

		if (Modifier.isStatic(mods))
			return;

		ASTNode mSource = ASTNodeLocater.getCorrespondingASTNodeFor(
				nd.getAST(),
				mSymbol,
				this.resolver,
				getLoader());

		if (mSource == null)
			return;

		TypeBody tB = mSource.getEnclosingTypeBody();
		ASTNode typeNode = tB.getRepresentativeTypeNode();

		ASTNode enclosingNode = nd;

		// Once the walk reaches a node starting no later than the declaring type, it has left that
		// type and stops.
		while (typeNode.getStartOffset() < enclosingNode.getStartOffset()) {
			enclosingNode = enclosingNode.getEnclosingTypeMethodOrBlock();

			if (enclosingNode == null || (enclosingNode == typeNode))
				return;

			if (enclosingNode.getNodeType() == ASTNode.METHODDECLARATION) {

				MethodDeclaration m = (MethodDeclaration) enclosingNode;
				boolean isStatic = checkNonStaticMethodAccess(m.modifiers(), mods, nd, mSymbol);

				if (isStatic) {
					return;
				}

			} else if (enclosingNode.getNodeType() == ASTNode.TYPEDECLARATION) {

				TypeDeclaration tDecl = (TypeDeclaration) enclosingNode;
				boolean isStatic = checkNonStaticMethodAccess(tDecl.modifiers(), mods, nd, mSymbol);

				if (isStatic)
					return;

			} else if (enclosingNode.getNodeType() == ASTNode.BLOCK
					&& enclosingNode.getParent().getNodeType() == ASTNode.INITIALIZER) {
				// block of an initializer

				Initializer i = (Initializer) enclosingNode.getParent();
				boolean isStatic = checkNonStaticMethodAccess(i.modifiers(), mods, nd, mSymbol);

				if (isStatic)
					return;
			}
		}
	}

	/**
	 * Reports and returns true when the enclosing construct is static, which ends the caller's
	 * walk; otherwise the walk continues outward.
	 */
	private boolean checkNonStaticMethodAccess(
			int modifierOfEnclosingExpr,
			int methodModifiers,
			ASTNode enclosedNode,
			Method method) {

		if (Modifier.isStatic(modifierOfEnclosingExpr)) {
			addProblem(createProblem(
					enclosedNode,
					SemanticProblem.NON_STATIC_METHOD_FROM_STATIC_INVOCATION,
					new String[] { JavaTypeMemberUtilities.getMethodSignature(method) }));

			return true;
		}

		return false;
	}

	public boolean visit(ReturnStatement node) {

		if (isCancelled())
			return false;

		TypeName returnTypeNameInstance = null;

		// Walks outward through enclosing type, method and block nodes until the first method
		// declaration or initializer block decides what the return may carry.
		ASTNode enc = node.getEnclosingTypeMethodOrBlock();

		while (enc != null) {

			if (enc.getNodeType() == ASTNode.METHODDECLARATION) {

				MethodDeclaration m = (MethodDeclaration) enc;

				boolean isConstructor = m.isConstructor();
				Type returnType = m.getReturnType();

				// A non-constructor without a return type node cannot be checked any further.
				if (!isConstructor && returnType == null) {
					return true;
				}

				boolean isVoid = false;

				if (returnType != null) {

					returnTypeNameInstance = ((TypeResolution) this.resolver.resolveThis(
							getCurrentTypeContext(), getLoader(), returnType)).getQualifiedType();

					if (returnTypeNameInstance != null) {

						// Adds extra dimensions written after the parameter list, so int m()[] is
						// treated as int[].
						returnTypeNameInstance = TypeName.getTypeName(
								returnTypeNameInstance, m.getExtraReturnTypeArrayDims());
						isVoid = TypeName.VOID.equals(returnTypeNameInstance);
					}
				}

				Expression value = node.getOptionalExpression();

				// A bare return is an error only in a method whose type is not void; constructors
				// and void methods accept it.
				if (value == null) {

					if (!isConstructor && !isVoid) {
						addProblem(createProblem(
								node,
								SemanticProblem.SHOULD_RETURN_VALUE,
								DefaultProblem.EMPTY_MSG_PARAMS));
					}

					return true;
				}

				// The cast in return (T) e is reported as redundant when e already fits the
				// declared return type.
				if (value.getNodeType() == ASTNode.CASTEXPRESSION) {
					CastExpression cExp = (CastExpression) value;
					if (checkIfRedundantCast(cExp, loadJavaType(returnTypeNameInstance))) {
						addProblem(createProblem(cExp.getTypeCastTo(), SemanticProblem.REDUNDANT_TYPECAST, DefaultProblem.EMPTY_MSG_PARAMS));
						System.out.println("This is due to Return Statement"
								+ cExp.getTypeCastTo().getContentAsString());
					}
				}

				if (!isConstructor) {

					if (isVoid) {
						// Add problem -- Cannot return a value from a
						// method with void result type.
						addProblem(createProblem(node, SemanticProblem.VOID_METHOD_RETURNS_VALUE,
								DefaultProblem.EMPTY_MSG_PARAMS));

						return true;
					} else if (returnTypeNameInstance == null) {
						// An unresolved return type stops the value checks.
						return true;
					} else {
						// A declared return type whose element type is void, such as void[], is
						// reported at the returned value.
						if (TypeName.VOID.getType().equals(returnTypeNameInstance.getType())) {

							addProblem(createProblem(
									value,
									SemanticProblem.METHOD_RETURNS_VOID_ARRAY,
									new String[] { returnTypeNameInstance.getTypeNameAsString() }));

							return true;
						}

						TypeResolution tResolution = (TypeResolution) this.resolver
								.resolveThis(getCurrentTypeContext(), getLoader(), value);
						addProblems(tResolution.getProblems());
						TypeName valuesNameInstance = tResolution.getQualifiedType();

						if (valuesNameInstance == null) {
							return true;
						} else if (TypeName.VOID.getType().equals(valuesNameInstance.getType())) {

							// A value of void type, such as a call to a void method, cannot be
							// returned and is reported.
							addProblem(createProblem(
									value,
									SemanticProblem.METHOD_RETURNS_VOID,
									new String[] { returnTypeNameInstance.getTypeNameAsString() }));

							return true;
						}

						JavaType lJavaType = loadJavaType(returnTypeNameInstance);
						if (lJavaType == null)
							return true;

						JavaType rJavaType = loadJavaType(valuesNameInstance);
						if (rJavaType == null)
							return true;

						try {
							// Finally the value's type must be assignable to the return type; for
							// example, returning a String from an int method is reported.
							if (!rJavaType.isAssignableTo(lJavaType)) {
								addProblem(createProblem(
										value,
										SemanticProblem.INCOMPATIBLE_RETURN_TYPE,
										new String[] {
												rJavaType.getQualifiedName().getTypeNameAsString(),
												returnTypeNameInstance.getTypeNameAsString()
										}));
							}

						} catch (JavaTypeLoaderException e1) {
							// IGNORE.
							System.err.println(e1.getMessage());
						}

						return true;
					}

				} else { // a constructor

					// Any value returned from a constructor is reported.
					addProblem(createProblem(
							node,
							SemanticProblem.CONSTRUCTOR_RETURNS_VALUE,
							DefaultProblem.EMPTY_MSG_PARAMS));

					return true;
				}

			} else if (enc.getNodeType() == ASTNode.BLOCK
					&& enc.getParent().getNodeType() == ASTNode.INITIALIZER) {
				// A return inside an initializer block is reported. Intermediate blocks are passed
				// over by the loop, so returns nested deeper in the initializer are caught too.
				addProblem(createProblem(
						node,
						SemanticProblem.CANNOT_RETURN_IN_INITIALIZER,
						DefaultProblem.EMPTY_MSG_PARAMS));

				return true;
			}

			// Moves one level outward; the loop ends when no enclosing type, method or block is
			// left.
			enc = enc.getEnclosingTypeMethodOrBlock();
		}

		return true;
	}

	/**
	 * Returns null instead of throwing when the loader fails, so callers only need a null check;
	 * no problem is added here.
	 */
	private JavaType loadJavaType(TypeName typeName) {

		JavaType jt = null;

		try {

			jt = getLoader().getJavaType(typeName);

		} catch (JavaTypeLoaderException e) {
			// thrown if we don't have a clue what this type is supposed to point to.
			// IGNORE.
		}

		return jt;
	}

	/**
	 * Same as the one-argument form but also reports COULD_NOT_LOAD_TYPE at astnode, so each
	 * caller chooses whether a load failure is visible.
	 */
	private JavaType loadJavaType(ASTNode astnode, TypeName typeName) {

		JavaType jt = loadJavaType(typeName);

		if (jt == null) {

			addProblem(createProblem(
					astnode,
					SemanticProblem.COULD_NOT_LOAD_TYPE,
					new Object[] { typeName },
					new String[] { typeName.getTypeNameAsString() }));
		}

		return jt;
	}

	/**
	 * Returns false after reporting, so callers can avoid a second void report on the same
	 * declaration. Plain void is reported as such; void[] and deeper are reported as a void array,
	 * because getType drops the dimensions.
	 */
	private boolean checkVariableType(ASTNode node, TypeName typeName) {

		if (TypeName.VOID.equals(typeName)) {

			addProblem(createProblem(
					node,
					SemanticProblem.TYPE_CANNONT_BE_VOID,
					DefaultProblem.EMPTY_MSG_PARAMS));

			return false;
		}

		if (TypeName.VOID.getType().equals(typeName.getType())) {

			addProblem(createProblem(
					node,
					SemanticProblem.TYPE_CANNONT_BE_VOID_ARRAY,
					DefaultProblem.EMPTY_MSG_PARAMS));

			return false;
		}

		return true;
	}

	/**
	 * 1. Duplication.
	 *
	 * 2. It should not be of type `void' or any of its derived(String[][]...)
	 * types.
	 *
	 * 3. Void should not be used as part of a type...(eg void [][]...)
	 */
	public boolean visit(SingleVariableDeclaration node) {

		if (isCancelled())
			return false;

		Name name = node.getName();

		if (name == null) {
			return true;
		}

		{
			// -- Check if redefined.

			ASTNode classDecl = node
					.getEnclosingTypeBody()
					.getRepresentativeTypeNode();

			// Parameters pass code 105 to the redefinition check, and local declarations pass 104.
			checkRedefinedVariable(
					node.getAST().getSymbolTable(),
					name.getName(),
					classDecl,
					node,
					name,
					105);
		}

		Type type = node.getType();

		if (type == null) {
			return true;
		}

		// Adds dimensions written after the name, so String args[] is checked as String[].
		TypeName typeName = TypeName.getTypeName(
				type.getTypeName(),
				node.getExtraArrayDims());

		checkVariableType(type, typeName);

		int modifiers = node.modifiers();

		// Parameters and catch variables accept only final.
		checkModifiers(node, modifiers, ALLOWED_VAR_MODIFIERS);

		ASTNode parent = node.getParent();

		// catch clause
		if (parent.getNodeType() == ASTNode.CATCHCLAUSE) {

			// A catch parameter must be assignable to java.lang.Throwable; if either type fails to
			// load, the check is skipped.
			JavaType typeNodeType = loadJavaType(typeName);

			JavaType throwable =
					loadJavaType(
							TypeName.getTypeName(
									"java.lang.Throwable"));

			if (typeNodeType != null &&
					throwable != null) {

				try {

					if (!typeNodeType.isAssignableTo(throwable)) {
						addProblem(createProblem(
								node,
								SemanticProblem.CATCH_ARGUMENT_MUST_BE_THROWABLE_SUB_CLASS,
								new String[] { typeName.getTypeNameAsString() }));
					}

				} catch (JavaTypeLoaderException e2) {
					// IGNORE.
					System.err.println(e2.getMessage());
				}
			}
		}

		return true;
	}

	private void checkModifiers(ASTNode node,
			int modifiers,
			int allowedModifierMask) {

		checkModifiers(
				node,
				modifiers,
				allowedModifierMask,
				notAllowedWithAbstract);
	}

	private void checkModifiers(ASTNode node,
			int modifiers,
			int allowedModifierMask,
			int notAllowedMask) {

		// Groups the node's leading modifier tokens by token type, so each problem can be placed
		// on the exact keyword.
		Map modifierTokensMap = getModifierTokens(node);
		JavaToken temp;

		// illegal ones.
		int illegalMask = modifiers & (~allowedModifierMask);

		// The illegal mask holds bits that are present but not allowed. A local static int x with
		// only FINAL allowed gives STATIC, reported with code 115 on the static token.
		addModifierProblem(
				illegalMask,
				modifierTokensMap,
				115);

		List moduleTokens;

		for (Iterator iter = modifierTokensMap.keySet().iterator(); iter.hasNext(); ) {
			int tknType = ((Integer) iter.next()).intValue();
			moduleTokens = (List) modifierTokensMap.get(new Integer(tknType));

			// A token type seen more than once, as in public public, is reported once, at its
			// first occurrence.
			if (moduleTokens.size() > 1) {
				temp = (JavaToken) moduleTokens.get(0);
				addProblem(createProblem(
						temp,
						SemanticProblem.DUPLICATE_MODIFIER,
						new String[] { temp.getContentAsString() }));
			}
		}

		int modifiersWrong = modifiers & notAllowedMask;

		// The abstract conflict check is skipped when abstract or final is itself illegal, so the
		// same keyword is not reported twice. For an abstract final method, modifiersWrong is
		// FINAL (16), above 1, so code 118 goes on the final token.
		if (Modifier.isAbstract(modifiers)
				&& !Modifier.isAbstract(illegalMask) &&
				!Modifier.isFinal(illegalMask)) {

			if (modifiersWrong > 1) {

				addModifierProblem(
						modifiersWrong,
						modifierTokensMap,
						118);
			}
		}

		// public private gives 1|2 = 3, which matches no single access bit. So the three calls
		// below run, each skipped when its guarding bit (public, private, protected in turn) is
		// already illegal.
		int allModifiers = modifiers & publicPrivateProtected;

		if (allModifiers > 0) { // anything we should check?

			if (allModifiers != Modifier.PUBLIC
					&& allModifiers != Modifier.PROTECTED
					&& allModifiers != Modifier.PRIVATE) {

				// tokens: 32 private, 33 protected, 34 public

				if (!Modifier.isPublic(illegalMask)) {

					// With public set beside another access bit, this call reports on the private
					// and protected tokens. For public private it reports on private, and the
					// third call adds a report on public.
					checkModifierVisibilityProblem(
							Modifier.PUBLIC,
							Modifier.PRIVATE,
							Modifier.PROTECTED,
							32,
							33,
							allModifiers,
							modifierTokensMap);
				}

				if (!Modifier.isPrivate(illegalMask)) {

					checkModifierVisibilityProblem(
							Modifier.PROTECTED,
							Modifier.PUBLIC,
							Modifier.PRIVATE,
							34,
							32,
							allModifiers,
							modifierTokensMap);
				}

				if (!Modifier.isProtected(illegalMask)) {

					checkModifierVisibilityProblem(
							Modifier.PRIVATE,
							Modifier.PROTECTED,
							Modifier.PUBLIC,
							33,
							34,
							allModifiers,
							modifierTokensMap);
				}
			}
		}

		// Skipped when either bit is already illegal, so the keyword is not reported a second
		// time.
		if (!Modifier.isVolatile(illegalMask)
				&& !Modifier.isFinal(illegalMask)) {

			if ((modifiers & volatileFinal) == volatileFinal) {
				addModifierProblemToToken(
						49, // volatile
						modifierTokensMap,
						120);
			}
		}

		// Same guard for native together with strictfp.
		if (!Modifier.isNative(illegalMask)
				&& !Modifier.isStrict(illegalMask)) {

			if ((modifiers & nativeStrictFp) == nativeStrictFp) {
				addModifierProblemToToken(
						38, // strictfp
						modifierTokensMap,
						121);
			}
		}
	}

	/**
	 * Returns false unless thisModifier is present together with another access bit. It then
	 * reports ILLEGAL_MODIFIER_COMBINATION_VISIBILITY on the first token of each other present
	 * modifier, naming thisModifier through Modifier.toString.
	 */
	private boolean checkModifierVisibilityProblem(
			int thisModifier,
			int modifier2,
			int modifier3,
			int token2Type,
			int token3Type,
			int allModifiers,
			Map modifierTokensMap) {

		int mask = thisModifier;
		int val = allModifiers & mask;

		if (val != mask) {
			return false;
		}

		val = allModifiers & (~mask);

		if (val == 0) {
			return false;
		}

		String modName = Modifier.toString(thisModifier);
		List l;

		if ((val & modifier2) == modifier2) {

			l = (List) modifierTokensMap.get(new Integer(token2Type));

			// A missing or empty token list leaves nothing to attach the problem to, so none is
			// added.
			if (l != null && l.size() > 0) {

				JavaToken jt = (JavaToken) l.get(0);

				addProblem(createProblem(
						jt,
						SemanticProblem.ILLEGAL_MODIFIER_COMBINATION_VISIBILITY,
						new String[] { modName, jt.getContentAsString() }));
			}
		}

		if ((val & modifier3) == modifier3) {
			l = (List) modifierTokensMap.get(new Integer(token3Type));

			if (l != null && l.size() > 0) {

				JavaToken jt = (JavaToken) l.get(0);

				addProblem(
						createProblem(
								jt,
								SemanticProblem.ILLEGAL_MODIFIER_COMBINATION_VISIBILITY,
								new String[] { modName, jt.getContentAsString() }));
			}
		}

		return true;
	}

	/**
	 * Reports each set bit of mask on the first token of the matching keyword, using problemType
	 * as the message code; bits without a token in the map produce nothing.
	 */
	private void addModifierProblem(
			int mask,
			Map modifierStatementMap,
			int problemType) {

		if (mask > 0) {

			if (Modifier.isAbstract(mask)) {

				addModifierProblemToToken(
						1, // abstract
						modifierStatementMap,
						problemType);

			}
			if (Modifier.isFinal(mask)) {

				addModifierProblemToToken(
						17, // final
						modifierStatementMap,
						problemType);

			}
			if (Modifier.isNative(mask)) {

				addModifierProblemToToken(
						28, // native
						modifierStatementMap,
						problemType);

			}
			if (Modifier.isPrivate(mask)) {

				addModifierProblemToToken(
						32, // private
						modifierStatementMap,
						problemType);

			}
			if (Modifier.isProtected(mask)) {

				addModifierProblemToToken(
						33, // protected
						modifierStatementMap,
						problemType);

			}
			if (Modifier.isPublic(mask)) {

				addModifierProblemToToken(
						34, // public
						modifierStatementMap,
						problemType);

			}
			if (Modifier.isStatic(mask)) {

				addModifierProblemToToken(
						37, // static
						modifierStatementMap,
						problemType);

			}
			if (Modifier.isStrict(mask)) {

				addModifierProblemToToken(
						38, // strictfp
						modifierStatementMap,
						problemType);

			}
			if (Modifier.isSynchronized(mask)) {

				addModifierProblemToToken(
						41, // synchronized
						modifierStatementMap,
						problemType);

			}
			if (Modifier.isTransient(mask)) {

				addModifierProblemToToken(
						45, // transient
						modifierStatementMap,
						problemType);

			}
			if (Modifier.isVolatile(mask)) {

				addModifierProblemToToken(
						49, // volatile
						modifierStatementMap,
						problemType);

			}
		}
	}

	/**
	 * Only the first token of the type is used, so a repeated keyword gets a single report per
	 * problem type.
	 */
	private void addModifierProblemToToken(
			int tokenType,
			Map modifierStatementMap,
			int problemType) {

		List l = (List) modifierStatementMap.get(new Integer(tokenType));

		if (l != null && l.size() > 0) {

			JavaToken jt = (JavaToken) l.get(0);

			addProblem(createProblem(
					jt,
					problemType,
					new String[] { jt.getContentAsString() }));
		}
	}

	private Map getModifierTokens(ASTNode node) {

		// Scans the children from the start and stops at the first child that is neither a token
		// nor whitespace, such as the type or the name, so tokens in later parts are not taken as
		// modifiers.
		List children = node.getChildren();
		Map modifierStatementMap = new HashMap(3);

		Object temp;

		for (Iterator iter = children.iterator(); iter.hasNext(); ) {

			temp = iter.next();

			// java token
			if (((ASTNode) temp).getNodeType() == ASTNode.JAVATOKEN) {

				// Non-modifier tokens are skipped without ending the scan.
				JavaToken jt = (JavaToken) temp;

				if (!isModifierToken(jt)) {
					continue;
				}

				Integer keyOrder = new Integer(jt.getTokenType());

				List l = (List) modifierStatementMap.get(keyOrder);

				if (l == null) {
					l = new ArrayList(1);
					modifierStatementMap.put(keyOrder, l);
				}

				l.add(jt);

			} else if (!((ASTNode) temp).isWhitespace()) {
				return modifierStatementMap;
			}
		}

		return modifierStatementMap;
	}

	/**
	 * Token type numbers are those in the comments beside each case; any other token type returns
	 * false.
	 */
	private boolean isModifierToken(JavaToken jt) {

		switch (jt.getTokenType()) {

			case 34: // public
			case 32: // private
			case 33: // protected
			case 17: // final
			case 38: // strictfp
			case 1: // abstract
			case 41: // synchronized
			case 45: // transient
			case 49: // volatile
			case 37: // static
			case 28: // native
				return true;
		}

		return false;
	}

	/**
	 * Checks for:
	 *
	 * 1. The modifiers.
	 *
	 * 2. Should not use `void' as basetype.
	 *
	 * 3. The initializers are assignable to the field type.
	 */
	public boolean visit(FieldDeclaration node) {

		if (isCancelled())
			return false;

		// Declaration-level checks run first, then each fragment's initializer is checked against
		// the field type.
		checkFieldDeclaration(node);
		checkVariableInitializers(node);

		return true;
	}

	/**
	 * Reports a redundant cast in an initializer such as String s = (String) t, comparing with the
	 * declaration's base type. This happens only when the initializer's parent is a
	 * VariableDeclaration.
	 */
	public boolean visit(VariableDeclarationFragment node) {

		if (isCancelled())
			return false;

		ASTNode astNode = node.getInitializer();
		if (astNode == null)
			return true;

		ASTNode parent = astNode.getParent();

		// local variable declaration
		if (parent == null || parent.getNodeType() != ASTNode.VARIABLEDECLARATION) {
			return true;
		}

		if (astNode.getNodeType() == ASTNode.CASTEXPRESSION) {
			// The base type ignores dimensions written after a fragment's name.
			Type t = ((VariableDeclaration) parent).getBaseType();
			TypeResolution res = (TypeResolution) this.resolver
					.resolveThis(getCurrentTypeContext(), getLoader(), t);

			CastExpression cExp = (CastExpression) astNode;

			if (checkIfRedundantCast(cExp, loadJavaType(res.getQualifiedType())))
				addProblem(createProblem(cExp.getTypeCastTo(), SemanticProblem.REDUNDANT_TYPECAST, DefaultProblem.EMPTY_MSG_PARAMS));

		}

		return true;
	}

	/**
	 * Checks:
	 *
	 * 1. Redefinition of local variables.
	 *
	 * 2. Should not use `void' as basetype.
	 *
	 * 3. The modifiers and the initializers.
	 */
	public boolean visit(VariableDeclaration node) {

		if (isCancelled())
			return false;

		// Local declaration checks run first, then each initializer is checked against its
		// declared type.
		checkLocalVariableDeclaration(node);
		checkVariableInitializers(node);

		return true;
	}

	/**
	 * Resolves each initializer's type and the fragment's declared type and hands both to
	 * checkIsAssignableTo. A loader failure in one fragment is printed, and the remaining
	 * fragments are still checked.
	 */
	private void checkVariableInitializers(
			VariableDeclaration variableDeclaration) {

		List l = variableDeclaration.getVariableDeclarationFragments();
		Expression expr;

		for (Iterator iter = l.iterator(); iter.hasNext(); ) {

			try {
				VariableDeclarationFragment vdf = (VariableDeclarationFragment) iter.next();
				expr = vdf.getInitializer();

				if (expr == null)
					continue;

				// Uses the resolveThis overload without an explicit loader argument.
				TypeName exprName = ((TypeResolution) this.resolver
						.resolveThis(getCurrentTypeContext(), expr)).getQualifiedType();

				if (exprName == null)
					continue;

				JavaType exprType = getLoader().getJavaType(exprName);

				if (exprType == null)
					continue;

				// Resolving the fragment itself gives the declared type that the initializer must
				// fit.
				TypeName ltName = ((TypeResolution) this.resolver.resolveThis(
						getCurrentTypeContext(),
						vdf)).getQualifiedType();

				if (ltName == null)
					continue;

				JavaType ltType = getLoader().getJavaType(ltName);

				if (ltType == null)
					continue;

				checkIsAssignableTo(exprType, ltType, vdf, expr);

			} catch (JavaTypeLoaderException e) {
				// IGNORE.
				System.err.println(e);
			}
		}
	}

	private void checkFieldDeclaration(FieldDeclaration node) {

		JavaType anotherDummyType = getCurrentTypeContext();

		if (!Modifier.isInterface(anotherDummyType.modifiers())) {

			int allowedModifiers = ALLOWED_IN_TYPE_FIELD_MODIFIERS;

			// In a nested type that is not static, static fields must also be final. So static int
			// x there drops STATIC from the allowed mask and is reported, while static final int x
			// passes.
			if (anotherDummyType.getOwnerType() != null) {

				if (!Modifier.isStatic(anotherDummyType.modifiers())) {
					if (Modifier.isStatic(node.modifiers())
							&& !Modifier.isFinal(node.modifiers())) {
						allowedModifiers &= ~Modifier.STATIC;
					}
				}
			}

			checkModifiers(
					node,
					node.modifiers(),
					allowedModifiers);

		} else {
			// Interface fields may only carry public, static and final.
			checkModifiers(
					node,
					node.modifiers(),
					ALLOWED_IN_INTERFACE_FIELD_MODIFIERS);
		}

		Type type = node.getBaseType();

		// Checks the base type only; dimensions written after a fragment's name are not part of
		// this test.
		checkVariableType(type, type.getTypeName());
	}

	private void checkLocalVariableDeclaration(VariableDeclaration node) {

		Type type = node.getBaseType();
		TypeName typeName = type.getTypeName();

		// voidTypeReport is true when the base type was already reported as void, so the fragments
		// skip their own void check.
		boolean voidTypeReport = !checkVariableType(type, typeName);

		checkModifiers(node, node.modifiers(), ALLOWED_VAR_MODIFIERS);

		List variableDeclarationFragments = node.getVariableDeclarationFragments();
		SymbolTable symTbl = node.getAST().getSymbolTable();

		for (Iterator iter = variableDeclarationFragments.iterator(); iter.hasNext(); ) {

			checkLocalVariableDeclarationFragment(
					(VariableDeclarationFragment) iter.next(),
					symTbl,
					typeName,
					voidTypeReport);
		}
	}

	private void checkLocalVariableDeclarationFragment(
			VariableDeclarationFragment varDeclFragment,
			SymbolTable symTbl,
			TypeName typeName,
			boolean voidTypeReport) {

		// Reports a void variable type and a var name declared multiple times.
		Name varName = varDeclFragment.getName();

		ASTNode classDecl = varDeclFragment
				.getEnclosingTypeBody()
				.getRepresentativeTypeNode();

		if (varName != null) {

			if (!voidTypeReport) {
				// A fragment's own dimensions are added to the base type before the void test, so
				// int x[][] becomes int[][].
				TypeName fullVarName = TypeName.getTypeName(typeName, varDeclFragment.getExtraArrayDims());

				checkVariableType(varName, fullVarName);
			}

			checkRedefinedVariable(
					symTbl,
					varName.getName(),
					classDecl,
					varDeclFragment,
					varName,
					104);
		}
	}

	/**
	 * Looks up symbols with the same name visible at the declaration's start offset and reports
	 * each other local declared in the same type body. A local of an enclosing method seen from
	 * inside an anonymous or local class belongs to another type body, so shadowing it is not
	 * reported.
	 */
	private void checkRedefinedVariable(
			SymbolTable symTbl,
			String name,
			ASTNode classDecl,
			ASTNode varDeclFragment,
			ASTNode varName,
			int problemType) {

		List variables = symTbl.getVisibleSymbols(
				name,
				varDeclFragment.getStartOffset());

		for (Iterator iter2 = variables.iterator(); iter2.hasNext(); ) {
			Symbol variable = (Symbol) iter2.next();

			if (variable.isLocal()) {
				ASTNode astNode = variable.getASTNodeSource();

				// The declaration's own symbol is skipped by node identity.
				if ((astNode != null && astNode != varDeclFragment)) {

					TypeBody tBody = astNode.getEnclosingTypeBody();
					ASTNode parentType = tBody.getRepresentativeTypeNode();

					if (parentType == classDecl) {
						addProblem(createProblem(
								varName,
								problemType,
								new String[] { name }));
					}
				}
			}
		}
	}

	// This is where static checks are made....
	public boolean visit(Name node) {

		if (isCancelled())
			return false;

		// Every visited name is resolved and its problems collected; only expression names get the
		// static, final-local and constructor-invocation checks.
		NameResolution nRes = (NameResolution) this.resolver.resolveThis(
				getCurrentTypeContext(),
				getLoader(),
				node);

		addProblems(nRes.getProblems());

		boolean resultOfVisiting = false;

		int resultSource = nRes.getType();

		// ERROR_NAME gets no further checks; only EXPRESSION_NAME gets the expression-name checks.
		if (resultSource == NameResolution.ERROR_NAME) {
			return true;
		}

		resultOfVisiting = true;

		switch (resultSource) {

			case NameResolution.EXPRESSION_NAME:

				//localvar, field, or class variable are covered here

				analyzeExpressionName(node, nRes);
				return resultOfVisiting;
			}

			return resultOfVisiting;
	}

	/**
	 * Needs a field or variable symbol with a source declaration node, since all three checks
	 * navigate from that node.
	 */
	private void analyzeExpressionName(
			Name node,
			NameResolution nRes) {

		Symbol fSymbol = nRes.getSymbolIfFieldAccess();

		if (fSymbol == null) {
			return;
		}

		if (fSymbol.getASTNodeSource() == null)
			return;

		checkForNonStaticAccessInStaticContext(node, fSymbol);

		checkOuterLocalMustBeFinal(node, fSymbol);

		checkInstanceFieldInConstructorInvocation(node, fSymbol);
	}

	/**
	 * Reports a non-static field used inside this(...) or super(...) arguments, such as
	 * this(count) where count is an instance field; locals and static fields pass.
	 */
	private void checkInstanceFieldInConstructorInvocation(Name def,
			Symbol fSymbol) {

		if (fSymbol.isLocal())
			return;

		if (!inConstructorInvocation(def))
			return;

		if (Modifier.isStatic(fSymbol.modifiers()))
			return;

		addProblem(createProblem(
				def,
				SemanticProblem.INSTANCE_FIELD_IN_CONSTRUCTOR_INVOCATION,
				new String[] { def.getName() }));
	}

	private boolean inConstructorInvocation(Name def) {

		return isDescendentOf(def, ASTNode.CONSTRUCTORINVOCATIONSTATEMENT);
	}

	/**
	 * Walks all ancestors, not only the nearest statement, so expressions nested deeply inside the
	 * invocation also count.
	 */
	private boolean isDescendentOf(ASTNode node, int nodeType) {

		ASTNode parent = node.getParent();

		while (parent != null) {

			if (parent.getNodeType() == nodeType)
				return true;

			parent = parent.getParent();
		}

		return false;
	}

	// a non-final local may not be used from an anonymous class
	// declared inside its scope.
	private void checkOuterLocalMustBeFinal(Name def, Symbol fSymbol) {

		if (Modifier.isFinal(fSymbol.modifiers())
				|| !fSymbol.isLocal()) {
			return;
		}

		// Only the innermost anonymous class around the name is considered.
		ClassInstanceCreation cInst = getEnclosingClassInstanceCreationIfAny(def);

		if (cInst == null)
			return;

		Range cInstRegion = cInst.getSourceRange();
		ASTNode varDeclaration = fSymbol.getASTNodeSource();

		if (varDeclaration == null) {
			return;
		}

		// The local's scope is taken as its enclosing type, method or block, or the tree's root
		// when there is none.
		ASTNode enclosingMethod = varDeclaration.getEnclosingTypeMethodOrBlock();

		if (enclosingMethod == null) {
			enclosingMethod = varDeclaration.getRoot();
		}

		Range methodRegion = enclosingMethod.getSourceRange();

		// The use is reported when the whole anonymous class creation lies inside the local's
		// scope. For example, a non-final int n declared in m() and read in new Runnable() { ... n
		// ... } within m() is reported.
		if (methodRegion.contains(cInstRegion)) {

			addProblem(createProblem(
					def,
					SemanticProblem.OUTER_LOCAL_MUST_BE_FINAL,
					new String[] { def.getName() }));
		}
	}

	private ClassInstanceCreation getEnclosingClassInstanceCreationIfAny(ASTNode node) {

		// Climbs enclosing types and returns the first class instance creation, that is, the
		// nearest anonymous class body.
		ASTNode enc = node.getEnclosingType();

		while (enc != null) {
			if (enc.getNodeType() == ASTNode.CLASSINSTANCECREATION) {
				return (ClassInstanceCreation) enc;
			}
			enc = enc.getEnclosingType();
		}

		return null;
	}

	/**
	 * Walks outward from the name toward the type declaring an instance field and reports the
	 * first static method, static type declaration or static initializer met on the way. An
	 * instance field count read in static void main of the same class is reported.
	 */
	private void checkForNonStaticAccessInStaticContext(Name nd, Symbol fSymbol) {

		if (fSymbol.isLocal())
			return;

		int mods = fSymbol.modifiers();

		if (Modifier.isStatic(mods))
			return;

		TypeBody tB = fSymbol.getASTNodeSource().getEnclosingTypeBody();
		ASTNode typeNode = tB.getRepresentativeTypeNode();

		ASTNode enclosingNode = nd;

		// The walk ends once a node starting no later than the declaring type is reached, or the
		// declaring type itself.
		while (typeNode.getStartOffset() < enclosingNode.getStartOffset()) {
			enclosingNode = enclosingNode.getEnclosingTypeMethodOrBlock();

			if (enclosingNode == null || (enclosingNode == typeNode))
				return;

			if (enclosingNode.getNodeType() == ASTNode.METHODDECLARATION) {

				MethodDeclaration m = (MethodDeclaration) enclosingNode;
				boolean isStatic = checkNonStaticAccess(m.modifiers(), mods, nd);

				if (isStatic) {
					return;
				}

			} else if (enclosingNode.getNodeType() == ASTNode.TYPEDECLARATION) {

				TypeDeclaration tDecl = (TypeDeclaration) enclosingNode;
				boolean isStatic = checkNonStaticAccess(tDecl.modifiers(), mods, nd);

				if (isStatic)
					return;

			} else if (enclosingNode.getNodeType() == ASTNode.BLOCK
					&& enclosingNode.getParent().getNodeType() == ASTNode.INITIALIZER) {
				// block of an initializer

				Initializer i = (Initializer) enclosingNode.getParent();
				boolean isStatic = checkNonStaticAccess(i.modifiers(), mods, nd);

				if (isStatic)
					return;
			}
		}
	}

	/**
	 * Reports with the name's source text and returns true, ending the caller's walk; a non-static
	 * construct lets the walk continue.
	 */
	private boolean checkNonStaticAccess(
			int enclosingModifiers,
			int modifiers,
			ASTNode enclosedNode) {

		if (Modifier.isStatic(enclosingModifiers)) {

			addProblem(createProblem(
					enclosedNode,
					SemanticProblem.NON_STATIC_FIELD_FROM_STATIC_INVOCATION,
					new String[] { enclosedNode.getContentAsString() }));

			return true;
		}

		return false;
	}

	private SemanticProblem createProblem(
			ASTNode problemSource,
			int messageCode,
			String[] msgLiterals) {

		return new SemanticProblem(messageCode, problemSource, msgLiterals);
	}

	/**
	 * Variant with an explicit range, used to underline only a declaration header.
	 */
	private SemanticProblem createProblem(
			ASTNode problemSource,
			int messageCode,
			Range r,
			String[] msgLiterals) {

		return new SemanticProblem(
				messageCode,
				problemSource,
				r,
				msgLiterals);
	}

	/**
	 * Variant that also carries objects, such as TypeNames or Methods, alongside the message
	 * literals.
	 */
	private SemanticProblem createProblem(
			ASTNode problemSource,
			int messageCode,
			Object[] genericCarriers,
			String[] msgLiterals) {

		return new SemanticProblem(
				messageCode,
				problemSource,
				genericCarriers,
				msgLiterals);
	}

	private void addProblem(SemanticProblem sp) {

		this.problems.add(sp);
	}

	/**
	 * Creates the Analysis for node on the first request and stores it, so repeated calls share
	 * one record.
	 */
	private Analysis getAnalysis(ASTNode node) {

		Analysis an = (Analysis) this.nodeAnalyses.get(node);

		if (an == null) {
			an = new Analysis(node);
			this.nodeAnalyses.put(node, an);
		}

		return an;
	}

	/**
	 * Usage record for one node: how often it is used, and which node it uses in turn.
	 */
	public class Analysis {

		/**
		 * Incremented directly by updateUsage each time the node is counted as used.
		 */
		int usageCount = 0;
		ASTNode node = null;
		ASTNode usedNode = null;

		Analysis(ASTNode node) {
			this.node = node;
		}

		/**
		 * Keeps only the latest used node; an earlier one is overwritten.
		 */
		void addUsed(ASTNode usedNode) {
			this.usedNode = usedNode;
		}

		public int getUsageCount() {
			return this.usageCount;
		}

		public ASTNode getThisNode() {
			return this.node;
		}

		public ASTNode getUsedNode() {
			return this.usedNode;
		}
	}

	/**
	 * Filters a type name before looking for the import that supplies it. Unresolved names,
	 * qualified names, subnames other than a qualified name's first simple child, and java.lang
	 * types are dropped.
	 */
	protected void updateUsageCountForType(Name name, NameResolution nr) {

		if (nr.getQualifiedType() == null)
			return;

		if (name.isQualified()) {
			// ignore qualified names.
			return;
		}

		if (name.getRootName() != name
				&& name.getRootName().getFirstSimpleChild() != name) {
			// ignore subnames of qualified names.
			return;
		}

		String typeName = nr.getQualifiedType().getType();
		String packageName = StringUtilities.packageName(typeName);

		if (packageName.equals("java.lang")) {
			return;
		}

		List imports = name.getAST().getTopLevel().getImports();
		ImportDeclaration iDecl = locateImportDeclaration(
				imports,
				packageName,
				typeName);

		if (iDecl == null)
			return;
	}

	/**
	 * Increments the used node's count, records its Analysis in usedNodes, and links the using
	 * node's Analysis back to it; a null used node is ignored.
	 */
	private void updateUsage(ASTNode used, ASTNode usage) {

		if (used == null)
			return;

		Analysis an = getAnalysis(used);

		//update counter
		an.usageCount++;
		this.usedNodes.add(an);

		//Update used one, just to relate back.
		an = getAnalysis(usage);
		an.addUsed(used);
	}

	/**
	 * Prefers a single-type import of typeName over an on-demand import of its package. With
	 * import java.util.*; before import java.util.List;, the first is remembered for
	 * java.util.List and the loop goes on until the second is found and returned.
	 */
	private ImportDeclaration locateImportDeclaration(
			List imports,
			String packageName,
			String typeName) {

		String theImport;

		ImportDeclaration onDemandImport = null;
		ImportDeclaration classImport = null;
		ImportDeclaration iDecl = null;

		for (Iterator iter = imports.iterator(); iter.hasNext(); ) {
			iDecl = (ImportDeclaration) iter.next();
			Name importName = iDecl.getImport();

			if (importName == null) {
				continue;
			}

			theImport = importName.getName();

			if (onDemandImport == null) {

				if (iDecl.isOnDemand()) {
					if (theImport.equals(packageName)) {
						onDemandImport = iDecl;
					}
				} else if (theImport.equals(typeName)) {
					onDemandImport = iDecl;
					break; // class import always hides on demand import
				}
			} else {
				if (!iDecl.isOnDemand() && theImport.equals(typeName)) {
					classImport = iDecl;
					break;
				}
			}
		}

		return classImport == null
				? onDemandImport
				: classImport;
	}

	/**
	 * Returns the live set of Analysis records gathered by updateUsage.
	 */
	public Set getUsedNodes() {
		return this.usedNodes;
	}

	/**
	 * Convenience form for one invocation, with checked exceptions only and no offset limit. The
	 * map has the invocation as its key when it throws unhandled checked exceptions.
	 */
	public static Map getUnhandledExceptions(
			MethodInvocation node,
			Resolver resolver,
			JavaType typeContext) {

		return getUnhandledExceptions(
				Arrays.asList(new Object[] { node }),
				resolver, typeContext,
				false,
				-1);
	}

	/**
	 * Same as the one-invocation form for a list; the invocations share one cache of handled sets.
	 */
	public static Map getUnhandledExceptions(
			List methodInvocations,
			Resolver resolver,
			JavaType typeContext) {

		return getUnhandledExceptions(
				methodInvocations,
				resolver,
				typeContext,
				false,
				-1);
	}

	/**
	 * Finds unhandled exceptions of every method invocation nested in children firstStartChildNum
	 * through lastStartChildNum of node, inclusive. A negative start or an end at or beyond the
	 * child count throws IllegalArgumentException.
	 */
	public static Map getUnhandledExceptions(
			ASTNode node,
			int firstStartChildNum,
			int lastStartChildNum,
			Resolver resolver,
			JavaType typeContext,
			boolean checkAllExceptions,
			boolean skipTopLevelTryStatement) {

		List children = node.getChildren();

		if (firstStartChildNum < 0)
			throw new IllegalArgumentException(
					"Invalid startChildIndex " +
							firstStartChildNum);

		if (children.size() <= lastStartChildNum)
			throw new IllegalArgumentException(
					"Invalid endChildIndex " +
							lastStartChildNum);

		// subList excludes its end index, hence the + 1: children 2 to 4 give subList(2, 5).
		children = children.subList(firstStartChildNum, lastStartChildNum + 1);

		final List mis = new ArrayList();

		// The anonymous visitor collects every MethodInvocation within the selected children,
		// however deeply nested.
		deepVisitChildren(
				children,
				new ASTVisitorAdapter() {
					public boolean visit(ASTNode node) {
						if (node instanceof MethodInvocation) {
							mis.add(node);
						}
						return true;
					}
				});

		// Unless skipTopLevelTryStatement is set, the first selected child's start offset becomes
		// the limit, so handlers of enclosing nodes starting before the selection are not counted.
		// With the flag, the walk goes up to the method.
		return getUnhandledExceptions(
				mis,
				resolver,
				typeContext,
				checkAllExceptions,
				skipTopLevelTryStatement ? -1 : node.getChildAt(firstStartChildNum).getStartOffset());
	}

	/**
	 * Stops visiting further children once deepVisit returns false for one.
	 */
	private static void deepVisitChildren(
			List children,
			ASTVisitorAdapter visitor) {

		for (Iterator iter = children.iterator(); iter.hasNext(); ) {
			if (!((ASTNode) iter.next()).deepVisit(visitor))
				break;
		}
	}

	/**
	 * Shares one cache of handled sets per enclosing node across all invocations, so invocations
	 * in the same block cause a single walk up the tree.
	 */
	private static Map getUnhandledExceptions(
			List mis,
			Resolver resolver,
			JavaType typeContext,
			boolean checkAllExceptions,
			int limit) {

		Map enclosingHandledExceptionsMap = new HashMap();
		Map exceptionMap = new HashMap();

		for (Iterator iter = mis.iterator(); iter.hasNext(); ) {

			getUnhandledExceptions(
					(MethodInvocation) iter.next(),
					enclosingHandledExceptionsMap,
					resolver,
					typeContext,
					exceptionMap,
					checkAllExceptions,
					limit);
		}

		return exceptionMap;
	}

	private static Map getUnhandledExceptions(
			MethodInvocation methodInvocation,
			Map enclosingHandledExceptionsMap,
			Resolver resolver,
			JavaType typeContext,
			Map exceptionMap,
			boolean checkAllExceptions,
			int limit) {

		// Set of JavaTypes:
		Set handledExceptions = null;

		ASTNode enclosingNode = methodInvocation.getEnclosingTypeMethodOrBlock();

		// An invocation with no enclosing type, method or block is checked against an empty
		// handled set.
		if (enclosingNode == null) {
			handledExceptions = Collections.EMPTY_SET;

		} else {

			handledExceptions = (Set) enclosingHandledExceptionsMap.get(enclosingNode);

			if (handledExceptions == null) {

				handledExceptions = getHandledExceptions(
						enclosingNode,
						resolver,
						typeContext,
						enclosingHandledExceptionsMap,
						limit);

				enclosingHandledExceptionsMap.put(enclosingNode, handledExceptions);
			}
		}

		// The invocation works on its own copy, leaving the cached set as it was for other
		// invocations.
		handledExceptions = new HashSet(handledExceptions);

		JavaTypeLoader loader = typeContext.getLoader();
		getUnhandledExceptions(
				methodInvocation,
				resolver,
				typeContext,
				loader,
				exceptionMap,
				handledExceptions,
				checkAllExceptions);

		return exceptionMap;
	}

	private static Set getHandledExceptions(
			ASTNode startingNode,
			Resolver resolver,
			JavaType typeContext,
			Map enclosingHandledExceptionsMap) {

		return getHandledExceptions(startingNode, resolver, typeContext, enclosingHandledExceptionsMap, -1);
	}

	/**
	 * Walks up from startingNode collecting the catch types of try bodies it is inside. It stops
	 * at the enclosing method's body (after adding its throws list), at an initializer, at the
	 * limit, or at a cached ancestor whose set is merged in.
	 */
	private static Set getHandledExceptions(
			ASTNode startingNode,
			Resolver resolver,
			JavaType typeContext,
			Map enclosingHandledExceptionsMap,
			int limit) {

		if (startingNode == null)
			return Collections.EMPTY_SET;

		if (startingNode.getNodeType() == ASTNode.METHODDECLARATION) {
			// We don't need to go up beyond the current method.
			return Collections.EMPTY_SET;
		}

		Set handledExceptions = new HashSet();
		JavaTypeLoader loader = typeContext.getLoader();

		ASTNode currentNode = startingNode;

		// walk up the enclosing blocks
		while (true) {

			// The limit is tested before anything is added, so a starting node that begins before
			// the limit yields an empty set.
			if (limit != -1
					&& currentNode.getStartOffset() < limit) {
				break;
			}

			// A cached ancestor already holds every handler from itself upward, so its set is
			// merged into what was collected so far and the walk ends.
			if (enclosingHandledExceptionsMap != null) {

				Set handled = (Set) enclosingHandledExceptionsMap.get(currentNode);

				if (handled != null) {
					// We need this instance to continue building the set.
					for (Iterator iter = handled.iterator(); iter.hasNext(); ) {
						addToHandledExceptions(handledExceptions, (JavaType) iter.next());
					}

					return handledExceptions;
				}
			}

			// block
			if (currentNode.getNodeType() == ASTNode.BLOCK) {

				ASTNode parentNode = currentNode.getParent();

				if (parentNode == null) {
					break;
				}

				int parentType = parentNode.getNodeType();

				// Being inside the try's block means that try's catch clauses cover this point.
				if (parentType == ASTNode.TRYSTATEMENT) {

					TryStatement tryStatement = (TryStatement) parentNode;
					updateHandledExceptionsSet(
							tryStatement, resolver, typeContext, loader, handledExceptions);

				} else if (parentType == ASTNode.METHODDECLARATION) {

					// The method's throws list counts as handled, because declared exceptions may
					// leave the method.
					updateHandledExceptionsSet(
							(MethodDeclaration) parentNode, resolver, typeContext, loader, handledExceptions);

					// We don't need to go up beyond the current method.
					break;

				} else if (parentType == ASTNode.INITIALIZER) {
					// An initializer has no throws list, so nothing further up applies.
					break;
				}
			}

			currentNode = currentNode.getParent();
			if (currentNode == null)
				break;
		}

		return handledExceptions;
	}

	/**
	 * Adds every resolvable, loadable type in the method's throws list; other entries are skipped,
	 * and loader exceptions are printed.
	 */
	private static void updateHandledExceptionsSet(
			MethodDeclaration node,
			Resolver resolver,
			JavaType typeContext,
			JavaTypeLoader loader,
			Set set) {

		List thrownExceptions = node.getThrownExceptions();
		for (Iterator iter2 = thrownExceptions.iterator(); iter2.hasNext(); ) {
			Name thrownException = (Name) iter2.next();

			NameResolution nr = (NameResolution) resolver
					.resolveThis(typeContext, loader, thrownException);

			TypeName typeInstance = nr.getQualifiedType();

			if (typeInstance == null)
				continue;

			try {

				JavaType exception = loader.getJavaType(typeInstance);
				if (exception == null)
					continue;

				addToHandledExceptions(set, exception);

			} catch (JavaTypeLoaderException e1) {
				// IGNORE.
				System.err.println(e1);
			}
		}
	}

	/**
	 * Adds the declared type of each catch clause; clauses lacking a declaration or type, or whose
	 * type does not resolve or load, are skipped.
	 */
	private static void updateHandledExceptionsSet(
			TryStatement tryStatement,
			Resolver resolver,
			JavaType typeContext,
			JavaTypeLoader loader,
			Set set) {

		//check catch clauses of this try statement.
		List catchClauses = tryStatement.getCatchClauses();
		for (Iterator iter2 = catchClauses.iterator(); iter2.hasNext(); ) {
			CatchClause catchClause = (CatchClause) iter2.next();

			SingleVariableDeclaration exceptionDeclaration = catchClause.getExceptionDeclaration();
			if (exceptionDeclaration == null)
				continue;

			Type type = exceptionDeclaration.getType();
			if (type == null)
				continue;

			TypeResolution tResolution = (TypeResolution) resolver
					.resolveThis(typeContext, loader, type);

			TypeName typeInstance = tResolution.getQualifiedType();
			if (typeInstance == null)
				continue;

			try {

				JavaType jType = loader.getJavaType(typeInstance);
				if (jType == null)
					continue;

				addToHandledExceptions(set, jType);

			} catch (JavaTypeLoaderException e1) {
				// IGNORE.
				System.err.println(e1);
			}
		}
	}

	/**
	 * Keeps the set free of redundant entries: a new type covered by a known one is dropped, and
	 * known types covered by the new one are removed. For example, {IOException} plus Exception
	 * leaves {Exception}, and adding FileNotFoundException afterwards changes nothing.
	 */
	private static void addToHandledExceptions(Set handledExceptions,
			JavaType exception) {

		Iterator iter = handledExceptions.iterator();

		JavaType knownException;

		while (iter.hasNext()) {

			knownException = (JavaType) iter.next();

			if (knownException.equals(exception)) {
				return;

			} else {
				try {

					// Removing through the iterator keeps the loop valid while several subtypes
					// are dropped in one call.
					if (knownException.isAssignableTo(exception)) {
						iter.remove();
						continue;
					}

					if (exception.isAssignableTo(knownException)) {
						return;
					}

				} catch (JavaTypeLoaderException e) {
					// IGNORE.
					System.err.println(e);
				}
			}
		}

		handledExceptions.add(exception);
	}

	/**
	 * Collects into the map the exceptions thrown by the invoked method that
	 * are not handled.
	 *
	 * Unless all exceptions are checked, only checked exceptions are considered.
	 */
	private static void getUnhandledExceptions(
			MethodInvocation mi,
			Resolver resolver,
			JavaType typeContext,
			JavaTypeLoader loader,
			Map handledExceptionsMap,
			Set handledExceptions,
			boolean checkAllExceptions) {

		// An invocation that does not resolve to a method contributes nothing.
		Method method = ((MethodInvocationResolution) resolver
				.resolveThis(typeContext, loader, mi)).getMethod();

		if (method == null)
			return;

		try {

			// RuntimeException and Exception are loaded once per invocation for the
			// checked-exception test.
			JavaType rtException = loader.getJavaType(RUNTIME_EXCEPTION);
			JavaType checkedException = loader.getJavaType(EXCEPTION);

			TypeName[] ex = method.getThrowsList();
			TypeName  name;
			JavaType exceptionType;

			for (int i = 0; i < ex.length; i++) {

				try {

					name = ex[i];
					exceptionType = loader.getJavaType(name);

					// With checkAllExceptions set, every declared exception is considered,
					// unchecked ones included.
					if (!checkAllExceptions &&
							!isCheckedException(exceptionType, rtException, checkedException)) {
						continue;
					}

					// An exception is handled when it is assignable to any type in the set, such
					// as IOException under a handler for Exception.
					boolean isHandled = checkExceptionIsHandled(exceptionType, handledExceptions);

					if (!isHandled) {
						addToMap(handledExceptionsMap, mi, exceptionType);
					}

				} catch (JavaTypeLoaderException e1) {
					// IGNORE.
					System.err.println(e1);
				}
			}

		} catch (JavaTypeLoaderException e1) {
			// IGNORE.
			System.err.println(e1);
		}
	}

	/**
	 * Creates the invocation's list on first use and ignores repeats, so a type declared twice
	 * appears once.
	 */
	private static void addToMap(
			Map exceptionMap,
			MethodInvocation mi,
			JavaType e) {

		List l = (List) exceptionMap.get(mi);

		if (l == null) {
			l = new ArrayList(3);
			exceptionMap.put(mi, l);
		}

		if (!l.contains(e)) {
			l.add(e);
		}
	}

	/**
	 * Tries each handled type in turn and returns on the first one the exception is assignable to;
	 * a loader exception on one candidate only skips that candidate.
	 */
	private static boolean checkExceptionIsHandled(JavaType exceptionType,
			Set handledExceptions) {

		for (Iterator iter = handledExceptions.iterator(); iter.hasNext(); ) {

			JavaType tKnownException = (JavaType) iter.next();

			try {

				if (exceptionType.isAssignableTo(tKnownException)) {
					return true;
				}

			} catch (JavaTypeLoaderException e) {
				// IGNORE.
				System.err.println(e);
			}
		}

		return false;
	}

	/**
	 * Builds a readable signature from the declaration: the return type's last simple name, the
	 * method name, then each parameter's type name and parameter name. For example, java.util.List
	 * find(String key) gives "List find(String key)".
	 */
	private String getMethodSignature(MethodDeclaration mDecl) {

		StringBuffer sb = new StringBuffer();
		{

			Type ret = mDecl.getReturnType();
			if (ret != null) {
				sb.append(ret.getName().getLastSimpleChild().getContentAsString()).append(" ");
			}

			sb.append(mDecl.getName().getContentAsString()).append("(");

			Iterator iter = mDecl.getParameters().iterator();
			SingleVariableDeclaration id;

			while (iter.hasNext()) {

				id = (SingleVariableDeclaration) iter.next();
				Type type = id.getType();

				if (type != null) {
					sb.append(type.getName().getLastSimpleChild().getContentAsString()).append(" ");
				}

				sb.append(id.getName().getContentAsString());

				if (iter.hasNext()) {
					sb.append(", ");
				}
			}

			sb.append(")");
		}

		return sb.toString();
	}

	/**
	 * Walks jType and its supertypes with a TypeHierarchyWalker. For each, it searches the
	 * interfaces it implements for a method matching m by name and parameter types; constructors
	 * yield an empty set.
	 */
	private Set getDeclaringInterfaceMethods(
			final Method m,
			JavaType jType) throws JavaTypeLoaderException {

		if (m.isConstructor()) {
			return Collections.EMPTY_SET;
		}

		final Set found = new HashSet();

		jType.getTypeHierarchyWalker(new TypeHierarchyWalker.Operation() {

			public boolean handle(JavaType nextType) {

				// Each type in the hierarchy contributes its own implemented interfaces, so
				// interfaces declared on a superclass are found too.
				JavaType[] interfaces = nextType.getImplementedInterfaceTypes();

				getDeclaringInterfaceMethods(
						m,
						found,
						interfaces);

				return true;
			}
		}).walkHierarchy();

		return found;
	}

	private void getDeclaringInterfaceMethods(
			Method superMethod,
			Set result,
			JavaType[] l) {

		JavaType nextIface;
		for (int i = 0; i < l.length; i++) {
			nextIface = l[i];

			if (nextIface == null) {
				continue;
			}

			getDeclaringInterfaceMethod(
					superMethod,
					result,
					getAllMethods(nextIface));
		}

	}

	/**
	 * Caches all methods of an interface by qualified name. If getAllMethods throws, nothing is
	 * cached, the next call retries, and an empty array is returned for now.
	 */
	private Method[] getAllMethods(JavaType jType) {

		Method[] allTypeMethods =
				(Method[]) this.typeQNameVsAllMethods.get(jType.getQualifiedName());
		try {

			if (allTypeMethods == null) {

				this.typeQNameVsAllMethods.put(
						jType.getQualifiedName(),
						allTypeMethods = jType.getAllMethods());
			}

		} catch (JavaTypeLoaderException e) {
			// IGNORE.
			e.printStackTrace();
		}

		if (allTypeMethods == null) {
			allTypeMethods = new Method[0];
		}

		return allTypeMethods;
	}

	/**
	 * Adds the method in ca that matches superMethod's name and parameter type names, once, so the
	 * same interface method reached along two hierarchy paths is checked once.
	 */
	private static void getDeclaringInterfaceMethod(
			Method superMethod,
			Set result,
			Method[] ca) {

		Method match = TypeReflectorUtil.getMatchingMethod(
				ca,
				superMethod.getName(),
				TypeReflectorUtil.getParameterTypeNames(superMethod));

		if (match != null
				&& !result.contains(match)) {
			result.add(match);
		}
	}
}
