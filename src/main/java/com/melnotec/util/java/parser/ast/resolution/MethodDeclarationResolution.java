/*
 * Resolution result for a method declaration, giving its return type, its thrown exception types
 * and its argument types as TypeName values.
 */
package com.melnotec.util.java.parser.ast.resolution;

import com.melnotec.util.java.parser.util.TypeName;

public interface MethodDeclarationResolution extends Resolution {

    public TypeName getReturnType();

    public TypeName[] getThrownExceptionTypes();

    public TypeName[] getArgumentTypes();
}
