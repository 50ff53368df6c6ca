package com.melnotec.util.java.util;

import com.melnotec.util.java.parser.ast.MethodDeclaration;
import com.melnotec.util.java.parser.ast.Name;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.ast.resolution.MethodDeclarationResolution;
import com.melnotec.util.java.parser.ast.resolution.NameResolution;
import com.melnotec.util.java.parser.ast.resolution.Resolver;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.Method;

/**
 * This is a utility class that returns the corresponding JavaTypeMember
 * for a given AST node in the AST
 * 
 */
public class JavaTypeMemberLocater {
	
	/**
	 * returns a Method from the @link JavaType that matches the passed 
	 * @link MethodDeclaration, or null if it cannot be resolved.
	 */
	public static Method getMethodOrConstructor(MethodDeclaration md, JavaType jt, Resolver resolver) {
		// A declaration without a name cannot be matched.
		Name pn = md.getName();
		if(pn == null) return null;
		
		String methodName = pn.getName();
		
		MethodDeclarationResolution mdr = (MethodDeclarationResolution) resolver.resolveThis(jt, md);
		
		TypeName[] argTypes = mdr.getArgumentTypes();
		
		/* Bail out if any one of the argument types have not been resolved.
		 */
		for(int i = 0;i < argTypes.length; i++) {
			if(argTypes[i] == null) {
				return null;
			}
		}
		
		// Both methods and constructors are searched, so a constructor declaration resolves the
		// same way as a method.
		return locateMethod(jt, methodName, argTypes);
		
	}
	
	private static Method locateMethod(JavaType jt, String name, TypeName[] argTypes) {
		return TypeReflectorUtil.getMatchingMethod(jt.getMethodsAndConstructors(), name, argTypes);
	}

	/**
	 * returns a Field from the @link JavaType that matches the passed 
	 * @link VariableDeclarationFragment, or null if it cannot be resolved.
	 */
	public static Field getField(VariableDeclarationFragment dec, JavaType jt, Resolver resolver) {
		Name pn = dec.getName();
		
		if(pn == null) return null;
		
		String fieldName = pn.getName();
		
		// The field's type is taken from resolving its declared name within jt.
		NameResolution nr = (NameResolution) resolver.resolveThis(jt, pn);
		
		TypeName type = nr.getQualifiedType();
		
		// A null type means the name could not be resolved, so no field is matched.
		if(type == null) return null;
		
		return locateField(jt, fieldName, type);
		
	}
	
	private static Field locateField(JavaType jt, String name, TypeName tn) {
		return TypeReflectorUtil.getMatchingField(jt.getFields(), name, tn);
	}

}
