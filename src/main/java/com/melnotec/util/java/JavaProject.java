package com.melnotec.util.java;

import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.AugmentedSymbolTable;
import com.melnotec.util.java.parser.ast.printer.AddBodyDeclarationHelper;
import com.melnotec.util.java.parser.ast.printer.AddImportHelper;
import com.melnotec.util.java.parser.ast.printer.Formatter;
import com.melnotec.util.java.parser.ast.resolution.Resolver;
import com.melnotec.util.java.parser.util.Cache;

import java.io.IOException;

/**
 * This interface represents a project.
 */
public interface JavaProject {

    /** Return the name of this project */
    String getName();

    /** 
     * Return the JavaTypeLoader to be used for loading this project.
     * 
     * @see com.melnotec.util.java.JavaTypeLoader 
     * @see com.melnotec.util.java.Path
     */
    JavaTypeLoader getLoader();

    /**
     * Get the AST's Compilation Unit of a Java source by providing the name of the type.
     * The java implementation of this type could be in one of the paths of this project.
     * 
     * @param fullyQualifiedTypeName  The fully qualified name of the type 
     */
    AST getAST(String fullyQualifiedTypeName) throws IOException;

    /**
     * Get the AST's Compilation Unit of a Java source by providing the Path Entry for the source.
     * 
     * @param entry The Path Entry for the source
     */
    AST getAST(Path.Entry entry) throws IOException;

    /** 
     * Get the resolver to be used for performing resolution on the given AST.  
     */
    Resolver getResolverFor(AST ast);

    /** Return the SourcePath associated with this project */
    Sourcepath getSourcePath();

    /** Return the ClassPath associated with this project */
    Classpath getClassPath();

    /**
     * Returns the Path.PathEntry of the project 
     */
    Path.PathEntry getPathEntryViewForProject();

    /**
     * Returns the project's classloader
     */
    ClassLoader getClassLoader();
    
    /**
     * Returns true if assert is supported on the project
     */
    boolean supportsAssert();

    /** 
     * Retrieve the cache that stores the mapping between all the previously accessed types
     * and the corresponding JavaTypes they represent.
     */
    Cache getJavaTypeCache();  
    
    /** 
     * Retrieve the cache that stores the mapping between all the types that have been previously
     * accessed and the corresponding AST's that were generated for the particular source associated
     * with the type.
     */
    public Cache getSourceTypeCache();
 
    /**
     * Retrieve the augmented symbol table for a given AST that is bound to the project
     */
    AugmentedSymbolTable getAugmentedSymbolTable( AST ast );
    
    /** 
     * Get the Formatter to be used by this Project for the given formatting category.
     * 
     * @see com.melnotec.util.java.parser.ast.printer.Formatter
     */
    public Formatter getFormatter(int formattingCategory);

    /**
     * Get an instance of the AddImportHelper.  Using the AddImportHelper, the client can
     * add an import or update an existing import statement.
     * 
     * @see com.melnotec.util.java.parser.ast.printer.AddImportHelper
     */
     public AddImportHelper getAddImportHelper();

    /**
     * Get an instance of the AddBodyDeclarationHelper.  Using the
     * AddBodyDeclarationHelper, the client can add members to a 
     * TypeDeclaration or to a CompilationUnit.
     *
     * @see com.melnotec.util.java.parser.ast.printer.AddBodyDeclarationHelper
     */
     public AddBodyDeclarationHelper getAddBodyDeclarationHelper();
  
}
