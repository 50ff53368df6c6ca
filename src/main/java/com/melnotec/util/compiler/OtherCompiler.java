/*
 * Compiles by running an external javac process and collecting everything it prints into the
 * inherited buffer. compileImpl builds the command line in one of six layouts, depending on three
 * choices: whether file names go into an argument file, whether the classpath goes into that file
 * too, and whether heap sizes are set. After the process starts, waitFor polls it until it exits
 * while draining its streams. The rest of the output is then read, copied to the user's output
 * stream, and the streams are closed, so parseErrors can parse the buffer. A failure to write the
 * argument file or to start the process is recorded through reportNotStarted.
 */
package com.melnotec.util.compiler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;

/**
 * Compiles by starting an external javac process.
 */
public class OtherCompiler extends Javac
{
	private Process process;
	private Java2ErrorParser java2ErrorParser;
	
	/**
	 * This directory is shared by every instance: the install.root system property (or else
	 * user.dir) plus a temp folder. It is created when the class loads, and again before each
	 * argument file is written if it is missing.
	 */
	private static  File tempDir;
	
	public OtherCompiler()
	{
		java2ErrorParser = new Java2ErrorParser();
	}
	
      static  {
           String dirPath = System.getProperty("install.root",System.getProperty("user.dir")) + File.separator + "temp";
            tempDir = new File(dirPath);
            if (!tempDir.exists())
                tempDir.mkdirs();
        }


	protected void compileImpl()
	{
		if(Debug.THIS_PACKAGE)
			System.out.println("Call came to  OtherCompiler.compile()");
		
		Properties properties = PackageProperties.getPackageProperties();
		Runtime runtime = Runtime.getRuntime();
		String[] options = getOtherOptionsArray();
		// usefile (default true) puts the file names in an argument file; useargfile (default
		// false) also moves the classpath option into that file instead of the command line.
		boolean useArgFiles = new Boolean(System.getProperty("com.melnotec.util.compiler.usefile","true")).booleanValue();
		boolean useArgOption = new Boolean(System.getProperty("com.melnotec.util.compiler.useargfile","false")).booleanValue();
		
		String memory_options_Xms = System.getProperty("com.melnotec.compiler.Xms");
		String memory_options_Xmx = System.getProperty("com.melnotec.compiler.Xmx");
		// Heap options are added only when both Xms and Xmx are non-empty; a bare number gets "m"
		// appended, so "256" becomes -J-Xms256m.
		boolean set_memory_options =
			(memory_options_Xms != null) && !memory_options_Xms.equals("")
			&&
			(memory_options_Xmx != null) && !memory_options_Xmx.equals("");
		if(set_memory_options)
		{
			if(!memory_options_Xms.endsWith("m"))
			{
				memory_options_Xms = memory_options_Xms.concat("m");
			}
			if(!memory_options_Xmx.endsWith("m"))
			{
				memory_options_Xmx = memory_options_Xmx.concat("m");
			}

			if(Debug.THIS_PACKAGE)
			{
				System.out.println(
					"Memory options are specified as Xms :[" +                   memory_options_Xms +
					"] and Xmx :[" +
					memory_options_Xmx +
					"]"
				);
			}
		}
		
		String[] cmdarray;
		String tempFileName = null;
		String tempFileContents = null;
		String[] fileNames = getFileNames();
		
		// The executable plus -d and its value take 3 slots, the heap options add 2, the classpath
		// pair adds 2 unless it is in the argument file, and one last slot holds the @file. For
		// example, with no heap options, the classpath on the command line and 2 options, the size
		// is 6 + 2 = 8.
		if(useArgFiles)
		{
			if(useArgOption) 
			{
				if(set_memory_options)
					cmdarray = new String[6 + options.length];
				else 
					cmdarray = new String[4 + options.length];
			}
			else 
			{
				if(set_memory_options)
					cmdarray = new String[8 + options.length];
				else 
					cmdarray = new String[6 + options.length];
			}
		} 
		else 
		{
			if(set_memory_options)
				cmdarray = new String[7 + options.length + fileNames.length];
			else 
				cmdarray = new String[5 + options.length + fileNames.length];
		}
		
		cmdarray[0] = properties.getProperty("com.melnotec.javac.exe.path");
		
		if(set_memory_options)
		{
			cmdarray[1] = "-J-Xms" + memory_options_Xms;
			cmdarray[2] = "-J-Xmx" + memory_options_Xmx;
			cmdarray[3] = properties.getProperty("com.melnotec.javac.outputDirOption");
			cmdarray[4] = getOutputDir();
		}
		else 
		{
			cmdarray[1] = properties.getProperty("com.melnotec.javac.outputDirOption");
			cmdarray[2] = getOutputDir();
		}

		
		if(useArgFiles)
		{
			if(useArgOption) 
			{
				if(set_memory_options)
					System.arraycopy(options, 0, cmdarray, 5, options.length);
				else 
					System.arraycopy(options, 0, cmdarray, 3, options.length);
			} 
			else
			{
				if(set_memory_options)
				{
					cmdarray[5] = properties.getProperty("com.melnotec.javac.classpathOption");
					cmdarray[6] = getClasspath();
					System.arraycopy(options, 0, cmdarray, 7, options.length);
				}	
				else 
				{
					cmdarray[3] = properties.getProperty("com.melnotec.javac.classpathOption");
					cmdarray[4] = getClasspath();
					System.arraycopy(options, 0, cmdarray, 5, options.length);
				}
			} 
			try
			{
				tempFileName = getConsolidatedFileNames(fileNames,useArgOption,properties);
				// In every argument-file layout the last slot holds this @ argument, which makes
				// javac read the remaining arguments from that file.
				cmdarray[cmdarray.length - 1] = "@" + tempFileName;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				// Without the argument file javac is not started, so each file is reported as
				// failed.
				reportNotStarted(fileNames, ex);
				return;
			}
		}
		else 
		{

			if(set_memory_options)
			{
				cmdarray[5] = properties.getProperty("com.melnotec.javac.classpathOption");
				cmdarray[6] = getClasspath();
				System.arraycopy(options, 0, cmdarray, 7, options.length);
				System.arraycopy(fileNames, 0, cmdarray, 7 + options.length, fileNames.length);
			}
			else 
			{
				cmdarray[3] = properties.getProperty("com.melnotec.javac.classpathOption");
				cmdarray[4] = getClasspath();
				System.arraycopy(options, 0, cmdarray, 5, options.length);
				System.arraycopy(fileNames, 0, cmdarray, 5 + options.length, fileNames.length);
			}
		}
		
		if(Debug.THIS_PACKAGE)
		{
			System.out.println("Starting a javac process with these options :");
			for(int i = 0; i < cmdarray.length; i++)
			{
				System.out.print(cmdarray[i] + " ");
			}
			System.out.println("");
		}
		
		try
		{
			process = runtime.exec(cmdarray);
			// waitFor deletes the argument file once the process has exited; readStreams
			// afterwards picks up output written after the last poll.
			waitFor(process,useArgFiles, tempFileName);
			readStreams(process);
			
			copyBuffer(getOutputStream());
			closeStreams(process);
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			// javac could not start
			reportNotStarted(fileNames, e);
		}
	}
	
	private String getConsolidatedFileNames(String[] fileNames, boolean useArgFile, Properties properties)
		throws IOException
	{
            if(!tempDir.exists())
                tempDir.mkdirs();
            // The name joins the class name and the current time in milliseconds.
            File compileFile = new File(tempDir+File.separator+this.getClass().getName()+"_"+System.currentTimeMillis());

            if(Debug.THIS_PACKAGE)
			System.out.println("Temp Compile File ########  "+ compileFile);

            compileFile.createNewFile();
            PrintStream fStream = null;

            try
            {
              fStream = new PrintStream(new FileOutputStream(compileFile));
              // With useArgFile the first line is the classpath option and its value; each source
              // file then follows on its own line.
              if(useArgFile)
              {
                if(Debug.THIS_PACKAGE)
                  System.out.println("Using argument file for classpath option");

                  fStream.print(properties.getProperty("com.melnotec.javac.classpathOption"));
                  fStream.print(" ");
                  fStream.println(getClasspath());
              }
              
              for (int i = 0; i < fileNames.length; i++)
              {
                if(Debug.THIS_PACKAGE)
                    System.out.print("File Names "+fileNames[i]);

                  fStream.println(fileNames[i]);
              }
            }
            catch(Exception e)
            {
              e.printStackTrace();
              throw new IOException("Unable to write file names to file");
            }
            finally
            {
              try{fStream.close();}catch(Exception e){}
            }

            return compileFile.getAbsolutePath();
	}
	
	private void waitFor(Process process, boolean useArgFile,String fileName)
	{
	       while(true)
	        {
	            try
	            {
	                // exitValue throws IllegalThreadStateException while the process is still
	                // running, which drives the 100 ms polling below.
	                process.exitValue();
                                if(useArgFile)
                                {
                                    try{
                                            new File(fileName).delete();
                                        }
                                    catch(Exception e){}
                                }
	                break;
	            }
	            catch(IllegalThreadStateException it)
	            {
	                try
	                {
	                    Thread.currentThread();
                        Thread.sleep(100);
	                    // Draining the streams on each poll keeps javac from blocking on a full
	                    // output pipe before it can exit.
	                    readStreams(process);
	                }
	                catch (InterruptedException e1)
	                {
	                    e1.printStackTrace();
	                }
	            }                                     
	        }
	}

	private void readStreams(Process process)
	{
		OutputStream stream = getBuffer();
		try
		{
			InputStream reader = process.getErrorStream();
			// Only the bytes that available() reports are read, so this never waits for more
			// output; error output is appended before standard output.
			byte[] array = new byte[reader.available()];
			reader.read(array);
			stream.write(array);
			
			reader = process.getInputStream();
			byte[] ary = new byte[reader.available()];
			reader.read(ary);		
			stream.write(ary);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void closeStreams(Process process)
	{
		try{process.getOutputStream().close();}catch(Exception e){}
		try{process.getInputStream().close();}catch(Exception e){}
		try{process.getErrorStream().close();}catch(Exception e){}
	}
	
	
}
