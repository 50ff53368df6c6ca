package com.melnotec.services.command.jms;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;

import java.util.List;
import java.util.Properties;

/**
 * Arguments live in fields between setArguments and execute, so one instance holds one pending
 * invocation at a time.
 */
public class LISTCommand implements Command {
	/**
 	* Resource type
 	*/
	private String listWhat;

	private static final String TYPE = "type";

	/* (non-Javadoc)
	 * @see com.melnotec.services.command.Command#execute()
	 */
	public CommandOutput execute() {
		try{			
			return new CommandOutput(JMSCommandHelper.list(listWhat),ExitStatus.OK);
		}catch(Throwable t){
			CommandThrowableHandler.handleCommandException(t);
			return new CommandOutput("Failed to list "+listWhat+".\n"+t.getMessage(), ExitStatus.ERROR,getHelp(),t);
		}finally{
			// Cleared even on failure, so a stale type is not reused and getParameters prompts for
			// it again.
			listWhat = null;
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
			// A missing "type" leaves null; list then throws NullPointerException, which execute
			// reports as a failure.
			listWhat = properties.getProperty(TYPE);
		}
	}
	

	/* (non-Javadoc)
	 * @see com.melnotec.services.command.Command#setArguments(java.util.List)
	 */
	public void setArguments(List args){
		// Only the first argument is used; extra arguments are ignored.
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
		listWhat = (String)args.get(i);		
	}
	

	/* (non-Javadoc)
	 * @see com.melnotec.services.command.Command#getHelp()
	 */
	public String getHelp() {
		return "Usage: list <option>"+
					"\n\tList bound topics/queues"+
					"\n\tExample: list topics"+
					"\n\tExample: list queues"+
					"\n\tExample: list destinations"+
					"\n\tExample: list factories";
	}

	/* (non-Javadoc)
	 * @see com.melnotec.services.command.Command#getIdentifier()
	 */
	public String getIdentifier() {
		return "list";
	}
	

	/* (non-Javadoc)
	 * @see com.melnotec.services.command.Command#getParameters()
	 */
	public Parameter[] getParameters(){
		/*
		 * If the parameters are not specified on the command line then
		 * provide a list of possible parameters to form a valid message
		 */
		if(listWhat != null){
			// An empty array means nothing is left to prompt for.
			return new Parameter[0]; 
		}
		
		
		return new Parameter[]{
				new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,TYPE,"Valid types that can be listed are "+JMSCommandHelper.validListTypes,false)};
	}
	
	/**
	* Returns the command description
	* @return Command description
	*/
	public String getCommandDescription(){
		return "Lists queues, topics, destinations and factories";
	}
}
