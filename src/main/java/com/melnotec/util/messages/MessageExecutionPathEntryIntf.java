package com.melnotec.util.messages;

import java.util.List;

/**
 * MessageExecutionPathEntry builds each of these once and returns the same objects on later calls.
 */
public interface MessageExecutionPathEntryIntf {


    /**
	 This provides the status message of this message object
    *
	*/
    public String getStatusMessage();


	/**
	 * This provides the main message with which this object
     * is assoicated
	*/
	public Message getMainMessage();
	
    /**
     This gets the main activity record
	*/
	public MessageActivityLogEntry getMainActivityRecord();
    
    /**
     This provides the list of all activity records that
     this activity entity holds
     *
	*/

	public List getAllActivityRecords();
	
	/**
	* This provides all the messages that this activity entity 
	* encompasses
	*/ 

	public List getAllMessages();
				

}
