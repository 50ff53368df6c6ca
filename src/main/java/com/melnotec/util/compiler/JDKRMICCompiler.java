/*
 * Runs rmic in process through sun.rmi.rmic.Main when that class loads, and otherwise delegates to
 * an OtherRMICCompiler with the same settings. The class check runs on every compile, unlike
 * JDKCompiler's one-time static check.
 */
package com.melnotec.util.compiler;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The main rmic class for java-1.2 onwards 
 */

class JDKRMICCompiler extends Rmic{
	
	/**
	 * Compiles JDKRMICCompiler with the given properties.
	 * @see compile
	 */
	protected void compileImpl() {
		if(Debug.THIS_PACKAGE) System.out.println("Call came to  JDKRMICCompiler.compile()");
		
		Properties jp = PackageProperties.getPackageProperties();
		
		try{
			Class.forName("sun.rmi.rmic.Main");
//			if we could get main class
			if(Debug.THIS_PACKAGE) System.out.println("Found the main class");
			
		}catch(Throwable cne){
//			we could not get the main class, create a new process
			if(Debug.THIS_PACKAGE){
				System.out.println("Could not find the main class");
				System.out.println("Trying to start a new process");
			}
			// The fallback receives this object's buffer as its output stream, and the method
			// returns without building in-process arguments.
			Rmic fallbackRMICCompiler = new OtherRMICCompiler();

			fallbackRMICCompiler.setOutputDir(this.getOutputDir());	
			fallbackRMICCompiler.setClasspath(this.getClasspath());
			fallbackRMICCompiler.setOtherOptions(this.getOtherOptions());
			fallbackRMICCompiler.setFileNames(this.getFileNames());
			fallbackRMICCompiler.setOutputStream(this.getBuffer());
			
			fallbackRMICCompiler.compile();		
			return;	
		}
		
		
		OutputStream os =null;
		os = this.getBuffer();
		sun.rmi.rmic.Main rmicc = new sun.rmi.rmic.Main(new PrintStream(os), "rmic");

		// Other options arrive as one string and are split on whitespace, so "-keep -g" becomes
		// two arguments.
		StringTokenizer stOtherOptions = new StringTokenizer(this.getOtherOptions());
		String[] otherOptions = new String[stOtherOptions.countTokens()];
		for(int i=0; i<otherOptions.length; i++){
			otherOptions[i] = stOtherOptions.nextToken();
		}


		String[] filesToCompile = this.getFileNames();
		String[] argsToCompile = null;
		
		// Layout is the output-dir option and value, the classpath option and value, the split
		// options, then the file names. The option flags come from the package properties.
		argsToCompile =new String[4+otherOptions.length+filesToCompile.length];
		argsToCompile[0] = jp.getProperty("com.melnotec.rmic.outputDirOption"); 
		argsToCompile[1] = this.getOutputDir();
		argsToCompile[2] = jp.getProperty("com.melnotec.rmic.classpathOption"); 
		argsToCompile[3] = this.getClasspath();

		System.arraycopy(otherOptions, 0, argsToCompile, 4, otherOptions.length);
		System.arraycopy(filesToCompile, 0, argsToCompile, 4+otherOptions.length, filesToCompile.length);

		if(Debug.THIS_PACKAGE){
			System.out.println("Calling the compile method with these options :");
			for(int i = 0; i<argsToCompile.length; i++){
				System.out.print(argsToCompile[i]+" ");
			}
			System.out.println("");
		}
		rmicc.compile(argsToCompile);
		// The in-process run writes to the PrintStream over the buffer, and copyBuffer then
		// forwards that output to the configured stream.
		this.copyBuffer(this.getOutputStream());
		return;	
	}


}
