package com.melnotec.services.command;

import com.melnotec.util.messages.PLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

/**
 * executes a given native os command within a java command
 * 
 */
public class GenericOSCommand implements Command {
	
	private String commandString = null;
	
	public void setCommandString(String command) {
		this.commandString = command;	
	}
	
	/**
	 * Starts the process and returns OK at once without waiting, so the status never reflects the
	 * native command's result; a process that cannot be started gives ERROR with the cause. An
	 * empty string returns null. A null command string throws NullPointerException.
	 */
	public CommandOutput execute() {
		if(commandString.equals(""))
			return null;
			
		try {
			executeCommand(getNativeCommandArray(commandString));
		} catch(Exception e) {
			return new CommandOutput("error in executing native command [" + commandString + "] : " + e.getMessage(), ExitStatus.ERROR, e);
		}
		CommandOutput o = new CommandOutput();
		o.setExitStatus(ExitStatus.OK);
		return o;
	}

	/**
	 * A failure to start the process is logged at debug level and thrown on to the caller.
	 */
	public void executeCommand(String[] commandString) throws IOException {		
		try {
			Process proc = Runtime.getRuntime().exec(commandString);
			// Stderr and stdout are each drained on their own thread, so the child process cannot
			// stall on a full pipe.
			Thread t1 = new StreamGobbler(this, proc.getErrorStream(), proc);
			Thread t2 = new StreamGobbler(this, proc.getInputStream(), proc);
			t1.start();
			t2.start();		
		}
		catch(Throwable e) {
			logger.debug("error in executing native command [{0}]", commandString, e);
			throw e;
		}
	}
	
	public CommandOutput unexecute() {
		return null;
	}
	
	public String[] getRequisiteParameters() {
		return new String[0];
	}

	public String getDefaultValue(String property) {
		return null;
	}
	
	public void setArguments(Properties props) {		
	}
	
	public void setArguments(List args) {		
	}
	
	public String getHelp() {
		return null;
	}
	
	public String getIdentifier() {
		return commandString;	
	}

	/**
	 * Copies each line of one process stream to System.out, and to os when one is given, then
	 * records the process exit value.
	 */
	static class StreamGobbler extends Thread {
		InputStream is;
		OutputStream os;
		int exitValue = -1;
		private Process proc;
		private boolean finished = false;
		private final GenericOSCommand command;
	
		StreamGobbler(GenericOSCommand command, InputStream is, OutputStream redirect) {
			this.command = command;
			this.is = is;
			this.os = redirect;
		}
		
		StreamGobbler(GenericOSCommand command, InputStream is, Process p) {
			this.command = command;
			this.is = is;
			this.proc = p;
		}
		
	   
	   public void run() {
	   		// Loops until the exit value is read. exitValue throws IllegalThreadStateException
	   		// while the process is still running. The thread then sleeps 400 ms and re-reads the
	   		// stream, which returns end-of-stream again.
	   		while(!finished) {
		   		try {
					PrintWriter pw = null;
					
					if (os != null)
						pw = new PrintWriter(os);
					
					InputStreamReader isr = new InputStreamReader(is);
					BufferedReader br = new BufferedReader(isr);
					String line = null;
					while ((line = br.readLine()) != null) {
						if (pw != null)
							pw.println(line);
						System.out.println(line);
					}
					exitValue = proc.exitValue();
					finished = true;
					if (pw != null)
						pw.flush();
				}
				catch(IOException ioe) {
						Debug.debugEx(ioe);
					finished = true;
				}
				catch(IllegalThreadStateException ite) {
					// process has not terminated yet, wait and retry
					try { Thread.sleep(400); } catch(Exception e) {}	
				}
				
				
		   }
	   }
	}

	private static final int OS_WINNT = 1;
	private static final int OS_WIN9X = 2;
	private static final int OS_MISC = 3;

	private int my_os = -1;
	
	public Parameter[] getParameters() {
		return new Parameter[0];
	}
	
	/**
	 * The string goes to the command interpreter (cmd or command.com with /c on Windows, sh -c
	 * elsewhere), so arguments, built-ins and shell syntax work.
	 */
	public String[] getNativeCommandArray(String commandString) {
		String[] command = null;
		
		switch(getOS()) {
			case OS_WINNT:
				command = new String[] { "cmd", "/c", commandString };
				break;
			case OS_WIN9X:
				command = new String[] { "command.com", "/c", commandString };
				break;
			case OS_MISC:
			default:
				command = new String[] { "sh", "-c", commandString };
		}		
		return command;
	}
	
	/**
	 * The detected OS is cached in my_os, where -1 means not yet detected. "Windows NT" is tested
	 * before the plain "Windows" prefix, because NT names also start with "Windows".
	 */
	public int getOS() {
		if(my_os != -1)
			return my_os;

		String s = java.lang.System.getProperty("os.name");
		if(s.startsWith("Windows NT"))
			my_os = OS_WINNT;
		else if(s.startsWith("Windows"))
			my_os =  OS_WIN9X;
		else
			my_os = OS_MISC;
			
		return my_os;
	}
	
	private static PLogger logger =  PLogger.getLogger(GenericOSCommand.class.getName());

	
	public String getCommandDescription() {
		return "";
	}

}
