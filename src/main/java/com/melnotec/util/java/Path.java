package com.melnotec.util.java;

import com.melnotec.util.java.parser.Source;
import com.melnotec.util.java.reflect.JavaType;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * This an interface representing a path.
 */
public interface Path {

    /**
     * Returns an entry for the specified name.
     * @param name The name within the path whose entry is needed.
     * @return an Entry representing the specified name within the Path.
     */

    public Entry getEntry( String name );


    /**
     * Return the names of the java types present at the specified name.
     */

    public String[] getJavaTypeNamesAt( String name );

    /**
     * Return packages names of a given package name.
     * @return package names.
     */
    
    public String[] getPackageNamesAt( String packageName );

    /**
     * Create the java type for the specified Entry.
     * @param entry the entry for which the corresponding java type is created.
     * @param project The project associated with this path.
     * @param loader The loader associated with this project.
     * @return the java type for the specified entry.
     */

    public JavaType getJavaType( Entry entry, JavaProject project, JavaTypeLoader loader )
       throws JavaTypeLoaderException;


    /**
     * Return the path entries of this path.
     */
    public PathEntry[] getPathEntries();

    /**
     * Determines if an entry of the specified name exists in the current path.
     */

    public boolean exists( String name );
    
    /**
     * Determines if an package of the specified name exists in the current path.
     */

    public boolean doesPackageExist( String packageName );

    /**
     * Accumulate the names of the java types for this Path.
     * @return names of the java types for the current Path.
     */

    public List getAllJavaTypeNames( List accumulator );

    /**
     * Enclosed in the Path, is a collection called Entries. This can represent jar entries, zip entries,
     * or even classes and source files in a directory.
     */

    public interface Entry{

        /**
         * Get the qualified class name.
         */

        public String getClassName();


        /**
         * Get the sourceId which represents the resource that the Entry represents.
         */

        public Object getSourceId();

        /**
         * Determines if this entry represents a source as opposed to, as in the case of, a class.
         */
        public boolean isSourceEntry();

        /**
         * Get the Source associated with this entry. 
         *
         * @see com.melnotec.util.java.parser.Source
         */
        public Source getSource() throws IOException;


        /**
         * Get an inputstream associated with this entry 
         */
        public InputStream getStream() throws IOException;

        /**
         * {@link Constants#JAVA_TYPE} or {@link Constants#CLASS_TYPE}
         */
        
        public int getEntryType();
        
        /**
         * Get the Path entry view that represents the containing directory/jar/zip file etc. 
         */
        PathEntry getPathEntry();
    }



    /**
     * A PathEntry includes jar,zip,directory etc.
     */

    public interface PathEntry{
        /**
         * Returns an entry for the specified name.
         * @param name The name within the path whose entry is needed.
         * @return an Entry representing the specified name within the Path.
         */

         public Entry getEntry( String name );


        /**
         * Return the names of the java types present at the specified name.
         */

        public String[] getJavaTypeNamesAt( String name );
        
        
        /**
         * Return packages names of a given package name.
         * @return package names.
         */
        
        public String[] getPackageNamesAt( String packageName );


        /**
         * Determines if an entry representing the specified name exists in a path entry.
         */

        public boolean exists( String name );

        /**
         * Create the java type for the specified Entry.
         * @param entry the entry for which the corresponding java type is created.
         * @param project The project associated with this path.
         * @param loader The loader associated with this project.
         * @return the java type for the specified entry.
         */
        public JavaType getJavaType( Entry entry, JavaProject project, JavaTypeLoader loader )
           throws JavaTypeLoaderException;
           
        /**
         * Determines if an package of the specified name exists in the current path.
         */

        public boolean doesPackageExist( String packageName );


        /**
         * Accumulate the names of the java types for a given path entry. 
         * @return names of the java types for a path entry.
         */

        public List getAllJavaTypeNames( List accumulator );

   }
}
