package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.api.IncludeDirectiveListener;
import com.melnotec.jsp.api.JspGenerator;
import com.melnotec.jsp.util.JspConfig;
import com.melnotec.jsp.util.JspEncodingNotSupportedException;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.jsp.util.NameDefinition;
import com.melnotec.jsp.util.MelnotecTagLibraryInfo;
import com.melnotec.jsp.util.StandardMethodPageInfo;
import com.melnotec.util.io.JAR;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.j2ee.xml.TaglibModule;
import com.melnotec.util.j2ee.xml.WebModule;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Element;

/**
 * Handles the include, taglib and page directives.
 */

class JspDirectiveHandler extends JspTagHandlerBase {

  private static final String OPEN_DIRECTIVE = "<%@";

  /**
   * Holds every in-memory TLD found by recursiveTldCall. It is static and never cleared.
   */
  private static ArrayList recursiveTldFiles = new ArrayList();

  private static final String CLOSE_DIRECTIVE = "%>";
  
  private List insertListeners = new ArrayList();

  /**
   * Maps a war root to a map from TLD uri to TaglibModule, filled by scanning jars and WEB-INF.
   */
  private static Map webAppVstagLiburiMap = new HashMap(); 
	 
  //In the case only.tld mapping is given in the web.xml and in the jarfiles taglib.tld is taken
  private static Map webAppVstagLiburiExplicitMap = new HashMap();
  
  private static final String CONTENTTYPE = "text/html";
	

  private static final String jspExt = ".jsp";

  
  // Cache of tag library info keyed by taglib location and last modified time
  public static Map tagLibraryInfoMap = new Hashtable();

	// Cache of web modules keyed by web.xml path and last modified time
	public static Map webModuleMap = new Hashtable();

  /**
   * This is true if the jsp compilation is encoding oriented
   */
  private boolean readerEncoded = false;

  /**
   * Gets the absolute filename of the file identified in the body of the attribute 
   * named "file" in the jspx page.
   */
  private String getFileName (String jspFileName) {
      
      String retVal;
      
      // A leading separator or '/' means the path is relative to the war root. Anything else is
      // resolved against the current parent dir.
      if ( (jspFileName.charAt(0) == File.separatorChar) || (jspFileName.charAt(0) == '/') ) 
	  retVal = this.handlersVariable.getWarRoot()+jspFileName;
      else 
	  retVal = this.handlersVariable.getParentDir()+jspFileName;

      String str = new File(retVal).getParent();
     
   
      // The parent dir becomes the included file's directory, so a later relative "file" attribute
      // resolves from there rather than from the including page.
      this.handlersVariable.setParentDir(str + File.separatorChar);

      return retVal ;
  }


  /**
   * Called when the end element is seen for the 
   * jsp:directive.include, jsp:directive.page element
   */
  public void endElement ( Region reg ) throws JspParseException {
    Region re = new Region( startLoc , reg );
    validate (re,true, false);

    //Handling jsp include action
    if (namespacerawName[1].equals("jsp:directive.include")) {
      String fileloc	 	= attrs.getValue("file");

      if (fileloc == null) {
	      logger.logMessage("WEB1014", "file", "JspDirectiveHandler");
		  
	       throw new JspParseException( re, fileloc+" jsp.error.include.missing.file");
      }
      // The parent dir is determined from the full path name of the file to be included.
      fileloc = this.getFileName(fileloc);
      File externFile = new File(fileloc);
      // Only names ending in ".jsp" are parsed as JSP. Any other file is read as plain characters
      // and handed to the "jsp:text" handler as template text.
      if (fileloc.endsWith(jspExt)){

        if(externFile.exists() ){       
          try {
            this.handlersVariable.getParserController().parse(fileloc,null);
          }catch (Exception e){
            throw new JspParseException( re , 
			     "   " + e.getMessage());
          }
        } else {
           logger.logMessage("WEB1002", fileloc ); 
           throw new JspParseException( re, "Check the file Attribute value " );
        }
      }
      else{
        char[] charbuf;
        int count = 0;
        BufferedReader in = null;
        try {
             in = new BufferedReader(new FileReader(fileloc));		  
             
             charbuf = new char[2048];
		
            // The buffer starts at 2048 chars and grows by 512 each time it fills. For example, a
            // 2100-char file first fills 2048 slots and then moves to a 2560-char array.
            for ( int inchar = in.read() ; inchar != -1 ; 
                  inchar = in.read() ) {
              if ( count == charbuf.length ) {
                char [] newchar = new char[ 512+count ];
                System.arraycopy( charbuf , 0 , newchar , 0 , charbuf.length );
                charbuf = newchar;
              }
              charbuf[count++] = (char) inchar;
            }

        } catch ( IOException e1 ){
          logger.logMessage("WEB1100", fileloc.toString() ); 

          throw new JspParseException( re, fileloc.toString(), e1);
        } finally {
          try {
            if (in != null){
              in.close();
            }
          } catch (Exception e){
		  logger.debug("Exception while closing buffered reader ");
          }
        }
        // Only the characters read are template text, and the text handler may not have been
        // set up yet when no jsp:text came before the directive.
        JspTemplateTextHandler textHandler = (JspTemplateTextHandler) handlersVariable.getTagHandlerMap().get ("jsp:text");
        textHandler.handlersVariable = handlersVariable;
        textHandler.includeFileAttr(re, new String(charbuf, 0, count).toCharArray());  
      }
      
    }
    

    /**
     * the <% @page ... %> directive is provided as a means of defining
     * attributes pertaining to the JSP page as a whole.
     */
    if (namespacerawName[1].equals("jsp:directive.page")) {
      Map attr = new HashMap(); 
      // Attributes are keyed by qualified name, so only names written exactly as listed below are
      // picked up.
      int s = attrs.getLength();
      for (int i = 0 ; i < s ; i ++)
        attr.put(attrs.getQName(i),attrs.getValue(i));

      populatePageRelatedClasses ( attr , re );
      return;
    }
  }
  

  /**
   * this method fills in the nameDefinition and the StandardMethodPageInfo 
   * object based on the elements of a jsp:directive.page element
   * <br><br>The following attribute Names are expected
   * <ul>
   * <li> isThreadSafe
   * <li> extends
   * <li> errorPage
   * <li> session
   * <li> buffer
   * <li> info
   * <li> language
   * <li> contentType
   * <li> isErrorPage
   * <li> pageEncoding
   * <li> autoFlush 
   * </ul>
   */
  private void populatePageRelatedClasses ( Map attrs , Region reg ) 
                                    throws JspParseException {
    Framework fwork = this.handlersVariable.getFrameWork();
    NameDefinition ndef= fwork.getClassNameDecl();
    StandardMethodPageInfo stdMethPageGen=fwork.getstdMethPageGen();
   
    String isThreadSafe = (String)  attrs.get("isThreadSafe");
    String extnds       = (String)  attrs.get("extends");
    String errorPage    = (String)  attrs.get("errorPage");
    String session      = (String)  attrs.get("session");
    String buffer       = (String)  attrs.get("buffer");
    String info         = (String)  attrs.get("info");
    String language     = (String)  attrs.get("language");
    String contentType  = (String)  attrs.get("contentType");
    String isErrorPage  = (String)  attrs.get("isErrorPage");
    String pageEnc      = (String)  attrs.get("pageEncoding");
    String autoFlush    = (String)  attrs.get("autoFlush");
    String impl         = (String)  attrs.get("import");

    if (impl != null){
        // Each comma-separated entry becomes its own import line. Tokens are not trimmed: "a.B,
        // c.D" emits "import a.B;" and "import  c.D;".
        StringTokenizer toks = new StringTokenizer ( impl , "," );
        while (toks.hasMoreTokens()){
          fwork.addImportGenerator (this.new ImportGenerator(toks.nextToken(), 
                                                       reg ));
        }
    }
      
    try {
      // An absent attribute means thread safe. new Boolean(String) yields true only for "true" in
      // any case, so any other value gives false.
      if (isThreadSafe == null)
        ndef.setIsThreadSafe( true );
      else {
        try {
          ndef.setIsThreadSafe(new Boolean(isThreadSafe));
        } catch (Exception e) {
			logger.logMessage("WEB1007", "isThreadSafe", "page directive "+isThreadSafe );
			
            throw new JspParseException ( " Illegal value for isThreadSafe in page directive "
			                                + e.getMessage());
        }
      }

      
      ndef.setSuperClassName ( extnds );
      stdMethPageGen.setErrorPageUrl( errorPage );
      // autoFlush must be resolved before buffer is checked, because buffer "none" is rejected
      // when autoFlush is false.
      boolean autoFlushBool;

      if (autoFlush == null){
        autoFlushBool = true;
        stdMethPageGen.setAutoFlush(true);
      }else{
       try {
        	autoFlushBool = new Boolean(autoFlush).booleanValue();
        	stdMethPageGen.setAutoFlush( autoFlushBool );
       }catch (Exception e){
    	   logger.logMessage("WEB1007", "autoFlush", "page directive "+autoFlush );
           throw new JspParseException ( " Illegal value for autoFlush in page directive "
              + e.getMessage());
       } 
        
      }
      
      if (session == null){
        stdMethPageGen.setSessionRequired( true );
      }else{
        try {
          boolean sess = new Boolean(session).booleanValue();
          stdMethPageGen.setSessionRequired( sess );
        }catch (Exception e){
			logger.logMessage("WEB1007", "autoFlush", "page directive "+session );
		
          throw new JspParseException ( " Illegal session value for session page directive "
            + e.getMessage());
        } 
      }
      
      if (buffer != null){
        if (buffer.equalsIgnoreCase("none")){
          if (!autoFlushBool){
			  logger.logMessage("WEB1100", "Cannot set buffer page directive none when autoflush is false" );
		  
						  throw new JspParseException
			  (" Illegal value for buffer page directive : Cannot set it none when autoflush is false ");
          }
          stdMethPageGen.setBuffsize ( 0 ); 		    
        }else{
          // Sizes are in bytes unless a 'k' or 'K' follows the number, and anything after that
          // letter is dropped. For example, "8kb" gives 8 * 1024 = 8192, "500" gives 500 and
          // "none" gives 0. A lowercase 'k' is looked for first.
          int pos = buffer.indexOf("k");
          if (pos == -1)
            pos = buffer.indexOf("K");

          String buf = (pos == -1) ? buffer : buffer.substring(0,pos);
          int bufnumber;
          try {
            bufnumber = Integer.parseInt(buf);
          }catch (NumberFormatException e){
			  logger.logMessage("WEB1007", "buffer size ", buffer, e );
			  
            throw new JspParseException ( " Illegal value for buffer size " + buffer );
          }

          // Zero is allowed here, so "0" and "0k" both set a buffer size of 0, the same as "none"
          // but without the autoFlush check.
          if (bufnumber < 0) {
			  logger.logMessage("WEB1007", "buffer size ", buffer );
			  
            throw new JspParseException ( " Illegal value for buffer size " + buffer );
          }
          int toset = (pos == -1) ? bufnumber : (bufnumber*1024);
          stdMethPageGen.setBuffsize(  toset );
        }
      }
      
      // When the directive gives no contentType, the page is served as text/html.
      contentType = (contentType == null) ? CONTENTTYPE : contentType;
      stdMethPageGen.setContentType( contentType );
      stdMethPageGen.setSuperClassName( extnds );

      if (isErrorPage == null){
        stdMethPageGen.setIsErrorPage(false);
      }else{
        stdMethPageGen.setIsErrorPage(true);
        try {
          boolean sess = new Boolean(isErrorPage).booleanValue();
          stdMethPageGen.setSessionRequired( sess );
        }catch (Exception e){
			logger.logMessage("WEB1007", "isErrorpage", " page directive" );
			
          throw new JspParseException ( " Illegal isErrorpage page directive "
            + e);
        } 
      }
    stdMethPageGen.setLanguage(language);
    stdMethPageGen.setEncoding(pageEnc);
	    
    stdMethPageGen.setInfo(info);

    }catch (JspParseException je) {
      throw je;
    }catch (Exception e) {
      throw new JspParseException ( reg , e.getMessage() );
    }
  }


  /**
   * Handles the include/taglib/page directives
   * @param inr BaseJSPReader which reads the jsp file
   * @param fwork the framework which processes the file
   * @throws JspParseException
   */
  public void handle(BaseJSPReader inr,ServletFramework fwork)
              throws JspParseException{

    inr.getCursor();
    // The reader is positioned at "<%@". This skips it and any spaces before the directive name.
    inr.advance(OPEN_DIRECTIVE.length());
    inr.skipSpaces();

    if (inr.matches("include")) {
      inr.advance("include".length());
      handleInclude(inr, fwork);
    } else if (inr.matches("page")) {
        inr.advance ("page".length());
        handlePage(inr, fwork);
    } else if (inr.matches("taglib")) {
        inr.advance("taglib".length());
        handleTaglib(inr, fwork);
    } else {
		
	logger.logMessage("WEB1007", "", "page directive ");

	
      throw new JspParseException (inr.getCursor(),
               " Illegal value for jsp directive");
    }
  }


  /**
   * Handles include directive for In JspReader
   * @param inr
   * @param fwork
   * @throws JspParseException
   */
  private void handleInclude(BaseJSPReader inr,ServletFramework fwork)
              throws JspParseException{
    Hashtable tagSet;
    String sfile = null;

    tagSet = inr.parseTagAttributes(BaseJSPReader.JSP_STYLE);
    sfile = (String)tagSet.get("file");
	
	if(sfile== null)
	{ 
		logger.logMessage("WEB1100","Parameter \"file\" not specified for include directive " );
		
		throw new JspParseException (inr.getParseComplete(),
					"Parameter \"file\" not specified for include directive "); 
	}
    // A leading '/' is resolved against the war root, or against "" when the war root is null. If
    // the root already ends in a separator, the file's leading '/' is dropped to avoid a doubled
    // separator. For example, "/app/" plus "/a.jsp" gives "/app/a.jsp".
    if (sfile.startsWith("/")) { // Complete absolute filename
      JspConfig config = fwork.getJspConfig();
      sfile  			= (config.getWarRoot() == null ? "" : config.getWarRoot());
      if (sfile.endsWith("/") || sfile.endsWith("\\")) {
	 sfile += tagSet.get("file").toString().substring(1);
      } else {
	 sfile += tagSet.get("file").toString();
      }
    } else {
      // A relative file is resolved against the directory of the stream being read, not the war
      // root.
      String theabsolutePathOfJspFile = inr.getStreamName();
      theabsolutePathOfJspFile = new File(theabsolutePathOfJspFile)
                                                               .getParent();
      sfile = theabsolutePathOfJspFile + File.separator +
                                 (String) tagSet.get("file");
    }
	sfile = sfile.replace( '/',File.separatorChar);
	
	// pushing the jspFilePath corresponding to the jsp containing the include 
	fwork.setJspFilePath(sfile);
	
    String filecharcodingname = (String)tagSet.get("encoding");
	// Listeners are told about the file before its contents are inserted.
	fireInsertHappened(sfile);    
	inr.insertFile(sfile,filecharcodingname);
	
	//popping out the file path
	fwork.popJspFilePath();
  }

	private void handlePage(BaseJSPReader inr,ServletFramework fwork)
              throws JspParseException{
    Hashtable tagSet;
        tagSet = inr.parseTagAttributes(BaseJSPReader.JSP_STYLE);
      
        
        try{
	      Enumeration en = tagSet.keys();
	      String key = null;
	      while(en.hasMoreElements()){
	        key = (String) en.nextElement();
	        String val = (String) tagSet.get(key);
	        if (key.equals("buffer")){
	          fwork.setBufferSize (val);
	        }else if (key.equals("import"))
	            fwork.addImport(val);
	        else if (key.equals("autoFlush"))
	            fwork.setAutoFlush(val);
	        else if (key.equals("info"))
	            fwork.setInfo(val);
	        else if (key.equals("errorPage"))
	            fwork.setErrorPage(val);
	        else if (key.equals("session"))
	            fwork.setSessionRequired(val);
	        else if (key.equals("isErrorPage"))
	            fwork.setIsErrorPage(val);
	        else if (key.equals("isThreadSafe"))
	            fwork.setThreadsafe(val);
	        else if (key.equals("contentType")){
			// contentType is accepted only when the reader is encoding oriented. Otherwise the
			// value is thrown in a JspEncodingNotSupportedException.
			if(readerEncoded)
	            fwork.setServletContentType(val);
			else
				throw new JspEncodingNotSupportedException(val);
	                
	        }
			else if (key.equals("pageEncoding")){
			// With an encoding-oriented reader, pageEncoding is accepted and ignored here.
			// Otherwise it is thrown with a "charset=" prefix, so "UTF-8" becomes "charset=UTF-8".
			if(!readerEncoded){
				if(!val.startsWith("charset="))
					val = "charset="+val;
				throw new JspEncodingNotSupportedException(val);
			}
	            
	        }else if (key.equals("language"))
	            fwork.setLanguage(val);
	        else if (key.equals("extends"))
	            fwork.setSuperClassName(val);
	        else  {
				String err_msg = " Unrecognized param in pagedirective " + key;
				logger.logMessage("WEB1100",err_msg);
				
	        	throw new JspParseException
	        	(inr.getCursor(),err_msg);
	        }
	      }// while loop ends.
      }catch(JspParseException ex){
      	// JspEncodingNotSupportedException is a JspParseException, but it is rethrown without
      	// being logged. All other parse errors are logged first.
      	if(!(ex instanceof JspEncodingNotSupportedException))
      		logger.logMessage("WEB1100" , ex.getMessage());
      	throw ex;
      }catch(Exception e){
      	throw new JspParseException(inr.getParseComplete(),e.getMessage());
      }
  }


  /**
   * handle taglib in JspReader
   * @param inr the Base jsp reader
   * @param fwork
   * @throws JspParseException
   */
  private void handleTaglib(BaseJSPReader inr ,ServletFramework fwork)
                    throws JspParseException{
    Hashtable tagSet;
    tagSet = inr.parseTagAttributes(BaseJSPReader.JSP_STYLE);
    String taglib = ( (String) tagSet.get("uri"));
    String prefix = ( (String) tagSet.get("prefix"));

	

    // uri and prefix must each be present and not blank after trimming.
    if ( taglib == null ){
        
	logger.logMessage("WEB1028", "uri", " required");
	
        throw new JspParseException (inr.getCursor(),
            "Attrib uri required for the directive taglib." );
      }

      if ( taglib.trim().equals("")){
        logger.logMessage("WEB1028", "uri", " can not be empty");

        throw new JspParseException ( inr.getCursor(),
       "Attrib uri can not be empty for the directive taglib." );
      }

      if ( prefix == null ) {
        logger.logMessage("WEB1028", "prefix", " required");


        throw new JspParseException (inr.getCursor(),
            "Attrib prefix required for the directive taglib." );
      }

      if ( prefix.trim().equals("")){
        logger.logMessage("WEB1028", "prefix ", "cannot empty");


        throw new JspParseException (inr.getCursor(),
            "Attrib prefix can not be empty for the directive taglib." );
      }
      
      try{
	  JspConfig jc = fwork.getJspConfig();
	  // web.xml is read from WEB-INF under the war root and cached by path and modification time.
	  WebModule wmodule = getWebModuleFromStore(jc.getWarRoot()+File.separator+"WEB-INF"+File.separator+"web.xml");

	  String absTaglibLoc =  wmodule.getTaglibLocation(taglib);
	  ClassLoader classLoader = fwork.getClassHelper().getClassLoader();

	MelnotecTagLibraryInfo tagLibInfo 
	=  	getTagLibraryInfo(
			absTaglibLoc,								//taglib location as mapped in web.xml
			fwork.getJspFilePath(),						//jsp file path
			jc.getWarRoot(),							//the war root
			prefix,										//the prefix
			classLoader,								//the classloader used
			taglib);									//the real taglib uri

      Iterator iterator = tagLibInfo.getTagLibModule().getCustomTags (
      		                         '<'+prefix).iterator();
      // Tags are registered with a leading '<', and the prefix is registered with its trailing
      // ':', so "<c:" marks tags of this library.
      inr.addPrefix ( '<'+prefix+':' );

      while (iterator.hasNext()){
        String element = (String) iterator.next();
        CustomTagHandler cth = new CustomTagHandler( tagLibInfo,element);
        inr.addTagHandler(element,cth);
      }
    }catch (Exception ex){
		throw new JspParseException(inr.getCursor(),ex.getMessage());
	}
    
   }

/**
 * This is true if the jsp compilation is encoding oriented
 */
   public void isCharEncodingConsidered ( boolean isCharEncpresent ) {
	readerEncoded = isCharEncpresent;
   }

public void addInsertListener(IncludeDirectiveListener insd_dtd){
  insertListeners.add(insd_dtd);

}
/**
 * Removes the first equal listener and reports whether one was found.
 */
public boolean removeInsertListener(IncludeDirectiveListener insd_dtd){
 return insertListeners.remove(insd_dtd);
 

}
/**
 * Listeners are called in the order they were added.
 */
public void fireInsertHappened(String filename){
 for(Iterator iter = insertListeners.iterator();iter.hasNext();){
	 IncludeDirectiveListener ins_dtd = (IncludeDirectiveListener) iter.next();
	 ins_dtd.fileIncluded(filename);
 }
}

	// Static methods for tag library lookup and caching

	private static PLogger logger = PLogger.getLogger(
							JspDirectiveHandler.class.getName());	 
	/**
	 * The method returns the TagLibraryInfo object based on the configuration of
	 * the taglib location. Results for file locations are cached by location and
	 * last modified time.
	 * Message "WEB1052" displays the taglib class loading related exceptions.
	 * Message "WEB1053" displays the taglib instantiation related exceptions.
	 * @param taglibLocation	the taglib location value as mapped in web.xml.
	 * @param jspFilePath the jsp file containing the taglib directive. 
	 * @param warRoot	the war root corresponding to the jsp file
	 * @param taglibPrefix the taglib prefix value 
 	 * @param classloader the classloader corresponding to tree of classloaders
	 * @param uri the real uri value as is in the .jsp file 	  	
	 */
	public static MelnotecTagLibraryInfo getTagLibraryInfo(String taglibLocation, String jspFilePath,
							String warRoot, String taglibPrefix, ClassLoader classloader, String uri)
							throws	JspParseException{
												
		String absPath = "";
		String absTaglibLoc = taglibLocation;
		
		if (absTaglibLoc.startsWith("/")){
			if (warRoot == null){
				absPath= new File(jspFilePath).getParent();
			}else{
				absPath = warRoot;
		 	}														 
		}else if (! absTaglibLoc.startsWith("http://")){
			absPath = new File(jspFilePath).getParent();
																	
			absTaglibLoc = File.separator + taglibLocation;
	 	}else{
			absPath = "";
		}
		
	 	// A trailing separator is removed because the location always starts with one. For
	 	// example, war root "/w/" and "/WEB-INF/x.tld" give "/w/WEB-INF/x.tld". A JSP at
	 	// "/w/a/p.jsp" with "x.tld" gives "/w/a/x.tld".
	 	if (absPath.endsWith(File.separator)){
			absPath = absPath.substring(0,absPath.length()-1);
		}

    	absTaglibLoc = absPath + absTaglibLoc;
       if (!absTaglibLoc.startsWith("http://")){
        absTaglibLoc = absTaglibLoc.replace('/',File.separatorChar);
	   }

        MelnotecTagLibraryInfo tli = getTagLibraryInfoFromStore(absTaglibLoc);		 

		if (tli != null) return tli;
	 
		TaglibModule taglibModule = null;
		
		//If the explicit mapping is mentioned in the web.xml then the entry is 
		//taken from that map else it is got from all the jar files in the web application
		if (uri.equalsIgnoreCase(taglibLocation)) {
       taglibModule = getTaglibModule(absTaglibLoc, jspFilePath, warRoot, uri);
       if (taglibModule == null)
        taglibModule = getNotExplicitTaglibModule(absTaglibLoc, jspFilePath, warRoot, uri);
		 } else {
			taglibModule = getExplicitTaglibModule(absTaglibLoc, jspFilePath, warRoot, uri);
		}
		  
		// If no module was found, taglibModule is null. The resulting exception is caught below
		// and reported as a JspParseException.
		try {
      tli= new MelnotecTagLibraryInfo(
						taglibPrefix,
						taglibModule.getURI(),
						taglibModule,
						classloader);
	      setTagLibraryInfoToStore(absTaglibLoc, tli);
	      logger.debug("TagLibraryInfo is obtained ");
      return tli;
		  
		}
		catch (ClassNotFoundException cnfe) {
			logger.logMessage("WEB1052", cnfe.getMessage(),  cnfe );
			
		  	throw new JspParseException( cnfe.getMessage());									 
		}
		catch (Throwable t) {
			logger.logMessage("WEB1053", t.getMessage(),  t );

			
		  	throw new JspParseException( t.getMessage());									 
		} 	
	}

	/**
	 * This method returns the taglibinfo object for the string used as key, which
	 * is built from taglibLocation and last modified time(only for files).
	 */
	private static MelnotecTagLibraryInfo getTagLibraryInfoFromStore(String taglibLocation) {

	 	//If its a url then we cant do anything, return null
		if (isAbsolute(taglibLocation)) return null;

		// The key joins the path and its modification time, so an edited TLD gets a new key and is
		// loaded again. Older entries stay in the map. A missing file has time 0.
		long lastmodTime = new File(taglibLocation).lastModified();
		String taglibKey = taglibLocation + lastmodTime;
		return (MelnotecTagLibraryInfo) tagLibraryInfoMap.get(taglibKey);
	}

	/**
	 * This method sets the taglibinfo to the map using the key composed by the
	 * taglibLocation and the last modified time for files.
	 */
	private static void setTagLibraryInfoToStore(String taglibLocation, MelnotecTagLibraryInfo taglibinfo) {

		//If its a url then we can't do anything, so don't set the taglibinfo in the map
		if (isAbsolute(taglibLocation)) return;

		long lastmodTime = new File(taglibLocation).lastModified();
		String taglibKey = taglibLocation + lastmodTime;
		tagLibraryInfoMap.put(taglibKey, taglibinfo);

	}

	/**
	 * This method is used to return the taglibmodule based on the taglib location
	 * mentioned.
	 * @param absTaglibLoc
	 * @param jspFilePath
	 * @param warRoot
	 * @param uri
	 * @return
	 * @throws JspParseException
	 */
	private static TaglibModule getNotExplicitTaglibModule(String absTaglibLoc, String jspFilePath,
														   String warRoot,String uri)  throws JspParseException{
															
		TaglibModule taglibModule = null;
		
		if (isJar(absTaglibLoc)){
			try {
				InputStream inputstream = JAR.extractEntry("META-INF/taglib.tld",new FileInputStream(absTaglibLoc));
				XmlDocument document = J2eeXMLDocumentGenerator.getXMLDocument(inputstream, false);
				
				taglibModule = new TaglibModule( document);
			}catch (Exception exception)
			{
				logger.logMessage("WEB1015", "META-INF/taglib.tld", absTaglibLoc );

			  	throw new JspParseException(
				 "Could not load META-INF/taglib.tld from jar: " + absTaglibLoc
					  + "\nCheck the tld uri in .jsp file: " + exception.getMessage ());
				}								
		}
			
		else if (isTld(absTaglibLoc)){
			try {
				InputStream inputstream = new FileInputStream(absTaglibLoc);
				XmlDocument document = J2eeXMLDocumentGenerator.getXMLDocument(inputstream, false);
				
				taglibModule = new TaglibModule( document);
			}catch (Exception e){
				logger.logMessage("WEB1015", "META-INF/taglib.tld", absTaglibLoc );
			  throw new JspParseException(
					 "Could not load tld: " + absTaglibLoc
					  + "\nCheck the tld uri in .jsp file" + e.getMessage ());
			}
					
		}
		return taglibModule;
	}

	/**
	 * This method is used to return the taglibmodule based on the taglib location
	 * mentioned and using explicit mapping given in web.xml file.
	 * @param absTaglibLoc
	 * @param jspFilePath
	 * @param warRoot
	 * @param uri
	 * @return
	 * @throws JspParseException
	 */
	private static TaglibModule getExplicitTaglibModule(String absTaglibLoc, String jspFilePath,
														   String warRoot,String uri)  throws JspParseException{
															
		TaglibModule taglibModule = null;
		
		if (isJar(absTaglibLoc)){
			try {
			initializeTldLocMap (new FileInputStream(absTaglibLoc),warRoot,uri, true);
			taglibModule = getTagLibModForExplicitUri(warRoot,uri);
									
			if(taglibModule == null){
				InputStream inputstream = JAR.extractEntry("META-INF/taglib.tld",new FileInputStream(absTaglibLoc));
				XmlDocument document = J2eeXMLDocumentGenerator.getXMLDocument(inputstream, false);
				taglibModule = new TaglibModule(document);
			}
												
			}catch (Exception exception)
			{
				logger.logMessage("WEB1015", "META-INF/taglib.tld", absTaglibLoc );
			  throw new JspParseException(
				 "Could not load META-INF/taglib.tld from jar : " + absTaglibLoc
					  + "\nCheck the tld mapping in web.xml file: " + exception.getMessage ());
			}								
		}
			
		else if (isTld(absTaglibLoc)){
			try {
					InputStream inputstream = new FileInputStream(absTaglibLoc);
					XmlDocument document = J2eeXMLDocumentGenerator.getXMLDocument(inputstream, false);
					
					taglibModule = new TaglibModule( document);
				}catch (Exception exception){
				logger.logMessage("WEB1015", "META-INF/taglib.tld", absTaglibLoc );
				throw new JspParseException(
					 "Could not load tld: " + absTaglibLoc
					  + "\nCheck the tld mapping in web.xml file: " + exception.getMessage ());
			}				
		}
					
		return taglibModule;
	}


	/**
	 * This method is responsible for returning the taglibmodule from either by
	 * searching the entire jar files present in the warroot or by getting the
	 * taglibmodule set in the map.
	 * @param absTaglibLoc
	 * @param jspFilePath
	 * @param warRoot
	 * @param uri
	 * @return
	 * @throws JspParseException
	 */
	private static TaglibModule getTaglibModule(String absTaglibLoc, String jspFilePath, String warRoot, String uri)
											throws JspParseException{

		InputStream inputStream = null;
		TaglibModule taglibModule = null;
		taglibModule = getTagLibModForUri(warRoot,uri);

		//If the current module is not null looks like Jar file contains this
		//taglibmodule so we don't have to recreate the taglibs for all modules
		//so we just return it.

		if (taglibModule!=null) return taglibModule;
									
		// The scan runs only while no TLD uri has been recorded for this war root. If the scan
		// records nothing, it runs again on the next lookup.
		if(webAppVstagLiburiMap.get(warRoot) == null){

		try {
				// Every jar in WEB-INF/lib is scanned. Any jar that cannot be opened or read stops
				// the whole lookup.
				File[] libFiles = new File(warRoot + File.separator + "WEB-INF" + File.separator + "lib").listFiles();
				String fileName = null;

				if (libFiles != null){
					for (int i=0;i<libFiles.length;i++){
						fileName = libFiles[i].getCanonicalPath();
						if (fileName.endsWith(".jar")){
							
							try {
								inputStream = new FileInputStream(fileName);
							} catch (Exception exception) {
								logger.logMessage("WEB1015", absTaglibLoc, exception.getMessage());
								throw new JspParseException("Could not read jar file "+fileName+" : Message is "+exception.getMessage());
							}

							try {
								initializeTldLocMap(inputStream,warRoot,uri, false);
							} catch (Exception exception) {
								logger.logMessage("WEB1015", "META-INF/taglib.tld", absTaglibLoc );
								throw new JspParseException(
										"Could not load tld from jar file "+fileName
										+": Message is " + exception.getMessage());
							}
						}
					}
				}
						// TLD files under WEB-INF, outside "classes" directories, are added to a
						// static list that is shared across all calls and web applications.
						recursiveTldCall(new File(warRoot + File.separator +"WEB-INF" ));
				for (int i=0;i<recursiveTldFiles.size();i++){
					intiializeMap((ByteArrayInputStream)recursiveTldFiles.get(i),warRoot);
				}
			} catch (Exception exception) {
				logger.logMessage("WEB1015", absTaglibLoc, exception.getMessage());
			  	throw new JspParseException(
				"Could not load tld : " + absTaglibLoc
					  +": Message is " + exception.getMessage ());
			}
		}
								
		return getTagLibModForUri(warRoot,uri);
	}

	private static void recursiveTldCall(File dirFile) throws JspParseException{
		File file[] = dirFile.listFiles();
		FileInputStream fis;
		if(file == null)
			return;
					
			for (int j=0;j<file.length;j++){
				// Directories named "classes" in any case are not searched.
				if (file[j].isDirectory() && !file[j].getName().equalsIgnoreCase("classes")){
					recursiveTldCall(file[j]);
				
				}
				else if (file[j].getName().endsWith(".tld")){										
				try {
					fis = new FileInputStream(file[j]);
					byte[] buf = new byte[2048];
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The whole TLD is copied into memory so it can be parsed after the file walk.
					int i = fis.read(buf);
										
					while(i>0){
					baos.write(buf,0,i);
					i = fis.read(buf);
				}
						baos.flush();
					recursiveTldFiles.add(new ByteArrayInputStream(baos.toByteArray()));
					
				}catch (Exception e){
					throw new JspParseException(e.getMessage() );
				}												
			}
								
		}

	}

	public static void initializeTldLocMap(InputStream inputStream,String warRoot,String uri,boolean isExplicit) throws IOException{
	
	// Every ".tld" entry in the jar is read into memory before any is parsed. Closing the zip
	// stream in finally also closes the stream passed in.
	ZipInputStream zipinputstream = new ZipInputStream(inputStream);
	ArrayList al = new ArrayList();
	 try {
        for (ZipEntry  zipentry = zipinputstream.getNextEntry(); zipentry != null; zipentry = zipinputstream.getNextEntry()){
            if (!zipentry.isDirectory() && zipentry.getName().endsWith(".tld")){

             byte[] arrayOfByte = new byte[2048];
                  ByteArrayOutputStream bba =
                          new ByteArrayOutputStream();
                  int i  = zipinputstream.read(arrayOfByte);


                  while (i > 0 ) {
                      bba.write(arrayOfByte, 0, i);
                      i = zipinputstream.read(arrayOfByte);
                 }
        bba.flush();
			al.add(new ByteArrayInputStream(bba.toByteArray()));
             }
        }
		for(int i=0;i<al.size();i++){
		// isExplicit selects which of the two uri maps receives the TLDs from this jar.
		if (isExplicit)
			intiializeExplicitMap((ByteArrayInputStream)al.get(i),warRoot);
		else
			intiializeMap((ByteArrayInputStream)al.get(i),warRoot);
		}
	}finally
          {
            zipinputstream.closeEntry();
            zipinputstream.close();
          }

		logger.debug("The map which contains contextRoot Vs corresponding map entry containing uri vs taglib is : "+webAppVstagLiburiMap);
	}

	public static void intiializeMap(ByteArrayInputStream bis,String contextRoot){

			XmlDocument xmldoc = null;
			Element docele = null;
		
			// A TLD that cannot be parsed, or has no root element, is skipped without an error.
			try {
				xmldoc = J2eeXMLDocumentGenerator.getXMLDocument(bis, false);
			} catch (Exception e) {
					e.printStackTrace();
					logger.debug("Exception occured while creating the document element ",e);
					return;
			}
			docele = xmldoc.getDocumentElement();
			if (docele == null){
				return;
			}
			// The key is the TLD's own uri element, trimmed. A later TLD with the same uri
			// replaces the earlier one.
			String uriFromTaglib = XMLUtil.getTextFor(docele,"uri");

			setTagLibModForUri(contextRoot,uriFromTaglib,new TaglibModule(xmldoc));
	}

//In the case only.tld mapping is given in the web.xml and in the jarfiles taglib.tld is taken
		public static void intiializeExplicitMap(ByteArrayInputStream bis,String contextRoot){

				XmlDocument xmldoc = null;
				Element docele = null;
			
				try {
					xmldoc = J2eeXMLDocumentGenerator.getXMLDocument(bis, false);
				} catch (Exception e) {
						logger.debug("Exception occured while creating the document element ");
						return;
				}
				docele = xmldoc.getDocumentElement();
				if (docele == null){
					return;
				}
				String uriFromTaglib = XMLUtil.getTextFor(docele,"uri");

				setExplicitTagLibModForUri(contextRoot,uriFromTaglib,new TaglibModule(xmldoc));


		}

	public static TaglibModule getTagLibModForUri(String contextRoot,String uri){
 		// A null context root is stored and looked up under "".
 		if (contextRoot == null) contextRoot = "";
		Map uriVstaglibMap = (Map) webAppVstagLiburiMap.get(contextRoot);
			if (uriVstaglibMap == null) return null;
			return (TaglibModule)uriVstaglibMap.get(uri.trim());
		
	}

//In the case only.tld mapping is given in the web.xml and in the jarfiles taglib.tld is taken
	public static TaglibModule getTagLibModForExplicitUri(String contextRoot,String uri){
 		if (contextRoot == null) contextRoot = "";
		Map uriVstaglibMap = (Map) webAppVstagLiburiExplicitMap.get(contextRoot);
			if (uriVstaglibMap == null) return null;
			return (TaglibModule)uriVstaglibMap.get(uri.trim());
		
	}



		public static void setTagLibModForUri(String contextRoot,String uri,TaglibModule taglibmodule){
		if (contextRoot == null) contextRoot = "";
		Map uriVstaglibMap = (Map) webAppVstagLiburiMap.get(contextRoot);
			// A new inner map is created the first time a root is seen. The put below is harmless
			// when the inner map already exists.
			if (uriVstaglibMap == null) uriVstaglibMap = new HashMap();
			uriVstaglibMap.put(uri.trim(),taglibmodule);
			webAppVstagLiburiMap.put(contextRoot,uriVstaglibMap);
	
	}


//In the case only.tld mapping is given in the web.xml and in the jarfiles taglib.tld is taken
	public static void setExplicitTagLibModForUri(String contextRoot,String uri,TaglibModule taglibmodule){
		if (contextRoot == null) contextRoot = "";
		Map uriVstaglibMap = (Map) webAppVstagLiburiExplicitMap.get(contextRoot);
			if (uriVstaglibMap == null) uriVstaglibMap = new HashMap();
			uriVstaglibMap.put(uri.trim(),taglibmodule);
			webAppVstagLiburiExplicitMap.put(contextRoot,uriVstaglibMap);
	
	}


	private static boolean isJar(String threadMap)
	{
		return threadMap.endsWith(".jar");
	}
	
	private static boolean isTld(String threadMap)
	{
		return threadMap.endsWith(".tld");
	}
	
	private static boolean  isAbsolute(String taglibLocation1){
		return taglibLocation1.startsWith("http://");
	}
	
	static WebModule getWebModuleFromStore(String webxmlfile)	throws JspParseException{

	 try{
		 // The cache key is the path joined with its modification time, so a changed web.xml is
		 // parsed again. A missing file has time 0.
		 long lastmodTime = new File(webxmlfile).lastModified();
		 String taglibKey = webxmlfile + lastmodTime ;
		 WebModule mod = (WebModule) webModuleMap.get( taglibKey );
		 
	 	 if (mod != null) {
	 	 	return mod ; 
	 	 }
		 
		 mod  = new WebModule(
		 			J2eeXMLDocumentGenerator.getXMLDocument(webxmlfile)
		 		);
		 webModuleMap.put( taglibKey , mod );
		 return mod;
		 

	 }catch (Exception e){
		logger.debug("Exception while constructing webModule from web.xml [{0}]  and message is  [{1}]",webxmlfile, e.getMessage(),e  ) ;	
	  throw new JspParseException("Exception while constructing webModule from web.xml" + webxmlfile + " and message is " + e.getMessage());	
	 }
	 
	}
  
/**
 * An inner class, so instances are created through an enclosing handler. generate uses the writer
 * it is passed, not the stored one.
 */
public class ImportGenerator implements JspGenerator{
  String importclass;
  Writer writer;
  Region reg;

  public  ImportGenerator (Writer writer,String importclass,Region start,Region end){
     reg = new Region( start,end );
     this.importclass = importclass ;
     this.writer = writer;
  }

  public ImportGenerator(String importclass,Region reg){
    this.reg = reg;
    this.importclass = importclass;
  }

  public void generate(JspServletWriter writerr) throws JspParseException{
          // The import text is written exactly as given in the directive, including any
          // surrounding spaces.
          writerr.println("import "+importclass+";");
  }

  public Region getRegionOfResponsibility(){
          return reg;
  }


 }

}
