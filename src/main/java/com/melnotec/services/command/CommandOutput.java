/*
 * Holds the result of running a command: accumulated text, a help string, an integer exit status,
 * an optional cause and an optional returned object. Each constructor delegates to a shorter one
 * and then sets one more field, so the text always lands in a fresh buffer first.
 */
package com.melnotec.services.command;

public class CommandOutput {

	/**
	 * Text is only ever appended; getOutput and toString both return everything added so far.
	 */
	private StringBuffer buffer;
	
	public CommandOutput() {
		buffer = new StringBuffer();
	}
	
	public CommandOutput(String output) {
		// A null output is appended as the text "null" by StringBuffer, unlike setOutput, which
		// ignores null.
		this();
		this.buffer.append(output);
	}
	
	public CommandOutput(String output, String commandHelp) {
		this(output);
		this.commandHelp = commandHelp;
	}
	
	public CommandOutput(String output, int exitStatus) {
		this(output);
		this.exitCode = exitStatus;
	}
	
	public CommandOutput(String output, int exitStatus, String commandHelp) {
		this(output, commandHelp);
		this.exitCode = exitStatus;		
	}
	
	/**
	 * The cause is kept beside the text; GenericOSCommand, for example, passes the exception it
	 * caught together with ERROR.
	 */
	public CommandOutput(String output, int exitStatus, Throwable cause) {
		this(output, exitStatus);
		this.cause = cause;
	}
	
	public CommandOutput(String output, int exitStatus, String commandHelp, Throwable cause) {
		this(output, exitStatus, commandHelp);
		this.cause = cause;
	}
	
	public String getOutput() {
		return buffer.toString();
	}
	
	/**
	 * Appends rather than replaces: setOutput("a") then setOutput("b") gives "ab".
	 */
	public void setOutput(String str) {
		if(str !=null)
		    buffer.append(str);
	}
	
	private String commandHelp = "";
	
	public String getCommandHelp() {
		return commandHelp;
	}
	
	public void setCommandHelp(String help) {
		commandHelp = help;
	}
		
	/**
	 * Stays 0 unless a constructor or setExitStatus sets it.
	 */
	private int exitCode = 0;
	
	public int getExitStatus() {
		return exitCode;
	}
	
	public void setExitStatus(int status) {
		this.exitCode = status;
	}
	
	private Throwable cause = null;
	public void setCause(Throwable e) {
		this.cause = e;
	}
	
	public Throwable getCause() {
		return cause;
	}
	
	private Object retObject = null;
	public void setObjectReturned(Object o) {
		retObject = o;
	}
	
	public Object getObjectReturned() {
		return retObject;
	}
	
	public String toString() {
		return buffer.toString();
	}
}
