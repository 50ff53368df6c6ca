/*
 * Turns JSP pages into servlet Java sources and compiles them with javac, collecting parse
 * exceptions, compiler output and included-file lists into one JSPOutput. A class-wide system
 * classpath is filtered once in the static initializer and added to every compile classpath. Each
 * parse sniffs the page to choose between the SAX-based XML route and the NonXmlJspParser route;
 * both set outServletName, which the compile step then reads. State such as jspFilePath, props,
 * outServletName, jspOutput, finalList and jspVsServletLines lives on the instance and carries
 * over between calls, so parse must run before compile and one instance should handle one request
 * at a time.
 */
package com.melnotec.jsp.core;

import com.melnotec.jsp.JSPOutput;
import com.melnotec.jsp.JSPParser;
import com.melnotec.jsp.ParserProperties;
import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.api.JspParseOutputListener;
import com.melnotec.jsp.util.ClassHelper;
import com.melnotec.jsp.util.ObtainServletInfo;
import com.melnotec.jsp.xml.ParserXJspSax;
import com.melnotec.util.compiler.Classpath;
import com.melnotec.util.compiler.CompilerMessage;
import com.melnotec.util.compiler.CompilerOutput;
import com.melnotec.util.compiler.Javac;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspException;
import com.melnotec.util.loader.ProtonURLClassLoader;
import com.melnotec.util.messages.PLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * This is the implementation part of JSPParser Interface It calls the routines
 * in this package to generate the servlet Format
 * 
 */

public class ParserController implements JSPParser 
{
  
   /**
    * Path of the page currently being handled; set by parse and by each pass of parseAndCompile,
    * then read by validation, format sniffing, both parse routes and every error message.
    */
   private String     jspFilePath; //for jsp file

   /**
    * Stored by parseXmljsp on a fresh call and by processNonXmlJsp; generateCompilationErrorMsg
    * later reads the war root from it.
    */
   private ParserProperties props;
   /**
    * Reset to null at the start of generate(String, ...) so that compile runs only when the parse
    * that follows actually set it.
    */
   private String     outServletName;      // The final Servlet name with complete path
   /**
    * Holds one Boolean marker per nested XML parse in progress; a non-empty stack means the
    * current file is nested, so the shared handler is reused and code generation is deferred to
    * the outermost parse.
    */
   private Stack      files;

   /**
    * SAX handler built once for the outermost XML page and reused by nested XML parses.
    */
   private DefaultHandlerImpl  dhl;
   /**
    * Code generator built with the outermost XML page; generateCode is called only when that
    * outermost parse finishes.
    */
   Framework          servletFrameWork;

   private boolean isXml = true;
   private static final String jspExt = ".jsp";
   private static final String javaExt = ".java";
   /**
    * Result of the most recent javac.parseErrors(); generateCompilationErrorMsg reads its
    * messages.
    */
   private CompilerOutput compilerOutPut = null;

   /**
    * Starts true and is set false after the first parseXmljsp call, so any later call on this
    * instance counts as a nested file; only parseAndCompile sets it back to true before each XML
    * page.
    */
   private boolean freshJspParseCall = true;

   private static String       FS = File.separator;
   private static final String PS = System.getProperty("path.separator");
   /**
    * Built by the static initializer and included in the classpath of both the non-XML parser and
    * javac; every kept entry ends with PS.
    */
   private static String       systemCLassPath = "";
   
   private static PLogger logger = PLogger.getLogger(ParserController.class.getName());

   /**
    * Set only by processNonXmlJsp: the generated java File is removed from its head, and what
    * remains is reported as included files.
    */
   private List            finalList;

   /**
    * Created lazily whenever an error must be recorded or generate needs a result; nothing shown
    * here clears it, so entries accumulate over calls on the same instance.
    */
   private JSPOutput      jspOutput;      
  
   
   /**
    * Line mapping from the last non-XML parse; generateCompilationErrorMsg replaces it with an
    * expanded per-line form.
    */
   private Properties      jspVsServletLines;
   
   
   /**
    * Runs once per class load and builds systemCLassPath from the JVM classpath, dropping missing
    * entries, non-jar archives and jars rejected by isNeeded.
    */
   static
   { 
      String systemClasspath = Classpath.getSystemClasspath();

      // strip off jars that are not needed for JSP comile.
      StringTokenizer tokens = new StringTokenizer(systemClasspath, PS);

      StringBuffer tempSysCP   = new StringBuffer();
      StringBuffer servletCP   = new StringBuffer();
      boolean      processFlag = true;
      
   	//if disabled classpath optimization
      if ("false".equals(System.getProperty("com.melnotec.optimize.jspcompile", "true")))
      {
        processFlag = false;
        systemCLassPath = systemClasspath;
        logger.debug("The property com.melnotec.optimize.jspcompile is set to false");
      }
      
      // An entry whose processing throws is only logged and skipped, so one bad entry does not
      // stop the filtering.
      while (tokens.hasMoreTokens() && processFlag)
      {
         try
         {
            File file = new File(tokens.nextToken());

            if (!file.exists())
            {
               continue;
            }
            
            if (!processFlag)
            {
            	continue;
            }

            // The canonical path is used so that the suffix and "lib" substring checks in isNeeded
            // see the resolved name.
            String name = file.getCanonicalPath();

            if (file.isDirectory())
            {
               // Directories are always kept.
               tempSysCP.append(name).append(PS);
               
            }
            else         //jar file.
            {
               // Files that are not jars (for example zip archives) are dropped without any
               // further check.
               if (!name.endsWith(".jar"))
               {
                  continue; //ignore any problems with archives other than jars
               }
               else if (isNeeded(name))
               {
                  tempSysCP.append(name).append(PS);
               }
               else
               {
                  // servlet.jar and melnotec_web.jar are rejected by isNeeded but kept in a
                  // separate list that is placed ahead of every other kept entry.
                  if(name.endsWith("servlet.jar")||name.endsWith("melnotec_web.jar"))
                  {
                  	servletCP.append(name).append(PS);
                  }
                  // A rejected server_patch.jar is added straight to systemCLassPath, which puts
                  // it ahead of the servlet jars and the other kept entries appended below.
                  if(name.endsWith("server_patch.jar"))
                  {
                  	systemCLassPath += name;
                  }
               }
            }
         } 
         catch (Exception e)
         {
         	logger.debug("Exception while filtering the classpath ",e);
         }
      }

      // Final order: any server_patch entry, then servlet.jar and melnotec_web.jar, then every
      // other kept directory or jar.
      systemCLassPath +=servletCP.toString()+ tempSysCP.toString();
      
      logger.debug("The System classpath used for JSP compilation [{0}]",systemCLassPath);
   }

   /**
    * Returns false when the name ends with a listed jar and also contains the matching folder:
    * "lib" for jars, lib/ext for extJars, lib/tp for tpJars. For example,
    * /srv/lib/melnotec_util.jar gives false, while /home/u/melnotec_util.jar gives true because
    * "lib" does not occur in it.
    */
   private static boolean isNeeded(String name)
   {
      String[] jars = new String[] { "version.jar", 
              "melnotec_cluster.jar",   
              "st_tools.jar",
              "st_vcs.jar",
              "st_wl61.jar",
              "st_framework.jar",
              "st_jaas.jar",
              "st_orcl.jar",
              "st_melnotec_inbuilt.jar",
              "melnotec_jms_xa.jar",
              "melnotec_jmxconn.jar",
              "melnotec_jta.jar",
              "melnotec_lcore.jar",
              "melnotec_lf.jar",
              "melnotec_license.jar",
              "melnotec_naming.jar",
              "melnotec_resource.jar",
              "melnotec_security.jar",
              "melnotec_serveradmin.jar",
              "melnotec_jms_xa.jar",
              "melnotec_jmxconn.jar",
              "melnotec_spi.jar",
              "melnotec_srvenv.jar",
              "melnotec_tools.jar",
              "melnotec_bss.jar", 
              "melnotec_bss.war", 
              "melnotec_ejb.jar", 
              "melnotec_j2ee.jar",
              "melnotec_jms_client.jar",
              "classpath.jar",
              "melnotec_util.jar",
              "melnotec_web.jar",
              "helpdocs.jar",
              "melnotec_jms_server.jar"};

      String[] extJars = new String[] {
              "jmxri.jar",
              "jmxri_old.jar",
              "jaxp.jar",
              "servlet.jar",
              "jh.jar",
              "jts1_0.jar",
              "connector.jar",
              "jta.jar",
              "xalan.jar",
              "jsse.jar",
              "local_policy.jar",
              "parser.jar",
              "providerutil.jar",
              "rmiregistry.jar",
              "sunjce_provider.jar",
              "US_export_policy.jar",
              "activation.jar",
              "ant.jar",
              "antlr.jar",
              "cracklib.jar",
              "gnu-regexp-1.0.8.jar",
              "jaas.jar",
              "javad.jar",
              "jce1_2_1.jar",
              "jcert.jar",
              "jnet.jar",
     		};

      String[] tpJars =new String[] { 
            "pi_orb.jar", 
            "security_interop.jar",
            "cloudutil.jar",
            "RmiJdbc.jar",
            "cloudscape.jar",
            "ifxjdbc.jar",
            "ifxjdbcx.jar"
      		};
      
      // The folder test is a plain substring search anywhere in the path, not a check on the
      // parent directory, and extLib and tpLib use the platform separator.
      String libs   = "lib";
      String extLib = libs   + FS + "ext";
      String tpLib  = libs   + FS + "tp";

      for (int i=0; i<jars.length; i++)
      {
         if ((name.endsWith(jars[i]))&&(name.indexOf(libs) > -1))
         {
            return false;
         }
      }  
      
      for (int i=0; i<extJars.length; i++)
      {
         if ((name.endsWith(extJars[i]))&&(name.indexOf(extLib) > -1))
         {
            return false;
         }
      }  
      
      for (int i=0; i<tpJars.length; i++)
      {
         if ((name.endsWith(tpJars[i]))&&(name.indexOf(tpLib) > -1))
         {
            return false;
         }
      }  
      
      return true;
   }

  
   /**
    * To call parse and Generate File
    * 
    * @throws com.melnotec.util.jsp.parser.JspException
    */
   public JSPOutput generate(File jspFile, ParserProperties props)  throws JspException 
   {
      String path = jspFile.getAbsolutePath();
      return generate(path, props);
   }

   /**
    * Parses and, if a servlet name came out, compiles it; parse exceptions are stored in jspOutput
    * rather than thrown, while a JspException from compile propagates.
    */
   public JSPOutput generate(String jspFilePath, ParserProperties props) throws JspException 
   {
      outServletName = null;
      parse(jspFilePath, props);
      if (outServletName != null)
      {
         compile(outServletName, props);
      }
      
      if (jspOutput == null)
      {
        jspOutput = new JSPOutput();
      }
      // For an XML page finalList is whatever an earlier non-XML call on this instance left, or
      // null.
      jspOutput.setInludedFiles(finalList); 
      
      return jspOutput;
   }
   
   /**
    * May return null when no error was recorded and no earlier call had created jspOutput.
    */
   public JSPOutput generate(List listOfFiles, ParserProperties props) throws JspException 
   {  
      parseAndCompile(listOfFiles, props);
      return jspOutput;
   }  
      
   /**
    * To parse the file only
    */     
   public JSPOutput parse(File jspFile, ParserProperties props) throws JspException 
   {
      String path = jspFile.getAbsolutePath();
      return parse(path, props);
   }
   
   /**
    * To parse the file only
    */   
   public JSPOutput parse(String jspFilePath, ParserProperties props)  throws JspException 
   {
      logger.debug("Before parsing  [{0}]",jspFilePath);
      
      this.jspFilePath = jspFilePath;
      
      try
      {
        validateJspFile();
        logger.debug("Validation complete for File :: [{0}]",jspFilePath);
        // The format is chosen by checkXMLfile, and on every call, since isXml is overwritten.
        isXml = checkXMLfile(jspFilePath);
  
        if (isXml)
        {
          logger.debug("The jsp [{0}] is in XML Format ",jspFilePath);
          parseXmljsp(props);
        }
  
        else
        {
          logger.debug("The jsp is in Non Xml Format ");
          processNonXmlJsp(props);
        }
      }
      catch(JspException je)
      {
      	if (jspOutput == null)
        {
          jspOutput = new JSPOutput();
        }
        jspOutput.addParseException(je);
      }
      catch(Exception e)
      {
      	logger.debug("Exception inside the parse function of Parse Controller ",e);
      }
      
      return jspOutput;
   }
   
   /**
    * To compile the java file only
    */   
   public JSPOutput compile(String javaFilePath, ParserProperties props) throws JspException
   {
      logger.debug("Before compiling servlet java  [{0}] For Jsp  [{1}]",javaFilePath, this.jspFilePath);     
      
      validateJavaFile(javaFilePath);
      logger.debug("Validation done  [{0}]",javaFilePath);
      compileServlet(javaFilePath, props);
      
      logger.debug("After compiling servlet java [{0}] For Jsp [{1}] ",javaFilePath, this.jspFilePath);
              
      return jspOutput;
   }

   /**
    * Parses every page first and then compiles all generated servlets in a single javac run; a
    * page that fails is recorded in jspOutput, its servlet is left out, and the loop goes on.
    */
   private void parseAndCompile(List list, ParserProperties props) throws JspException
   {
      List <String> servletList = new LinkedList<String>();
      Object object; 
      for (Iterator it = list.iterator(); it.hasNext();)
      {
         try
         {
            object = it.next();
            // Items must be String or File; any other type causes a ClassCastException that
            // escapes the loop, because only JspException is caught.
            if (object.getClass().getName().equals("java.lang.String"))
            {
               jspFilePath = (String)object;
            }
            else
            {
               jspFilePath = ((File)object).getAbsolutePath();
            }
            
            validateJspFile();
            
            isXml = checkXMLfile(jspFilePath);
            
            if (isXml)
            {
              // Without this reset, every XML page after the first would be treated as a file
              // nested in the previous one.
              freshJspParseCall = true;
              parseXmljsp(props);
            }
      
            else
            {
               processNonXmlJsp(props);      
            }
            
            // Reached only when parsing succeeded, so the list holds names of generated sources.
            servletList.add(outServletName);
         }
         catch(JspException je)
         {
           if (jspOutput == null)
           {
           	jspOutput = new JSPOutput(); 
           }
           jspOutput.addParseException(je);
         }
      
      } //end of loop
      
      if (servletList.size() > 0)
      {
         logger.debug("Going to compile  the files [{0}]",String.valueOf(servletList.size()));
         compileServlet(servletList, props);
      } 
   }
  
   /**
    * Checks run in this order: extension (".jsp" or any name ending in "shtml"), existence,
    * readability. Each message uses the "path(-1,-1):text" form, which carries no real position.
    */
   private void validateJspFile() throws JspException
   { 
      if (!(jspFilePath.endsWith(jspExt))&&(!jspFilePath.endsWith("shtml")))
      {  //check if file name is jsp
         logger.logMessage("WEB1001", "Jsp");
         throw new JspException(jspFilePath + "(-1,-1)" + ":" 
                              + "Only Jsps are possible");
      } 
      
      File jspFile = new File(jspFilePath);
      if (!jspFile.exists())
      {
         logger.logMessage("WEB1002", jspFilePath);
         throw new JspException(jspFilePath + "(-1,-1)" + ":" 
                              + "File not Found ");
      } 
      
   	if (!jspFile.canRead())
   	{
	  	   logger.logMessage("WEB1035",jspFilePath);
   	   throw new JspException(jspFilePath + "(-1,-1)" + ":" 
                   + "Read permission required");
   	}
      
   	
   }
   
   /**
    * Same checks as validateJspFile, but for a ".java" name.
    */
   private void validateJavaFile(String javaFilePath) throws JspException
   {
      if (!(javaFilePath.endsWith(javaExt)))
      {  //check if file name is java
         logger.logMessage("WEB1001","java");
         throw new JspException(javaFilePath + "(-1,-1)" + ":" 
                              + "Only java files are Possible");
      } 
      
      File javaFile = new File(javaFilePath);
      if (!javaFile.exists())
      {
         logger.logMessage("WEB1002", javaFilePath);
         throw new JspException(javaFilePath + "(-1,-1)" + ":" 
                              + "File not Found ");
      } 
      
      if (!javaFile.canRead())
      {
         logger.logMessage("WEB1035",javaFilePath);
         throw new JspException(javaFilePath + "(-1,-1)" + ":" 
                   + "Read permission required");
      }
      
   }
   
   // reads the next line trimmed, or null at the end of the file
   private static String readTrimmedLine(BufferedReader br) throws IOException
   {
      String line = br.readLine();
      return line == null ? null : line.trim();
   }
   
   /**
    * Skips blank lines, comments and "<?xml"/"<!" declarations, and returns true only if the first
    * remaining text starts with "<jsp:root". For example, the single line "<?xml version='1.0'?>
    * <jsp:root ...>" is cut after the first '>' and leaves "<jsp:root ...>", giving true. End of
    * file, an unclosed comment or an IOException gives false, which selects the non-XML route.
    */
   private boolean checkXMLfile(String filePath) 
   {
      BufferedReader br = null;
      try 
      {

         br = new BufferedReader(new FileReader(filePath));
         String temp;
         int index;

         temp = readTrimmedLine(br);

         while (temp != null) 
         {
            if (temp.length() == 0) 
            {
               temp = readTrimmedLine(br);

               continue;
            }

            // A comment may span lines; lines are read until one contains "-->", and hitting end
            // of file first returns false.
            if (temp.startsWith("<!--")) 
            {
               index = temp.indexOf("-->");

               while (index == -1) 
               {
                  temp = readTrimmedLine(br);
                  if (temp == null)
                  {
                     return false;
                  }

                  index = temp.indexOf("-->");
               }

               // Text after "-->" on the same line is kept and examined in the next pass, so "<!--
               // c --><jsp:root>" is still detected.
               if (index + 3 < temp.length()) 
               {
                  temp = temp.substring(index + 3).trim();
               } 
               else 
               {
                  temp = readTrimmedLine(br);
               }
            } 
            else if (temp.startsWith("<?xml") || temp.startsWith("<!")) 
            {
               // A declaration ends at its first '>', even if that '>' is on a later line.
               index = temp.indexOf('>');

               while (index == -1) 
               {
                  temp = readTrimmedLine(br);
                  if (temp == null)
                  {
                     return false;
                  }

                  index = temp.indexOf('>');
               }

               if (index + 1 < temp.length()) 
               {
                  temp = temp.substring(index + 1).trim();
               } 
               else 
               {
                  temp = readTrimmedLine(br);
               }
            } 
            else 
            {
               // Any other first content ends the scan, and only then is it compared with
               // "<jsp:root".
               break;
            }
         }

         if (temp == null) 
         {
            return false;
         } 
         else 
         {
            return temp.startsWith("<jsp:root");
         }
      } 
      catch (IOException ioe) 
      {
         return false;
      } 
      finally 
      {
         try 
         {
            if (br != null)
            {
               br.close();
            }
         } 
         catch (IOException ioe) { }
      }
   }


   /***
    * Parse XML JSP files
    * 
    * @throws com.melnotec.util.jsp.parser.JspException
    */
   private void parseXmljsp(ParserProperties props) throws JspException 
   {
      // On a fresh call, checks and stores props and starts a new servlet; on a nested call,
      // pushes a marker so that the existing handler and framework are reused.
      try 
      {
         // The code below is executed only once in case of jsp:include and
         // jsp:forward.
         if (freshJspParseCall) 
         {
            if (props == null) 
            {
               String tmpStr = "Parser Properties cannot be null ";
               logger.logMessage("WEB1003", "Parser");
               throw new JspException(jspFilePath + " (-1,-1)" 
                    + ":" + tmpStr);
            }
            this.props = props;
         } 
         else
         {
            logger.debug("The included file is [{0}] and Format is XML?? ",jspFilePath);
            if (files == null)
            {
               files = new Stack();
            }
            files.push(new Boolean(true));
         }

         freshJspParseCall = false;

         // True only for the outermost page, because a nested call has already pushed its marker
         // above.
         if ((files == null) || files.empty())
         {
            ObtainServletInfo osi = new ObtainServletInfo(jspFilePath, props);
            logger.debug("Successfully ObtainServletInfo Object for [{0}}",jspFilePath);   
            // outServletName is set here, before SAX parsing, so the name exists even if the parse
            // below fails.
            outServletName = osi.getServletFullPath(); 
                    
            String jspNameFromWarRoot = osi.getJspNameFromWarRoot();
            String pkgname = props.getPackageName();
            String servletname = osi.getPubClassName();
            
            logger.debug("From ObtainServletInfo class variables obtained are::" +
            						" \nServletName [{0}]"+
            						" \nJsp Name from War Root [{1}]"+
            						" \nName of package  [{2}]"+
            						" \nName of class [{3}]"
            						,outServletName
            						,jspNameFromWarRoot
            						,pkgname
            						,servletname);
            
            servletFrameWork = new CodeGenerationFramework(jspNameFromWarRoot, outServletName, pkgname, servletname);
            ClassHelper ch = new ClassHelper (props.getClassLoader());
            dhl = new DefaultHandlerImpl(jspFilePath, servletFrameWork, this, props.getWarRoot(), ch);
         }
         logger.debug("Before calling parse Method on ParaseXJspSax for [{0}]",jspFilePath);                 
         ParserXJspSax parser = new ParserXJspSax(jspFilePath, dhl);
         parser.parse();
         logger.debug("After calling parse Method on ParaerXJspSax for [{0}]",jspFilePath);
         // A nested parse pops its own marker and returns, so only the outermost parse generates
         // the servlet code, after all nested content has gone through the shared handler.
         if (files != null && !files.empty())
         {
            files.pop();
         } 
         else 
         {
            servletFrameWork.generateCode();
            logger.debug("Code for [{0}] is Generated successfully ",jspFilePath);
         }
      }
      catch (JspException je)
      {
         logger.logMessage("WEB1100", je.getMessage());
         throw je;
      }
      catch (Exception e)
      {
        Cursor curObj = new Cursor(jspFilePath, -1, -1);
        logger.logMessage("WEB1100", e.getMessage());
        throw new JspException(curObj.toString(), e);
      }
     
   }
	
	

   /**
    * Unlike parseXmljsp, a null props is checked on every call here, with no nesting state
    * involved.
    */
   private void processNonXmlJsp(ParserProperties props) throws JspException
   {
      if (props == null) 
      {
        String tmpStr = "Parser Properties cannot be null ";
        logger.logMessage("WEB1003", "Parser");
        throw new JspException(jspFilePath + " (-1,-1)" 
             + ":" + tmpStr);
      }
      
      try
      {
         this.props = props;
         // The class loader must be a ProtonURLClassLoader; anything else raises a
         // ClassCastException, which the catch below turns into a JspException.
         ProtonURLClassLoader classLoader = (ProtonURLClassLoader)props.getClassLoader();
         String warRoot = props.getWarRoot();
         String outputDirectoryPath = props.getOutputDirectoryPath();
         boolean isVerboseRequired = false;
         String isKeepJavafile = "yes";
         if (props.keepIntermediateFile())
         {
            isVerboseRequired = true;
            isKeepJavafile = "yes";
         }
         
         int cp_idx = props.getCompilationIndex();
         
         // Classpath order for the parser is the filtered system classpath first, then the
         // loader's classpath.
         String mergedClasspath = systemCLassPath + System.getProperty("path.separator") + classLoader.getClassPath();
         
         NonXmlJspParser non_jsp_parser= new NonXmlJspParser();
         logger.debug("Request to compile [{0}] into  [{1}]  using cp = [{2}]",
                        jspFilePath, outputDirectoryPath, mergedClasspath);
         
         String outPutSourcefileDirectory = props.getTempDirectory();
         
         //if not set, keep the generated java file in the same directory as the jsp.
         if (outPutSourcefileDirectory == null)
         {
           // The path must contain a separator; a bare name makes substring throw, and the catch
           // below reports that as a JspException.
           outPutSourcefileDirectory = jspFilePath.substring(0,jspFilePath.lastIndexOf(File.separator));
         }
         
         non_jsp_parser.adjustSettings(outPutSourcefileDirectory, 
                         outputDirectoryPath, mergedClasspath, classLoader,
                         warRoot, null, isKeepJavafile);
        
         // The first element of the returned list is the generated java File and the rest are
         // included files; removing the head leaves only the includes in finalList.
         finalList = non_jsp_parser.generateServlet(jspFilePath, props.generateJspVsJavaMap(), cp_idx);
         jspVsServletLines = non_jsp_parser.getJspVsServletLines();
         outServletName = ((File)(finalList.remove(0))).getAbsolutePath();
         logger.debug("Parsing completed successfully  [{0}]", jspFilePath);
      } 
      catch(JspException je)
      {
      	throw je;
      }
      catch(Exception e)
      {
         Cursor curObj = new Cursor(jspFilePath, -1, -1);
         throw new JspException(curObj.toString(),e);
      }
   }

   
   
   private void compileServlet(String servletName, ParserProperties props)  throws JspException
   {
      String[] array = new String[1];
      array[0] = servletName;
      compileServlet(array, props);
   }
   
   /**
    * Every element must be a String, otherwise the cast below throws.
    */
   private void compileServlet(List servletList, ParserProperties props)  throws JspException
   {
      // Convert List into array
      String[] array = new String[servletList.size()];
      int i=0;
      for (Iterator it=servletList.iterator(); it.hasNext();)
      {
         array[i++] = (String)(it.next());
      }
      compileServlet(array, props);
   }
   
   /**
    * compile servlet.
    * 
    * @param servletName servlets to be compiled.
    * @param props parser properties holding the output directory and compiler settings.
    * @throws com.melnotec.util.jsp.parser.JspException
    * @see com.melnotec.util.compiler.Javac
    */
   private void compileServlet(String[] servletName, ParserProperties props)  throws JspException 
   {
      // Compiles all given sources in one javac run into the output directory, records errors in
      // jspOutput, and deletes the sources unless intermediate files are kept.
      String outputDir = props.getOutputDirectoryPath();

      String classpathMany = "";

      ClassLoader classLoader = props.getClassLoader();
      String classPath = "";
      // A loader of any other type adds an empty segment, giving for example out + PS + PS +
      // systemCLassPath.
      if (classLoader instanceof ProtonURLClassLoader)
      {
         classPath = ((ProtonURLClassLoader)classLoader).getClassPath();
      }
      
      logger.debug("The Classloader Classpath is  [{0}]",classPath);
      
      // Classpath order for javac: output directory, loader classpath, filtered system classpath.
      String mergedClasspath = outputDir + PS + classPath+PS+systemCLassPath;
      logger.debug("The servlet name inside the compile servlet [{0}]  and output directory [{1}]",servletName,outputDir);
      logger.debug("The classpath used by java compiler is  [{0}]", mergedClasspath);
      try 
      {
         long t1 = System.currentTimeMillis();         
        
         // A compiler supplied by the properties takes precedence over Javac.getInstance().
         Javac javac = props.getCompilerObject();
         if (javac == null)
         {
           javac = Javac.getInstance();
         }
         
         logger.debug("Compiler object created ");
         
         logger.debug("The output directory of class [{0}]",outputDir);
         
         javac.setOutputDir(outputDir);
         javac.setClasspath(mergedClasspath);
         javac.setOtherOptions(props.getCompilerOption()); 
         
         javac.setFileNames(servletName);
         javac.compile();
         compilerOutPut = javac.parseErrors();
         
         long t2 = System.currentTimeMillis();
         
         logger.debug("Compilation of JSP over. Time taken  [{0}]", String.valueOf(t2-t1));
         
         logger.debug("Number of errors at time of compilation [{0}]",String.valueOf(compilerOutPut.getErrorCount()));
         if (compilerOutPut.getErrorCount() > 0)
         {
           if (jspOutput == null)
           {
           	 jspOutput = new JSPOutput();
           }
         	 if (!props.isDetailedErrorMessageReq())
         	 {
         	 	 jspOutput.setCompilerOutput(compilerOutPut);
         	 }
         	 else
         	 {
         	 	 // A detailed message with JSP line mapping is produced only for a single servlet;
         	 	 // with several, no mapping can be tied to one page.
         	 	 if (servletName.length == 1)
         	 		 jspOutput.setCompilationErrorMsg(generateCompilationErrorMsg(true));
         	 	 else
         	 	   jspOutput.setCompilationErrorMsg(generateCompilationErrorMsg(false));
         	 }
         }
         
         //delete the generated java files unless intermediate files are to be kept
         if (!props.keepIntermediateFile())
         {
         	for (int i=0; i<servletName.length; i++)
            {  //delete the java file generated          
			   File jFile = new File(servletName[i]);
			   if (!jFile.delete())
			   {
				   logger.logMessage("WEB1034", servletName[i]);
			   }
            }  
         }
      } 
      catch (Exception e) 
      {
      	// Any failure, including one inside message building, is logged with the file list and
      	// rethrown as a JspException.
      	logger.logMessage("WEB0075",Arrays.asList(servletName), e.getMessage(), e);
         throw new JspException(e);      	
      }
   }
   
   
	
	/**
	 * Builds a text report from compilerOutPut; for a single servlet with a line mapping, each
	 * located error is prefixed with the JSP file and line that produced it.
	 */
	private String generateCompilationErrorMsg(boolean isSingleServlet)
	{
		String msg = "\nCOMPILATION ERROR:\n";
		
		if (isSingleServlet && jspVsServletLines != null)
	    {
	    	//coalesce the map to get proper values
	    	Properties props = new Properties();
	    	// Keys without "(" are copied unchanged, and they also serve as lookups from a file
	    	// name to the name used in the output. A range key maps each JSP line to a servlet
	    	// line.
	    	Enumeration enume = jspVsServletLines.propertyNames();
		    while(enume.hasMoreElements())
		    {
			    String keyValue = (String)enume.nextElement();
			    int index = keyValue.indexOf("(");
			    
			    if (index < 0)
			    {
			    	props.setProperty(keyValue,jspVsServletLines.getProperty(keyValue));
			    	continue;
			    }
			    
				int startValue= Integer.parseInt(jspVsServletLines.getProperty(keyValue));
				
				// The character just before "(" is dropped, so range keys take the form "name
				// (a,b)". For example, "a.jsp (3,5)" with value "40" and "a.jsp" mapped to
				// "x/a.jsp" expands to x/a.jsp:3=40, x/a.jsp:4=41 and x/a.jsp:5=42.
				String filename 		=keyValue.substring(0,index-1);
				String jspLineRange =keyValue.substring(index+1,keyValue.indexOf(")"));
				
				int commaIndex 		  =jspLineRange.indexOf(",");
				int startRangeInt 	=Integer.parseInt(jspLineRange.substring(0,commaIndex));
				int endRangeINt 		=Integer.parseInt(jspLineRange.substring(commaIndex+1));
				
				String filenameTmp=jspVsServletLines.getProperty(filename);
				
				for (int i=startRangeInt; i<=endRangeINt; i++)
				{
					props.setProperty(filenameTmp+":"+i, ""+startValue++);
				}
			  }
			  // The expanded map replaces the field, so later lookups see "file:line" keys.
			  jspVsServletLines = props;
	    	
	    	
	    	boolean is1StCompilationError =true;	
			List errorList = compilerOutPut.getMessages();
			 
			 for (Iterator it=errorList.iterator(); it.hasNext();)
			 {
				CompilerMessage compilerMessage = (CompilerMessage)it.next();
				
				String errorMsg = compilerMessage.getMessage();
				
				// indexOf returns -1 when ".java:" is absent, which gives -1+6=5; such messages
				// get no separator and no JSP location and are only appended as they are.
				int firstErrorIndex= errorMsg.indexOf(".java:")+6;
				
				if (firstErrorIndex == 5)
				{
					// no ".java:" position in the message
				}
				else
				{  
					 // The separator line goes between located errors, never before the first one.
					 if (is1StCompilationError)
					 {
						is1StCompilationError = false;
					 }
					 else
					 {
						 msg =msg +"----------------------------------------------------------------------\n";
					 }
					
					String key="";
				   // The servlet line is compared with mapped values as text; when several JSP
				   // lines map to the same servlet line, the one kept is the last in the table's
				   // unspecified iteration order.
				   String val=compilerMessage.getLineNumber()+"";
				   Iterator iterator = jspVsServletLines.entrySet().iterator();

				   while(iterator.hasNext())
				   {
					   Map.Entry entry =(Map.Entry)iterator.next();
					   if (val.equals(entry.getValue()))
					   {
					   	key=entry.getKey().toString();
					   }
				   }
				   
				   if (key.length() == 0)
				   {
				   	// no jsp line maps to this servlet line
				   }
				   else
				   {				   
					 try
					 {
					   // The key is split at its last ':', for example "x/a.jsp:4" becomes the
					   // canonical path of warRoot/x/a.jsp followed by ":4".
					   int index= key.lastIndexOf(':');
					   
					   String tempFile =this.props.getWarRoot()+FS+key.substring(0,index);
					   File jspFile = new File(tempFile);
			           // If the canonical path cannot be resolved, the location line is left out,
			           // but the error text is still added below.
			           msg = msg + jspFile.getCanonicalPath() + key.substring(index)+"\n";
					 }
					 catch (IOException ioe)
					 {	
					 }
				   }
				}
				 
				msg =msg + errorMsg+"\n";
			 }
			 msg = msg +"======================================================================\n";
	    }
	   else // several servlets or no line mapping
	   {
		 // Without a mapping, or with several servlets, the raw compiler messages are listed one
		 // per line.
		 List errorList = compilerOutPut.getMessages();
		 for (Iterator it=errorList.iterator(); it.hasNext();)
		 {
			CompilerMessage compilerMessage = (CompilerMessage)it.next();
			msg =msg +compilerMessage.getMessage()+"\n";
		 }
	   }	
		return msg;
	}
	
	/**
	 * Drops any entry containing either admin war name and returns the rest, each followed by PS.
	 */
	private String filterClasspath(String classpath)
    {
        StringTokenizer tokens = new StringTokenizer(classpath, PS);

        StringBuffer tempSysCP   = new StringBuffer();
        
        while (tokens.hasMoreTokens())
        {
            String extractedPath = tokens.nextToken();
           
            if((extractedPath.indexOf("melnotec_adminconsole.war")<= -1)&&
        		 (extractedPath.indexOf("melnotec_admin_help.war") <= -1))	
            {
            	tempSysCP.append(extractedPath).append(PS);
            }
        }//end of while
        return tempSysCP.toString();
    }//end of filterClassPath
	
   
    /**
     * Collects diagnostic lines, each ending in a newline, and keeps the last CompilerOutput
     * passed to compilationComplete.
     */
    static class JspParseOutputListenerImpl implements JspParseOutputListener
    {
       CompilerOutput compilerOutput;

       String         message = "";

       public void showDiagnosticMessage(String message)
       {
          this.message += message + "\n";
          logger.debug("Inside showDiagnosticMessage [{0}] ",message);
       }

       public String getMessage()
       {
          return message;
       }

       public void compilationComplete(CompilerOutput compilerOutput)
       {
          this.compilerOutput = compilerOutput;
       }

       public CompilerOutput getCompilerOutput()
       {
          return compilerOutput;
       }
    }
   
}
