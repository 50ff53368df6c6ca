package com.melnotec.util.messages;

import com.melnotec.util.logger.LogRecord;
import com.melnotec.util.logger.MsgMakerBreaker;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;
import com.sun.xml.parser.Parser;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlWriteContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.Writer;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.AttributeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Util methods 1. To write a Message in an xml format. 2. To restore Message
 * from a (xml) formatted String/Stream.
 * 
 */

public class XmlMsgMakerBreaker implements MsgMakerBreaker {


	private static PureTracer tracer = PureTracer.getLogger(
			XmlMsgMakerBreaker.class.getName());

	private static final String MSG = "Message";

	private static final String KEY = "Key";

	private static final String DESC = "Desc";

	private static final String TIP = "Tip";

	private static final String LEVEL = "Severity";
	
	private static final String AREA = "Context";

	/**
	 * Written after each message, while the header and footer use "\n".
	 */
	private static final String LINE_SEP = System
			.getProperty("line.separator");
	
	private static final String TIME_STAMP = "Time";
	
	private static String [] metaStrings = {"\n" + KEY , 
		          "\n" + DESC,
		          "\n" + LEVEL,
		          "\n" + AREA};

	/**
	 * Every element is created by this one document but never appended to it; the document serves
	 * only to create nodes.
	 */
	private transient XmlDocument holderDoc = new XmlDocument();

	private static DateFormat formatter = DateFormat.getDateTimeInstance();

	// Resolves every external entity to empty content so parsing never reads outside resources
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * 
	 * @return String of preferred extension. <em>xml</em>
	 */
	public String getPreferredFileExtension() {
		return "xml";
	}

	/**
	 * Returns the header written at the start of an xml log.
	 * 
	 * @return The xml declaration, doctype and opening root element
	 */
	public String getHeader() {
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buf.append("\n\n");
		buf.append("<!DOCTYPE messages>");
		buf.append("\n\n");
		// This root element is closed only by getFooter. A stream without the footer fails to
		// parse at its end.
		buf.append("<messages>");
		buf.append("\n");
		buf.append("    ");
		return buf.toString();
	}

	/**
	 * Returns the footer written at the end of an xml log.
	 * 
	 * @return The closing root element
	 */
	public String getFooter() {
		return new String("\n</messages>\n");
	}

	/**
	 * Gives the xml element of a message as a string.
	 * 
	 * @param msg
	 *            A Message to be formatted
	 * @return The string form of the message element.
	 */
	public String getString(Message msg) {
		return makeElement(msg).toString();
	}

	
	/**
	 * Prints the xml form of a message on the writer specified.
	 * @param msg A Message to be printed on the <em>out </em> stream
	 * @throws IOException If cannot write on the <em>out </em> stream 
	 * 
	 */
	public void printMessage(Message msg, Writer out) throws IOException {
		
		Element e =  makeElement( msg);
	
		if( e instanceof ElementNode){
			XmlWriteContext xwc = new XmlWriteContext( out, 4);
			((ElementNode)e).writeXml(xwc);
		} else {
			out.write( e.toString());
		}
		
		out.write(LINE_SEP);
	}

	/**
	 * Fetches an array of Message encoded in the passed String. Works on the
	 * string as opposed to a line or character stream.
	 * 
	 * @param msgInfo
	 *            A String which has one or more Messages encoded.
	 * @return An array of <em>Message </em> as found in the string
	 *         passed as argument
	 */
	
	public Message[] getMessages(String msgInfo) {
		
		return getMessages( new ByteArrayInputStream( msgInfo.getBytes( java.nio.charset.Charset.forName( "UTF-8"))));
		
  	}
	
	/**
	 * Counts start tags named Message. On a
	 * parse or read error it logs and returns the count reached so far.
	 */
	public int getNumberOfMessages( InputStream is){
		
		org.xml.sax.InputSource inputSource  = new org.xml.sax.InputSource( is);
		Parser parser = new Parser();
		parser.setEntityResolver( NO_EXTERNAL_ENTITIES );
		
		MsgCounterBase mcb = new MsgCounterBase();
		parser.setDocumentHandler( mcb );
		
		try {
			parser.parse( inputSource);
		} catch( SAXException e){
			tracer.log(Level.SEVERE, "Unable to parse the xml messages" , e);
		} catch ( IOException ioe ) {
			tracer.log(Level.SEVERE, "Unable to read the xml messages" , ioe);
		}
		
		return mcb.getNumberOfMessages();
	}
	
	/**
	 * Fetches <em>Messages </em> from the passed stream. An array
	 * of messages is passed as a return value.
	 * 
	 * @param is
	 *            A stream with xml messages encoded.
	 * @return An array of <em>Message </em> as found in the stream
	 *         passed as argument
	 */
	public Message[] getMessages( InputStream is) {

		org.xml.sax.InputSource inputSource  = new org.xml.sax.InputSource( is);
		Parser parser = new Parser();
		parser.setEntityResolver( NO_EXTERNAL_ENTITIES );
		
		MsgHandlerBase hb = new MsgHandlerBase();
		parser.setDocumentHandler( hb );
		
		try {
			parser.parse( inputSource);
		} catch( SAXException e){
			tracer.log(Level.SEVERE, "Unable to parse the xml messages" , e);
		} catch ( IOException ioe ) {
			tracer.log(Level.SEVERE, "Unable to read the xml messages" , ioe);
		}
		
		// After a parse or read error, the messages completed before it are still returned.
		return hb.getMessages();
		
		
	}

	private Element makeElement(Message msg) {
		Element e = holderDoc.createElement(MSG);
		// The time is written in the formatter's style, which carries no milliseconds, so reading
		// it back keeps at most second precision.
		String timeString;
		synchronized (formatter) {
			timeString = formatter.format( new Date( msg.getTimeStamp()));
		}
		e.setAttribute( TIME_STAMP , timeString);
		
		e.setAttribute(KEY, msg.getMessageKey());
		String severityString;
		// Without a severity the attribute is left out, and the reader gives the message a null
		// level.
		if (msg.getMessageSeverity() != null) {
			severityString = msg.getMessageSeverity().toString();
			e.setAttribute( LEVEL , severityString);
		} else {
			tracer.log( 
				Level.WARNING, 
				"Severity level null for Msg:" + msg.getMessageKey());
		}

		// Children are written in the order Desc, Tip, Context, and each is left out when its
		// value is null.
		if (msg.getMessageText() != null) {
			Node descNode = holderDoc.createElement(DESC);
			descNode.appendChild(holderDoc.createTextNode(msg
					.getMessageText()));
			e.appendChild(descNode);
		} else {
			if (tracer.isLoggable( Level.SEVERE ))
				tracer
						.log(
								Level.SEVERE, 
								"Message Text null for Msg:"
										+ msg.getMessageKey());
		}

		
		
		
		if (msg.getMessageTip() != null) {
			Node tipNode = holderDoc.createElement(TIP);
			e.appendChild(tipNode);
			tipNode.appendChild(holderDoc.createTextNode(msg
					.getMessageTip()));
		}
		
		if (msg.getMessageArea() != null) {
			Node areaNode = holderDoc.createElement(AREA);
			e.appendChild(areaNode);
			areaNode.appendChild(holderDoc.createTextNode(msg
					.getMessageArea()));
		}
		
		
		return e;
	}
	
	static class MsgCounterBase extends HandlerBase
	{
	  int counter = 0;
	  
	  public void startElement( String name , AttributeList attr )
	  {
	  	if( name.equals( MSG)){
	  		counter++;
	  	}	
	  }
	  
	  public int getNumberOfMessages()
	  {
	  	return  counter;
	  }
	  
	}
	
	
	static class MsgHandlerBase extends HandlerBase
	{
	 
	  
	  private String currentMsgKey;
	  private String currentDesc;
	  private String currentTip;
	  private String currentArea;
	  private String buffer;
	  private long currentTime;
	  private Level currentLevel;
	  	
	  private List msgList = new ArrayList();
	  
	  private static PureTracer itracer = PureTracer.getLogger(MsgHandlerBase.class.getName());
	  
	  public void startElement( String name , AttributeList attr )
	  {
	  	itracer.info("Inside start Element. Name:"+name);
	  	buffer = "";
	  	if( name.equals(  MSG )){
	  		// The Key and Time attributes are required, since trim is called on them directly.
	  		currentMsgKey = attr.getValue( KEY ).trim();
	  		String level = attr.getValue( LEVEL);
	  		if( level != null ){
		  		currentLevel = Level.getLevel( level.trim());
	  		}
	  		
	  		String timeStamp = attr.getValue( TIME_STAMP).trim();
	  		
	  		try{    	
	  			synchronized (formatter) {
	  				currentTime = formatter.parse( timeStamp).getTime();
	  			}
	  		}catch( ParseException pe){
	  			// An unparsable time becomes 0, the epoch.
	  			currentTime = 0l;	
	  			tracer.throwing( Level.SEVERE , pe );
	  		}
	  			
	  	} 
	  	
	  	
	  }
	  
	  public void endElement( String name )
	  {
	  	itracer.info("Inside end Element. Name:"+name);
	    if( name.equals( DESC)){
	    	currentDesc = buffer.trim();
	    }
	    
		if( name.equals( TIP)){
			currentTip = buffer.trim();			
		}
		
		if( name.equals( AREA)){
			currentArea = buffer.trim() ;
		}
		
		
		if( name.equals( MSG)){
			addToMessages();
			// Resets the fields so a missing Severity or child element gives null rather than the
			// previous message's value.
			initHolders();
		}
	  }
	  
	  
	  public void characters( char[] ch , int start , int length )
	  {
	  	// Appends each chunk of text since the last start tag. The next end tag takes the
	  	// trimmed whole.
	  	buffer = ( buffer == null ? "" : buffer) + new String( ch , start , length);
	  }
	  
	  public Message[] getMessages()
	  {
	  
	    return (Message[]) msgList.toArray(new Message[0]);
	  	
	  }
	 
	  private void addToMessages(){
	  	Message m = new Message( 	currentMsgKey, 
	  										currentDesc , 
	  										currentTip , 
	  										currentLevel , 
	  										currentArea ,
	  										currentTime);
	  	itracer.info("Added the following message:" + m);
	  	msgList.add( m );
	  }
	  
	  private void initHolders(){
	  	
	  	currentDesc = currentTip = currentArea =  null;
	  	currentLevel = null;
	  	currentMsgKey = buffer = null;
	
	  	
	  }
	  
	  
	}

	/**
	 * Not implemented for xml messages.
	 * @return <em>null</em>
	 */
	public String getString(LogRecord r) {
		return null;
	}

	/**
	 * Not implemented for xml messages.
	 * @param is InputStream which would be the source of the LogRecords.
	 * @return <em>null</em>
	 */
	public List getLogRecords( InputStream is) {
		return null;
	}

	/**
	 * Not implemented for xml messages.
	 * @param inp String which would be the source of the LogRecords.
	 * @return <em>null</em>
	 */
	
	public List getLogRecords(String inp) {
		return null;
	}

	/**
	 * Does nothing, because LogRecords are not written in xml form.
	 */
	public void printMessage(LogRecord r, Writer out) throws IOException {
		
		return ;
	}
}
