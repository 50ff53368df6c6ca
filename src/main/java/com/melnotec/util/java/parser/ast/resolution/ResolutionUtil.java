/*
 * Finds the Symbol behind an expression by switching on its AST node type code. Array accesses are
 * unwrapped recursively, names and field accesses are resolved through the given Resolver, and any
 * other node type yields null.
 */
package com.melnotec.util.java.parser.ast.resolution;

import com.melnotec.util.java.parser.ast.ArrayAccess;
import com.melnotec.util.java.parser.ast.Expression;
import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.reflect.JavaType;

public class ResolutionUtil {
	
	public static Symbol getSymbol(Expression expr, Resolver resolver, JavaType typeBeingResolved) {
		switch(expr.getNodeType()) {
			// Recurses on the array expression, so a[i][j] unwraps twice down to a before the name
			// is resolved.
			case 10002: // array access
				return getSymbol(((ArrayAccess) expr).getArrayExpression(), resolver, typeBeingResolved);
				
			case 10035: // name
				// The cast assumes resolveThis returns a NameResolution for this node type, and
				// any other Resolution throws ClassCastException.
				return ((NameResolution) resolver.resolveThis(typeBeingResolved, expr))
                       .getSymbolIfFieldAccess();
				
			case 10023: // field access
			case 10048: // super field access
				// Both field access forms share this branch and cast the result to
				// FieldAccessResolution.
				return ((FieldAccessResolution) resolver.resolveThis(typeBeingResolved, expr)).getSymbol();
		}
		return null;
	}
}
