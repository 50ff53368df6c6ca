/*
 * Contract for producing a JavaType from a path entry in a given project using the given loader
 * and a sourceOnly flag, with failure reported as JavaTypeLoaderException.
 */
package com.melnotec.util.java.impl;

import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.Path;
import com.melnotec.util.java.reflect.JavaType;

public interface JavaTypeCreator {

    JavaType getJavaType(Path.Entry entry, JavaProject project, JavaTypeLoader loader, boolean sourceOnly) throws JavaTypeLoaderException;

}
