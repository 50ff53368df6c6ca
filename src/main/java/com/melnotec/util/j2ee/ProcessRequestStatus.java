/*
 * Tracks an external Process as a RequestStatus. getStatus polls exitValue; the first DONE and the
 * exit code are cached, and isDone and isActive both go through that cache. getMessage returns
 * text from the process's log file, but only once that file has been modified after the recorded
 * start time.
 */
package com.melnotec.util.j2ee;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ProcessRequestStatus implements RequestStatus
{

	Process myProcess;

	Integer exitValue;

	boolean statusCached = false;

	Object status;

	File myLogFile;

    long processStartTime = 0; //the timestamp when the process was started
    
	FileReader myFileReader = null;
	
	public ProcessRequestStatus(Process process, File logFile, 
            long processStartTime)
	{
		myProcess = process;
		myLogFile = logFile;
        this.processStartTime = processStartTime;
	}

	public Object getStatus()
	{
		if (statusCached)
		{
			return status;
		}
		try
		{
			// exitValue throws IllegalThreadStateException while the process runs; that maps to
			// NOT_DONE without caching, so the next call polls again.
			int exitValue = myProcess.exitValue();
			this.exitValue = new Integer(exitValue);
			statusCached = true;
			status = RequestStatus.DONE;
			return status;
		}
		catch (IllegalThreadStateException e)
		{
			return RequestStatus.NOT_DONE;
		}
	}

	/**
	 * @see com.melnotec.util.j2ee.RequestStatus#isDone()
	 */
	public boolean isDone()
	{
		if (getStatus().equals(RequestStatus.DONE))
			return true;

		return false;

	}

	public boolean isActive()
	{
		Object status = getStatus();

		// getStatus here only ever returns DONE or NOT_DONE, so isActive is true exactly while the
		// process is still running.
		if (status.equals(DONE) || status.equals(UNKNOWN))

			return false;

		else
			return true;

	}

	public boolean isSuccess()
	{
		throw new UnsupportedOperationException();
	}

	public Object getResult()
	{
		// Stays null until getStatus has seen the process exit.
		return exitValue;
	}

	public String getMessage() throws ServiceException
	{
		try
		{
			if (myFileReader == null)
			{
                // If the log has not been written since the process started, "" is returned and
                // the reader stays unopened, so the next call checks the file again.
                if (myLogFile.lastModified() <= this.processStartTime)
                    return "";
                else
				    myFileReader = new FileReader(myLogFile);
			}
		}
		catch (FileNotFoundException e)
		{
			tracer.log(Level.SEVERE,
					"Unable to find the log file :" + myLogFile, e);
			throw new ServiceException("Unable to find the log file.", e);
		}

		StringBuffer messageBuffer = new StringBuffer();
		char[] buffer = new char[1024];

		try
		{
			// The reader stays open between calls, so each call continues reading from where the
			// previous one stopped.
			int bytesRead = myFileReader.read(buffer);
			while (bytesRead != -1)
			{
				messageBuffer.append(buffer, 0, bytesRead);
				bytesRead = myFileReader.read(buffer);
			}

		}
		catch (IOException e)
		{
			tracer.log(Level.SEVERE,
					"Unable to read the log file:" + myLogFile, e);
			try
			{
				myFileReader.close();
			}
			catch (IOException ex)
			{
				// ignore
			}

			// Clearing the reader makes the next call reopen the log and read it from the
			// beginning.
			myFileReader = null;
			throw new ServiceException("Unable to read the log file.", e);
		}

		return messageBuffer.toString();
	}

	protected void finalize()
	{
		try
		{
			if (myFileReader != null)
			{
				myFileReader.close();
			}
		}
		catch (Exception e)
		{
			// ignore
		}
	}

	private static Tracer tracer = Tracer.getLogger(ProcessRequestStatus.class.getName());
}
