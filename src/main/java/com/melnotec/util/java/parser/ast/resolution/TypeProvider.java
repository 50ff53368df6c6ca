/*
 * Works out which types may fit an expression by looking at the AST node that contains it.
 * suggestTypes runs a fixed chain of checks, each matching one kind of parent node: variable
 * initializer, parentheses, assignment, return, infix, prefix/postfix, conditional, switch,
 * control-flow condition, method argument and cast. The first non-null result wins. When nothing
 * matches and the expression is the last child of a parent expression, it retries on that parent.
 * Checks that need a concrete type ask the Resolver, using the enclosing JavaType from the
 * JavaTypeLoader, and fall back to OBJECT on failure. Results are TypeSuggestion objects whose two
 * flags say whether narrower or wider types are also acceptable.
 */
package com.melnotec.util.java.parser.ast.resolution;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.ParserConstants;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.AssignmentExpression;
import com.melnotec.util.java.parser.ast.CastExpression;
import com.melnotec.util.java.parser.ast.ConditionalExpression;
import com.melnotec.util.java.parser.ast.DoStatement;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.ForStatement;
import com.melnotec.util.java.parser.ast.IfStatement;
import com.melnotec.util.java.parser.ast.InfixExpression;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.MethodInvocation;
import com.melnotec.util.java.parser.ast.ParenthesizedExpression;
import com.melnotec.util.java.parser.ast.PostfixExpression;
import com.melnotec.util.java.parser.ast.PrefixExpression;
import com.melnotec.util.java.parser.ast.Resolvable;
import com.melnotec.util.java.parser.ast.ReturnStatement;
import com.melnotec.util.java.parser.ast.SimpleMethodInvocation;
import com.melnotec.util.java.parser.ast.SuperMethodInvocation;
import com.melnotec.util.java.parser.ast.SwitchStatement;
import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.ast.WhileStatement;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;
import com.melnotec.util.java.util.JavaTypeMemberUtilities;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TypeProvider {

	/**
	 * Holds the candidate types for one expression together with flags saying whether narrower or
	 * wider types than the candidates are also acceptable.
	 */
	public static class TypeSuggestion {
		private List suggestedTypes;
		private boolean narrowType;
		private boolean wideType;

		/**
		 * Sets the wide flag to the opposite of the narrow flag, so exactly one of them is true;
		 * for example (list, true) gives allowNarrow true and allowWide false.
		 */
		public TypeSuggestion(List suggestedTypes, boolean narrowType) {
			this(suggestedTypes, narrowType, !narrowType);
		}

		public TypeSuggestion(List suggestedTypes, boolean narrowType,
				boolean wideType) {
			this.suggestedTypes = suggestedTypes;
			this.narrowType = narrowType;
			this.wideType = wideType;
		}

		public List getSuggestedTypes() {
			return suggestedTypes;
		}
		
		/**
		 * Lists tn first, then the primitive types that are treated as fitting into it. For
		 * example, LONG gives LONG, INT, SHORT, BYTE, CHAR. CHAR, BYTE and BOOLEAN give only
		 * themselves, and any other TypeName gives a one-element list of tn. The result depends
		 * only on tn, not on this suggestion's fields.
		 */
		public List getPrimitiveSuggestedNarrowType(TypeName tn) {
			List list = new ArrayList();
			if(tn.equals(TypeName.INT)){
				list.add(TypeName.INT);
				list.add(TypeName.SHORT);
				list.add(TypeName.BYTE);
				list.add(TypeName.CHAR);
			}else if(tn.equals(TypeName.LONG)){
				list.add(TypeName.LONG);
				list.add(TypeName.INT);
				list.add(TypeName.SHORT);
				list.add(TypeName.BYTE);
				list.add(TypeName.CHAR);
			}else if(tn.equals(TypeName.SHORT)){
				list.add(TypeName.SHORT);
				list.add(TypeName.BYTE);
				list.add(TypeName.CHAR);
			}else if(tn.equals(TypeName.DOUBLE)){
				list.add(TypeName.DOUBLE);
				list.add(TypeName.FLOAT);
				list.add(TypeName.LONG);
				list.add(TypeName.INT);
				list.add(TypeName.SHORT);
				list.add(TypeName.BYTE);
				list.add(TypeName.CHAR);
			}else if(tn.equals(TypeName.FLOAT)){
				list.add(TypeName.FLOAT);
				list.add(TypeName.LONG);
				list.add(TypeName.INT);
				list.add(TypeName.SHORT);
				list.add(TypeName.CHAR);
				list.add(TypeName.BYTE);
			}else if(tn.equals(TypeName.CHAR)){
				list.add(TypeName.CHAR);
			}else if(tn.equals(TypeName.BYTE)){
				list.add(TypeName.BYTE);
			}else if(tn.equals(TypeName.BOOLEAN)){
				list.add(TypeName.BOOLEAN);
			}else{
				list.add(tn);
			}
			return list;
		}
		
		/**
		 * Lists tn first, then the types it is treated as widening to. For example, BYTE gives
		 * BYTE, SHORT, INT, LONG, FLOAT, DOUBLE. DOUBLE gives only itself, and BOOLEAN or any
		 * non-primitive type falls to the last branch as a one-element list.
		 */
		public List getPrimitiveSuggestedWideType(TypeName tn) {
			List list = new ArrayList();
			if(tn.equals(TypeName.INT)){
				list.add(TypeName.INT);
				list.add(TypeName.LONG);
				list.add(TypeName.FLOAT);
				list.add(TypeName.DOUBLE);
			}else if(tn.equals(TypeName.DOUBLE)){
				list.add(TypeName.DOUBLE);
			}else if(tn.equals(TypeName.FLOAT)){
				list.add(TypeName.FLOAT);
				list.add(TypeName.DOUBLE);
			}else if(tn.equals(TypeName.LONG)){
				list.add(TypeName.LONG);
				list.add(TypeName.FLOAT);
				list.add(TypeName.DOUBLE);
			}else if(tn.equals(TypeName.SHORT)){
				list.add(TypeName.SHORT);
				list.add(TypeName.INT);
				list.add(TypeName.LONG);
				list.add(TypeName.FLOAT);
				list.add(TypeName.DOUBLE);
			}else if(tn.equals(TypeName.BYTE)){
				list.add(TypeName.BYTE);
				list.add(TypeName.SHORT);
				list.add(TypeName.INT);
				list.add(TypeName.LONG);
				list.add(TypeName.FLOAT);
				list.add(TypeName.DOUBLE);
			}else if(tn.equals(TypeName.CHAR)){
				list.add(TypeName.CHAR);
				list.add(TypeName.SHORT);
				list.add(TypeName.INT);
				list.add(TypeName.LONG);
				list.add(TypeName.FLOAT);
				list.add(TypeName.DOUBLE);
			}else{
				list.add(tn);
			}
			return list;
		}
		

		public boolean allowNarrowType() {
			return narrowType;
		}

		public boolean allowWideType() {
			return wideType;
		}

		/**
		 * Output has the form "[types] allowNarrow = x allowWide = y" and reads the flags through
		 * their accessors.
		 */
		public String toString() {
			return new StringBuffer().append(suggestedTypes).append(
					" allowNarrow = ").append(allowNarrowType()).append(
					" allowWide = ").append(allowWideType()).toString();
		}
		
	}
	
	/**
	 * The order of the checks decides which rule wins when more than one could match. Each check
	 * looks only at the direct parent, so at most one of them usually applies. Returns null when
	 * no check matches and the upward retry does not apply.
	 */
	public TypeSuggestion suggestTypes(Expression expression, JavaTypeLoader typeLoader, Resolver resolver) {
		TypeSuggestion ts = checkInitializerOfVar(expression, typeLoader, resolver);
		if(ts!=null)
			return ts;
		ts = checkParethesizedExpr(expression,typeLoader, resolver);
		if(ts!=null)
			return ts;
		ts = checkAssignmentExpr(expression, typeLoader, resolver);
		if(ts!=null)
			return ts;
		ts = checkReturnStmt(expression, typeLoader, resolver);
		if(ts!=null)
			return ts;
		ts = checkInfixExpr(expression, typeLoader, resolver);
		if(ts!=null)
			return ts;
		ts = checkPrePostExpr(expression, typeLoader, resolver);
		if(ts!=null)
			return ts;
		ts = checkConditionalExpr(expression,typeLoader,resolver);
		if (ts != null)
			return ts;
		ts = checkSwitchStmt(expression,typeLoader,resolver);
		if (ts != null)
			return ts;
		ts = checkControlFlowStmt(expression,typeLoader,resolver);
		if (ts != null)
			return ts;
		ts = checkMethodParam(expression, typeLoader, resolver);
		if (ts != null)
			return ts;
		ts = checkCastExpr(expression,typeLoader,resolver);
		if (ts != null)
			return ts;
		
		// Only the last child climbs. The parent's suggestion is returned unchanged, so in a chain
		// such as a.b() the final part inherits what its surroundings expect. Recursion stops at
		// the first non-expression parent.
		if(expression.getParent()!=null && expression.getNextSibling()==null){
			if(expression.getParent() instanceof Expression)
				return suggestTypes((Expression)expression.getParent(), typeLoader, resolver);
		}
		
		return null;
	}
	
	/**
	 * Applies only when the expression is the initializer itself. The declared variable type is
	 * the target, with narrowing allowed, because the value must be assignable to the variable.
	 */
	private TypeSuggestion checkInitializerOfVar(Expression expression, JavaTypeLoader typeLoader, Resolver resolver) {
		if(expression.getParent()!=null && expression.getParent().getNodeType()==ASTNode.VARIABLEDECLARATIONFRAGMENT){
			VariableDeclarationFragment vdf = (VariableDeclarationFragment)expression.getParent();
			if(vdf.getInitializer()==expression){
				return new TypeSuggestion(resolve(vdf, typeLoader, resolver), true, false);
			}
		}
		return null;
	}
	
	/**
	 * Delegates to the parenthesized node, so (x) gets the same suggestion as the context around
	 * the parentheses.
	 */
	private TypeSuggestion checkParethesizedExpr(Expression expression, JavaTypeLoader typeLoader, Resolver resolver) {
		if(expression.getParent()!=null && expression.getParent().getNodeType()==ASTNode.PARENTHESIZEDEXPRESSION){
			return suggestTypes((ParenthesizedExpression) expression.getParent(), typeLoader, resolver);
		}
		return null;
	}
	
	/**
	 * On the left side, the target may be the right-hand type or anything it widens to. On the
	 * right side, the value may be the left-hand type or narrower. Any child that is not the left
	 * operand is treated as the right-hand side.
	 */
	private TypeSuggestion checkAssignmentExpr(Expression expression, JavaTypeLoader typeLoader, Resolver resolver) {
		if(expression.getParent()!=null && expression.getParent().getNodeType()==ASTNode.ASSIGNMENTEXPRESSION){
			AssignmentExpression ae = (AssignmentExpression)expression.getParent();
			if (ae.getLHSExpression() == expression)
				return new TypeSuggestion(resolve(ae.getRHSExpression(), typeLoader, resolver), false, true);
			else
				return new TypeSuggestion(resolve(ae.getLHSExpression(), typeLoader, resolver), true, false);
		}
		return null;
	}
	
	/**
	 * Only the returned value matches; the suggestion is the enclosing method's return type with
	 * narrowing allowed.
	 */
	private TypeSuggestion checkReturnStmt(Expression expression, JavaTypeLoader typeLoader, Resolver resolver) {
		if(expression.getParent()!=null && expression.getParent().getNodeType()==ASTNode.RETURNSTATEMENT){
			ReturnStatement retStmt = (ReturnStatement)expression.getParent();
			if(retStmt.getOptionalExpression()==expression){
				return new TypeSuggestion(resolveMethodDeclaration(retStmt.getEnclosingMethod(), typeLoader, resolver), true, false);
			}
		}
		return null;
	}
	
	/**
	 * Falls back to OBJECT in three cases: no enclosing method, no return type, or a type-loader
	 * failure. The cast requires the resolver to return a MethodDeclarationResolution for a
	 * declaration node.
	 */
	private List resolveMethodDeclaration(MethodDeclaration decl, JavaTypeLoader typeLoader, Resolver resolver) {
		if(decl == null)
			return asList(TypeName.OBJECT);
		
		try {
			MethodDeclarationResolution mdr = (MethodDeclarationResolution) resolver.resolveThis(typeLoader.
									getEnclosingJavaTypeForASTNode(decl), decl);
			TypeName tn = mdr.getReturnType();
			if(tn == null)tn=TypeName.OBJECT;
			return asList(tn);
		} catch (JavaTypeLoaderException e) {
			e.printStackTrace();
		}
		return asList(TypeName.OBJECT);
	}
	
	/**
	 * An operator not listed in any case falls out of the switch and returns null, so suggestTypes
	 * goes on to its later checks.
	 */
	private TypeSuggestion checkInfixExpr(Expression expression, JavaTypeLoader typeLoader, Resolver resolver) {
		if(expression.getParent()!=null && expression.getParent().getNodeType()==ASTNode.INFIXEXPRESSION){
			InfixExpression infixExpr = (InfixExpression)expression.getParent();
			switch(infixExpr.getInfixOperatorType()){
			case ParserConstants.EQUAL_EQUAL: case ParserConstants.LESS_EQUAL: case ParserConstants.GREATER_EQUAL: case ParserConstants.NOT_EQUAL: case ParserConstants.LEFT_SHIFT: case ParserConstants.RIGHT_SHIFT: case ParserConstants.UNSIGNED_RIGHT_SHIFT:
			case ParserConstants.MINUS: case ParserConstants.REMAINDER: case ParserConstants.XOR: case ParserConstants.AND: case ParserConstants.MULTIPLY:
			case ParserConstants.DIVIDE: case ParserConstants.GREATER: case ParserConstants.LESS:
				// If the expression is the left operand, the right one is used, and otherwise the
				// left one.
				Resolvable otherOperand = (infixExpr.getLHSOperand() == expression)?infixExpr.getRHSOperand():infixExpr.getLHSOperand();
				return new TypeSuggestion(resolve(otherOperand, typeLoader, resolver), false, true);
			case ParserConstants.OR_OR:case ParserConstants.AND_AND:
				return new TypeSuggestion(asList(TypeName.BOOLEAN), false, false);
			// For PLUS the other operand's type is suggested with STRING added as an extra
			// candidate when it is absent.
			case ParserConstants.PLUS:
				otherOperand = (infixExpr.getLHSOperand() == expression)?infixExpr.getRHSOperand():infixExpr.getLHSOperand();
				List lst = resolve(otherOperand, typeLoader, resolver);
				if(!lst.contains(TypeName.STRING)){
					lst = new ArrayList(lst);
					lst.add(TypeName.STRING);
				}
				// Example: when the other operand resolves to INT, the result is [INT, STRING]
				// with widening allowed.
				return new TypeSuggestion(lst, false, true);
			}
		}
		return null;
	}
	
	private TypeSuggestion checkPrePostExpr(Expression expression, JavaTypeLoader typeLoader, Resolver resolver) {
		if(expression.getParent()!=null && expression.getParent().getNodeType()==ASTNode.PREFIXEXPRESSION){
			PrefixExpression preExpr = (PrefixExpression)expression.getParent();
			if(preExpr.getOperand() == expression){
				// Prefix operator NOT takes boolean; every other prefix operator and every postfix
				// operand gets int with both narrowing and widening allowed.
				if(preExpr.getPrefixOperatorType() == ParserConstants.NOT){
					return new TypeSuggestion(asList(TypeName.BOOLEAN), false, false);
				}else{
					return new TypeSuggestion(asList(TypeName.INT), true, true);
				}
			}
			
		}
		// For postfix operators, only the operand on the left side counts.
		if(expression.getParent()!=null && expression.getParent().getNodeType()==ASTNode.POSTFIXEXPRESSION){
			PostfixExpression postExpr = (PostfixExpression)expression.getParent();
			if(postExpr.getLHSExpression() == expression){
				return new TypeSuggestion(asList(TypeName.INT), true, true);
			}
		}
		return null;
	}
	
	/**
	 * Only the then and else branches inherit the suggestion of the whole conditional. The
	 * condition itself is not matched here and falls through to checkControlFlowStmt, which gives
	 * BOOLEAN.
	 */
	private TypeSuggestion checkConditionalExpr(Expression expression, JavaTypeLoader typeLoader, Resolver resolver) {
		if(expression.getParent()!=null && expression.getParent().getNodeType()==ASTNode.CONDITIONALEXPRESSION){
			ConditionalExpression condExpr = (ConditionalExpression)expression.getParent();
			if(condExpr.getThenCondition() ==expression || condExpr.getElseCondition() == expression){
				return suggestTypes(condExpr, typeLoader, resolver);
			}
		}
		return null;
	}
	
	/**
	 * Only the selector expression matches; the two-argument constructor yields narrow true, wide
	 * false.
	 */
	private TypeSuggestion checkSwitchStmt(Expression expression, JavaTypeLoader typeLoader, Resolver resolver) {
		if(expression.getParent()!=null && expression.getParent().getNodeType()==ASTNode.SWITCHSTATEMENT){
			SwitchStatement swStmt = (SwitchStatement)expression.getParent();
			if(swStmt.getExpression() ==expression){
				return new TypeSuggestion(asList(TypeName.INT), true);
			}
		}
		return null;
	}
	
	/**
	 * Picks the condition slot of the parent statement. For any other parent type condExpr stays
	 * null, which never equals the non-null expression, so the result is null.
	 */
	private TypeSuggestion checkControlFlowStmt(Expression expression, JavaTypeLoader typeLoader, Resolver resolver) {
		ASTNode parent = expression.getParent();
		if(parent==null)
			return null;
		Expression condExpr = null;
		switch(parent.getNodeType()){
		case ASTNode.DOSTATEMENT:
			condExpr = ((DoStatement)parent).getCondition();
			break;
		case ASTNode.IFSTATEMENT:
			condExpr = ((IfStatement)parent).getCondition();
			break;
		case ASTNode.WHILESTATEMENT:
			condExpr = ((WhileStatement)parent).getCondition();
			break;
		case ASTNode.FORSTATEMENT:
			condExpr = ((ForStatement)parent).getCheckExpression();
			break;
		case ASTNode.CONDITIONALEXPRESSION:
			condExpr = ((ConditionalExpression)parent).getCondition();
			break;
		}
		if(condExpr==expression)
			return new TypeSuggestion(asList(TypeName.BOOLEAN), false, false);
		return null;
	}
	
	/**
	 * The argument index comes from indexOf. An expression that is a child of the invocation but
	 * not one of its arguments gets -1 and no suggestion here.
	 */
	private TypeSuggestion checkMethodParam(Expression expression, JavaTypeLoader typeLoader, Resolver resolver) {
		if(expression.getParent()!=null && expression.getParent() instanceof MethodInvocation){
			MethodInvocation mi = (MethodInvocation)expression.getParent();
			int argNo = mi.getArguments().indexOf(expression);
			if(argNo != -1){
				return new TypeSuggestion(resolveMethodParam(mi,typeLoader,resolver,argNo), true, false);
			}
		}
		return null;
	}
	
	/**
	 * Resolves the invocation to find the called class. It then collects the methods or
	 * constructors of that class that are visible and callable in the given access mode.
	 * Candidates whose parameter count or earlier parameter types do not fit the preceding
	 * arguments are dropped. Finally it gathers each survivor's parameter type at argNo into a set
	 * to remove duplicates. Example: overloads f(int, String) and f(int, Object), argNo 1 and an
	 * int first argument give {String, Object} in unspecified order.
	 */
	private List resolveMethodParam(MethodInvocation mi,JavaTypeLoader typeLoader, Resolver resolver, int argNo ) {
		if(mi == null)
			return asList(TypeName.OBJECT);
		
		try {
			JavaType jt = typeLoader.getEnclosingJavaTypeForASTNode(mi);
			MethodInvocationResolution mir = 
				(MethodInvocationResolution) resolver.resolveThis(jt, mi);
			List symbols = null;
			if(mi.getNodeType() == ASTNode.SIMPLEMETHODINVOCATION){
				SimpleMethodInvocation smi = (SimpleMethodInvocation) mi;
				symbols = getSymbols(typeLoader.getJavaType(mir.getCalledClassType()), smi.getMethodName().getName(), Symbol.METHOD, 
						mir.isStaticAccess(), jt);
				symbols = filterByParamCountAndArgTypes(symbols, argNo, getParamTypeNames(typeLoader, resolver, 
										mi, argNo), typeLoader);
			}else if(mi.getNodeType() == ASTNode.SUPERMETHODINVOCATION){
				SuperMethodInvocation smi = (SuperMethodInvocation) mi;
				symbols = getSymbols(typeLoader.getJavaType(mir.getCalledClassType()), smi.getMethodName().getName(), Symbol.METHOD, 
						mir.isStaticAccess(), jt);
				symbols = filterByParamCountAndArgTypes(symbols, argNo, getParamTypeNames(typeLoader, resolver, 
										mi, argNo), typeLoader);
			}else if(mi.getNodeType() == ASTNode.CONSTRUCTORINVOCATIONSTATEMENT || 
					mi.getNodeType() == ASTNode.CLASSINSTANCECREATION){//Constructor
				symbols = getSymbols(typeLoader.getJavaType(mir.getCalledClassType()), null, Symbol.CONSTRUCTOR, 
						mir.isStaticAccess(), jt);
				symbols = filterByParamCountAndArgTypes(symbols, argNo, getParamTypeNames(typeLoader, resolver, 
						mi, argNo), typeLoader);
			}
			// Any other invocation node type leaves symbols null, which, like an empty match,
			// gives OBJECT.
			if(symbols == null || symbols.size() == 0) return asList(TypeName.OBJECT);
			else{
				Set types = new HashSet(symbols.size());
				for (Iterator iter = symbols.iterator(); iter.hasNext();) {
					Symbol symb = (Symbol) iter.next();
					Method method = (Method)symb.getMemberSource();
					// A candidate without a member source, or with too few parameters, contributes
					// OBJECT instead of a parameter type.
					if(method == null || method.getParams().length <= argNo) {
						types.add(TypeName.OBJECT);
					} else{
						types.add(method.getParams()[argNo].getType());
					}
				}
				return new ArrayList(types);
			}
		} catch (JavaTypeLoaderException e) {
			System.err.println(e);
		}
		return asList(TypeName.OBJECT);
	}
	
    /**
     * Looks up symbols by name and kind, then removes those the accessing type may not use.
     */
    protected List getSymbols(JavaType type, String name,int symbolKind,boolean staticAccess, JavaType accessingType) {
    		return filter(getSymbols(type,name,symbolKind), type, staticAccess, accessingType);
    }
    
    
    /**
     * A null type yields the shared empty list; filter only iterates it and removes nothing,
     * because it has no entries.
     */
    protected List getSymbols(JavaType type, String name,int symbolKind){
    	if (type != null) {
			if (symbolKind == -1){
			    symbolKind = 7;
			}
			return type.getSymbolMap().getSymbols(name, symbolKind);
		}
		return Collections.EMPTY_LIST;
    }
    
    /**
     * Removes entries in place from the given list and returns that same list. Under static
     * access, non-local, non-static symbols are dropped. Otherwise, symbols whose member is not
     * accessible from accessingType are dropped. Symbols without a member source are kept.
     */
    private List filter(List symbols, JavaType type, boolean staticAccess, JavaType accessingType) {
		for(Iterator iter = symbols.iterator();iter.hasNext();){
		    Symbol s = (Symbol) iter.next();
		    if(!s.isLocal() && staticAccess && !Modifier.isStatic(s.modifiers())){
		        iter.remove();
		    }else{
		        JavaTypeMember sourceMember = s.getMemberSource() ;
		        if(sourceMember != null && 
		                !JavaTypeMemberUtilities.isAccessible(accessingType,type,sourceMember)){
		            iter.remove();
		        }
		    }
		}
		return symbols;
    }
    
	/**
	 * Only the expression being cast matches; it gets the target type of the cast with widening
	 * allowed.
	 */
	private TypeSuggestion checkCastExpr(Expression expression, JavaTypeLoader typeLoader, Resolver resolver) {
		if(expression.getParent()!=null && expression.getParent().getNodeType()==ASTNode.CASTEXPRESSION){
			CastExpression castExpr = (CastExpression)expression.getParent();
			if(castExpr.getCastedExpression() ==expression){
				return new TypeSuggestion(resolve(castExpr.getTypeCastTo(), typeLoader, resolver), false, true);
			}
		}
		return null;
	}
	
	/**
	 * Drops candidates that have no parameter at position argNo. For the rest, it checks the first
	 * argNo parameters against the argument types. Example: with argNo 2, a three-parameter method
	 * is kept when its parameters 0 and 1 accept the two preceding argument types.
	 */
	private List filterByParamCountAndArgTypes(List symbols, int argNo,List argNames, JavaTypeLoader typeLoader) {
		TypeName[] argArray = (TypeName[]) argNames.toArray(new TypeName[argNames.size()]); 
        Iterator iter = symbols.iterator();
        while(iter.hasNext()){
		    Symbol s = (Symbol) iter.next();
		    Parameter params[] = ((Method) s.getMemberSource()).getParams();

		    if (params.length <= argNo) {
				iter.remove();
		    } else {
				//create a parameter array with the same number of parameters as arguments
				Parameter[] tmp = new Parameter[argNo];
				System.arraycopy(params, 0, tmp, 0, argNo);
				
				if(!JavaTypeMemberUtilities.acceptParameters(argArray,tmp,typeLoader)){
				    iter.remove();
				}
		    }
        }
		return symbols;
	}
	
	/**
	 * Resolves with OBJECT as the fallback type.
	 */
	private List resolve(Resolvable typeNameNode, JavaTypeLoader typeLoader, Resolver resolver) {
		return resolve(typeNameNode, typeLoader, resolver, TypeName.OBJECT);
	}
	
	/**
	 * Returns null after printing the stack trace when the type loader fails, and that null is
	 * added to the argument-type list as is.
	 */
	private TypeName getTypeNameOfExpression(JavaTypeLoader typeLoader, Resolver resolver, Expression expression){
		try{
			TypeResolution tr = (TypeResolution)resolver.resolveThis(typeLoader.getEnclosingJavaTypeForASTNode(expression), expression);
			return tr.getQualifiedType();
		}catch(JavaTypeLoaderException e){
			e.printStackTrace();
			return null;
		}
	}
	
	private List getParamTypeNames(JavaTypeLoader typeLoader, Resolver resolver, MethodInvocation mi, int argNo){
		List args = mi.getArguments();
		List tn = new ArrayList(args.size());
		// collects the types of the arguments preceding argNo
		for(Iterator iter = args.iterator();iter.hasNext() && --argNo != -1;){
			tn.add(getTypeNameOfExpression(typeLoader, resolver, (Expression)iter.next()));
		}
		return tn;
	}
	
	/**
	 * Always returns a one-element list. The fallback type is used when the node is null, when the
	 * resolution has no qualified type, or when the type loader throws.
	 */
	private List resolve(Resolvable typeNameNode, JavaTypeLoader typeLoader, Resolver resolver, TypeName defTypeName) {
		if(typeNameNode == null)
			return asList(defTypeName);
		
		try {
			 TypeResolution tr = (TypeResolution) resolver.resolveThis(typeLoader.getEnclosingJavaTypeForASTNode((ASTNode)typeNameNode), 
				 typeNameNode);
			 TypeName tn = tr.getQualifiedType();
			if(tn == null) tn=defTypeName;
			return asList(tn);
		} catch (JavaTypeLoaderException e) {
			System.err.println(e);
		}
		return asList(defTypeName);
	}
	
	/**
	 * Returns a new mutable list holding just obj, so callers may add to it.
	 */
	private List asList(Object obj) {
		ArrayList al = new ArrayList();
		al.add(obj);
		return al;
	}

}
