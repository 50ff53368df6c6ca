/*
 * Resolvable node for a declared type, exposed as a Name, a String and a TypeName, with primitive
 * and array tests and an adjustable dimension count.
 */
package com.melnotec.util.java.parser.ast;

import com.melnotec.util.java.parser.util.TypeName;

public interface Type extends ASTNode, Resolvable {


	Name getName();
	void setName(Name name);

	String getTypeAsString();
	TypeName getTypeName();
	
	boolean isPrimitive();
	boolean isArrayType();
	
	int getDimensions();
	void setDimensions(int dimensions);

}
