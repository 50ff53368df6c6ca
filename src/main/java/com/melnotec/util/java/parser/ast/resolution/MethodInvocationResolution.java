/*
 * Resolution result for a method invocation. It gives the called class type, the return type, the
 * argument types, the reflected Method and a static flag.
 */
package com.melnotec.util.java.parser.ast.resolution;

import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Method;

public interface MethodInvocationResolution extends TypeResolution {
    public TypeName getCalledClassType();

    public TypeName getReturnType();

    public TypeName[] getArgumentsTypes();
    
    public Method getMethod();

    public boolean isStaticAccess();
}
