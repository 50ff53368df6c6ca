/*
 * Runs rmic as an external process, appending its error and standard output to the buffer from
 * getBuffer(). When rmic finishes, that buffer is copied to the stream from getOutputStream(). The
 * command line is the executable, the output directory and classpath option pairs, the other
 * options split on whitespace, and then the file names. compileImpl blocks, polling every 100 ms,
 * until the process exits or the thread is interrupted.
 */
package com.melnotec.util.compiler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

class OtherRMICCompiler extends Rmic
{
 	
	OtherRMICCompiler()
	{
		super();
	}

	protected void compileImpl()
	{      
		if(Debug.THIS_PACKAGE)
			System.out.println("Call came to  OtherRMICCompiler.compile()");
		Properties properties = PackageProperties.getPackageProperties();
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		String cmdarray[];		
		// Options are split on whitespace, so a single option value containing spaces becomes
		// several arguments.
		StringTokenizer stringTokenizer = new StringTokenizer(getOtherOptions());
		String[] otherOpt = new String[stringTokenizer.countTokens()];
		
		for (int i = 0; i < otherOpt.length; i++)
		{
			otherOpt[i] = stringTokenizer.nextToken();
		}
		
		String[] fileNames = getFileNames();
		cmdarray = new String[ 5 + otherOpt.length + fileNames.length];
		cmdarray[0] = properties.getProperty("com.melnotec.rmic.exe.path");
		cmdarray[1] = properties.getProperty("com.melnotec.rmic.outputDirOption");
		cmdarray[2] = getOutputDir();
		cmdarray[3] = properties.getProperty("com.melnotec.rmic.classpathOption");
		cmdarray[4] = getClasspath();
		System.arraycopy(otherOpt, 0, cmdarray, 5, otherOpt.length);
		System.arraycopy(fileNames, 0, cmdarray, 5 + otherOpt.length, fileNames.length);
		
		if(Debug.THIS_PACKAGE)
		{
			System.out.println("Starting a rmic process with these options :");
			for(int i = 0; i < cmdarray.length; i++)
			{
				System.out.print(cmdarray[i] + " ");
			}
			System.out.println("");
		}		
		
		try
		{
			process = runtime.exec(cmdarray);
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace(); 
		}
		
		// rmic could not start; the parsed output would show no error, so the caller is told here.
		if (process == null)
			throw new RuntimeException("rmic could not be started: " + cmdarray[0]);
		
		while(true)
		{
			try
			{
				// exitValue throws while rmic is running; each miss sleeps 100 ms and drains the
				// streams so rmic does not stall on a full pipe.
				process.exitValue();
				break;
			}
			catch(IllegalThreadStateException it)
			{
				try
				{
					Thread.currentThread();
					Thread.sleep(100);
					readStreams(process);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
					// On interrupt the flag is restored and waiting stops, so the code below reads
					// and closes the streams of a process that may still be running.
					Thread.currentThread().interrupt();
					break;
				}
			}                                     
		}
		
		readStreams(process);
		try
		{
			process.getInputStream().close();
			process.getErrorStream().close();
			process.getOutputStream().close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		copyBuffer(getOutputStream());
	}
	      
	private void readStreams(Process process)
	{
		OutputStream stream = getBuffer();
		try
		{
			InputStream reader = process.getErrorStream();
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
	
}
