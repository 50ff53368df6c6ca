/*
 * Parses XML from a file name, File or stream into an XmlDocument through XmlDocumentGenerator.
 * Each parse gets a resolver (by default a fresh ProtonEntityResolver) and the shared taglib
 * naming the element node class. ProtonEntityResolver maps public IDs to local DTD URLs, either
 * the server DTD bundled on the class path or LocalDTDLocations, and remembers a schema URL. After
 * parsing, if the caller gave no TagSequencer, that schema URL selects one from TagSequencerCache.
 * The overloads all end in one of the two full stream methods, which differ only in the
 * ignore-lexical-info setting.
 */
package com.melnotec.util.j2ee.xml;

import com.melnotec.util.xml.LocalDTDLocations;
import com.melnotec.util.xml.ModifyMarkable;
import com.melnotec.util.xml.Sequenceable;
import com.melnotec.util.xml.TagSequencer;
import com.melnotec.util.xml.TagSequencerCache;
import com.melnotec.util.xml.XmlDocumentGenerator;
import com.sun.xml.parser.Resolver;
import com.sun.xml.tree.XmlDocument;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class J2eeXMLDocumentGenerator {
	
	public static final String PUBLIC_ID_APP = "-//Sun Microsystems, Inc.//DTD J2EE Application 1.2//EN";
	public static final String PUBLIC_ID_APP_1_3="-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN";
	public static final String PUBLIC_ID_TAGLIB="-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.1//EN";
	public static final String PUBLIC_ID_TAGLIB_1_2="-//Sun Microsystems, Inc.//DTD JSP Tag Library 1.2//EN";
	public static final String PUBLIC_ID_WEB="-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN";
	public static final String PUBLIC_ID_WEB_2_3="-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN";
	public static final String PUBLIC_ID_APP_CLIENT_1_3="-//Sun Microsystems, Inc.//DTD J2EE Application Client 1.3//EN";
	public static final String PUBLIC_ID_APP_CLIENT_1_2="-//Sun Microsystems, Inc.//DTD J2EE Application Client 1.2//EN";
	public static final String PUBLIC_ID_EJB="-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 1.1//EN";
	public static final String PUBLIC_ID_EJB20="-//Sun Microsystems, Inc.//DTD Enterprise JavaBeans 2.0//EN";
	public static final String PUBLIC_ID_CONNECTOR="-//Sun Microsystems, Inc.//DTD Connector 1.0//EN";
	public static final String PUBLIC_ID_MELNOTEC_J2EE_SERVER = "-//Melnotec Technologies //DTD Melnotec J2ee Server 3.0//EN";
	public static final String PUBLIC_ID_MELNOTEC_J2EE_SERVER_35 = "-//Melnotec Technologies //DTD Melnotec J2ee Server 3.5//EN";
	public static final String PUBLIC_ID_MELNOTEC_J2EE_SERVER_35SP5 = "-//Melnotec Technologies //DTD Melnotec J2ee Server 3.5 SP5//EN";
	public static final String PUBLIC_ID_MELNOTEC_OR_MAP = "-//Melnotec Technologies //DTD Melnotec OR Map 3.0//EN";
	public static final String PUBLIC_ID_MELNOTEC_CONNECTOR_CONFIG = "-//Melnotec Technologies //DTD Melnotec Connector Configuration 1.0//EN";
	public static final String PUBLIC_ID_MELNOTEC_RESOURCE_SERVICE = "-//Melnotec Technologies //DTD Melnotec Resource Service//EN";
	
	public static final String DTD_LOCATION = "http://www.vendor.example/dtd/";
	
	private static final String DTDS_DIR_PREFIX = "j2ee_dtds/";
	
	/**
	 * Must stay above melnotecJ2eeServerDtd, because static fields initialise in textual order and
	 * getResourceURL reads myClassLoader.
	 */
	private static ClassLoader myClassLoader = J2eeXMLDocumentGenerator.class.getClassLoader();
	/**
	 * Class-path URL of the bundled server DTD, or null when the resource is absent; resolveEntity
	 * only redirects to it when it is non-null.
	 */
	private static final String melnotecJ2eeServerDtd = getResourceURL("melnotec-j2ee-server.dtd");
	/**
	 * For example ".../melnotec-j2ee-server.dtd" gives ".../melnotec-j2ee-server.dtd.xml". It is
	 * read only when melnotecJ2eeServerDtd is non-null.
	 */
	private static final String melnotecJ2eeServerDtdSchema = melnotecJ2eeServerDtd+".xml";
	
	/**
	 * Filled once in the static block and handed to every XmlDocumentGenerator, so every parse
	 * uses the same element node class.
	 */
	private static Properties seqElementNodesTagLib = new Properties();
	
	static {
		seqElementNodesTagLib.setProperty("*Element", "com.melnotec.util.xml.MMSequenceableElementNode");
	}
	
  	
	/**
	 * Non-validating parse of the named file, delegated to the File overload.
	 */
	public static XmlDocument getXMLDocument(String fileName) throws SAXException, IOException, MalformedURLException {
		return getXMLDocument(new File(fileName),false);
	}
	
	public static XmlDocument getXMLDocument(String fileName, boolean validating) throws SAXException, IOException, MalformedURLException {
        return getXMLDocument(new File(fileName), validating);
	}
	
	/**
	 * Opens the file buffered, parses it, and closes the stream in finally even when parsing
	 * throws. A close failure is printed, not thrown, so it cannot replace the parse result or the
	 * parse exception.
	 */
	public static XmlDocument getXMLDocument(File file, boolean validating) throws SAXException,IOException, MalformedURLException {

        InputStream fis = null;

		try {
			fis = new BufferedInputStream(new FileInputStream(file));
			return getXMLDocument(fis, validating);
		} finally {
            if( fis != null ) {
                try {
                    fis.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}

    /**
     * No tag sequencer and the default resolver, so a sequencer may be derived from the DTD's
     * schema URL after parsing.
     */
    public static XmlDocument getXMLDocument(InputStream fis, boolean validation) throws SAXException, IOException, MalformedURLException {
        return getXMLDocument(fis, validation, null, null);
    }

	public static XmlDocument getXMLDocument(InputStream fis, boolean validation, Resolver resolver) throws SAXException, IOException, MalformedURLException {
        return getXMLDocument(fis, validation, null, resolver);
	}

    public static XmlDocument getXMLDocument(InputStream fis, boolean validation, TagSequencer tagSequencer) throws SAXException, IOException, MalformedURLException {
    	return getXMLDocument(fis, validation, tagSequencer, null);
    }

    /**
     * Without a caller resolver a new ProtonEntityResolver is made, so its recorded IDs belong to
     * this parse alone.
     */
    public static XmlDocument getXMLDocument(InputStream fis, boolean validation, TagSequencer tagSequencer, Resolver entityResolver) throws SAXException, IOException, MalformedURLException {
        XmlDocument doc = null;
        Resolver resolver = (entityResolver != null ? entityResolver : new ProtonEntityResolver() );

        //create a xml document generator
        XmlDocumentGenerator docGen = new XmlDocumentGenerator();
        docGen.setResolver(resolver);
        docGen.setTaglib(seqElementNodesTagLib);

        doc = docGen.createXmlDocument(fis, validation, tagSequencer);
        // The system ID is the one resolveEntity last saw during this parse; it stays null if no
        // external entity was resolved.
        if (resolver instanceof ProtonEntityResolver)  {
            doc.setSystemId(((ProtonEntityResolver) resolver).getSystemId());
        }

        // A sequencer is derived only when the caller gave none and a ProtonEntityResolver was
        // used, because only that resolver reports a schema URL. For the bundled server DTD the
        // URL ends in ".dtd.xml", and that URL picks the sequencer from TagSequencerCache.
        if (doc instanceof Sequenceable && tagSequencer == null && resolver instanceof ProtonEntityResolver) {
            Sequenceable sequenceableDoc = (Sequenceable)doc;
            String dtdSchemaURLString = ((ProtonEntityResolver)resolver).getDtdSchemaURLString();
            if( dtdSchemaURLString != null ) {
              sequenceableDoc.setType("document-sequenceable");
              TagSequencer ts = TagSequencerCache.getInstance(new URL(dtdSchemaURLString));
              sequenceableDoc.setTagSequencer(ts);
            }
 	      // Clears the modified flag once setup is done. A document that is not ModifyMarkable
 	      // only prints the cast error, and parsing still returns it.
 	      try{
            ((ModifyMarkable)doc).setModified(false);
          }catch(ClassCastException ex){
            ex.printStackTrace();
          }
	    }
        
        return doc;
    }

	
  /**
   * Same steps as the four-argument overload, except that bSkipInternalSubset goes to
   * setIgnoreLexicalInfo first; a change to one body needs the same change in the other.
   */
  public static XmlDocument getXMLDocument(InputStream fis, boolean validation, boolean bSkipInternalSubset, TagSequencer tagSequencer, Resolver entityResolver)
      throws SAXException, IOException, MalformedURLException {
    XmlDocument doc = null;
    Resolver resolver = (entityResolver != null ? entityResolver : new ProtonEntityResolver() );

    //create a xml document generator
    XmlDocumentGenerator docGen = new XmlDocumentGenerator();
    docGen.setIgnoreLexicalInfo(bSkipInternalSubset);
    docGen.setResolver(resolver);
    docGen.setTaglib(seqElementNodesTagLib);

    doc = docGen.createXmlDocument(fis, validation, tagSequencer);
    if (resolver instanceof ProtonEntityResolver)  {
      doc.setSystemId(((ProtonEntityResolver) resolver).getSystemId());
    }

    if (doc instanceof Sequenceable && tagSequencer == null && resolver instanceof ProtonEntityResolver) {
      Sequenceable sequenceableDoc = (Sequenceable)doc;
      String dtdSchemaURLString = ((ProtonEntityResolver)resolver).getDtdSchemaURLString();
      if( dtdSchemaURLString != null ) {
        sequenceableDoc.setType("document-sequenceable");
        TagSequencer ts = TagSequencerCache.getInstance(new URL(dtdSchemaURLString));
        sequenceableDoc.setTagSequencer(ts);
      }
      try{
        ((ModifyMarkable)doc).setModified(false);
      }catch(ClassCastException ex){
        ex.printStackTrace();
      }
    }
    return doc;
  }

    /**
     * Looks up "j2ee_dtds/" plus the name, so "melnotec-j2ee-server.dtd" becomes
     * "j2ee_dtds/melnotec-j2ee-server.dtd". Returns null when it is not found.
     */
    private static String getResourceURL(String resourceStr) {
        //DTD files are looked up under j2ee_dtds/ on the class path
        URL resourceURL1 = myClassLoader.getResource(DTDS_DIR_PREFIX+resourceStr);
        if (resourceURL1 == null) {
            return null;
        }
        return resourceURL1.toString();
    }
	
	/**
	 * Command-line check that parses one file with validation and discards the document.
	 */
	public static void main(String[] args) throws Exception {
		if ( args.length != 1 ) {
			System.out.println("Usage : J2eeXmlDocumentGenerator fileName");
			return;
		}
		new J2eeXMLDocumentGenerator();
		getXMLDocument(new FileInputStream(new File(args[0])), true);
	}
	
	/**
	 * Resolver that records the system ID and schema URL of the entities it resolves. Each call
	 * overwrites them, so the getters are meaningful only after a parse, and the values are the
	 * last ones resolved.
	 */
	public static class ProtonEntityResolver extends Resolver {

        private String systemId = null;
        /**
         * Schema URL for the DTD last resolved, or null when LocalDTDLocations has none.
         */
        private String dtdSchemaFileName = null;

        public ProtonEntityResolver() {
        }

        public String getSystemId() {
            return systemId;
        }

        public String getDtdSchemaURLString() {
          return dtdSchemaFileName;
        }

        //Called by the parser to resolve external entities such as DTDs.
	    public InputSource resolveEntity(String publicID, String systemID) throws SAXException, IOException {
            this.systemId = systemID;
	    	//server dtd bundled on the class path
            if( publicID != null && publicID.equals(J2eeXMLDocumentGenerator.PUBLIC_ID_MELNOTEC_J2EE_SERVER) && systemID.endsWith("melnotec_j2ee_server.dtd") &&
                J2eeXMLDocumentGenerator.melnotecJ2eeServerDtd != null ) {
              // The redirect needs the exact server public ID, a system ID ending in
              // "melnotec_j2ee_server.dtd", and a bundled DTD that was found. If any of these
              // fails, the lookup below runs instead.
              dtdSchemaFileName =  J2eeXMLDocumentGenerator.melnotecJ2eeServerDtdSchema;
              return super.resolveEntity(J2eeXMLDocumentGenerator.PUBLIC_ID_MELNOTEC_J2EE_SERVER,J2eeXMLDocumentGenerator.melnotecJ2eeServerDtd);
            }else {
              // Any other public ID is looked up in LocalDTDLocations. A known DTD also sets the
              // schema URL, which may be null.
              URL url = LocalDTDLocations.getDTDURL( publicID );
              String str = null;
              if( url != null )  {
                str = url.toString();
                url = LocalDTDLocations.getSchemaURL( publicID );
                dtdSchemaFileName = (url == null ? null : url.toString());
              } else {
                // An unknown DTD is replaced by empty content, so the parse goes on without
                // reading systemID. dtdSchemaFileName keeps whatever an earlier call set.
                InputSource empty = new InputSource(new StringReader(""));
                empty.setPublicId(publicID);
                empty.setSystemId(systemID);
                return empty;
              }

              return super.resolveEntity( publicID, str );
            }
        }
	}
}
