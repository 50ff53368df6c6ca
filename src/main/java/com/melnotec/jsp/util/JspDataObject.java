/*
 * Loads JSP behaviour settings from the spec-deviation element under a given XML root, keeps them
 * in fields, and writes changes back into the same DOM tree. The constructor runs init, which
 * reads each setting element, and then copies the loaded values as strings into jspProperties.
 * Later setter calls update the fields and the XML but not that map. Some settings are static and
 * so shared by every instance, and the import list and parsing mode are also pushed into
 * JspUtil.DEFAULT_JSP_IMPORTS and system properties.
 */
package com.melnotec.jsp.util;

import com.melnotec.util.collections.OrderedMap;
import com.melnotec.util.xml.XMLUtil;

import java.util.StringTokenizer;

import org.w3c.dom.Element;

public class JspDataObject {

  Element   webRoot = null ;
  /**
   * Null until init finds it or a setter creates it; every read and write of a setting goes
   * through it.
   */
  Element specDeviationNode = null; 
  
  /**
   * Snapshot of the settings as strings, filled once in the constructor; the default-imports key
   * holds the enable flag, not the import list.
   */
  public OrderedMap jspProperties = new OrderedMap();
  
  /**
   * Static, like jspBuffSize and isTomcatModeEnabled, so an instance built from XML lacking the
   * element keeps whatever an earlier instance or setter left.
   */
  private static boolean isDefaultJspImportsEnabled = false;
  private String defaultJspImports = ""; 
  private static int jspBuffSize = JspUtil.DEFAULT_BUFFERSIZE;
  private boolean strictJspParsing = false;
  private static boolean isTomcatModeEnabled = true;
  private boolean strictLeadingSlashInGetResource = false;
  
  /**
   * Set when the parsing element is missing or uses the strict child instead of strict-parsing;
   * stays false when spec-deviation itself is absent, since init then returns before the parsing
   * reader runs.
   */
  public boolean sp4Config = false;
   public JspDataObject(Element webRoot) {
     this.webRoot = webRoot; 
     // init must run first so the map records values read from XML rather than the field defaults.
     this.init();
     addToJspProperties();
    }
   
  private void addToJspProperties(){
   jspProperties.put(JspDataTagNames.DEFAULT_JSP_IMPORTS,isDefaultJspImportsEnabled+"");
   jspProperties.put(JspDataTagNames.JSP_BUFF_SIZE, jspBuffSize+"");
   jspProperties.put(JspDataTagNames.JSP_PARSING,strictJspParsing+"");
   jspProperties.put(JspDataTagNames.TOMCAT_MODE,isTomcatModeEnabled+"");
   jspProperties.put(JspDataTagNames.LEADING_SLASH_IN_GET_RESOURCE,strictLeadingSlashInGetResource+"");
  }
    
  private void init(){ 
    specDeviationNode = XMLUtil.getFirstNodeUnder(webRoot, JspDataTagNames.SPEC_DEVIATION);
    
    // Returning here also skips readStrictJspParsingNode, so the parsing system properties are
    // left unset.
    if(specDeviationNode == null)return; // no values at all
    
      readDefJspImportsNode(); 
      readJspBufferSizeNode();
      readStrictJspParsingNode();
      readTomcatModeNode(); 
      readLeadingSlashInGetResourceNode();
    }
  
  private void readLeadingSlashInGetResourceNode() {
    Element singleNode = XMLUtil.getFirstNodeUnder(specDeviationNode, JspDataTagNames.LEADING_SLASH_IN_GET_RESOURCE);
    if(singleNode != null){
      // Boolean.valueOf yields true only for "true" in any letter case, so any other value, null
      // included, gives false.
      String val = XMLUtil.getAttributeValueFor(singleNode, JspDataTagNames.LEADING_SLASH_STRICT_ATTRIBUTE);
      strictLeadingSlashInGetResource = Boolean.valueOf(val);
    }
  }

  private void readDefJspImportsNode(){
    //default-jsp-imports
    Element singleNode = XMLUtil.getFirstNodeUnder(specDeviationNode, JspDataTagNames.DEFAULT_JSP_IMPORTS);
    if(singleNode != null){
      // A missing enable value leaves the flag as it was; new Boolean(val) is true only for "true"
      // ignoring case.
      String val = XMLUtil.getValueOf(singleNode, JspDataTagNames.DEFAULT_JSP_IMPORTS, JspDataTagNames.ENABLE);
      if(val != null){
      isDefaultJspImportsEnabled = new Boolean(val).booleanValue();
      }
      String importsVal = XMLUtil.getValueOf(singleNode, JspDataTagNames.DEFAULT_JSP_IMPORTS, JspDataTagNames.VALUE);
      defaultJspImports = importsVal == null ? "" : importsVal.trim();
      if(defaultJspImports.length() > 0 ){
        // Splits on commas and trims each entry, e.g. "java.util.*, java.io.*" gives
        // {"java.util.*", "java.io.*"}; StringTokenizer skips empty pieces, so "a,,b" gives two
        // entries.
        StringTokenizer st = new StringTokenizer(defaultJspImports,",");
        String []s = new String [st.countTokens()];
        
        for(int i = 0;i<s.length;i++){
          s[i] = st.nextToken().trim();
        }
        
        JspUtil.DEFAULT_JSP_IMPORTS = s;
  
      }else{
        
        // An element with an empty or missing value clears the shared import list.
        JspUtil.DEFAULT_JSP_IMPORTS = null;
      }
        
    }      
  }
   
    
  private void readJspBufferSizeNode(){
    Element singleNode = XMLUtil.getFirstNodeUnder(specDeviationNode, JspDataTagNames.JSP_BUFF_SIZE);
    if(singleNode != null){
      String val = XMLUtil.getValueOf(singleNode, JspDataTagNames.JSP_BUFF_SIZE, JspDataTagNames.VALUE);
      if(val != null){
        try {
          // A value that is not an integer is ignored and the previous size stays.
          jspBuffSize = Integer.parseInt(val);
        } catch (NumberFormatException e) {
          // do nothing
        }
      }
            
    }
  }
  
  private void readStrictJspParsingNode(){
    Element singleNode = XMLUtil.getFirstNodeUnder(specDeviationNode, JspDataTagNames.JSP_PARSING);
    if(singleNode != null){
        String val = XMLUtil.getValueOf(singleNode, JspDataTagNames.JSP_PARSING, JspDataTagNames.STRICTPARSING);
      if(val != null){
        strictJspParsing = new Boolean(val).booleanValue();
        // Both properties are set together here and everywhere else in this class, lenient always
        // the negation of strict.
        System.setProperty("com.melnotec.jsp.tag.lenient", (!strictJspParsing)+"");
        System.setProperty("com.melnotec.jsp.strictParsing", strictJspParsing+"");
       
      }
      else{ //it is sp4 <strict> tag
          sp4Config = true;
          val = XMLUtil.getValueOf(singleNode,JspDataTagNames.JSP_PARSING,JspDataTagNames.STRICT);
          if(val != null){
            strictJspParsing = new Boolean(val).booleanValue();
            System.setProperty("com.melnotec.jsp.tag.lenient", (!strictJspParsing)+"");
            System.setProperty("com.melnotec.jsp.strictParsing", strictJspParsing+"");
          
      }
      }
    }else{//<jsp-parsing> tag is not available
      sp4Config = true;
      // With no parsing element, the current value, false unless set earlier, is still published.
      System.setProperty("com.melnotec.jsp.tag.lenient", (!strictJspParsing)+"");
      System.setProperty("com.melnotec.jsp.strictParsing", strictJspParsing+"");
    
    }
    
       
  }
     
  private void readTomcatModeNode(){
    Element singleNode = XMLUtil.getFirstNodeUnder(specDeviationNode, JspDataTagNames.TOMCAT_MODE);
    if(singleNode != null){
      // Tomcat mode starts as true; only an enable value changes it, and any value other than
      // "true" turns it off.
      String val = XMLUtil.getValueOf(singleNode, JspDataTagNames.TOMCAT_MODE, JspDataTagNames.ENABLE);
      if(val != null){
        isTomcatModeEnabled = new Boolean(val).booleanValue();
      }
    }
  }
  
  public  static boolean isDefaultJspImportsEnabled(){
    return isDefaultJspImportsEnabled;
  }
 
  public String getDefaultJspImports(){
    return defaultJspImports; 
  }
  
  public static int getJspBufferSize() {
    return jspBuffSize;
  }
   
    
  public static boolean isTomcatModeEnabled(){
    return isTomcatModeEnabled;
  }

  public boolean isJspParsingStrict(){
    return strictJspParsing;
  }
  
  public boolean isLeadSlashInGetResourceStrict(){
    return strictLeadingSlashInGetResource;
  }
  
  public void enableDefaultJspImports(boolean val){
    if(specDeviationNode == null){
      // Created on demand so a setter works on a root without spec-deviation; the same guard opens
      // every setter below.
      specDeviationNode = XMLUtil.addNode(webRoot, JspDataTagNames.SPEC_DEVIATION);
    }
    Element singleNode = XMLUtil.getFirstNodeUnder(specDeviationNode, JspDataTagNames.DEFAULT_JSP_IMPORTS);
    if(singleNode == null){
      singleNode = XMLUtil.addNode(specDeviationNode, JspDataTagNames.DEFAULT_JSP_IMPORTS);  
    }
    XMLUtil.setValueOf(singleNode, JspDataTagNames.DEFAULT_JSP_IMPORTS, JspDataTagNames.ENABLE,""+val);
    // Updates the field and the XML but not jspProperties, which keeps the constructor's value.
    JspDataObject.isDefaultJspImportsEnabled = val;
  }
  
  public void setDefaultJspImports(String val){
    if(specDeviationNode == null){
      specDeviationNode = XMLUtil.addNode(webRoot, JspDataTagNames.SPEC_DEVIATION);
    }
    Element singleNode = XMLUtil.getFirstNodeUnder(specDeviationNode, JspDataTagNames.DEFAULT_JSP_IMPORTS);
    if(singleNode == null){
      singleNode = XMLUtil.addNode(specDeviationNode, JspDataTagNames.DEFAULT_JSP_IMPORTS);  
    }
     
      // val must not be null; an empty string leaves JspUtil.DEFAULT_JSP_IMPORTS unchanged while
      // the field and XML still become empty.
      if(val.length() > 0 ){
        StringTokenizer st = new StringTokenizer(val,",");
        String []s = new String [st.countTokens()];
        
        for(int i = 0;i<s.length;i++){
          s[i] = st.nextToken().trim();
        }
        
        JspUtil.DEFAULT_JSP_IMPORTS = s;
  
      }
      defaultJspImports = val;
      XMLUtil.setValueOf(singleNode, JspDataTagNames.DEFAULT_JSP_IMPORTS, JspDataTagNames.VALUE, defaultJspImports);   
    }
  
  public void setJspBufferSize(int buffSize){
    if(specDeviationNode == null){
      specDeviationNode = XMLUtil.addNode(webRoot, JspDataTagNames.SPEC_DEVIATION);
    }
    Element singleNode = XMLUtil.getFirstNodeUnder(specDeviationNode, JspDataTagNames.JSP_BUFF_SIZE);
    if(singleNode == null){
      singleNode = XMLUtil.addNode(specDeviationNode, JspDataTagNames.JSP_BUFF_SIZE);  
    }
   
   // No range check is made, so any int, zero or negative included, is written and kept.
   XMLUtil.setValueOf(singleNode,  JspDataTagNames.JSP_BUFF_SIZE, JspDataTagNames.VALUE,""+buffSize);   
    jspBuffSize = buffSize;
  }
  public void setTomcatMode(boolean val){
    if(specDeviationNode == null){
      specDeviationNode = XMLUtil.addNode(webRoot, JspDataTagNames.SPEC_DEVIATION);
    }
    Element singleNode = XMLUtil.getFirstNodeUnder(specDeviationNode, JspDataTagNames.TOMCAT_MODE);
    if(singleNode == null){
      singleNode = XMLUtil.addNode(specDeviationNode, JspDataTagNames.TOMCAT_MODE);  
    }
    XMLUtil.setValueOf(singleNode, JspDataTagNames.TOMCAT_MODE, JspDataTagNames.ENABLE,""+val);
    isTomcatModeEnabled = val;
  }

  public void setJspParsing(boolean strictJspParsing){
    if(specDeviationNode == null){
      specDeviationNode = XMLUtil.addNode(webRoot, JspDataTagNames.SPEC_DEVIATION);
    }
    Element singleNode = XMLUtil.getFirstNodeUnder(specDeviationNode, JspDataTagNames.JSP_PARSING);
    if(singleNode == null){
      singleNode = XMLUtil.addNode(specDeviationNode, JspDataTagNames.JSP_PARSING);  
    }
    XMLUtil.setValueOf(singleNode, JspDataTagNames.JSP_PARSING, JspDataTagNames.STRICTPARSING,""+strictJspParsing);
    this.strictJspParsing = strictJspParsing; 
    // Keeps the system properties in step with the field, as readStrictJspParsingNode does.
    System.setProperty("com.melnotec.jsp.strictParsing", strictJspParsing+"");
    System.setProperty("com.melnotec.jsp.tag.lenient", (!strictJspParsing)+"");
  }

  public void setLeadSlashInGetResource(boolean strict){
    if(specDeviationNode == null){
      specDeviationNode = XMLUtil.addNode(webRoot, JspDataTagNames.SPEC_DEVIATION);
    }
    Element singleNode = XMLUtil.getFirstNodeUnder(specDeviationNode, JspDataTagNames.LEADING_SLASH_IN_GET_RESOURCE);
    if(singleNode == null){
      singleNode = XMLUtil.addNode(specDeviationNode, JspDataTagNames.LEADING_SLASH_IN_GET_RESOURCE);  
    }
    // Written as an attribute, not through setValueOf, matching how
    // readLeadingSlashInGetResourceNode reads it back.
    singleNode.setAttribute(JspDataTagNames.LEADING_SLASH_STRICT_ATTRIBUTE, strict+"");
    strictLeadingSlashInGetResource = strict;
  }
 

}
