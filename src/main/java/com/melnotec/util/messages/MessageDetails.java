package com.melnotec.util.messages;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class   MessageDetails
{
   private static PureTracer tracer = PureTracer.getLogger(MessageDetails.class.getName());
   
   public static final String MsgFile = "com.melnotec.util.messages.UserMessages";
	public static final String ATTN = "attn";
	public static final String TABS = "tabs";
	public static final String APPEND_TIMESTAMP = "timestamp";
	public static final String TAB_STR = "    ";

	public static final String EJBCONTEXT = "EJB";
	public static final String AdminContext = "ADM";
	public static final String SECURITYCONTEXT = "SECURITY";
	public static final String NAMINGCONTEXT = "NAMING";
	public static final String CLUSTERCONTEXT = "CLUSTER";
	public static final String WEBCONTEXT = "WEB";
	
	public static final String CONN = "CONNECTION";
	public static final String NAME= "NAMING";
	/**
	 * Compared case-insensitively with the attn display value, so "console" in the XML matches it.
	 */
	public static final String Console = "CONSOLE";
    public static final String RESOURCE = "CONSOLE";
    public static final String JMS = "JMS";

    /**
     * Non-null only while main or addIndianMessages runs; it is reset to null afterwards, so
     * initMessages and initIndianMessages must only be called after it is set.
     */
    private static HashMap MsgMap;
	/**
	 * Keys already added to the English/US bundle across all setup calls; a key read again keeps
	 * its first definition.
	 */
	private static Set oldMsgKeySet = new HashSet();
	
	/**
	 * Level, area and display props per message key, filled by setup and read by the lookup
	 * methods below.
	 */
	private static HashMap CommonMsgMap = new HashMap();
	
	private static boolean alreadySetup = false;



	/**
	 * Writes the built-in English messages out as a messages document with id, level, desc, tip
	 * and context for each.
	 */
	private static void main(String args[]) {

		try { 
			MsgMap = new HashMap();
			initMessages();
		
			// Build Documents from the Messages
			MessageDetails msp = new MessageDetails();
			XmlDocument doc = new XmlDocument();
			XMLUtil u = new XMLUtil(doc);		

			//Create the messages tag
			Node messagesTag = u.createNode("messages");
			doc.appendChild(messagesTag);
		
			Iterator it = MsgMap.entrySet().iterator();
			while (it.hasNext()) {
				// Create a Message tag
				Node msgTag = u.createNode("Message");
				messagesTag.appendChild(msgTag);

				Map.Entry pairs = (Map.Entry)it.next();
				String key = (String)pairs.getKey();

				EnglishMessageTemplate value = (EnglishMessageTemplate)pairs.getValue();
	
				// Add attributes id and level to the Message tag	
				XMLUtil.setValueOf(msgTag, "Message", "id", key);
				XMLUtil.setValueOf(msgTag, "Message", "level", value.getLevel().toString());

				// Add the children desc, tip, context to the Message tag
				msgTag.appendChild(u.createTextNode("desc", value.getDescTmpl()));
				msgTag.appendChild(u.createTextNode("tip", value.getTip()));
				msgTag.appendChild(u.createTextNode("context", value.getArea()));
			}
         
			// Write the document to an xml file
			u.writeDocumentToFile("e:\\done.xml");
		}
				
		catch (Exception e) {
			
		}
		finally
		{
			MsgMap = null;
		}
		return;	
	}


	/*
	*	Initializing the built-in English test messages
	*/
	private static void initMessages() {
		MsgMap.put("TEST001", constMessage("Purely a simple test messages", "Tip? - joking??", Level.SEVERE, "TESTUSER"));
		MsgMap.put("TEST002", constMessage("Test Message 2 with arguments 1 {0} & 2 {1}",
					"Tip? - If you don't get ir right, I'll see", Level.INFO, "TESTUSER"));
		MsgMap.put("ANY", constMessage("{0}", null, Level.INFO, null));
		MsgMap.put("ANYW", constMessage("{0}", "Got no key, so no tip", Level.WARNING, null));
		MsgMap.put("ANYS", constMessage("{0}", null, Level.SEVERE, null));
		MsgMap.put("UNKNOWN", constMessage("Unknow Message encountered with Message key {0}",
					 										"Contact Acme team ", Level.SEVERE, null));
	}


	/*
	* Private function to read the messages from the XML document.
	* Errors are logged and the messages read so far are returned.
	*/
	private static Map readMessages(XmlDocument doc)
	{
		//Each iteration we go look for a message 
		EnglishMessageTemplate msgTemplate = null;
		Map messages = new HashMap();

		try
		{
        	XMLUtil u = new XMLUtil(doc);
			// Every Message element under the root element becomes one template.
			Enumeration messageNodes = XMLUtil.getNodesUnder(doc.getDocumentElement(), "Message");
			while(messageNodes.hasMoreElements())
			{
				// First get the attribute values for Message
				Element messageNode = (Element)messageNodes.nextElement();
				String id = XMLUtil.getValueOf(messageNode, "Message", "id");
				Level level = Level.getLevel(XMLUtil.getValueOf(messageNode,"Message","level"));
				
				Map props = null;
				// check if display tag exists 
	
				if (XMLUtil.hasImmediateElementChildFor(messageNode, "display"))
				{
					// Display props exist only for messages with a display child; all others get a
					// null props map.
					props = new HashMap(2);
	
					//get the values for display props..
					String attn = XMLUtil.getValueOf(messageNode, "display", "attn") != null
						? XMLUtil.getValueOf(messageNode, "display", "attn").intern() 
						: XMLUtil.getValueOf(messageNode, "display", "attn") ;
					
					String tabs = XMLUtil.getValueOf(messageNode, "display", "indent");
					if (tabs == null)
						tabs = "0";
						
					String timestamp = XMLUtil.getValueOf(messageNode, "display", "timestamp") ;
					
					Short ti = null;
					
					try{
						// Values outside the short range also throw NumberFormatException and so
						// end up as 0.
						ti = new Short(tabs);
					}
					catch ( NumberFormatException nfe) {
						/* An invalid indent value falls back to no indentation */
					   ti = new Short("0");
					}
					
	 				// A missing timestamp attribute means the timestamp is shown.
	 				if (timestamp == null)
						timestamp = "true";
	
					/* Messages without a timestamp that are not meant for the console
					   get one extra level of indentation */
					if ("false".equals(timestamp) && !"console".equals(attn)) {
						// For example indent "1" with timestamp "false" and attn not "console"
						// gives 2 levels; this check is case-sensitive.
						int indent = ti.intValue();
						indent++;
						ti =  new Short((short)indent);
					}
							
					//place their values in the DisplayProps map
					props.put(ATTN, attn);
					props.put(TABS, ti);
					props.put(APPEND_TIMESTAMP, timestamp);
				}
	
				msgTemplate = (EnglishMessageTemplate)constMessage(XMLUtil.getTextFor(messageNode,"desc"),XMLUtil.getTextFor(messageNode, "tip"), 
										level, XMLUtil.getTextFor(messageNode, "context").intern(), props);	
				// A duplicate id later in the document replaces the earlier one.
				messages.put(id, msgTemplate);
			}
		} 
		catch (Exception e) {
			// Any failure ends the read; the messages read before it are still returned.
			tracer.throwing(Level.SEVERE, e);
		}

		return messages; 
	}


	/**
	 * The English template also carries level, area and display props; the two-argument form below
	 * holds only format and tip.
	 */
	private static Object constMessage(String format, String tip, Level level, String area, Map props) { 
		return new EnglishMessageTemplate(format, tip, level, area, props);
	}

	private static Object constMessage(String format, String tip, Level level, String area) { 
		return new EnglishMessageTemplate(format, tip, level, area, null);
	}
	
	
	private static Object constMessage(String format, String tip) {
		return new MessageTemplate(format, tip);
	}


	/**
	* Reads the messages from the given document and adds the ones not
	* seen before to the English/US message bundle.
	*/

	public static void setup(XmlDocument msgs) 

	{
		if (tracer.isLoggable(Level.INFO))
			tracer.info("Setup of MessageDeatils called. Messages shall get logged now");

		if (CommonMsgMap == null)
			CommonMsgMap = new HashMap();
		
		//Get the messages from the XML document and 
		//put it in a map
		Map msgMap = readMessages(msgs);
		
		//Get the number of messages so that we can create
		//the final object that will be stored
		int number = msgMap.size();
		
		if (tracer.isLoggable(Level.INFO)) 
        {
			tracer.log(Level.INFO, "MessageDetails",
						"setup", "The total number of messages read are:"+number);
		}
		
		// Sized for every key read, but already-known keys are skipped, so only the first index
		// rows are filled and copied.
		Object[][] newContents = new Object[number][2];
		int index = 0;

		//Get all the messages from "map" in the loop here and add it to the
		//newContents array.
		Iterator iterator = msgMap.keySet().iterator();
		while (iterator.hasNext()) {

			String key = (String)iterator.next();
			
			//Check if the element is already in the list
			if(!oldMsgKeySet.add(key)) {
				// Neither the bundle nor CommonMsgMap is updated for a key registered by an
				// earlier setup.
				continue;  
		   }

			EnglishMessageTemplate msgTemplate = (EnglishMessageTemplate)msgMap.get(key);
			newContents[index][0] = key;
			// The bundle keeps only format and tip; level, area and display props go into
			// CommonMsgMap.
			newContents[index++][1] = new MessageTemplate(msgTemplate.getDescTmpl(), msgTemplate.getTip());
			
			CommonMessageTemplate cmnTemplate = new CommonMessageTemplate(msgTemplate.getLevel(), msgTemplate.getArea(), msgTemplate.getDisplayProps());
			CommonMsgMap.put(key, cmnTemplate);
		}

		//Now get the contents of the other messages which were in
		//there from the start and add it newContents.
		Object[][] contents = UserMessages_en_US.getContentsForMessages();
		
		// Existing rows come first, then the new ones; for example 5 existing rows and 3 new keys
		// give 8 rows.
		Object[][] finalContents = new Object[contents.length + index][2];
		System.arraycopy(contents, 0, finalContents, 0, contents.length);
		System.arraycopy(newContents, 0, finalContents, contents.length, index);
		
		UserMessages_en_US.setContents(finalContents);

		if (tracer.isLoggable(Level.INFO))
			tracer.log(Level.INFO,  "Message ResourceBundle for English/US Locale created");
		
		if (tracer.isLoggable(Level.INFO)) {

			for (int y=0; y < finalContents.length; y++) {
				tracer.info("Message key is :" + finalContents[y][0]);
				tracer.info("Message desc is :" + finalContents[y][1]);
			}
		}
		
        msgMap = null;
		msgs = null;
		contents = null;
	}
	
	/**
	 * Returns null, with a warning, for a key never registered by setup; the two lookups below
	 * behave the same way.
	 */
	static Level getMessageSeverityLevel(String key) {
        CommonMessageTemplate tmpl = (CommonMessageTemplate) CommonMsgMap.get(key);

		if (tmpl == null) 
		{
		   tracer.warning("Unable to obtain msg severity for Msg Key:"+key);
		   return null;
		}
		else 
		   return tmpl.getLevel();
	}

	static String getMessageArea(String key)
	{
		CommonMessageTemplate tmpl = (CommonMessageTemplate)CommonMsgMap.get(key);
	
		if ( tmpl == null)
		{
			tracer.warning("Unable to obtain msg area for Msg Key:"+key);
			return null;
		}
		else
			return tmpl.getArea();
	}


	static Map getMessageDisplayProps(String key) 
	{
		 CommonMessageTemplate tmpl = (CommonMessageTemplate)CommonMsgMap.get(key);
	
		 if (tmpl == null)
		 {
				tracer.warning("Unable to obtain display props for Msg Key:"+key);
				System.out.println("Unable to obtain display props for Msg Key:"+key);
				return null;
		 }
		 else 
		     return tmpl.getDisplayProps();
	}



//***************** HINDI ****************************


	private static void initIndianMessages() {
		MsgMap.put("TEST001", constMessage("Yeh saada seedha test message hain", "joke maar rahen ho kya?"));
		MsgMap.put("TEST002", constMessage("Doosra test message ka doosra argument {1} aur uska pehla argument {0}",
						" Kuch bhi nahin hain"));
		MsgMap.put("TEST003", constMessage("This is only for testing delimiters \nDesc: \nKey:\nTip : \nContext : \nSeverity :. Those were all the params", null));
	}


	
   /**
	* Registers the Hindi test messages in the hi_IN message bundle.
	*/

	
	public static void addIndianMessages() {
		// Each call replaces the hi_IN contents entirely rather than adding to them as setup does.
		MsgMap = new HashMap();
  
        initIndianMessages(); 
		
		Object[][] newContents = new Object[MsgMap.size()][2];
		int index = 0;
		 
		Iterator iterator = MsgMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String)iterator.next();
			
			// The two-argument constMessage makes every value here a plain MessageTemplate.
			MessageTemplate msgTemplate = (MessageTemplate)MsgMap.get(key);
			newContents[index][0] = key;
			newContents[index++][1] = msgTemplate;
		}
		
		// Now set it 
		UserMessages_hi_IN.setContents(newContents);
		MsgMap = null;
	
   }

}
