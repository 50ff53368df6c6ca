package com.melnotec.services.command.j2ee;

import com.melnotec.services.command.Command;
import com.melnotec.services.command.CommandOutput;
import com.melnotec.services.command.CommandThrowableHandler;
import com.melnotec.services.command.ExitStatus;
import com.melnotec.services.command.Parameter;
import com.melnotec.services.command.Resettable;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/**
 * Represents deploygroup command to deploy group of applications 
 * in the server.
 * 
 * In interactive mode user is prompted for the archive path of the application.
 * If an initial group is being deployed, the application name need not be entered.
 * If however, an initial group is already deployed and you want to deploy one more
 * group along with the existing group,the application name of the existing group 
 * also has to be specified.
 * So in first input list size of 1, is check wheter to add a new group as part of 
 * an previously deployed group or not.
 * An empty list is a sign to stop input mode.
 * 
 *
 */

public class DEPLOYGROUPCommand implements Command,Resettable
{
	//The list which contains the archive paths
	private List			archiveList = new LinkedList();
	//Application name of the previously deployed  application group
	private String			applicationName;
	//Adds a group to previously deployed group or not
	private String			asPartOfExisting;
	/**
	 * Holds asPartOfExisting parsed as a Boolean. Only "true", in any case, makes it true; any
	 * other answer, such as "yes", deploys a new group.
	 */
	private boolean			asPart		= false;

	private static final String		ARCHIVE_PATH	= "ArchivePath";
	private static final String		APPLICATION_NAME= "ApplicationName";
	private static final String		AS_PART_OF_EXISTING_GROUP = "deploy as part of existing application?";

	public DEPLOYGROUPCommand()
	{
		super();
	}

	/**
	 * @see com.melnotec.services.command.Command#execute()
	 */

	public CommandOutput execute()
	{
		try
		{
			// asPart decides both which parameters were prompted for and whether setArguments took
			// the first list element as the application name.
			if(asPart)
			{
				//To deploy one more group as part of existing application group
				//Check's wheter particular application is deployed or not.
				if(J2EECommandHelper.isDeployedApp(applicationName))
				{
					J2EECommandHelper.deployApplicationGroup(applicationName,this.archiveList);
					return new CommandOutput("\n Deployed Application Group as part of [" 
							+ applicationName + "]", ExitStatus.OK);
				}
				else	//if proper application name is not given.
				{
					return new CommandOutput (
							"\n Application [" + applicationName 
							+ "] is not deployed" ,ExitStatus.WARNING);
				}
			}
			//To deploy application group without previously deployed group
			else
			{
				J2EECommandHelper.deployApplicationGroup(this.archiveList);
				return new CommandOutput("\n Deployed Application Group", 
						ExitStatus.OK);
			}
		}	
		catch ( Throwable e  )	// Unexpected exception
		{
			// Any Throwable, errors included, goes to the handler and comes back as output rather
			// than being thrown.
			CommandThrowableHandler.handleCommandException(e);
			return new CommandOutput("\n Unable to deploy Application Group", 
					ExitStatus.ERROR, e);
		}
	}

	public CommandOutput unexecute()
	{
		return null;
	}
	
	public Parameter[] getParameters()
	{
		// The prompt order follows which fields are still unset. The yes/no question comes first,
		// then the application name and archive paths, then nothing.
		if(this.asPartOfExisting == null)
		{
			//To continue along with previously deployed appl group or not
			return new Parameter[] {
					new Parameter (Parameter.OPTIONAL_WITH_DEFAULT, 
							AS_PART_OF_EXISTING_GROUP, "false")
			};
		}
		else if(	(this.asPartOfExisting != null) 	&& 
					(this.archiveList.isEmpty()) 		&&
					(applicationName == null) )
		{
			// The application name is prompted before the archive paths. This matches
			// setArguments, which removes it from the head of the list.
			if(this.asPart)
			{
				//Prompt for the existing application name before the archive paths
				return new Parameter[]	{
						new Parameter(Parameter.MANDATORY_WITH_NO_DEFAULT,APPLICATION_NAME),
						new Parameter (Parameter.REPEATING_WITH_USER_HALT,ARCHIVE_PATH) };
			}
			else
			 {
			 	return new Parameter[]	{
					 		new Parameter (Parameter.REPEATING_WITH_USER_HALT,ARCHIVE_PATH) };
			 }	
		}
		else
		{
			// An empty array tells the caller that no more input is needed once the answer,
			// archive list or application name is set.
			return new Parameter[] {};
		}
	}
	
	public void setArguments(Properties p)
	{
		throw new IllegalArgumentException(
				"Properties arguments are not accepted for this command");
	}

	public void setArguments(List argList)
	{
		
		// A null list and an empty list are both rejected with IllegalArgumentException.
		if (argList == null)
		{
			throw new IllegalArgumentException(
					"\n Null list of arguments passed");
		}
		int i = 0;
		int s = argList.size();
		if (i == s)
		{
			throw new IllegalArgumentException(
					"\n Insufficient arguments passed");
		}
		
		//If the number of element in the list is one,a boolean flag is 
		//set,based on which next arguments are processed.
		if(s == 1 && (this.asPartOfExisting == null))
		{
			// A one-element list is read as the answer to the first question only while no answer
			// is stored. Later one-element lists are treated as archive lists.
			this.asPartOfExisting = (String)argList.get(i++);
			this.asPart = (new Boolean(asPartOfExisting)).booleanValue();
			return;
		}
		
		// The name is removed so that the rest of the list holds only archive paths. For example,
		// [app1, a.ear, b.ear] gives name app1 and archives [a.ear, b.ear].
		if(asPart)
		{
			//Application name of previously deployed group
			this.applicationName = (String)argList.remove(i++);
		}
		// The caller's list object is kept, so clearing archiveList in resetParameters also clears
		// that list.
		this.archiveList = argList;
	}

	public String getHelp()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("\n Deploys multiple applications as part of a group")
			.append("\n Usage : deploygroup <enter> (Interactive mode)... ")
			.append("\n You'll be prompted for archive paths <app1>, <app2>...")
			.append("when you want to deploy those applications as a group")
			.append("\n A group of applications can also be grouped with a previously deployed")
			.append("\n application which also happens to be part of a group deployed earlier ")
			.append("\n To do this, type deploy and enter the name of the application previously")
			.append("\n deployed when prompted")
			.append("\n After this enter the names of the applications which you want to deploy as")
			.append("\n a group along with the already deployed application")
			.append("\n In interactive mode, press enter to stop entering application names");
		
		return buf.toString();
	}

	public String getIdentifier()
	{
		return "deploygroup";
	}

	public String getCommandDescription()
	{
		return "Deploys multiple applications as part of a group";
	}

	/**
	 * Reset the parameters, so that new parameters can be set by user.
	 */
	public void resetParameters() {

		//clear the list and set values to false
		archiveList.clear();
		// Clearing these fields restarts the prompt sequence at the yes/no question.
		applicationName = null;
		asPartOfExisting = null;
		asPart = false;
	}
}
