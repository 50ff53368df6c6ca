/*
 * Builds a JavaType for a source entry by parsing its source into a skeleton rather than loading
 * class bytes. The entry's Source is scanned and parsed by JavaParser, whose JavaSkeletonBuilder
 * records types into a SkeletonJavaTypeCreator. If the strict parse fails, one retry runs with a
 * RecoverableJavaParser and a fresh creator. A RuntimeException while parsing hands the entry to
 * the superclass, while parse failure, a missing type or an IOException becomes a
 * JavaTypeLoaderException.
 */
package com.melnotec.util.java.impl;

import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.Path;
import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.JavaParser;
import com.melnotec.util.java.parser.impl.JavaSkeletonBuilder;
import com.melnotec.util.java.parser.impl.RecoverableJavaParser;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.impl.SkeletonJavaTypeCreator;

import java.io.IOException;

/**
 * Creates a skeleton java type only.
 */
public class SkeletonJavaTypeCreatorImpl extends DefaultJavaTypeCreator {

    /*
     * (non-Javadoc)
     * @see com.melnotec.util.java.impl.DefaultJavaTypeCreator#getJavaTypeFromSource(com.melnotec.util.java.Path.Entry,
     *      com.melnotec.util.java.JavaProject,
     *      com.melnotec.util.java.JavaTypeLoader, boolean)
     */
    protected JavaType getJavaTypeFromSource(Path.Entry entry, JavaProject javaProject, JavaTypeLoader javaTypeLoader, boolean sourceChanged) throws JavaTypeLoaderException {
        JavaType jtype = null;
        try {
            Source src = entry.getSource();
            SkeletonJavaTypeCreator ctorCreator = new SkeletonJavaTypeCreator(
                    javaTypeLoader, entry.getSourceId());
            DefaultScanner scan = new DefaultScanner(true, true, javaProject.supportsAssert(), src);
            JavaParser parser = new JavaParser(scan, new JavaSkeletonBuilder(ctorCreator));
            try {
                if (!parser.parse()) {
                    // if could not parse, recover
                    scan = new DefaultScanner(javaProject.supportsAssert(), src);
                    // A new creator replaces the one the failed strict parse may have partly
                    // filled, so the recovering parse starts with no recorded types.
                    ctorCreator = new SkeletonJavaTypeCreator(
                            javaTypeLoader, entry.getSourceId());
                    RecoverableJavaParser parser2 = new RecoverableJavaParser(
                            scan, new JavaSkeletonBuilder(ctorCreator));
                    if (!parser2.parse()) {
                        throw new JavaTypeLoaderException("Could not parse "
                                + entry.getClassName());
                    }
                }
            } catch (RuntimeException e) {
                // there could be RuntimeExceptions caught during the parse excercise. 
                // In such cases, log the exception, And go via the class file loading method.
                e.printStackTrace();
                // Here the result is whatever the superclass produces for the same arguments, so
                // the null check below does not apply to it.
                return super.getJavaTypeFromSource(entry, javaProject, javaTypeLoader, sourceChanged);
            }
            // The lookup uses the entry's qualified name, so a source that parses but declares no
            // type of that name gives null here and the exception below.
            jtype = ctorCreator.getJavaType(entry.getClassName());
            if (jtype == null) {
                throw new JavaTypeLoaderException(
                        "Could locate file but could not locate class "
                                + entry.getClassName());
            }
        } catch (IOException e) {
            // Only the message of the IOException is kept, and the cause is not attached.
            throw new JavaTypeLoaderException(e.getMessage());
        }
        return jtype;

    }
}
