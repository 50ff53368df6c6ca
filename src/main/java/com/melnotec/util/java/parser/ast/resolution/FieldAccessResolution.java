/*
 * Resolution result for a field access. It adds the called class type, the field type, a static
 * flag and the Symbol that ResolutionUtil.getSymbol returns for field access and super field
 * access nodes.
 */
package com.melnotec.util.java.parser.ast.resolution;

import com.melnotec.util.java.parser.ast.Symbol;
import com.melnotec.util.java.parser.util.TypeName;

public interface FieldAccessResolution extends TypeResolution {

    public TypeName getCalledClassType();

    public TypeName getFieldType();

    public boolean isStaticAccess();

    public Symbol getSymbol();

}
