/*
 * Compiles Java sources in process through sun.tools.javac.Main, or hands the same settings to an
 * OtherCompiler when that class cannot load. Both paths write compiler output into the inherited
 * buffer, then copy it to the configured output stream.
 */
package com.melnotec.util.compiler;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;

/**
 * The main javac class for java-1.2 onwards 
 */

public class JDKCompiler extends Javac{

    /**
     * Decided once per class load by the static block and shared by every instance.
     */
    private static boolean useFallbackCompiler = false;
    
    static{
    	// The in-process compiler runs when sun.tools.javac.Main loads; otherwise an external javac.
    	try{
    		Class.forName("sun.tools.javac.Main");
	    }catch(Throwable cne){
	    	if(Debug.THIS_PACKAGE){
    	    	cne.printStackTrace();
    	    	System.out.println("Could not load in process compiler classes.\nWill use out of process compilation.");	
	    	}
	    	useFallbackCompiler = true;
	    }
    }
    
    /**
     * JDKCompiler empty constructor
     */
    public JDKCompiler(){}
	
	/**
	 * Compiles JDKCompiles with the properties set.
	 * @see compile
	 */
	protected void compileImpl() {
		if(Debug.THIS_PACKAGE)	System.out.println("Call came to  JDKCompiler.compile()");
		
		// Fallback output lands in this object's buffer, because fallbackCompiler passes getBuffer
		// as the other compiler's output stream.
		if(useFallbackCompiler){
			if(Debug.THIS_PACKAGE) System.out.println("Could not load in process compiler classes.\nWill use out of process compilation.");
			fallbackCompiler();
			this.copyBuffer(this.getOutputStream());
		}else{
			OutputStream os =null;
			os = this.getBuffer();
			sun.tools.javac.Main jc = new sun.tools.javac.Main(new PrintStream(os), "javac");
			
	        Properties jp = PackageProperties.getPackageProperties(); 
			String[] otherOptions = this.getOtherOptionsArray();
			String[] filesToCompile = this.getFileNames();
			String[] argsToCompile = null;
			// Argument layout is the output-dir option and value, the classpath option and value,
			// the other options, then the source files. For example, two options and three files
			// give an array of 9.
			argsToCompile =new String[4+otherOptions.length+filesToCompile.length];
			argsToCompile[0] = jp.getProperty("com.melnotec.javac.outputDirOption"); 
			argsToCompile[1] = this.getOutputDir();
			argsToCompile[2] = jp.getProperty("com.melnotec.javac.classpathOption"); 
			argsToCompile[3] = this.getClasspath();

			System.arraycopy(otherOptions, 0, argsToCompile, 4, otherOptions.length);
			System.arraycopy(filesToCompile, 0, argsToCompile, 4+otherOptions.length, filesToCompile.length);
			
			if(Debug.THIS_PACKAGE){
				for(int i = 0; i<argsToCompile.length; i++){
					System.out.print(argsToCompile[i]+" ");
				}
			}
			// Output goes to the PrintStream over the buffer, and copyBuffer then forwards it to
			// the output stream.
			jc.compile(argsToCompile);   
			this.copyBuffer(this.getOutputStream());
		}
	}
	

	private void fallbackCompiler() {
			Javac fallbackCompiler = new OtherCompiler();
			fallbackCompiler.setOutputDir(this.getOutputDir());	
			fallbackCompiler.setClasspath(this.getClasspath());
			fallbackCompiler.setOtherOptionsArray(this.getOtherOptionsArray());
			fallbackCompiler.setFileNames(this.getFileNames());
			// Sharing the buffer lets compileImpl copy the fallback output the same way as
			// in-process output.
			fallbackCompiler.setOutputStream(this.getBuffer());
			
			fallbackCompiler.compile();
	}
	
}
