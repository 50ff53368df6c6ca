/*
 * Declares the settings a parse can query: package and generated class names, output and temp
 * directories with create-if-missing flags, the web root, flags for intermediate files, mapping
 * and error detail, a class loader, compiler options and index, and a settable Javac object.
 */
package com.melnotec.jsp;

import com.melnotec.util.compiler.Javac;

public interface ParserProperties {

	public String getPackageName();

	public String getGeneratedClassName();

	public String getOutputDirectoryPath();

	public boolean createOutputDirectoryIfNotExists();

	public String getTempDirectory();

	public boolean createTempDirectoryIfNotExists();

	public String getWarRoot();

	public boolean keepIntermediateFile();
	
	public boolean generateJspVsJavaMap();
	
	public boolean isDetailedErrorMessageReq();

	public ClassLoader getClassLoader();

	public String getCompilerOption();

	public int getCompilationIndex();

	public void setCompilerObject(Javac compilerObject);
	
	public Javac getCompilerObject();
}
