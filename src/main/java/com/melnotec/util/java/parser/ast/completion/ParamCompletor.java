/*
 * Builds parameter completions for the method or constructor call around the completion site.
 * handle re-parses the call text as an expression and resolves which class it calls. It then
 * collects that class's candidate methods or constructors, together with the resolved type of each
 * argument already present. Each result holds all candidates in symbols and a narrower list in
 * filteredSymbols, chosen from the parameter index and those argument types. Loader failures are
 * printed and yield null.
 */
package com.melnotec.util.java.parser.ast.completion;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.MethodInvocation;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.SimpleMethodInvocation;
import com.melnotec.util.java.parser.ast.SuperMethodInvocation;
import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.parser.ast.resolution.MethodInvocationResolution;
import com.melnotec.util.java.parser.ast.resolution.Resolver;
import com.melnotec.util.java.parser.ast.resolution.TypeResolution;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.RecoverableJavaParser;
import com.melnotec.util.java.parser.util.Range;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;
import com.melnotec.util.java.util.JavaTypeMemberUtilities;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ParamCompletor extends StatementCompletor{

	/**
	 * Returns no scanner when no statement encloses the site; otherwise it uses
	 * StatementCompletor's scanner.
	 */
	protected CompletionScanner getCompletionScanner(EnclosingContext enclosingContext) {
		if (enclosingContext.leastEnclosingStatement == null)
			return null;
		return super.getCompletionScanner(enclosingContext);
	}

	protected CompletionProvider.Completion handle(CompletionContext completionContext) {
		if (completionContext == null)
			return null;

		// This range, taken from the context, marks the call text in the top-level content;
		// without it there is nothing to re-parse.
		Range methodInvocationRange = completionContext.getMethodInvocationRange();
		
		if (methodInvocationRange == null)
			return null;
		
		String statementContent = enclosingContext.enclosingNode.getAST().getTopLevel().getContent().getContentWithRange(methodInvocationRange).toString();
		// The call is still open at the site, so ");" is appended to close it before parsing. For
		// example, "foo(a, b" becomes "foo(a, b);".
		String source = new StringBuffer().append(statementContent).append(");").toString();
		RecoverableJavaParser parser = new RecoverableJavaParser(new DefaultScanner(new JavaSourceString(source)));
		parser.parseExpression();
		ASTNode root = parser.getASTBuilder().getAST().getRoot();
		MethodInvocation invocation = null; 
		
		// Only a MethodInvocation root is used; any other parse result returns null.
		if (root instanceof MethodInvocation)
			invocation = (MethodInvocation)root;
		
		if (invocation == null)
			return null;
		
		try {
			// Resolves the re-parsed call against the type enclosing the least enclosing node, at
			// the call's start offset. This gives the called class and whether access is static.
			MethodInvocationResolution resolution = (MethodInvocationResolution) enclosingContext.resolver.resolveThis(
						enclosingContext.loader.getEnclosingJavaTypeForASTNode(enclosingContext.leastEnclosingNode),
						invocation,
						methodInvocationRange.getStart());
			
			TypeName calledClassType = resolution.getCalledClassType();
			
			// With no called class type there is no type to load candidates from, so null is
			// returned.
			if (calledClassType == null)
				return null;
			
			JavaType javaType = enclosingContext.loader.getJavaType(calledClassType);
			
			// Node types SUPERMETHODINVOCATION and SIMPLEMETHODINVOCATION look methods up by name,
			// and CLASSINSTANCECREATION and CONSTRUCTORINVOCATIONSTATEMENT use constructors. A
			// missing method name or any other node type gives null.
			switch (invocation.getNodeType()) {
						case ASTNode.SUPERMETHODINVOCATION:
							SuperMethodInvocation superMethodInvocation = (SuperMethodInvocation)invocation;
							Name methodName = superMethodInvocation.getMethodName();
							if (methodName == null)
								return null;
							return newParamCompletion(javaType, methodName.getName(), enclosingContext.leastEnclosingNode,
											enclosingContext.loader, enclosingContext.resolver, completionContext,
											superMethodInvocation, resolution);

						case ASTNode.SIMPLEMETHODINVOCATION:
							SimpleMethodInvocation simpleMethodInvocation = (SimpleMethodInvocation)invocation;

							methodName = simpleMethodInvocation.getMethodName();
							if (methodName == null)
								return null;
							return newParamCompletion(javaType, methodName.getName(), enclosingContext.leastEnclosingNode,
											enclosingContext.loader, enclosingContext.resolver, completionContext,
											simpleMethodInvocation, resolution);
						case ASTNode.CLASSINSTANCECREATION:
							return newParamCompletionForConstructor(javaType, enclosingContext.leastEnclosingNode,
											enclosingContext.loader, enclosingContext.resolver, completionContext,
											invocation, resolution);
						case ASTNode.CONSTRUCTORINVOCATIONSTATEMENT:
							return newParamCompletionForConstructor(javaType, enclosingContext.leastEnclosingNode,
											enclosingContext.loader, enclosingContext.resolver, completionContext,
											invocation, resolution);
			}
		} catch (JavaTypeLoaderException e) {
			// The loader failure is printed, and control falls through to return null.
			e.printStackTrace();
		}
		return null;
	}

	private CompletionProvider.ParamCompletion newParamCompletionForConstructor(JavaType javaType, ASTNode leastEnclosingNode, JavaTypeLoader loader, Resolver resolver, CompletionContext completionContext, MethodInvocation invocation, MethodInvocationResolution resolution) {
		// Constructor symbols of the called type, passing the static-access flag from the
		// resolution.
		List symbols = getSymbols(javaType, Symbol.CONSTRUCTOR, resolution.isStaticAccess());
		CompletionProvider.ParamCompletion completion = new CompletionProvider.ParamCompletion();
		
    completion.controlFlags = new BitSet();
    completion.type = CompletionConstants.PARAM_TYPE_COMPLETION;
    completion.paramIndex = completionContext.getParamIndex();
    completion.typeName = javaType.getQualifiedName();
    // Argument types come from the arguments of the re-parsed invocation.
    completion.paramTypeNames = getParamTypeNames(leastEnclosingNode, loader, resolver, invocation);
    completion.symbols = symbols;
    completion.filteredSymbols = filterByParamCountAndArgTypes(symbols, completion.paramIndex, completion.paramTypeNames);
    return completion;
	}

	private CompletionProvider.ParamCompletion newParamCompletion(JavaType javaType, String methodName, ASTNode leastEnclosingNode, JavaTypeLoader loader, Resolver resolver, CompletionContext completionContext, MethodInvocation invocation, MethodInvocationResolution resolution) {
		// Method symbols of the called type with this name, passing the static-access flag from
		// the resolution.
		List symbols = getSymbols(javaType, methodName, Symbol.METHOD, resolution.isStaticAccess());
		CompletionProvider.ParamCompletion completion = new CompletionProvider.ParamCompletion();
		
    completion.controlFlags = new BitSet();
    completion.type = CompletionConstants.PARAM_TYPE_COMPLETION;
    completion.paramIndex = completionContext.getParamIndex();
    completion.typeName = javaType.getQualifiedName();
    completion.paramTypeNames = getParamTypeNames(leastEnclosingNode, loader, resolver, invocation);
    completion.symbols = symbols;
    completion.filteredSymbols = filterByParamCountAndArgTypes(symbols, completion.paramIndex, completion.paramTypeNames);
    return completion;
	}

	private List filterByParamCountAndArgTypes(List symbols, int paramIndex, List paramTypeNames) {
		// With paramIndex 0 the result is Collections.EMPTY_LIST, which is immutable.
		if (paramIndex == 0) return Collections.EMPTY_LIST;
		
		List result = new ArrayList();
		
		// This array may hold null entries where an argument's type could not be resolved.
		TypeName[] argTypeNames = (TypeName[])paramTypeNames.toArray(new TypeName[paramTypeNames.size()]);
		
		for (Iterator iter = symbols.iterator(); iter.hasNext();) {
			Symbol symbol = (Symbol)iter.next();
			// Every symbol's member source must be a Method here, constructor symbols included, or
			// the cast throws ClassCastException.
			Parameter[] params = ((Method)symbol.getMemberSource()).getParams();
			
			// Candidates with no more parameters than paramIndex are kept without comparing types.
			if (params.length <= paramIndex) {
				result.add(symbol);
				continue;
			}
			
			// Only the first paramIndex parameters are compared with the argument types. With
			// paramIndex 2 and a three-parameter method, the first two are compared.
			Parameter[] subParams = new Parameter[paramIndex];
			System.arraycopy(params, 0, subParams, 0, paramIndex);
			
			if (! JavaTypeMemberUtilities.acceptParameters(argTypeNames, subParams, enclosingContext.loader))
				result.add(symbol);
		}
		return result;
	}

	/**
	 * Returns one TypeName per argument, in argument order. The entry is null for any argument
	 * whose resolution threw.
	 */
	private List getParamTypeNames(ASTNode leastEnclosingNode, JavaTypeLoader loader, Resolver resolver, MethodInvocation invocation) {
		List argsExprs = invocation.getArguments();
		List typeNames = new ArrayList(argsExprs.size());
		for (Iterator iter = argsExprs.iterator(); iter.hasNext();) {
			Expression expr = (Expression)iter.next();
			typeNames.add(getTypeNameOfExpression(leastEnclosingNode, loader, resolver, expr));
		}
		return typeNames;
	}

	/**
	 * Resolves expr in the type enclosing leastEnclosingNode and returns its qualified type. A
	 * loader failure is printed and gives null.
	 */
	private TypeName getTypeNameOfExpression(ASTNode leastEnclosingNode, JavaTypeLoader loader, Resolver resolver, Expression expr) {
		try {
			TypeResolution resolution = (TypeResolution)resolver.resolveThis(loader.getEnclosingJavaTypeForASTNode(leastEnclosingNode), expr);
			return resolution.getQualifiedType();
		} catch (JavaTypeLoaderException e) {
			e.printStackTrace();
			return null;
		}
	}

}
