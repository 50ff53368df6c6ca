/*
 * Resolution result giving the qualified type name a node resolves to.
 */
package com.melnotec.util.java.parser.ast.resolution;

import com.melnotec.util.java.parser.util.TypeName;

public interface TypeResolution extends Resolution {
    TypeName getQualifiedType();
}
