/*
 * Writes Message objects as plain-text log blocks and parses such text back into Messages.
 * getString emits one block per message, with marker lines for key, description and severity and
 * an optional context line; printMessage writes that block to a Writer. Before writing, correct
 * escapes any marker found inside a value, and getMessages undoes this with uncorrect after
 * slicing the text between markers. Parsing rebuilds only key and description; the severity and
 * context lines are skipped.
 */
package com.melnotec.util.messages;

import com.melnotec.util.logger.LogRecord;
import com.melnotec.util.logger.MsgMakerBreaker;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.PureTracer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class CustomMsgMakerBreaker implements MsgMakerBreaker {
    private static PureTracer tracer = PureTracer.getLogger(CustomMsgMakerBreaker.class.getName());
    
    private static final String KEY = "Key:";
    private static final String DESC = "Desc:";
    private static final String TIP = "Tip :";
    private static final String LEVEL = "Severity :";
    private static final String AREA = "Context :";

    /**
     * Markers as they appear in the text, each preceded by a newline; the tip label is not among
     * them, so it is neither escaped nor parsed.
     */
    private static String[] metaStrings = {"\n" + KEY, "\n" + DESC, "\n" + LEVEL, "\n" + AREA};
    
    public String getPreferredFileExtension() {
		return "log";
    }
    
    public String getHeader() {
		return "MESSAGES FOLLOW.............\n\n";
    }
    
    public String getFooter() {
		return "END OF THIS LOG FILE";
    }
    
    /**
     * Example: key "A", text "B", a severity whose toString is "X" and no area give
     * "\nKey:A\nDesc:B\nSeverity :X\n"; a null severity leaves the label empty and a null area
     * drops the context line.
     */
    public String getString(Message msg) {
		StringBuffer buf = new StringBuffer();
		buf.append("\n");
		buf.append(KEY).append(correct(msg.getMessageKey())).append("\n");
		buf.append(DESC).append(correct(msg.getMessageText())).append("\n");
		buf.append(LEVEL);
		if (msg.getMessageSeverity() != null) buf.append(correct(msg.getMessageSeverity().toString()));
		buf.append("\n");
		if (msg.getMessageArea() != null) {
			buf.append(AREA).append(correct(msg.getMessageArea())).append("\n");
		}
		return buf.toString(); 
    }
    
    public void printMessage(Message msg, Writer writer) throws IOException {
    	writer.write(getString(msg));
    }
    
    public Message[] getMessages(String strmsgs){
    	try {
    		if (tracer.isLoggable(Level.FINER)) tracer.entering("CustomMsgMakerBreaker","getMessages");
			List list = new ArrayList();

			if (strmsgs == null || strmsgs.length() == 0) {
				if (tracer.isLoggable(Level.FINER)) tracer.exiting("CustomMsgMakerBreaker","getMessages");
				return new Message[0];
			}

			String key = "";
			String desc = "";  

	
			// Each pass cuts one block: the key lies between the Key and Desc markers, the
			// description between Desc and Severity, and n is the next Key marker after Severity.
			// For the example block, s=0, d=6 and c=13, so the key is substring(5,6)="A" and the
			// description is substring(12,13)="B".
			for (;;) {
				int s = strmsgs.indexOf(metaStrings[0]);
				int d = strmsgs.indexOf(metaStrings[1]);
				int c = strmsgs.indexOf(metaStrings[2]);
				int n = strmsgs.indexOf(metaStrings[0], c);
	
				// If a marker is missing, indexOf gives -1 and substring throws; the catch below
				// traces that at SEVERE and rethrows it.
				key = uncorrect(strmsgs.substring(s + metaStrings[0].length(), d));
				desc = uncorrect(strmsgs.substring(d + metaStrings[1].length(), c));

				list.add(new Message(key, desc));

				// No further Key marker means this was the last block; otherwise the text is cut
				// so that the next block starts at index 0.
				if (n == -1) break;
				strmsgs = strmsgs.substring(n);
			}

			if (tracer.isLoggable(Level.FINER)) tracer.exiting("CustomMsgMakerBreaker","getMessages");
			return (Message []) list.toArray(new Message[0]);
    	} catch (RuntimeException ex) {
    		tracer.throwing(Level.SEVERE,ex);
    		throw ex;
    	}    	
    }
    
    public List getLogRecords(String arg0) {
		return null;
    }
    
    /**
     * Parses the entire stream just to count the blocks, so the stream is consumed.
     */
    public int getNumberOfMessages(InputStream in){
		Message [] msgs = getMessages(in);
		return msgs.length;
    }
    
    /**
     * Reads the whole stream in 1024-byte chunks and decodes it with the platform default charset.
     * On an IOException the error is logged, and whatever was read so far is still parsed.
     */
    public Message[] getMessages(InputStream msgStream){
	  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	  byte by[] = new byte[1024];
	  try {
		  int i = msgStream.read(by);
		  while (i != -1) {
		 	bytes.write(by, 0, i);
		  	i = msgStream.read(by);
		  }
	  } catch (IOException e) {
	  	tracer.log(Level.SEVERE,"Unable to read from Msg File",e);
	  }
	  return getMessages(new String(bytes.toByteArray()));
    }
    
    public List getLogRecords(InputStream arg0) {
		return null;
    }
    
    public void printMessage(LogRecord arg0, Writer arg1) throws IOException {
    }
    
    /**
     * Runs correctFor once per marker, so a value may be rewritten for several markers in turn.
     */
    private String correct(String val) {
    	String returnVal = val ;
        for (int i = 0; i < metaStrings.length; i++) {
        	String tmp = correctFor(returnVal, metaStrings[i]);
        	returnVal = tmp;
        }
		return returnVal;
    }
    
    // Inserts a '-' after the newline of every meta string occurrence so the text cannot be mistaken for a field marker
    private String correctFor(String str, String metaString) {
    	
    	int loci = str.indexOf(metaString);
    	if (loci != -1) {
    	  StringBuffer buf = new StringBuffer().append(str.substring(0, loci)).append("\n-");
    	  // Recursing from loci+1 skips only the original newline, so the marker word is kept
    	  // after the inserted "\n-".
    	  buf.append(correctFor(str.substring(loci+1),metaString));
    	  return buf.toString();
    	}
    	return str;
    }
    
    // Removes the '-' that correct() placed after the newline of each meta string
    private String uncorrect(String val) {
    	String returnVal = val;
        for (int i = 0; i < metaStrings.length; i++) {
        	// substring(1) drops the leading newline, so "\n-Key:" turns back into "\nKey:".
        	returnVal = returnVal.replace("\n-" + metaStrings[i].substring(1), metaStrings[i]);
        }
		return returnVal;
    }

    public String getString(LogRecord arg0) {
		return null;
    }
}
