package com.melnotec.util.compiler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
* Base class for rmic implementations, either one that runs in process or one that starts
* a separate rmic process. All implementations share the same {@link com.melnotec.util.compiler.Rmic} API.
* A factory method is provided that returns an instance of the appropriate rmic implementation depending on the properties.
*/
public abstract class Rmic {
    private String outputDir;
    private String classpath;
    private String otherOptions;
    private String[] fileNames;
    private OutputStream outputStream;
    /**
     * Collects rmic messages. compile always replaces it, so parseErrors and copyBuffer only see
     * the latest run.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    
	/**
	 * Factory method for rmic implementations.
	 * @return the in process rmic if configured and loadable, otherwise an rmic that starts a separate process
	 */
	public static Rmic getInstance() {
		Properties props = PackageProperties.getPackageProperties();
		String useInProcess = props.getProperty(PackageProperties.RMIC_IN_PROCESS);
		// A missing or non-"true" value gives false and goes straight to a separate rmic process.
		if (new Boolean(useInProcess).booleanValue()) {
			if (Debug.THIS_PACKAGE) {
				System.out.println("class name=" + props.getProperty(PackageProperties.RMIC_CLASS_NAME));
		}
			String className = props.getProperty(PackageProperties.RMIC_CLASS_NAME);
			try {
				if (Debug.THIS_PACKAGE) {
					System.out.println("Using in process rmic : " + className);
		}
				// The named class needs a public no-argument constructor and must extend Rmic.
				return (Rmic) Class.forName(className).newInstance();
			} catch (Throwable t) {
				// Any failure to load, construct or cast the class is only reported on stderr. The
				// method then falls back to a separate rmic process instead of throwing.
				System.err.println(t.getClass().getName() + ":" + t.getMessage() + ": in Rmic.");
			}
		}
		if (Debug.THIS_PACKAGE) {
			System.out.println("Starting a rmic process.");		
		}
		return new OtherRMICCompiler();		
	}

    /**
     * Gets the outputDir.
     */
    public String getOutputDir() {
        return outputDir;
    }

    /**
     * Gets the classpath.
     * @return system classpath + classpath
     */
    public String getClasspath() {
        // A path separator joins the two parts.
        return Classpath.getSystemClasspath() + File.pathSeparator + this.classpath;
    }

    /**
     * Gets the otherOptions.
     */
    public String getOtherOptions() {
        // This never returns null, so callers can append the result directly.
        return otherOptions != null ? otherOptions : "";
    }


    /**
     * Gets the file names to compile.
     */
    public String[] getFileNames() {
        // Returns the stored array itself, so changes made by the caller show through.
        return fileNames;
    }

    /**
     * Gets the outputStream to redirect System.out messages.
     */
    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * Gets the buffer that System.out messages are redirected to.
     */
    OutputStream getBuffer() {
	return buffer;
    }

    /**
     * Sets the outputDir - the location to store the generated files.
     */
    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    /**
     * Sets the class path.
     */
    public void setClasspath(String classpath) {
        this.classpath = classpath;
    }
    
    /**
     * Sets additional options to be passed to rmic.
     */
    public void setOtherOptions(String otherOptions) {
        this.otherOptions = otherOptions;
    }
    
    /**
     * Sets file names to be compiled.
     */
    public void setFileNames(String [] fileNames) {
        this.fileNames = fileNames;
    }
    
    /**
     * Sets a single file name to be compiled.
     */
    public void setFileName(String fileName) {
        // Replaces any earlier list with a one-element array.
        this.fileNames = new String[] { fileName };
    }
    
    /**
     * Sets the OuputStream to direct the output to a file.
     */
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
    
    /**
     * sets the buffer to snatch the messages on System.out
     */
    void setBuffer(ByteArrayOutputStream buffer) {
	this.buffer = buffer;
    }
    
    /**
     * Resets the buffer that collects the rmic messages and runs the compilation.
     * The buffer is parsed to produce CompilerOutput.
     */
    public void compile() {
	// Any buffer given to setBuffer before this call is dropped here.
	buffer = new ByteArrayOutputStream();
        compileImpl();
    }
    
    /**
     * Runs rmic.
     */
    protected abstract void compileImpl();
    
    /**
     * Parses compiler errors. Uses the ErrorParser's parseErrors() overload
     * to do the work.
     * @return CompilerOuput
     */
    public CompilerOutput parseErrors() {
	try {
		Properties props = PackageProperties.getPackageProperties();
		String parserClassName = props.getProperty(PackageProperties.RMIC_ERROR_PARSER);
		if (Debug.THIS_PACKAGE) {
			System.out.println("Using parser : " + parserClassName);
		}
		
		// The parser class is loaded again on every call and reads the buffer as it stands, so
		// call this after compile.
		return ((ErrorParser) Class.forName(parserClassName).newInstance()).parseErrors(
	    		 	new ByteArrayInputStream(buffer.toByteArray()));
	} catch (Exception e) {
		// Failures are printed, not thrown, and the caller gets a newly constructed CompilerOutput
		// instead.
		e.printStackTrace();
		return new CompilerOutput();
	}        
    }
            
    /**
     * Copies in memory buffer to the given stream.
     * If an outputStream isn't selected, then don't redirect anything.
     */
    protected void copyBuffer(OutputStream outputStream) {
        // Nothing is written unless setOutputStream was called. The bytes go to the stream passed
        // in, which need not be that one.
        if (this.outputStream == null) {
			return;	
		}
		byte buf[] = buffer.toByteArray();
		try {
			outputStream.write(buf);
		} catch (IOException ioe) {
			// Write failures are printed and swallowed. The stream is neither flushed nor closed
			// here.
			ioe.printStackTrace();
		}		        
    }
}
