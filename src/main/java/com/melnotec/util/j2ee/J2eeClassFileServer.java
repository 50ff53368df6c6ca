package com.melnotec.util.j2ee;

import com.melnotec.util.io.ClassFileServer;

import java.io.File;
import java.io.FilenameFilter;

/**
 * ClassFileServer that takes care of adding all libraries & classes from J2EE 
 * to the classpath
 *  
 */
public class J2eeClassFileServer extends ClassFileServer {

	/**
	 * Same steps as the public init, except the three directories are read through Temp.get.
	 */
	private void init() {
		String installDir = (String) Temp.get("");
		String libDir = (String) Temp.get("");
		String extDir = (String) Temp.get("");
		String separator = File.separator;
		File extDirFile = new File( extDir );
		if( !extDirFile.exists() )
			extDirFile.mkdirs();
		if( extDirFile.exists() ) {
			String[] files = extDirFile.list( new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if( name.endsWith( ".jar" ) || name.endsWith( ".zip" ) )
						return true;
					else
						return false;
				}
			});
			for( int i = 0; i < files.length; i++ )
				addToSearchPath( extDir + separator + files[i] );
		}
		// for the directory also
		addToSearchPath( extDir );

		addToSearchPath(installDir + separator + "j2ee" + separator
				+ "classes");
		addToSearchPath(installDir + separator + "ejbcontainer" + separator
				+ "classes");

		// libs - transaction, ejb, server
		addToSearchPath(libDir + separator + "jta-spec1_0_1.jar");
		addToSearchPath(libDir + separator + "ejb.jar");
		addToSearchPath(libDir + separator + "server.jar");
	}

	/**
	 * Adds the jars and zips of the ext directory, the ext directory itself,
	 * the J2EE classes and the libraries to the search path.
	 * 
	 * @param installDir
	 * @param libDir
	 * @param extDir
	 */
	public void init( String installDir, String libDir, String extDir ) {
		String separator = File.separator;
		// The ext directory is created when missing. The second exists check skips the listing if
		// creation failed.
		File extDirFile = new File( extDir );
		if( !extDirFile.exists() )
			extDirFile.mkdirs();
		if( extDirFile.exists() ) {
			String[] files = extDirFile.list( new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// The match is case-sensitive, so names ending in ".JAR" or ".ZIP" are not
					// added.
					if( name.endsWith( ".jar" ) || name.endsWith( ".zip" ) )
						return true;
					else
						return false;
				}
			});
			for( int i = 0; i < files.length; i++ )
				addToSearchPath( extDir + separator + files[i] );
		}
		// for the directory also
		addToSearchPath( extDir );

		// The ext jars and the ext directory are added before the J2EE class directories and the
		// fixed library jars.
		addToSearchPath(installDir + separator + "j2ee" + separator
				+ "classes");
		addToSearchPath(installDir + separator + "ejbcontainer" + separator
				+ "classes");

		// libs - transaction, ejb, server
		addToSearchPath(libDir + separator + "jta-spec1_0_1.jar");
		addToSearchPath(libDir + separator + "ejb.jar");
		addToSearchPath(libDir + separator + "server.jar");
	}
}
