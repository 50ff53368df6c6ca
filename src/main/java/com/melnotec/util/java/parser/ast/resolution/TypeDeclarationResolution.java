/*
 * Resolution result for a type declaration, giving its super interfaces, its superclass and its
 * qualified type as TypeName values.
 */
package com.melnotec.util.java.parser.ast.resolution;

import com.melnotec.util.java.parser.util.TypeName;

public interface TypeDeclarationResolution extends Resolution {

    public TypeName[] getSuperInterfaceTypes();

    public TypeName getSuperClassType();

    public TypeName getQualifiedType();
}
