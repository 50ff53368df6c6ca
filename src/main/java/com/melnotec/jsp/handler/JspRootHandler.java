/*
 * Handles the root element of an XML-syntax JSP by registering custom tag handlers for each tag
 * library it names, so later tags with those prefixes go to those handlers. startElement takes
 * each library's URI and prefix either from xmlns: attributes or, when there are none, from the
 * element's namespace URI and raw name. processTaglibDirective loads the library through the web
 * application's web.xml and adds a CustomTagHandler per custom tag to the shared tag handler map.
 * No code is generated.
 */
package com.melnotec.jsp.handler;

import com.melnotec.jsp.util.MelnotecTagLibraryInfo;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.logging.Tracer;
import com.melnotec.util.messages.PLogger;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * Parses and handles the root tag for a jsp. This precedes the whole JSP file.
 * Does not need to generate code now.
 */

class JspRootHandler extends JspTagHandlerBase {

  private static final Tracer tracer = Tracer.getLogger(JspRootHandler.class.getName());
  private PLogger logger = PLogger.getLogger(JspRootHandler.class.getName());

  public void handle(BaseJSPReader reader, ServletFramework fw) throws JspParseException {
  }

  public void startElement() throws JspParseException {
    //Registers the custom tags of the taglibs declared on this tag.
    String prefix = null;
    String url = null;
    if(attrs != null) {
      int len = attrs.getLength();
      for(int i=0; i<len; i++) {
        String attrName = attrs.getQName(i);
        if(attrName.startsWith("xmlns:")) {
          // Six characters is the length of "xmlns:", so an attribute "xmlns:my" yields prefix
          // "my"; the jsp namespace is skipped because it is not a tag library.
          prefix = attrName.substring(6);
          if(prefix.equals("jsp")) continue;
          // here is where we add the custom tags which has been specified inside
          // the root tag
          url = attrs.getValue(i);
          // Strips the 11-character "urn:jsptld:" scheme, so "urn:jsptld:/WEB-INF/my.tld" becomes
          // "/WEB-INF/my.tld".
          if(url.startsWith("urn:jsptld:"))
            url = url.substring(11);

          processTaglibDirective(url, prefix);
        }
      }
    }else{

      // there are no attributes; the taglib comes from the namespace uri and the raw name
      
      url = namespacerawName[0];
      String rawNames = namespacerawName[1];
      // The prefix is the part of the raw name before the colon, so "my:root" gives "my".
      prefix = rawNames.substring(0 , rawNames.indexOf(":"));
      
      if(url.startsWith("urn:jsptld:"))
        url = url.substring(11);
      
      
      logger.debug("Going to Process Taglib uri is  [{0}]", url);
      processTaglibDirective(url, prefix);
      logger.debug("All custom tags are success fulled added from this [{0}]", url);
      
    }
  }

  public void endElement(Region region) throws JspParseException {
  }

  private void processTaglibDirective(String uri, String prefix) throws JspParseException{

    try{
      String warRoot = handlersVariable.getWarRoot();
      String fileName = handlersVariable.getFile();
      
      StringBuffer fullPathToWebXml = new StringBuffer();
      fullPathToWebXml.append(warRoot).append(File.separator);
      fullPathToWebXml.append("WEB-INF").append(File.separator).append("web.xml");


      MelnotecTagLibraryInfo ti = JspDirectiveHandler.getTagLibraryInfo(
                                   JspDirectiveHandler.getWebModuleFromStore(fullPathToWebXml.toString()).getTaglibLocation(uri),
                                                                       fileName, 
                                                                       warRoot, 
                                                                       prefix,
                                                                       handlersVariable.getClassHelper().getClassLoader(),
                                                                       uri);
      Iterator itr = ti.getTagLibModule().getCustomTags(prefix).iterator();
      Map tagTable = handlersVariable.getTagHandlerMap();

      while(itr.hasNext()) {
        String nameTag = (String)itr.next();
        // A tag name already in the map keeps its existing handler, so the first registration wins
        // over later libraries.
        if(tagTable.containsKey(nameTag)) continue;
        tagTable.put(nameTag, new CustomTagHandler(ti, nameTag));
      }
    } catch (Exception e) {
      // Every failure, including parse errors from the library lookup, is logged and rethrown as a
      // JspParseException at the root tag's start location.
      logger.logMessage("WEB1100", e.getMessage() ,e);
      throw new JspParseException(startLoc, e.toString());
    }
  }
}
