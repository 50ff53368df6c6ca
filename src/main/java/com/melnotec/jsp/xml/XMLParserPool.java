/*
 * Keeps up to 300 SAX parsers in a static array used as a stack, so parsers can be reused instead
 * of built for every parse. getSAXParser pops a parser, or creates one when none is pooled, and
 * setSaxParser pushes it back.
 */
package com.melnotec.jsp.xml;

import com.melnotec.util.jsp.parser.JspException;
import com.melnotec.util.messages.PLogger;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class XMLParserPool {

	private static SAXParser[] parserPool = new SAXParser[300];
	private static int saxAvailCount = 0;
	 private static PLogger logger = PLogger.getLogger(XMLParserPool.class.getName());
	
	public static SAXParser getSAXParser()throws JspException{
		SAXParser saxParser = null;
		
		// With no pooled parser a new one is created.
		if (saxAvailCount <= 0 || saxAvailCount > 300) {
			saxParser = newSAXParser();
		} else {
			synchronized (parserPool) {
				if (saxAvailCount <= 0 || saxAvailCount > 300) {
					saxParser = newSAXParser();
				} else {
					logger.debug("Obtaining a SAXParser From Pool " );
					
					// Pops from the top: with a count of 2, the parser at index 1 is returned and
					// the count drops to 1.
					saxParser = parserPool[--saxAvailCount];
				}
			}
		}
		
		return saxParser;
	}

	/**
	 * A new parser. If creation fails, a debug message is logged and a JspException is thrown.
	 */
	private static SAXParser newSAXParser() throws JspException {
		try {
			logger.debug("Creating a New SAXParaser " );
			
			return SAXParserFactory.newInstance().newSAXParser();
		} catch (Exception e) {
			logger.debug("Sax Parser Configuration has Problem ",e);
			throw new JspException("Sax Parser Configuration has Problem " + e.getMessage());
		}
	}

	public static void setSaxParser(SAXParser saxParser){
		synchronized (parserPool) {
			logger.debug("Putting the SAXParaser back into Pool" );
			
			// When the pool is full, the returned parser is dropped.
			if (saxAvailCount < 300) {
				parserPool[saxAvailCount] = saxParser;
				saxAvailCount++;
			}
		}
	}
}
