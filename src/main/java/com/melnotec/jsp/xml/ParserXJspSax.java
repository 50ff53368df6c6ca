/*
 * Parses an XML-form JSP document with a pooled SAX parser and sends its events to the handler
 * given at construction. parse borrows a parser from XMLParserPool, sets features on its reader,
 * parses the path, and hands the parser back in the finally block. SAX and I/O failures become
 * JspException, or JspParseException carrying a position when one is known.
 */
package com.melnotec.jsp.xml;

import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspException;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

import java.io.IOException;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ParserXJspSax {

	private String jspFilePath;
	private DefaultHandler dhl;
	
	/**
	 * Feature values applied on every parse: validation off, namespace processing off, and
	 * namespace-prefix attributes reported.
	 */
	private static final Boolean validate = new Boolean(false);

	private static final Boolean namespace = new Boolean(false);

	private static final Boolean namespaceprefixes = new Boolean(true);

	 private PLogger logger = PLogger.getLogger(ParserXJspSax.class.getName());

	
	public ParserXJspSax(String jspFilePath, DefaultHandler dhl)
	{
		this.jspFilePath=jspFilePath;
		this.dhl=dhl;
	}
	
	
	public void parse() throws JspException {
		SAXParser saxParser = null;
	        try {
	            // call method to get the SAX parser instance
	            saxParser = XMLParserPool.getSAXParser();

	            // call method to get the XML reader from SAX Parser
	            XMLReader xmlReader = saxParser.getXMLReader();
	            // setting few important features such as non validating parser
	            try {
	                // If the reader rejects a feature, this is only logged at debug level and
	                // parsing goes on with the reader's own setting for that feature.
	                xmlReader.setFeature("http://xml.org/sax/features/validation", validate.booleanValue());
	                xmlReader.setFeature("http://xml.org/sax/features/namespaces", namespace.booleanValue());
	                xmlReader.setFeature("http://xml.org/sax/features/namespace-prefixes", namespaceprefixes.booleanValue());
	            }catch (SAXNotSupportedException e) {
	            	logger.debug("The feauture  jsp.parser.sax.feature notsupported  [{0}]",e.getMessage());
	            }catch (SAXNotRecognizedException e) {
	            	logger.debug("The feature  jsp.parser.sax.feature notrecognized [{0}]",e.getMessage());
	            }

	            saxParser.parse(jspFilePath, dhl);
	            
	            logger.debug("Parsing done successfully " );

            } catch (IOException ie) {
	            // I/O failures carry no position, so -1 for line and column stands for the whole
	            // file.
	            Cursor cursor = new Cursor(jspFilePath, -1, -1);
	            logger.logMessage("WEB1100", ie.getMessage()); 
	            
	            throw new JspException(cursor.toString() + ie.getMessage());
            }catch (SAXParseException e) {
                // SAXParseRxceptions provide line info
                Region region = new Region(jspFilePath, e.getLineNumber(), e
                    .getColumnNumber());
		    
                // If this exception wraps a JspParseException, that exception is rethrown
                // unchanged and keeps its own position rather than the parser's.
                Exception ex = e.getException();
                
                if(ex != null && ex instanceof JspParseException) 
                	throw (JspParseException)ex;
              
		    String msg= e.getMessage();
		    
		    String errorMessage = "Exception " + msg +
		    	" parsing XML Doucument ";
		    
		    logger.logMessage("WEB1006", msg, jspFilePath); 
		    
                    throw new JspParseException(region,msg , e);
                }
		catch (SAXException e) {
		    Exception ex = e;
		    Cursor cursor = new Cursor(jspFilePath, -1, -1);

		    // The wrapped exception, when present, is the real cause and takes the place of the
		    // SAX wrapper.
		    if(e.getException() != null)
		    	ex = e.getException();

		    if(ex instanceof JspParseException)
		    	throw (JspParseException)ex;
		    else
			throw new JspException(cursor.toString(), ex);		
	        }finally{
	        	// The parser is null only when getSAXParser itself failed, and then nothing goes
	        	// back to the pool.
	        	if (saxParser != null)
	        		XMLParserPool.setSaxParser(saxParser);
	        }
	    }
}
