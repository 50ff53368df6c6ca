/*
 * Holds an execution-path entry whose message is either given directly or built lazily by
 * MsgBuilder from a key and arguments, plus an optional throwable. The main message is the entry's
 * own message if there is one, then the LinkedException's message, then a "CAUSE" message built
 * from that exception's cause. Activity records and the message list are built on first request
 * and cached. resolveDisplayProps prints to standard output through toFormattedString, which adds
 * a timestamp or padding, indentation, line splitting and a bracketed status at the anchor column.
 */
package com.melnotec.util.messages;

import com.melnotec.util.exception.LinkedException;
import com.melnotec.util.text.TextUtility;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Implementation of the interface MessageExecutionPathEntryIntf,
 * methods are supported that implement the interface and also some internal
 * methods are also implemented that are required for logging purpose.
 *
 */
public class MessageExecutionPathEntry extends ExecutionPathEntry implements MessageExecutionPathEntryIntf
{
    private String msgKey = null;
	private Object[] params = new Object[0];
	/**
	 * Stays false only for key-based entries until getMessage builds the message. The Message
	 * constructors set it true so getMessage never rebuilds.
	 */
	private boolean initiliazedMessage = false;
	private Message myMessage;
	private Message myMainMessage;
	private Message myInnerMessage;
	private List myActivityRecords;
	private List myAllMessages;
	private boolean initializedInnerMessage = false;
	private Throwable myCause = null;
	
	private MessageActivityLogEntry myMainActivityRecord;
	
	public static final String tab = "  ";
	
	/**
	 * DateFormat is not thread-safe, so toFormattedString synchronizes on this shared instance.
	 */
	static DateFormat formatter = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	
	static int CONSOLE_WINDOW_WIDTH = new Integer(System.getProperty("com.melnotec.console.width","75")).intValue();
	static int MAX_STATUS_LENGTH = new Integer(System.getProperty("com.melnotec.console.statusLength","10")).intValue();
	/**
	 * With the defaults this is 75 - 10 = 65, the column where a status bracket starts.
	 */
	static int STATUS_MSG_ANCHOR_AT = CONSOLE_WINDOW_WIDTH - MAX_STATUS_LENGTH;
	/**
	 * A line without a timestamp is padded with this many blanks so its text lines up with
	 * timestamped lines.
	 */
	static final int TIMESTAMP_LENGTH = 12;

	public MessageExecutionPathEntry (int type, String msgKey, Object[] args, Throwable th) 
	{
	   super(type, th);
	   initiliazedMessage = false;
	   this.msgKey = msgKey;
	   this.params = args;
	}
	
	public MessageExecutionPathEntry (Message msg) 
	{
	   super(TYPE_MESSAGE, null);
	   initiliazedMessage = true;
	   this.myMessage = msg;
	}
	
	
	public MessageExecutionPathEntry (Message msg, Throwable th) 
	{
	   super(TYPE_MESSAGE, th);
	   initiliazedMessage = true;
	   this.myMessage = msg; 
	}
	
	public MessageExecutionPathEntry (Message msg, Throwable th, String statusType) 
	{
	   super(TYPE_STATUS_MESSAGE, th, statusType);
	   initiliazedMessage = true;
	   this.myMessage = msg;
	}
	
	public String getStatusMessage() {
	    return status;
	}
	
	public Message getMainMessage() 
	{
		// Once a non-null main message is found it is cached. If every source is null, the lookup
		// simply repeats on the next call.
		if (myMainMessage == null) {
			if (getMessage() != null)
				myMainMessage = getMessage();
			else if (getLinkedException() != null)
				myMainMessage = getLinkedException().getMessageObject();
			else
				myMainMessage = getInnerMessage();
		}
		return myMainMessage;
	}
	
	public MessageActivityLogEntry getMainActivityRecord()
	{
	
	   	if(myMainActivityRecord == null) {
			// The context and status are captured when this is first called, and later calls
			// return the same record.
			myMainActivityRecord = new MessageActivityLogEntry(getMainMessage(), this.getThrowable(), this.getLoggingContext(), this.getStatusMessage());
		}
		
		return myMainActivityRecord;
	}
	
	public List getAllActivityRecords()
	{
		if(myActivityRecords == null) {
		 	myActivityRecords = new ArrayList();
			
			if(getInnerMessage() != null) {
				// getInnerMessage is evaluated first and assigns myCause, so the cause passed here
				// is already set when the record is built. The cause record always comes before
				// the linked-exception records.
				myActivityRecords.add(new MessageActivityLogEntry(getInnerMessage(), myCause, this.getLoggingContext(), this.getStatusMessage()));
			}
			
			if(getLinkedException() != null) {
				LinkedException[] exArray = getLinkedException().getAllLinkedExcpetions();
			
				// Walks the linked exception array from its last element to its first, adding one
				// record per exception.
				for(int i = exArray.length-1; i>=0; i--) {
					LinkedException linkedException = exArray[i];
					myActivityRecords.add(new MessageActivityLogEntry(
							linkedException.getMessageObject(), linkedException, this.getLoggingContext(), this.getStatusMessage()));
				}
			}
		}
		
		return myActivityRecords;
	}

	/**
	 * Returns the messages of all activity records of this entry.
	 */
	
	public List getAllMessages()
	{
		if(myAllMessages == null) {
			List acts = getAllActivityRecords();
			myAllMessages = new ArrayList(acts.size());
			
			for(int i = 0; i<acts.size(); i++) {
				// Each record's activity is its Message, so this list matches the order of
				// getAllActivityRecords.
				myAllMessages.add(((MessageActivityLogEntry)acts.get(i)).getActivity());
			}
		}
		
		return myAllMessages;
	}
	
   	private Message getMessage() {	
		
		if(!initiliazedMessage) {
			// A null key leaves myMessage null, but the flag is still set, so no build is retried.
			if (msgKey != null)
				myMessage = MsgBuilder.buildMessage(msgKey,params);
				
			initiliazedMessage = true;
		} 
		
		return myMessage;
	}
	
	private Message getInnerMessage() {	
		
		if(!initializedInnerMessage) {
			// Only a LinkedException supplies a cause here. Any other throwable leaves myCause and
			// the inner message null.
			if(throwable != null)
			{
				if (getLinkedException() != null)
					myCause = getLinkedException().getCause();
			
			    if ( myCause != null)
				myInnerMessage = MsgBuilder.buildMessage("CAUSE", myCause.getMessage());
			}
			
			initializedInnerMessage = true;
		} 
		
		return myInnerMessage;
	}
	
	private LinkedException getLinkedException () {
    
		if (throwable instanceof LinkedException)
			return (LinkedException)throwable;
		else
			return null;
	}

		
	void resolveDisplayProps()
	{
	    Map props = getMessage() == null ? null : getMessage().getDisplayProps();
		
		// Entries built for a "CAUSE" key are never printed by this method.
		if(getMessage() != null && "CAUSE".equals(getMessage().getMessageKey())) {
		    return;
		}
		
		// In verbose mode every entry is printed, formatted if it has display props and raw
		// otherwise. Outside verbose mode, only entries whose attn prop equals "CONSOLE", ignoring
		// case, are printed.
		if (PLogger.isVerbose()) {
		
		    if(props != null) {
	              String msg = this.toFormattedString(props);
			
		            if (!msg.equals(""))
			                System.out.println(msg);
		   } else {
                       if (this.toString() != null)			  	
			   System.out.println(this.toString());
		   }
	       } else if (props != null && props.get(MessageDetails.ATTN) != null && ((String)props.get(MessageDetails.ATTN)).equalsIgnoreCase(MessageDetails.Console)) {
		       String msg = this.toFormattedString(props);
		       if (!msg.equals(""))
			       System.out.println(msg);
	      }
	}

	public String toString () 
	{
	    // Returns null when no message exists, and the print paths check for that before using it.
	    if (getMessage() != null) 
	    {	
	    	return getMessage().toString();
    	}
	else 
		return null;
	}
	
	public String toDetails() 
	{
	  StringBuffer sbuffer = new StringBuffer();

	   // Cause details are written before the entry's own message details.
	   if (this.getInnerMessage() != null)
		   sbuffer.append(myInnerMessage.toDetails());
		
	   if (this.getMessage() != null)
		   sbuffer.append(this.getMessage().toDetails());

	   return sbuffer.toString();
	
	}
	
	private String toFormattedString(Map props)
	{
         // A missing indent is treated as zero tabs.
         Short tabs = props.get(MessageDetails.TABS) != null
                   ? (Short)props.get(MessageDetails.TABS) 
                   : new Short((short)0);

	 StringBuffer sb = new StringBuffer("");
	   
         // Only the exact string "true" adds a timestamp. Any other value pads with
         // TIMESTAMP_LENGTH blanks instead.
         if (props.get(MessageDetails.APPEND_TIMESTAMP).equals("true"))
                synchronized (formatter) {
                    sb.append(formatter.format(new Date(System.currentTimeMillis())) + "- ");
                }
         else
                sb.append(TextUtility.appendChars(' ',TIMESTAMP_LENGTH));
	 	
	 // Each tab adds two spaces, so the prefix is 12 + 2 × tabs characters long.
	 for (int in=0; in < tabs.intValue();in++)
	   sb.append("  ");
	 
	 if (this.toString() != null)
        {	
		 // Non-status lines longer than the window are split once; with width 75 and 1 tab the
		 // first part is 58 characters, and the rest follows on an indented line.
		 if (type != TYPE_STATUS_MESSAGE && (sb.toString()+this.toString()).length() > CONSOLE_WINDOW_WIDTH)
		 {
			String firstPart = this.toString().substring(0,CONSOLE_WINDOW_WIDTH-(TIMESTAMP_LENGTH+2*tabs.intValue()+3));
			sb.append(firstPart+"-");
			// The remainder is printed on a second line after the padding, starting with "-".
			String nextPart = this.toString().substring(firstPart.length(),this.toString().length());
			sb.append("\n");
			sb.append(TextUtility.appendWhiteSpaces(TIMESTAMP_LENGTH+tabs.intValue()));
			sb.append("-"+nextPart);
			
			return sb.toString();
		}

		// This branch catches status lines, and non-status lines that fit the window but pass the
		// anchor. With width 65 and no tabs, the first part is 65 - (12 + 0 + 3) = 50 characters,
		// and the status follows on that first line.
		if ((sb.toString()+this.toString()).length() > STATUS_MSG_ANCHOR_AT)
		{
			String firstPart = this.toString().substring(0,STATUS_MSG_ANCHOR_AT-(TIMESTAMP_LENGTH+2*tabs.intValue()+3));
			sb.append(firstPart+"-");
			if (type == TYPE_STATUS_MESSAGE)
				addStatus(sb);
			sb.append("\n");
			sb.append(TextUtility.appendWhiteSpaces(TIMESTAMP_LENGTH+tabs.intValue()));

			String nextPart = this.toString().substring(firstPart.length(),this.toString().length());
			sb.append("-"+nextPart);
		}

		else
		{
		    // Short lines keep the whole text on one line, with the status padded out to the
		    // anchor column.
		    sb.append(this.toString());
		    if (type == TYPE_STATUS_MESSAGE)
			addStatus(sb);
		}
	}
		
	return sb.toString();
	}
	
	private void addStatus(StringBuffer sb) {
	
	 // Pads with spaces up to the anchor column so every status bracket starts at the same column.
	 sb.append(calculateBuffer(sb.toString()));
	 sb.append(TextUtility.centerAlignWitin(status, MAX_STATUS_LENGTH, "[", "]"));
	}

	private String calculateBuffer(String msg) {
	
		// A line already past the anchor gets one separating space. For example, a 50-character
		// line with anchor 65 gets 15 spaces, and a line exactly at the anchor gets none.
		if (msg.length() > STATUS_MSG_ANCHOR_AT)
			return " ";
		
		char buffer[] = new char[STATUS_MSG_ANCHOR_AT - msg.length()];		
		
		for(int i =0; i < buffer.length; i++)
		{
			buffer[i] = ' ';
		}
		
		return new String(buffer);
	}
}
