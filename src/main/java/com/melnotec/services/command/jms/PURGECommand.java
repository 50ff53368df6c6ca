package com.melnotec.services.command.jms;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

public class PURGECommand implements Command {
	/**
	 * Resource type
	 */
	String purgeWhat;
	
	String queueName;
	
	private static final String TYPE = "type";
	
	/* (non-Javadoc)
	 * @see com.melnotec.services.command.Command#execute()
	 */
	public CommandOutput execute() {
		try{
			// Without arguments both fields are null; purge then throws NullPointerException,
			// which is caught and reported below.
			JMSCommandHelper.purge(purgeWhat,queueName);
			return new CommandOutput("Purged "+purgeWhat+":"+queueName,ExitStatus.OK,getHelp());
		}catch(Throwable t){
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("Failed to purge "+purgeWhat+":"+queueName+".\n"+t.getMessage(),
										ExitStatus.ERROR,getHelp(),t );		
		}finally{
			// Both are cleared even on failure, so the next run prompts again instead of reusing
			// them.
			purgeWhat = null;
			queueName = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.melnotec.services.command.Command#unexecute()
	 */
	public CommandOutput unexecute() {
		return new CommandOutput("Undo not supported.", ExitStatus.WARNING,getHelp());
	}


	/* (non-Javadoc)
	 * @see com.melnotec.services.command.Command#setArguments(java.util.Properties)
	 */
	public void setArguments(Properties properties){
		if(properties != null){
			purgeWhat = properties.getProperty(TYPE);
			// The key "queuename" must stay equal to the parameter name offered by getParameters.
			queueName = properties.getProperty("queuename");
		}
	}
		
	
	/* (non-Javadoc)
	 * @see com.melnotec.services.command.Command#setArguments(java.util.List)
	 */
	public void setArguments(List args){
		int i=0;
		int sz = args.size();
		
		/*
		 * Do we have enough arguments ?
		 */
		if(i == sz){
			throw new IllegalArgumentException("Insufficient arguments passed");
		}
		
		/*
		 * Get the type
		 */
		purgeWhat = (String)args.get(i++);
		
		if(i == sz){
			throw new IllegalArgumentException("Insufficient arguments passed");
		}
		/*
		 * Get the name of the queue
		 */
		queueName = (String)args.get(i);		
	}
	

	/* (non-Javadoc)
	 * @see com.melnotec.services.command.Command#getHelp()
	 */
	public String getHelp() {
		return "Usage: purge queue queuename"+
					"\n\tPurge a queue. "+
					"\n\tAll messages currently held in queue are lost.\n"+
					"\tExample: purge queue JMSQueue";
		
	}

	/* (non-Javadoc)
	 * @see com.melnotec.services.command.Command#getIdentifier()
	 */
	public String getIdentifier() {
		return "purge";
	}
	
	
	/* (non-Javadoc)
	 * @see com.melnotec.services.command.Command#getParameters()
	 */
	public Parameter[] getParameters(){
		/*
		 * If the parameters are not specified on the command line then
		 * provide a list of possible parameters to form a valid message
		 */
		if(purgeWhat != null &&
			queueName != null){
			return new Parameter[0]; 
		}
		
		
		// If either value is missing, both are asked for again. The type is offered preset to
		// "queue", the only type purge accepts.
		return new Parameter[]{
								new Parameter(Parameter.OPTIONAL_WITH_DEFAULT,TYPE,JMSCommandHelper.QUEUE),
								new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,"queuename"),
								};
	}
	/**
	* Returns the command description
	* @return Command description
	*/
	public String getCommandDescription(){
		return "Purges a queue given the queuename";
	}
}
