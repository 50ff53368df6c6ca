package com.melnotec.util.java;

import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.ClassInstanceCreation;
import com.melnotec.util.java.parser.ast.TypeBody;
import com.melnotec.util.java.parser.ast.TypeDeclaration;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;

import java.util.List;

/**
 * An interface that loads java types from the code base. 
 */

public interface JavaTypeLoader {

    /** Identifies that the JavaType is derived from a java source */
    public static final int SOURCE_JAVA = 10;

    /** Identifies that the JavaType is derived from a class source */
    public static final int SOURCE_CLASS = 11;

    /**
     * Identifies that the JavaType is derived from a source
     * that doesn't exist.
     * @see #getTypeSource(String)
     */
    public static final int SOURCE_DOES_NOT_EXIST = 12;

    /** Identifies that the JavaType is derived from a jsp source */
    public static final int SOURCE_JSP = 13;


    /** 
     * Get the JavaType for the given fully qualified type name.
     */

    JavaType getJavaType(String typeExpression) throws JavaTypeLoaderException;

    /**
     * Get the JavaType for the given fully qualified TypeName.
     * @see #getJavaType(String) 
     */
                
    JavaType getJavaType(TypeName qualifiedName) throws JavaTypeLoaderException;


    /**
     * Get the JavaType for the given local TypeDeclaration.
     * @see #getJavaType(String) 
     */
    JavaType getJavaType(TypeDeclaration typeDecl) throws JavaTypeLoaderException;

    /**
     * Get the JavaType for the given local/anonymous TypeBody.
     * @see #getJavaType(String) 
     */
    JavaType getJavaType(TypeBody localOrAnonymous) throws JavaTypeLoaderException;


    /**
     * Get the JavaType for the given AST.
     * @see #getJavaType(String) 
     * @see #getJavaTypeForAnonymousClassDeclaration(ClassInstanceCreation)
     */
    JavaType getJavaType(AST ast) throws JavaTypeLoaderException;


    /**
     * returns the JavaType for the anonymous class declaration
     * in the given class instance creation.
     */
    JavaType getJavaTypeForAnonymousClassDeclaration(
            ClassInstanceCreation anonymousClassDeclaration) throws JavaTypeLoaderException;

    /**
     * Returns the java type that contains the given ASTNode in the syntax tree. 
     * @param node must not be null.
     */

    public JavaType getEnclosingJavaTypeForASTNode(ASTNode node) throws JavaTypeLoaderException;


    /**
     * Return the names of all declared types in this loader for the given packageName.
     */
    public String[] getJavaTypeNamesAt(String packageName) throws JavaTypeLoaderException;
    
    /**
     * Return the package names in a given package.
     */
    public String[] getPackageNamesAt(String packageName) throws JavaTypeLoaderException;

    /**
     * Determines if a JavaType for the given typeName exists.
     */

    boolean doesTypeExist(String typeName);

    /**
     * Determines if a package for the given packageName exists.
     */

    boolean doesPackageExist(String packageName);

    /**
     *  Returns the source type of the given typeName.  
     *  @return SOURCE_JSP, SOURCE_JAVA, SOURCE_CLASS or SOURCE_DOES_NOT_EXIST
     **/
    int getTypeSource(String typeName);

    /**
     * Notify the completion of type loading.  The exceptionType indicates that the java type loading
     * was not successful for whatever reason.
     */
    void notifyCompletion(JavaType forType, int exceptionType);
    
    /**
     * Get all Java type names in this loader.
     */
    List getAllJavaTypeNames();

    /**
     * Get the sourcepath that is associated with this loader.
     * 
     * @return com.melnotec.util.java.Sourcepath
     * @see com.melnotec.util.java.JavaProject
     */
    public Sourcepath getSourcepath();

    /**
     * Get the classpath that is associated with this loader.
     * 
     * @return com.melnotec.util.java.Classpath
     * @see com.melnotec.util.java.JavaProject
     */
    public Classpath getClasspath();

    /**
     * Get an Entry which represents the source containing the specified Type.
     * @param typeName cannot be null.
     */
    public Path.Entry getEntryContainingType( TypeName typeName );
    
    /**
     * Get the Project associated with this JavaTypeLoader instance
     */
    public JavaProject getProject();
}
