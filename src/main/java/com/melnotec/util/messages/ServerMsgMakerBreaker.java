/*
 * Turns server log records into XML Record elements written to a log stream, and parses such a log
 * back into record objects. printMessage builds one Record element. Its attributes come from the
 * record's last message. It gets a Msg child per message path entry, with nested Msg children for
 * that entry's further activities, then Exception children with stack traces and, for failed
 * records only, Debug and Event children. The finished tree is written to the writer. getHeader
 * and getFooter supply the ServerLog wrapper around the written records, and getLogRecords runs a
 * SAX parser with the nested MsgHandlerBase to rebuild records. The element under construction is
 * kept in instance fields shared by the build steps, so calls on one instance must not overlap.
 */
package com.melnotec.util.messages;

import com.melnotec.util.exception.LinkedException;
import com.melnotec.util.logger.LogRecord;
import com.melnotec.util.logger.MsgMakerBreaker;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.parser.Parser;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlWriteContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ServerMsgMakerBreaker implements MsgMakerBreaker {
	private static PLogger plogger = PLogger.getLogger(ServerMsgMakerBreaker.class.getName());
	
	/**
	 * Used only as a factory for elements and text nodes; the built Record elements are never
	 * attached to this document as its root.
	 */
	private transient XmlDocument holderDoc = new XmlDocument();

	/**
	 * Renders record timestamps in the default locale's date-time format; the nested handler
	 * parses them back with its own instance of the same format, so the two must stay matched.
	 */
	private DateFormat formatter = DateFormat.getDateTimeInstance();
	
	
	/**
	 * The Record element for the record currently being written; makeRootElement replaces it on
	 * every printMessage call and the later steps append to it.
	 */
	private Element rootElement;
	private Element messageElement;
	private Element throwableElement;


	/**
	 * Element and attribute names shared by the writer and the nested parser, so renaming one
	 * changes both the written format and what the parser recognizes.
	 */
	private static final String RECORD = "Record";
	private static final String RECORD_ID = "ID";
	private static final String TIME_STAMP = "time";
	private static final String MSG = "Msg";
	private static final String EVENT = "Event";
	private static final String DEBUG = "Debug";

	private static final String ID = "Id";
	private static final String DESC = "desc";
	private static final String TIP = "tip";
	private static final String CONTEXT = "Context";
	private static final String LEVEL = "Severity";
	private static final String AREA = "Context";

	private static final String LINE_SEP = System.getProperty("line.separator"); //$NON-NLS-1$
	private static final String EXCEPTION = "Exception";	
	/**
	 * Leaves the ServerLog tag open so that records printed afterwards become its children until
	 * getFooter closes it; the trailing spaces indent the first record.
	 */
	public String getHeader() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
		buffer
			.append("<ServerLog creationTime" + " = \"" + new Date().toString() + "\">" ).append("\n").append("    ");
		return buffer.toString();
	}
	public String getFooter() {
		return new String("\n</ServerLog>\n");
	}
	/**
	 * Records are rendered only through printMessage, so no string form is produced here.
	 */
	public String getString(LogRecord record) { return null; }
	
	
	public void printMessage(LogRecord logRecord, Writer writer)throws IOException {
		ServerLogRecord record = (ServerLogRecord) logRecord;
		// A record without messages produces no output at all, not even an empty Record element.
		if(!record.hasMessages())
			return;
		try{
			Message lmsg = record.getLastMessage();
			// Must run first, because it creates the rootElement that every following step appends
			// to.
			makeRootElement(writer,record.getRecordNumber(),record.getTimeStamp(),lmsg);
			List messageActivities = record.getMessageActivities();
			messageElement = makeMessageElement(messageActivities);
			makeExceptionTraces(messageActivities);
			// Debug and Event entries are written only for records that did not succeed.
			if (!record.isSuccess()){
			    makeNonMessageElements(record.getNonMessageActivities());
			}
			
			// Sun tree nodes write themselves as formatted XML through an XmlWriteContext; any
			// other Element implementation falls back to its toString form.
			if (rootElement instanceof ElementNode) {	
				XmlWriteContext writeContext =
					new XmlWriteContext(writer, 4);
					((ElementNode) rootElement).writeXml(writeContext);
			} else {
				writer.write(rootElement.toString() + "\n" );
			}			
		    writer.write("\n\n");
		}catch(IOException ioe){
			plogger.debug(Level.SEVERE,"Problems in writing to the server log file",ioe);
			throw ioe;
		}catch(Exception e){
			// Any other failure, such as a timestamp that is not a number, is logged and rethrown
			// as an IOException carrying the original message, so callers only handle IOException.
			plogger.debug(Level.SEVERE,"Problems in writing to the server log file",e);
			throw new IOException("Problems in writing to the server log file"+e.getMessage());
		}
		
	}
	public List getLogRecords(String data) { 
		// The string is turned into bytes with the platform default charset before parsing.
		return getLogRecords(new ByteArrayInputStream(data.getBytes()));
	}
	
	/**
	 * Parse and read errors are logged, not thrown; records whose closing Record tag was reached
	 * before the failure are still returned, so a truncated log yields a partial list.
	 */
	public List getLogRecords(InputStream stream) { 
		List list = new ArrayList();
		InputSource input = new InputSource(stream);
		Parser parser = new Parser();
		MsgHandlerBase mbase = new MsgHandlerBase();
		parser.setDocumentHandler(mbase);
		try{
			parser.parse(input);
		}catch(SAXException saxe){
			plogger.debug(Level.SEVERE,"Unable to parse the xml messages",saxe);
		}catch(IOException ioe){
			plogger.debug(Level.SEVERE,"Unable to read the xml messages",ioe);
		}
		return mbase.getLogRecords(); 
	
	}
	
	public int getNumberOfMessages(InputStream stream) { return 0; }
	public String getPreferredFileExtension() {return "xml";}
	

	/**
	 * timeStamp must be epoch milliseconds as a decimal string. The ID attribute is the formatted
	 * time with the record number appended directly, so record number 7 gives the formatted time
	 * immediately followed by 7. A null severity is written as an empty attribute.
	 */
	private void makeRootElement(Writer writer,String recordNum,String timeStamp,Message last_logged_msg){
		rootElement = holderDoc.createElement(RECORD);

		String timeReqd = formatter.format(new Date(Long.parseLong(timeStamp)));
		rootElement.setAttribute(RECORD_ID,timeReqd + recordNum);
		rootElement.setAttribute(TIME_STAMP,timeReqd);
		rootElement.setAttribute(ID,last_logged_msg.getMessageKey());
		rootElement.setAttribute(DESC,last_logged_msg.getMessageText());
		rootElement.setAttribute(TIP,last_logged_msg.getMessageTip());
		rootElement.setAttribute(LEVEL,last_logged_msg.getMessageSeverity()==null?"":last_logged_msg.getMessageSeverity().toString());
	}

	
	/**
	 * For each path entry, the main activity becomes a Msg child of the Record, and every entry
	 * from getAllActivityRecords becomes a Msg nested inside that one; the Record element is
	 * returned.
	 */
	private Element makeMessageElement(List msgActivities){
		Iterator itr=msgActivities.iterator();
		while(itr.hasNext()){
			MessageExecutionPathEntryIntf msg_action = (MessageExecutionPathEntryIntf) itr.next();
			MessageActivityLogEntry msgEntry = msg_action.getMainActivityRecord();
			messageElement= holderDoc.createElement(MSG);
			writeMessages(msgEntry,messageElement,rootElement);
			
			Iterator nonActivities = msg_action.getAllActivityRecords().iterator();
			while (nonActivities.hasNext()) {
			     MessageActivityLogEntry activityLog = (MessageActivityLogEntry) nonActivities.next();
			     writeMessages(activityLog,holderDoc.createElement(MSG),messageElement);
			}
		}
		return rootElement; 

	}
	/**
	 * Only the main activity of each path entry is checked for a throwable. Running after
	 * makeMessageElement places the Exception elements after all Msg children in the Record.
	 */
	private void makeExceptionTraces(List msgActivities){
		Iterator itr=msgActivities.iterator();		
		while(itr.hasNext()){
			MessageExecutionPathEntryIntf msg_action = (MessageExecutionPathEntryIntf) itr.next();
			MessageActivityLogEntry msgEntry = msg_action.getMainActivityRecord();
			if(msgEntry.getThrowable()!=null){
				if(msgEntry.getThrowable() instanceof LinkedException)
					writeLinkedExceptionStackTrace((LinkedException)msgEntry.getThrowable(),msg_action,rootElement);
				else
					writeExceptionStackTrace(msgEntry.getThrowable(),msg_action,rootElement);
			}
		}
	}

	/**
	 * The element is attached to its parent before its attributes are set. The description comes
	 * from the entry's complete message rather than the Message text, and the context from the
	 * entry itself.
	 */
	private void writeMessages(MessageActivityLogEntry msgEntry,Element activity,Element parentElement){
		Message message=(Message)msgEntry.getActivity();
		parentElement.appendChild(activity);
		activity.setAttribute(ID,message.getMessageKey());
		activity.setAttribute(CONTEXT,msgEntry.getLoggingContext());
		activity.setAttribute(DESC,msgEntry.getCompleteMessage());
		activity.setAttribute(TIP,message.getMessageTip());
		activity.setAttribute(LEVEL,
			message.getMessageSeverity()==null?"":message.getMessageSeverity().toString());
	
	}

	/**
	 * The trace text is prefixed with a newline and a tab, and the element is tagged with the key
	 * and text of the path's main message.
	 */
	private void writeExceptionStackTrace(Throwable t,MessageExecutionPathEntryIntf msg_action,Element rootElement){
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		LogUtil.publishThrowable(t,new PrintStream(os));
		
		Element exceptionElement = XMLUtil.addTextNode(rootElement, EXCEPTION,"\n\t" + os.toString());
		
		exceptionElement.setAttribute(ID,msg_action.getMainMessage().getMessageKey());
		exceptionElement.setAttribute(DESC,msg_action.getMainMessage().getMessageText());
	}
	
	private void writeLinkedExceptionStackTrace(LinkedException c,MessageExecutionPathEntryIntf msg_action,Element rootElement){
				
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// When debug logging is on, the whole linked chain is printed; otherwise only the cause's
		// own stack trace is written.
		if (PLogger.isDebugLoggable())
		    c.printStackTraces(new PrintStream(os));	    
    	else
    	    c.getCause().printStackTrace(new PrintStream(os));		    		     

		    Element exceptionElement = XMLUtil.addTextNode(rootElement, EXCEPTION,"\n\t" + os.toString());
		    
		    exceptionElement.setAttribute(ID,msg_action.getMainMessage().getMessageKey());
		    exceptionElement.setAttribute(DESC,msg_action.getMainMessage().getMessageText());
		  

	}

	/**
	 * Debug and Event entries are built the same way except for the element name. A
	 * LinkedException is replaced by its cause before printing, and the trace becomes a text child
	 * of the element. Entries of any other type are skipped by the empty default case.
	 */
	private Element makeNonMessageElements(List nonMessageActivities){		
		Iterator itr=nonMessageActivities.iterator();
		while(itr.hasNext()){
			ActivityLogEntry activityEntry = (ActivityLogEntry) itr.next();
			Object activity = activityEntry.getActivity();
			String logContext = activityEntry.getLoggingContext();
			Element eventElement;

			// type 0 is a debug entry, type 1 an event entry
			switch(activityEntry.getType()){
				case ExecutionPathEntry.TYPE_DEBUG:
					eventElement = holderDoc.createElement(DEBUG);
					eventElement.setAttribute(CONTEXT, logContext );
					eventElement.setAttribute(DESC, activity.toString());
					rootElement.appendChild(eventElement);
					
					if(activityEntry.getThrowable()!=null){
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						Throwable exToLog = activityEntry.getThrowable();
						if (exToLog instanceof LinkedException)
							exToLog = ((LinkedException)exToLog).getCause();
						exToLog.printStackTrace(new PrintStream(os));
						eventElement.appendChild(holderDoc.createTextNode(os.toString()));
					}
					break;
					
				case ExecutionPathEntry.TYPE_EVENT:
					eventElement = holderDoc.createElement(EVENT);
					eventElement.setAttribute(CONTEXT, logContext);
					eventElement.setAttribute(DESC,activity.toString());
					rootElement.appendChild(eventElement);
					if(activityEntry.getThrowable()!=null){
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						Throwable exToLog = activityEntry.getThrowable();
						if (exToLog instanceof LinkedException)
							exToLog = ((LinkedException)exToLog).getCause();
						exToLog.printStackTrace(new PrintStream(os));
						eventElement.appendChild(holderDoc.createTextNode(os.toString()));
					}
					break;
					
				default :
			}
		}
		return rootElement;
	}
	
	/**
	 * SAX handler that rebuilds records from the events it receives. A Record start reads the
	 * header attributes, Msg elements build message path entries, and Exception text is gathered
	 * through characters. A Record end packages everything into a ServerLogRecordImpl and resets
	 * the per-record state.
	 */
	static class MsgHandlerBase extends HandlerBase{
		private String currentMsgKey;
		private String currentDesc;
		private String context;
		private String currentTip;
		/**
		 * Text is gathered only while this is non-null. It is recreated at each Exception start,
		 * so getText sees only that element's text, and nulled at each Record end.
		 */
		private StringBuffer buffer=new StringBuffer();//will be reused for each element
		private String time_stamp;
		private String result;
		private String rec_no;
		String stackTrace;
		private StringBuffer allStackTracs;

		private List eventList = new ArrayList();

		private List messageExecPathEntryList = new ArrayList();
		private List nonMessageExecPathEntryList = new ArrayList();
		private List serverLogRecordList = new ArrayList();

		private Message mainMessage;
		private ServerMessageExecutionPathEntry mepe = null;
		/**
		 * Depth of currently open Msg elements: 1 marks a top-level Msg that starts a new path
		 * entry, and higher values mark nested ones.
		 */
		private int counter = 0;
		private static PureTracer itracer = 
            PureTracer.getLogger(XmlMsgMakerBreaker.MsgHandlerBase.class.getName());
		private String thrID="";
		private DateFormat formatter = DateFormat.getDateTimeInstance();
		public void startElement(String name, AttributeList attrs){
			itracer.info("Inside start Element. Name:"+name);			
			if(name.equals(RECORD)){
				allStackTracs= new StringBuffer();
				rec_no=attrs.getValue(RECORD_ID).trim();
				time_stamp = attrs.getValue(TIME_STAMP).trim();
				// The record keeps its time as epoch milliseconds, as a logged record does, so it can
				// be written again. A time the formatter cannot parse is kept as written.
				long time = System.currentTimeMillis();
				try{
					time = formatter.parse(time_stamp).getTime();
					time_stamp = String.valueOf(time);
				}catch(ParseException pe){
				}
				// result is null at the start of every record, so it becomes an empty string here.
				result = (result == null)?"":result.trim();
				currentMsgKey = attrs.getValue(ID);
				currentDesc = attrs.getValue(DESC);
				currentTip= attrs.getValue(TIP);
				// When the time could not be parsed, the main message gets the current time, while
				// time_stamp keeps the original text.
				mainMessage = new Message(currentMsgKey, currentDesc,
												currentTip,null,null,time) ;
			}
			if(name.equals(MSG)){
				counter++;
				// ID and DESC are read without a null check, while TIP may be absent and stays
				// null.
				currentMsgKey = attrs.getValue(ID).trim();
				currentDesc= attrs.getValue(DESC).trim();
				currentTip = attrs.getValue(TIP);
				currentTip = (currentTip==null)?null:currentTip.trim();
				addToMessages();
			}						
			if(name.equals(EVENT)){
				currentDesc=attrs.getValue(DESC);
				context = attrs.getValue(CONTEXT);
				addToNonMsgList(ExecutionPathEntry.TYPE_EVENT);
			}
			if(name.equals(DEBUG)){
				currentDesc=attrs.getValue(DESC);
				context = attrs.getValue(CONTEXT);
				addToNonMsgList(ExecutionPathEntry.TYPE_DEBUG);
			}
			if (name.equals(EXCEPTION)){
				buffer=new StringBuffer();
				//plus some attributes
				thrID = (attrs.getValue(ID)==null)?"dummy":attrs.getValue(ID);
				currentDesc = (attrs.getValue(DESC)==null)?"parsing old log files??":attrs.getValue(DESC);
			}
		}
		public void characters(char[] ch, int start, int length){
			if(buffer!=null){
				buffer.append(new String(ch, start, length));	
			}				
		}
		private String getText(){
			String text=buffer.toString().trim();
			return text;
		}
		
		public void endElement(String name){
			itracer.info("Inside end Element. Name:"+name);
			if(name.equals(RECORD)){
				addToRecords();
				initHolders_Record();
			}	
			
			if(name.equals(EVENT)){
				currentDesc=null;
			}	
			if(name.equals(DEBUG)){
				currentDesc=null;
			}	
			if(name.equals(MSG)){
				initHolders_Msg();
			}
			if (name.equals(EXCEPTION)){
				// The trimmed text is attached to the current path entry, which belongs to the
				// most recent top-level Msg.
				stackTrace=getText();
				addToTraces();
				initHolders_Exception();
			}
		}
		public List getLogRecords() {
			return serverLogRecordList;
		} 

		/**
		 * Wraps the stored trace text in an Exception whose printStackTrace overloads print that
		 * text. Writing the record again therefore reproduces the logged trace instead of a trace
		 * of the parser.
		 */
		private void addToTraces(){
			Message m = new Message(thrID,currentDesc);
			Throwable th = new Exception(stackTrace){
			    public void printStackTrace() {
			        printStackTrace(System.err);
			    }
			    public void printStackTrace(PrintStream printStream) {
			        printStream.println(stackTrace);
			    }
			    public void printStackTrace(PrintWriter printWriter) {
			        printWriter.println(stackTrace);
			    }
			};
			MessageActivityLogEntry msgActivityLogEntry = new MessageActivityLogEntry(m,th);
			mepe.addMessageActivityEntry(msgActivityLogEntry);
		}

		private void addToNonMsgList(int type){
			//context incase of either debug or event
			ExecutionPathEntry e_p_e = new NonMessageExecutionPathEntry(type, currentDesc);	
			e_p_e.setLoggingContext(context);	
			nonMessageExecPathEntryList.add(e_p_e);
		}
		/**
		 * Example: Msg A containing Msg B, followed by a top-level Msg C. A opens at counter 1 and
		 * starts a new entry. B opens at counter 2 and is added to A's entry. Both close, bringing
		 * counter back to 0. C opens at 1, which stores A's entry and starts a new one for C.
		 */
		private void addToMessages(){
			Message m = new Message(currentMsgKey, currentDesc,currentTip,null,null);
			Message t = null;
			if(counter>1){
				MessageActivityLogEntry msgActivityLogEntry=
					new MessageActivityLogEntry(m);
				if(mepe==null){
					itracer.info("ServerMsgMB.addToMessages:SEVERE-- Mepe object is NULL");
				}
				mepe.addMessageActivityEntry(msgActivityLogEntry);
			}else{
				if(mepe!=null)
					messageExecPathEntryList.add(mepe);
				mepe = new ServerMessageExecutionPathEntry(m);
				t=m;						
			}		
		}

		private void addToRecords(){
			// Stores the last path entry, which is still pending here and is null if the record
			// had no Msg. The lists passed on are cleared by initHolders_Record right after.
			messageExecPathEntryList.add(mepe);
			ServerLogRecordImpl log_rec = ServerLogRecordImpl.getServerLogRecord(rec_no,time_stamp,result,mainMessage,	nonMessageExecPathEntryList,messageExecPathEntryList);
			serverLogRecordList.add(log_rec);
		}

	private void initHolders_Msg(){
			counter--;
			currentDesc=null;
			currentTip=null;
			currentMsgKey=null;
	}
	private void initHolders_Exception(){
			thrID=null;
	}
	/**
	 * Called after each Record end so that the next record starts with empty lists, a zero counter
	 * and no pending entry.
	 */
	private void initHolders_Record(){
			counter=0;
			rec_no=null;
			mepe=null;
		
			time_stamp=null;
			mainMessage=null;
			result=null;
		
			eventList.clear();
			messageExecPathEntryList.clear();
			nonMessageExecPathEntryList.clear();
			allStackTracs=null;
			buffer=null;
		}



}

	private static final long serialVersionUID = 4057742058266386817L;
}
