/*
 * Runs application-level deadlock detection and returns the detection matrix's textual report as
 * the command output. execute obtains the matrix from DeadlockDetectionMatrix, calls validate and
 * wraps the returned string; the command takes no arguments, so both setters ignore their input
 * and getParameters asks for nothing.
 */
package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.util.thread.DeadlockDetectionMatrix;

import java.util.List;
import java.util.Properties;

/**
 * Gets Deadlock matrix and detects application level deadlocks
 * 
 *
 */

public class DETECTDEADLOCKCommand implements Command
{
    public DETECTDEADLOCKCommand()
    {
        super();
    }
    
    public CommandOutput execute()
    {
        try
        {
                DeadlockDetectionMatrix detectionMatrix = DeadlockDetectionMatrix.getDeadlockDetectionMatrix();
                String strBuffer = detectionMatrix.validate();
 				    
                // The status is OK whatever the report contains, so a caller must read the text to
                // learn whether deadlocks were found; only a thrown Throwable produces ERROR.
                CommandOutput cout = new CommandOutput(strBuffer,ExitStatus.OK);
                return cout;
        }
        catch ( Throwable t )	//unexpected exception
        {
            CommandThrowableHandler.handleCommandException(t);
            return new CommandOutput("\n Could not detect deadlocks",ExitStatus.ERROR,t );
        }
    }

    public CommandOutput unexecute()
    {
        // Returns a non-null IMPROPER_USAGE output, where several other commands here return null
        // from unexecute.
        return new CommandOutput("Unexecute not supported for 'list' command", 
        						 ExitStatus.IMPROPER_USAGE);
    }
	
	public Parameter[] getParameters()
	{
		return new Parameter[] {};
	}
	
    public void setArguments(Properties p)
    {
    }

    public void setArguments(List args)
    {
    }

    public String getHelp()
    {
		StringBuffer buf = new StringBuffer();
		buf.append("\n Usage: detectDeadlock")
			.append("\n Detects if there are any application level deadlocks in CMP and BMP beans");
		return buf.toString();
    }

    public String getIdentifier()
    {
        return "detectDeadlock";
    }

    public String getCommandDescription()
    {
       return "Detects application level deadlocks for CMP and BMP beans"; 
    }
}
