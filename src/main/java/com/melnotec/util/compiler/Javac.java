package com.melnotec.util.compiler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class is used to compile java files. User can set all the necessary
 * properties for the compiler and compile.
 * 
 */
public abstract class Javac 
{
	/**
	 * Read once when the class is loaded, so later changes to this property do not change which
	 * compiler getInstance picks.
	 */
	private static final String MODE =
		PackageProperties.getPackageProperties().getProperty("com.melnotec.util.compiler.mode");
	private String outputDir;
	String classpath;
	private String[] otherOptionsArray = new String[0];
	private String[] fileNames;
	private OutputStream outputStream;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		
	
	/**
	 * The static factory method. The method looks into the
	 * <code>PackageProperties</code> and selects which compiler to use.
	 * @return	A <code>Javac</code> instance
	 */
	public static Javac getInstance()
	{
		Properties properties = PackageProperties.getPackageProperties();
		if(MODE.equals("jikes"))
		{
			return new JikesCompiler(properties.getProperty("com.melnotec.jikes.exe.path"));
		}

		else if(MODE.equals("inprocess"))
		{
			String className = properties.getProperty("com.melnotec.javac.className");
			try
			{
				if(Debug.THIS_PACKAGE)
					System.out.println("Using in process javac : " + className);
				// Any failure to load or create the configured class, linkage errors included,
				// falls back to an external javac process instead of reaching the caller.
				return (Javac) Class.forName(className).newInstance();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
				if(Debug.THIS_PACKAGE)
					System.out.println("Starting a javac process.");
				
				return new OtherCompiler();
			}
		}
		else 
		{
			// Any mode other than "jikes" or "inprocess" starts an external javac process.
			return new OtherCompiler();
		}
	}
	
	/**
	 * Overloaded factory method. 
	 * @param path	Custom path where the javac executable may be found.
	 * @return A <code>Javac</code> instance
	 */
	public static Javac getInstance(File path)
	{
		// A path that does not exist is ignored, and the configured mode decides as in
		// getInstance().
		if(!path.exists()) 	return getInstance();
		
		Properties properties = PackageProperties.getPackageProperties();
		// OtherCompiler reads the executable path from these properties when it compiles.
		properties.setProperty("com.melnotec.javac.exe.path", path.getAbsolutePath());
		properties.setProperty("inprocess", "false");
		
		if(Debug.THIS_PACKAGE) System.out.println("Starting a javac process.");
		return new OtherCompiler();
	}
	
	
	/**
	 * Returns the output directory as set by the user.
	 */
	public String getOutputDir()
	{
		return outputDir;
	}
	
	/**
	 * Returns the classpath for this compilation as a String. OS specific path separator should be used.
	 */
	public String getClasspath()
	{
		return classpath;
	}
	
	/**
	 * Returns the other options as a String. This is the other than -d and -classpath.
	 */
	public String getOtherOptions()
	{
		// Joins with single spaces. An option holding a space reads the same as two options in the
		// result.
		StringBuffer buffer = new StringBuffer();
		String[] ary = getOtherOptionsArray();
		
		for(int i = 0; i < ary.length; i++)
		{
			buffer.append(ary[i]);
			if(i < ary.length - 1)
				buffer.append(" ");
		}
		
		return buffer.toString();
	}
	
	/**
	 * Returns the other options as a String array.
	 * <code>getOtherOptions().split(" ")</code> may give a different value.
	 * This is so since the options can have a space. The number of parameters that these options take
	 * can't be predicted. The compiler can verify this.
	 * 
	 * <b>For example:</b> The option string '-encoding ascii' is correct. But -encoding(one param)
	 * and 'ascii'(no options allowed) are individually wrong.
	 * 
	 */
	public String[] getOtherOptionsArray()
	{
		return otherOptionsArray;
	}
	
	/**
	 * Returns the file names for this compilation as String array.
	 */
	public String[] getFileNames()
	{
		return fileNames;
	}
	
	/**
	 * Returns the <code>OutputStream</code> that will be written to after compilation. The compiler
	 * writes the errors, warnings to this stream. The errors may be parsed later to identify the 
	 * errors. The warnings/errors may be shown to the user or not.
	 * 
	 * This may return a <code>null</code> value if not previously set.
	 */
	public OutputStream getOutputStream()
	{
		return outputStream;
	}
	
	/**
	 * @return  The buffer where the process's errors and outputs are appended till the end of the process
	 */
	OutputStream getBuffer()
	{
		return buffer;   
	}
	
	/**
	 * Sets the output directory.
	 */
	public void setOutputDir(String outputDir)
	{
		this.outputDir = outputDir;
	}
	
	/**
	 * Sets the classpath information
	 */
	public void setClasspath(String classpath)
	{
		this.classpath = classpath;
	}
	
	/**
	 * Sets the other options as a space separated <code>String</code>
	 */ 
	public void setOtherOptions(String options)
	{
		// Splits on whitespace only, so "-encoding ascii" becomes {"-encoding", "ascii"}. Use
		// setOtherOptionsArray to keep an option with a space as one entry.
		StringTokenizer tokenizer = new StringTokenizer(options);
		String[] opt = new String[tokenizer.countTokens()];
		
		for(int i = 0; i < opt.length; i++)
		{
			opt[i] = tokenizer.nextToken();
		}
		
		setOtherOptionsArray(opt);
	}
	
	/**
	 * Sets other options as a String array.
	 */
	public void setOtherOptionsArray(String[] ary)
	{
		// null is stored as an empty array, so getOtherOptionsArray never returns null.
		if(ary != null)
		{
			this.otherOptionsArray = ary;
		}
		else 
			this.otherOptionsArray = new String[0];
	}
	
	/**
	 * The file names of java files to be compiled.
	 */
	public void setFileNames(String[] fileNames)
	{
		this.fileNames = fileNames;
	}
	
	/**
	 * The file name of a java file to be compiled.
	 */
	public void setFileName(String fileName)
	{
		// Replaces any file list set before.
		this.fileNames = new String[]{fileName};
	}
	
	/**
	 * Sets an <code>OutputStream</code>. This step is optional. Use this if you need to retrieve 
	 * the compilation messages. 
	 */
	public void setOutputStream(OutputStream os)
	{
		this.outputStream = os;
	}
	
	/**
	 * Sets the <code>ByteArrayOutputStream</code> used to collect the compiler process output.
	 */
	public void setBuffer(ByteArrayOutputStream buffer)
	{
		this.buffer = buffer;
	}
	
	/**
	 * Compiles the java file with the given settings.
	 */
	public void compile()
	{
		// A fresh buffer for each compile, so parseErrors and copyBuffer see only this run's
		// output. A buffer given to setBuffer is replaced here.
		buffer = new ByteArrayOutputStream();
		compileImpl();
	}
	
	/**
	 * Subclasses implement this
	 */ 
	protected abstract void compileImpl();
	
	
	/**
	 * Returns the <code>CompilerMessage</code> objects after parsing the error stream of the compiler.
	 */
	public CompilerOutput parseErrors()
	{
		CompilerOutput compilerOutput = null;
		try
		{
			String errorParserClassname = PackageProperties.getPackageProperties()
				.getProperty("com.melnotec.javac.errorParserClassName");
			
			if(Debug.THIS_PACKAGE)
				System.out.println("Using parser : " + errorParserClassname);
			
			// The parser class is named in the package properties and created by reflection on
			// every call. Any failure gives an empty CompilerOutput instead of an exception.
			ErrorParser parser = (ErrorParser) Class.forName(errorParserClassname).newInstance();
			ByteArrayInputStream baip = new ByteArrayInputStream(buffer.toByteArray());
			compilerOutput = parser.parseErrors(baip);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			compilerOutput = new CompilerOutput();
		}
		return compilerOutput;
	}

	/**
	 * Copies the error stream to the supplied <code>OuputStream</code>
	 */
	protected void copyBuffer(OutputStream os)
	{
		// The check is on the stored output stream, not on os. Nothing is copied unless
		// setOutputStream was called. A failed write is printed, not rethrown.
		if(outputStream == null)
		{
			return;
		}
		byte[] ary = buffer.toByteArray();
		try
		{
			os.write(ary);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	};
	
	/**
	 * For a compiler that could not start: each file gets an error line in javac's form, so
	 * parseErrors counts it, and the buffer is copied out.
	 */
	protected void reportNotStarted(String[] files, Exception e)
	{
		PrintStream out = new PrintStream(buffer, true);
		for (int i = 0; i < files.length; i++)
			out.println(files[i] + ":0: error: " + e.getMessage());
		copyBuffer(getOutputStream());
	}
	
	protected CompilerOutput createCompilerOutput()
	{
		return new CompilerOutput();
	};
	
	protected ErrorParser createErrorParser()
	{
		return new DefaultErrorParser();
	};
	
	protected DefaultCompilerMessage creatCompilerMessage(String string)
	{
		return new DefaultCompilerMessage(string);
	};
}
