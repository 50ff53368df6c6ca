package com.melnotec.util.java.util;

import com.melnotec.util.java.Constants;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ASTVisitorAdapter;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.FieldDeclaration;
import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.TypeBody;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.ast.resolution.MethodDeclarationResolution;
import com.melnotec.util.java.parser.ast.resolution.NameResolution;
import com.melnotec.util.java.parser.ast.resolution.Resolver;
import com.melnotec.util.java.parser.ast.resolution.TypeResolver;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Constructor;
import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;
import com.melnotec.util.java.reflect.Parameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a utility class that returns the corresponding ASTNode in the AST for the passed
 * JavaTypeMember.
 * 
 */
public class ASTNodeLocater {

	/**
	 * Get ASTNodes corresponding to a @link JavaTypeMember. This basically loads the
	 * JavaTypeLoader from the member, creates its default resolver and uses that to
	 * locate the AST node.
	 * @param jtm
	 *            - JavaType, Field, Method or Constructor. Any other are not accepted.
	 */
	public static ASTNode getCorrespondingASTNodeFor(AST ast, JavaTypeMember jtm) {
		// Members carry no loader of their own, so the loader comes from the member or from its
		// owner type.
		JavaTypeLoader jtl = getLoaderFromJavaTypeMember(jtm);
		if (jtl == null) {
			throw new IllegalArgumentException("Could not create JavaTypeLoader from " + jtm);
		}

		// get definitive resolver for this ast
		// and use it to find the actual node
		Resolver resolver = new TypeResolver(jtl.getProject().getAugmentedSymbolTable(ast),
				ast.getSymbolTable());
		return getCorrespondingASTNodeFor(ast, jtm, resolver, jtl);
	}

	/**
	 * Get ASTNodes corresponding to a @link JavaTypeMember. This loads the
	 * JavaTypeLoader from the member and uses it with the passed resolver to
	 * locate the AST node.
	 * @param jtm
	 *            - JavaType, Field, Method or Constructor. Any other are not accepted.
	 */
	public static ASTNode getCorrespondingASTNodeFor(AST ast, JavaTypeMember jtm,
			Resolver resolver) {
		JavaTypeLoader jtl = getLoaderFromJavaTypeMember(jtm);
		if (jtl == null) {
			throw new IllegalArgumentException("Could not create JavaTypeLoader from " + jtm);
		}

		return getCorrespondingASTNodeFor(ast, jtm, resolver, jtl);
	}

	/**
	 * Get the first ASTNode corresponding to a @link JavaTypeMember, using the passed
	 * resolver and loader to locate the AST node.
	 * @param jtm
	 *            - JavaType, Field, Method or Constructor. Any other are not accepted.
	 */
	public static ASTNode getCorrespondingASTNodeFor(AST ast, JavaTypeMember jtm,
			Resolver resolver, JavaTypeLoader jtl) {
		// With firstOnly the impl always returns a one-element array, so [0] is always in bounds.
		// The element is null when nothing matched.
		return getCorrespondingASTNodeForImpl(ast, jtm, resolver, jtl, true)[0];
	}

	/**
	 * Get all ASTNodes corresponding to a @link JavaTypeMember.
	 */
	public static ASTNode[] getCorrespondingASTNodesFor(AST ast, JavaTypeMember jtm,
			Resolver resolver, JavaTypeLoader jtl) {
		return getCorrespondingASTNodeForImpl(ast, jtm, resolver, jtl, false);
	}

	private static JavaTypeLoader getLoaderFromJavaTypeMember(JavaTypeMember jtm) {
		JavaTypeLoader jtl = null;

		if (jtm instanceof JavaType) {
			JavaType jt = (JavaType) jtm;
			jtl = jt.getLoader();
		} else {
			jtl = jtm.getOwnerType().getLoader();
		}

		return jtl;
	}

	/**
	 * Types are searched among the top-level or nested declarations. Fields, constructors and
	 * methods are searched in the owner's type body. A non-type member without an owner is
	 * rejected, and an AST with no top level yields an empty result.
	 */
	private static ASTNode[] getCorrespondingASTNodeForImpl(AST ast, JavaTypeMember jtm,
			Resolver resolver, JavaTypeLoader jtl, boolean firstOnly) {
		ASTNode[] result = null;
		JavaType ot = jtm.getOwnerType();// may be null for top level node.
		if (ot == null && !(jtm instanceof JavaType)) {
			throw new IllegalArgumentException("Passed JTM does not have an owner type");
		}

		if (ast.getTopLevel() == null) {
			return createReturn(null, firstOnly);
		}

		if (ot == null) { // we are looking at a top level type.
			List types;
			// source type JSP_TYPE holds its types inside a top level type body
			if (ast.getSource().getType() == Constants.JSP_TYPE) {
				TypeBody typeBody = ast.getTopLevel().getTopLevelTypeBody();
				types = typeBody.getNestedTypes();
			} else {
				types = ast.getTopLevel().getDeclaredTypes();
			}

			if (types == null || types.isEmpty()) {
				return createReturn(null, firstOnly);
			}

			result = locateJavaTypes((JavaType) jtm, types, firstOnly);

			if (result != null && result.length != 0) {
				return result;
			} else {
				return createReturn(null, firstOnly);
			}
		}

		// Any failure while resolving is printed and turned into an empty result instead of being
		// thrown.
		try {
			TypeBody body = getCorrespondingTypeBodyForType(ast, ot);

			if (body == null) {
				return createReturn(null, firstOnly);
			}

			if (jtm instanceof JavaType) {
				return locateJavaTypes((JavaType) jtm, body.getNestedTypes(), firstOnly);
			} else if (jtm instanceof Field) {
				return locateFields((Field) jtm, body.getFields(), ot, jtl, resolver, firstOnly);
			} else if (jtm instanceof Constructor) {
				return locateConstructors((Constructor) jtm, body.getConstructors(), ot, jtl,
						resolver, firstOnly);
			} else if (jtm instanceof Method) {
				return locateMethods((Method) jtm, body.getMethods(), ot, jtl, resolver, firstOnly);
			}
		} catch (Exception e) {
			// resolution may fail for some members; report it and return an empty result
			e.printStackTrace();
		}

		// Also reached for a member that is none of JavaType, Field, Constructor or Method.
		return createReturn(null, firstOnly);
	}

	private static ASTNode[] locateMethods(Method jtm, List methods, JavaType ot,
			JavaTypeLoader jtl, Resolver resolver, boolean firstOnly) {
		// may be multiple with the same name with different params.
		List nameMethods = filterByMethodName(methods, jtm.getName());
		// Filtering by name first keeps resolution off methods that cannot match.
		List realMethods = filterByMethodParams(nameMethods, jtm, ot, jtl, resolver, firstOnly);

		return createReturn(realMethods.toArray(new ASTNode[realMethods.size()]), firstOnly);
	}

	private static List filterByMethodName(List methods, String methodName) {
		List result = new ArrayList(1);

		Iterator it = methods.iterator();
		while (it.hasNext()) {
			MethodDeclaration method = (MethodDeclaration) it.next();

			Name pn = method.getName();
			if (pn != null && pn.getName().equals(methodName)) {
				result.add(method);
			}
		}

		return result;
	}

	/**
	 * Constructors are not filtered by name, because they all carry the type's name.
	 */
	private static ASTNode[] locateConstructors(Constructor jtm, List cons, JavaType ot,
			JavaTypeLoader jtl, Resolver resolver, boolean firstOnly) {
		List result = filterByMethodParams(cons, jtm, ot, jtl, resolver, firstOnly);

		return createReturn(result.toArray(new ASTNode[result.size()]), firstOnly);
	}

	private static List filterByMethodParams(List methods, Method jtm, JavaType ot, JavaTypeLoader jtl,
			Resolver resolver, boolean firstOnly) {
		List result = new ArrayList(1);

		Iterator it = methods.iterator();
		while (it.hasNext()) {
			MethodDeclaration method = (MethodDeclaration) it.next();
			// Arity is compared before resolving, so the resolver runs only for candidates with
			// the same parameter count. With zero parameters the loop below is skipped and the
			// declaration matches.
			if (method.getParameters().size() != jtm.getParams().length) {
				continue;
			}

			Parameter[] methodParams = jtm.getParams();
			MethodDeclarationResolution mdr = (MethodDeclarationResolution) resolver
					.resolveThis(ot, jtl, method);
			TypeName[] argTypes = mdr.getArgumentTypes();

			int i = 0;
			for (i = 0; i < argTypes.length; ++i) {
				// A parameter with a null type never matches, so that declaration is rejected.
				if (!(methodParams[i].getType() != null && methodParams[i].getType().equals(
						argTypes[i]))) {
					break;
				}
			}

			if (i == argTypes.length) {
				result.add(method);
				if (firstOnly) {
					return result;
				}
			}
		}

		return result;
	}

	private static ASTNode[] locateFields(Field jtm, List fds, JavaType ot, JavaTypeLoader jtl,
			Resolver resolver, boolean firstOnly) {
		List result = filterFields(fds, jtm, ot, jtl, resolver, firstOnly);

		return createReturn(result.toArray(new ASTNode[result.size()]), firstOnly);
	}

	/**
	 * One declaration can hold several fragments, as in a line declaring two int fields. Each
	 * fragment is matched by name and then by its resolved type. The labeled break leaves both
	 * loops on the first match.
	 */
	private static List filterFields(List fds, Field jtm, JavaType ot, JavaTypeLoader jtl,
			Resolver resolver, boolean firstOnly) {
		String jtmName = jtm.getName();

		List result = new ArrayList(1);
		Iterator it = fds.iterator();
		fieldLoop: while (it.hasNext()) {
			FieldDeclaration fd = (FieldDeclaration) it.next();

			List frags = fd.getVariableDeclarationFragments();
			Iterator it2 = frags.iterator();

			while (it2.hasNext()) {
				VariableDeclarationFragment var = (VariableDeclarationFragment) it2.next();

				Name pn = var.getName();
				if (pn != null && pn.getName().equals(jtmName)) {
					NameResolution nr = (NameResolution) resolver.resolveThis(ot, jtl, pn);
					TypeName pnType = nr.getQualifiedType();

					if (pnType.equals(jtm.getType())) {
						result.add(var);

						if (firstOnly) {
							break fieldLoop;
						}
					}
				}
			}
		}
		return result;
	}

	private static ASTNode[] locateJavaTypes(JavaType jtm, List tds, boolean firstOnly) {
		String name = jtm.getName();
		List result = filterTypes(tds, name, firstOnly);

		return createReturn(result.toArray(new ASTNode[result.size()]), firstOnly);
	}

	private static List filterTypes(List tds, String name, boolean firstOnly) {
		List result = new ArrayList(1);
		Iterator it = tds.iterator();
		while (it.hasNext()) {
			TypeDeclaration td = (TypeDeclaration) it.next();
			if (td.isEmpty()) {
				// skip empty declarations
				continue;
			}

			Name pn = td.getName();
			if (pn != null && pn.getName().equals(name)) {
				result.add(td);
				if (firstOnly) {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * With firstOnly the result is always one element: an empty array gives {null}, and null gives
	 * {null}. Otherwise null gives an empty array and an array passes through unchanged.
	 */
	private static ASTNode[] createReturn(Object object, boolean firstOnly) {

		if (firstOnly) {
			if (object instanceof ASTNode[]) {
				if (((ASTNode[]) object).length > 0) {
					return new ASTNode[] { ((ASTNode[]) object)[0] };
				} else {
					return new ASTNode[] { null };
				}
			} else {
				return new ASTNode[] { (ASTNode) object };
			}
		} else {
			if (object == null) {
				return new ASTNode[] {};
			} else {
				return (ASTNode[]) object;
			}
		}

	}

	/**
	 * This is a utility method that returns the @link TypeBody for a given @link JavaType
	 * in the AST. If such a JavaType does not exist for a given passed AST, null is
	 * returned.
	 * @param ast
	 *            - AST is the corresponding actual source file for the type.
	 * @param type
	 *            - X class name that is expected to exist in an AST
	 * @return Returns the TypeBody corresponding to the passed in JavaType. Returns null
	 *         if no corresponding AST type body exists.
	 */
	public static TypeBody getCorrespondingTypeBodyForType(AST ast, JavaType type) {
		// Anonymous classes are not in any nested-type list, so the whole tree is walked for them.
		if (type.isAnonymousClass()) {
			return locateAnonymousTypeBody(ast, type);
		}

		// A nested type is found by first locating its owner's body recursively, then matching the
		// simple name among the nested declarations there.
		if (type.getOwnerType() != null) {
			TypeBody parentBody = getCorrespondingTypeBodyForType(ast, type.getOwnerType());

			if (parentBody == null) {
				return null;
			}

			ASTNode[] td = locateJavaTypes(type, parentBody.getNestedTypes(), true);
			if (td == null || td.length == 0) {
				return null;
			}
			// A match that is not a TypeBody falls through to null.
			if (td[0] instanceof TypeBody)
				return (TypeBody) td[0];
		} else {
			if (ast.getTopLevel() == null) {
				return null;
			}

			if (ast.getSource().getType() == Constants.JSP_TYPE) {
				return locateTopLevelJspType(type, ast);
			} else {
				return locateJavaTypes(type, ast.getTopLevel().getDeclaredTypes());
			}
		}

		return null;
	}

	private static TypeBody locateAnonymousTypeBody(AST ast, JavaType type) {
		final String qualifiedName = type.getQualifiedName().getType();
		// A one-element array lets the anonymous visitor write its result back. Returning false
		// stops descent below the matching creation only.
		final TypeBody[] td = { null };

		ast.getTopLevel().deepVisit(new ASTVisitorAdapter() {

			@Override
			public boolean visit(ClassInstanceCreation cic) {
				if (cic.getAnonymousClassBodyDeclaration() != null
						&& cic.getQualifiedNameIfAnonymousClassCreation().equals(qualifiedName)) {
					td[0] = cic.getAnonymousClassBodyDeclaration();
					return false;
				}

				return true;
			}

		});
		return td[0];
	}

	private static TypeBody locateTopLevelJspType(JavaType type, AST ast) {
		// Compares the AST's qualified name with the type's full name string.
		if (ast.getQualifiedName().equals(type.getQualifiedName().getTypeNameAsString())) {
			return ast.getTopLevel().getTopLevelTypeBody();
		}
		return null;
	}

	/**
	 * Returns the first declaration with the same simple name, or null when none matches.
	 */
	private static TypeBody locateJavaTypes(JavaType type, List tds) {
		String name = type.getName();
		List result = filterTypes(tds, name, false);

		if (result.size() == 0)
			return null;

		return (TypeBody) result.get(0);
	}

}
