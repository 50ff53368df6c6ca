package com.melnotec.util.java.impl;

import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.Path;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.TopLevel;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.impl.ClassParser;
import com.melnotec.util.java.reflect.impl.JavaFile;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * The default creator used to create JavaType objects from source and class entries.
 * 
 */
public class DefaultJavaTypeCreator implements JavaTypeCreator {

    /**
     * Source entries are read through the project's AST; every other entry is parsed as class
     * bytes.
     */
    public JavaType getJavaType(Path.Entry entry, JavaProject project, JavaTypeLoader loader, boolean throwExceptionIfIOExceptionOccured )
        throws JavaTypeLoaderException 
    {
        JavaType jType = null;
        if (entry.isSourceEntry()) {
            jType = getJavaTypeFromSource( entry, project, loader, throwExceptionIfIOExceptionOccured );
        }
        else {
            jType = getJavaTypeFromClass( entry, project, loader, throwExceptionIfIOExceptionOccured );
        }
        return jType;
    }


    /**
     * Get the JavaType object from the class entry specified
     */
    private JavaType getJavaTypeFromClass( Path.Entry entry, JavaProject project, 
    		JavaTypeLoader loader, boolean throwExceptionIfIOExceptionOccured )
            throws JavaTypeLoaderException {

        try {
            BufferedInputStream in = new BufferedInputStream(entry.getStream());
            try {
                JavaType type = ClassParser.parse( loader, in,
                        entry.getClassName(), entry.getSourceId() );
                return type;
            } finally {
                in.close();
            }
            
        } catch (IOException e) {
            // Wraps a stream or parse IOException with the class name, so the caller can see which
            // entry failed.
            throw new JavaTypeLoaderException( entry.getClassName() + " could not be loaded", e );
        }

    }

    /**
     * Gets the JavaType from the source entry specified
     */
    protected JavaType getJavaTypeFromSource( Path.Entry entry, JavaProject project, 
    		JavaTypeLoader loader, boolean throwExceptionIfIOExceptionOccured )
            throws JavaTypeLoaderException {

        try {
            AST ast = getAST( project, entry );

            // Ensure we have the readlock on the AST so that it cannot be modified
            ast.readLock();

            // The lock is taken before this try, so the finally releases only a lock that was
            // acquired, even when the lookup throws.
            try {
                //---------------------------------------------
                // Locate the top level type for the topLevelTypeExpression
                //---------------------------------------------
                String topLevelTypeName = ast.getTopLevel().getTopLevelTypeName();
                TypeDeclaration top = locateTopLevelType( ast.getTopLevel(), topLevelTypeName );

                // No type comes back if no non-empty declaration is named after the top-level type
                // name.
                if (top == null) {
                    throw new JavaTypeLoaderException( "Located source but could not locate top level type of name " + topLevelTypeName );
                }
                return getJavaType( top, project, entry, loader );
                
            } finally {
                ast.releaseReadLock();
            } 
        } catch (IOException e) {
            // Covers failures while the project reads or parses the source in getAST.
            throw new JavaTypeLoaderException( "IOException occurred",  e );
        }
    }

    /** 
     * Return the JavaType for the given TypeDeclaration.
     */
    protected JavaType getJavaType( TypeDeclaration typeDecl, JavaProject project, 
    		Path.Entry entry, JavaTypeLoader loader ) 
    {
        // The read lock held by getJavaTypeFromSource covers only this construction, not later use
        // of the returned type.
        return new JavaFile( typeDecl , loader, entry.getSourceId() );
    }


    /**
     * Get the AST for the given entry.  If the AST is not immediately 
     * obtainable, then we throw a JavaTypeLoaderException
     */
    protected AST getAST( JavaProject project, Path.Entry entry ) 
            throws IOException, JavaTypeLoaderException {
        
        AST ast = project.getAST( entry );         
        // A null AST from the project becomes an exception, so callers never get null from this
        // method.
        if (ast == null) {
            throw new JavaTypeLoaderException( "Could not get AST for " + 
                                               entry.getClassName() );
        }
        return ast;
    }

    /** Locate the top level type of name topLevelType within the topLevel */
    protected TypeDeclaration locateTopLevelType( TopLevel topLevel, String topLevelType ) {

        List declaredTypes = topLevel.getDeclaredTypes();
        // A null list means there are no declared types; the caller turns the null result into an
        // exception.
        if (declaredTypes == null) {
            return null;
        }

        Iterator i = declaredTypes.iterator();
        while (i.hasNext()) 
        {
            TypeDeclaration decl = ( TypeDeclaration ) i.next();
            // Empty declarations are skipped before getName() is read; the first non-empty match
            // wins.
            if (!decl.isEmpty() && decl.getName().getName().equals( topLevelType )) {
                return decl;
            }
        }
        return null;
    }

}
