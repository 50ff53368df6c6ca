/*
 * Parses XML from a file name, File or stream into an XmlDocument, with optional validation and an
 * optional TagSequencer attached to the new document. The per-instance settings (entity resolver,
 * taglib, element factory, lexical-info flag) are applied to a fresh parser and builder on each
 * parse. The static getXMLDocument helpers all go through one shared default instance. The builder
 * is subclassed so that the document it creates is an MMSequenceableXmlDocument given the caller's
 * sequencer.
 */
package com.melnotec.util.xml;

import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.parser.ValidatingParser;
import com.sun.xml.tree.ElementFactory;
import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlDocumentGenerator {
   /**
    * The default entity resolver.
    */
   public static final Resolver CACHING_RESOLVER = new CachingResolver();

   private Properties taglib = null;
   /**
    * Defaults to the local-DTD resolver; if it is set to null, no entity resolver is installed on
    * the parser.
    */
   private Resolver resolver = CACHING_RESOLVER;
   private ElementFactory elementFactory = null;
   private boolean ignoreLexicalInfo = false;

   public XmlDocumentGenerator() {
   }

   public void setTaglib(Properties taglib)
   {
      this.taglib = taglib;
   }

   public void setResolver(Resolver resolver) {
      this.resolver = resolver;
   }

   public void setElementFactory(ElementFactory elFactory)
   {
      this.elementFactory = elFactory;
   }

public XmlDocument createXmlDocument(String fileName) throws SAXException,IOException
  {
     return createXmlDocument(new File(fileName), false);
  }

  public XmlDocument createXmlDocument(String fileName, boolean validating) throws SAXException,IOException
  {
     return createXmlDocument(new File(fileName), validating);
  }

  public XmlDocument createXmlDocument(File file, boolean validating) throws SAXException,IOException
  {
     FileInputStream stream = null;
     try {
        stream = new FileInputStream(file);
        return createXmlDocument(stream, validating);
     } finally {
        // The stream is closed whether parsing succeeds or throws; a failure to close is printed
        // and does not replace the result or the parse exception.
        if(stream != null) try {
           stream.close();
        } catch(IOException e) {
           e.printStackTrace();
        }
     }
  }
  public XmlDocument createXmlDocument(InputStream is, boolean validate) throws SAXException,IOException
  {
  	return createXmlDocument(is, validate, null);
  }



  public XmlDocument createXmlDocument(InputStream is, boolean isValidating, final TagSequencer ts) throws SAXException,IOException
  {
      XmlDocumentBuilder builder = null;

      InputSource from = null;
		Parser parser = null;
		try {
	      from = new InputSource(is);
			try {
		      parser = (isValidating ? new ValidatingParser(true) : new Parser());
		      if(resolver != null) {
				parser.setEntityResolver(resolver);

			  }
				builder = new XmlDocumentBuilder() {
					public XmlDocument createDocument()
					{
					  	XmlDocument doc = new MMSequenceableXmlDocument(ts);
					  	// A factory set on the builder below overrides whatever factory the new
					  	// document starts with.
					  	if(getElementFactory() != null)
                         doc.setElementFactory(getElementFactory());
					  	return doc;
					}
				};
            builder.setDisableNamespaces(true);
            builder.setIgnoringLexicalInfo(ignoreLexicalInfo);

		      // An element factory set explicitly wins over the taglib; otherwise the taglib is
		      // turned into a SimpleElementFactory once and kept in the field, so later parses
		      // reuse it and a later setTaglib does not rebuild it.
		      if(taglib != null) {
			     if(elementFactory == null) {
			        SimpleElementFactory fact = new SimpleElementFactory();
			 			fact.addMapping(taglib, null);
			 			elementFactory = fact;
			 		}
			 		builder.setElementFactory(elementFactory);
			  } else if (elementFactory != null) {
				builder.setElementFactory(elementFactory);
			  }
			} catch (Exception e) {
				// Setup failures are wrapped as SAXException; because this is inside the outer
				// try, they reach the handler below, which prints the wrapped cause.
				throw new SAXException(e);
		 }
			builder.setParser(parser);
			parser.parse(from);
  		} catch (SAXParseException se) {
			throw se;
		} catch (SAXException se) {
			Throwable t = se.getException();
			if (t == null) {
				t = se;
			}
			t.printStackTrace();
			throw se;
		}
	return builder.getDocument();
  }


	public boolean isIgnoreLexicalInfo() {
		return ignoreLexicalInfo;
	}

	public void setIgnoreLexicalInfo(boolean ignoreLexicalInfo) {
		this.ignoreLexicalInfo = ignoreLexicalInfo;
	}

private static class CachingResolver extends Resolver
  {
     public InputSource resolveEntity(String publicId, String systemId) throws SAXException,IOException
     {
		       // use a local DTD location when one is known for the public id
                URL url = LocalDTDLocations.getDTDURL(publicId);
			   if(url != null)
                 return super.resolveEntity(publicId,url.toString());

       // An unknown public id falls back to ordinary resolution of the given system id.
       return super.resolveEntity(publicId, systemId);
     }

  }

  	public static void main(String[] args) throws Exception {
  		if(args.length != 1) {
             System.out.println("Usage : XmlDocumentGenerator fileName");
             return ;
  		}

		// Parses without validation using the defaults and prints the root element's class, which
		// shows which element factory took effect.
		XmlDocument doc = new XmlDocumentGenerator().createXmlDocument(args[0]);
		System.out.println(doc.getDocumentElement().getClass().getName());

  	}

  	public static XmlDocument getXMLDocument(String fileName) throws SAXException,IOException {
	     return getXMLDocument(new File(fileName), false);
	  }

	  public static XmlDocument getXMLDocument(String fileName, boolean validating) throws SAXException,IOException  {
	     return getXMLDocument(new File(fileName), validating);
	  }

	  public static XmlDocument getXMLDocument(File file, boolean validating) throws SAXException,IOException {
			return instance.createXmlDocument(file, validating);
	  }

	  public static XmlDocument getXMLDocument(InputStream is, boolean validate) throws SAXException,IOException {
		return instance.createXmlDocument(is,validate);
	  }

	  /**
	   * Declared after CACHING_RESOLVER, so that resolver is already initialized when this default
	   * instance's resolver field picks it up.
	   */
	  private static XmlDocumentGenerator instance = new XmlDocumentGenerator();
}
