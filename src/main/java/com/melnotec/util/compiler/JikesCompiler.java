/*
 * Runs the external Jikes compiler as a separate process and turns its message lines into a
 * CompilerOutput. compileImpl only builds the command line and starts the process, which it keeps
 * in the process field. Nothing is read until parseErrors is called, so callers call compile and
 * then parseErrors on the same instance. If the process cannot start, the failure goes into the
 * inherited buffer and parsing falls back to the superclass.
 */
package com.melnotec.util.compiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class JikesCompiler extends Javac
{
	private String jikesLocation = "";
	private Process process;
	private String bootClassPath;
	private JikesErrorParser jikesErrorParser;

	public JikesCompiler(String jikesLocation)
	{
		this.jikesLocation = jikesLocation;
		jikesErrorParser = new JikesErrorParser();
	}

	public JikesCompiler(String jikesLocation, String[] bootPaths)
	{
		this.jikesLocation = jikesLocation;

		jikesErrorParser = new JikesErrorParser();
		StringBuffer buffer = new StringBuffer();
		// Each entry is followed by the path separator, so {"a.jar", "b.jar"} becomes
		// "a.jar:b.jar:" where the separator is ':'.
		for (int i = 0; i < bootPaths.length; i++) 
		{
			buffer.append(bootPaths[i]);
			buffer.append(File.pathSeparator);
		}
		bootClassPath = buffer.toString();
	}

	/**
	 * @see com.melnotec.util.compiler.Javac#compileImpl()
	 */
	protected void compileImpl()
	{
		Properties prop = PackageProperties.getPackageProperties();
		String[] opts = getOtherOptionsArray();
		initializeBootClassPath(prop);
		String[] files = getFileNames();

		// There are eight fixed slots (the executable, three option/value pairs and +E), then the
		// other options, then the files; two options and three files give 13 entries.
		String[] cmdarray = new String[8 + files.length + opts.length];

		cmdarray[0] = jikesLocation;
		cmdarray[1] = prop.getProperty("com.melnotec.jikes.outputDirOption");
		cmdarray[2] = getOutputDir();
		cmdarray[3] = prop.getProperty("com.melnotec.jikes.bootClasspathOption");
		cmdarray[4] = bootClassPath;
		cmdarray[5] = prop.getProperty("com.melnotec.jikes.classpathOption");
		cmdarray[6] = getClasspath();
		cmdarray[7] = "+E";

		System.arraycopy(opts, 0, cmdarray, 8, opts.length);
		System.arraycopy(files, 0, cmdarray, 8 + opts.length, files.length);

		Runtime runtime = Runtime.getRuntime();

		try
		{
			// The process is only started here; its streams are read later, in parseErrors.
			process = runtime.exec(cmdarray);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			process = null;
			// Jikes could not start
			reportNotStarted(files, e);
		}

	}

	private void initializeBootClassPath(Properties prop)
	{
		if (bootClassPath == null || bootClassPath.length() == 0)
		{

			bootClassPath = System.getProperty("java.home")
							+ File.separator
							+ "lib"
							+ File.separator + "rt.jar";

		}
	}

	/**
	 * 
	 * @see com.melnotec.util.compiler.Javac#parseErrors()
	 */
	public CompilerOutput parseErrors()
	{
		// A null process means exec failed and reportNotStarted put one error line per file into
		// the buffer, which the configured parser then reads.
		if (process == null)
			return super.parseErrors();
		CompilerOutput compilerOutput = new CompilerOutput();
		try
		{
			// Reads the error stream and standard output together. All error lines come before
			// output lines.
			List errorLines = getError(process);

			for (int i = 0; i < errorLines.size(); i++)
			{

				String line = (String) errorLines.get(i);
				CompilerMessage message = jikesErrorParser.getMessage(line);
				compilerOutput.addMessage(message);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return compilerOutput;
	}
	/**
	 * Get the lines written by the process to its error and output streams.
	 * 
	 * 
	 * @return List of error messages.
	 * @throws IOException
	 */
	private List getError(Process process) throws IOException
	{

		List output = new ArrayList();

		// Standard output is drained on its own thread while this thread reads the error stream,
		// so the process does not stall on a full pipe while the other stream is being read.
		final List outputLines = new ArrayList();
		final BufferedReader outReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		Thread outThread = new Thread()
		{
			public void run()
			{
				try
				{
					String line = outReader.readLine();
					while (line != null)
					{
						outputLines.add(line);
						line = outReader.readLine();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		};
		outThread.start();

		InputStream inputStream = process.getErrorStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		try
		{
			String errorMessage = br.readLine();
			while (errorMessage != null)
			{
				output.add(errorMessage);
				errorMessage = br.readLine();
			}
			// Joining makes outputLines complete before the error lines and output lines are
			// combined.
			outThread.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted while reading compiler output");
		}
		finally
		{
			process.destroy();
			br.close();
			outReader.close();
		}

		output.addAll(outputLines);
		return output;
	}

}
