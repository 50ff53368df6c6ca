package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;

/**
 * Provides type resolution for the project the <code>Javadoc</code> is being generated against.
 *
 */
public interface Project {

    /**
     * Returns the {@link JavaType} for the given {@link TypeName}.
     * @param name
     * @return JavaType for the given name or <code>null</code>
     */
    public JavaType getJavaType(final TypeName name);

    /**
     * Attempts to resolve the types specified by <code>name</code> using the context of
     * <code>source</code> to perform the resolution.
     *
     * @param source original source file to perform the resolution
     * @param name type name to resolve
     * @return resolution
     */
    public TypeName[] resolve(final JavaType source,
                              final String name);
}
