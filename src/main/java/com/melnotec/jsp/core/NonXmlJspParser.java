/*
 * Turns JSP and .shtml pages into servlet Java source and compiles it. The input can be one page,
 * a directory, a collection, or a set of changed pages plus every page that includes them. One of
 * the adjustSettings overloads must run first, since every generation path reads the JspConfig and
 * class loader it stores. Each page goes through obtainNames, which sets the shared filename,
 * javafilename and servletname fields, then parseAndGenerate, which parses with JspReader, writes
 * source through ServletGenerator and records the generator, then compileServlet, which runs one
 * Javac pass over the batch. The compiling entry points empty the generator and java-to-JSP maps
 * with clearMappings, while includeMap persists across calls.
 */
package com.melnotec.jsp.core;

import com.melnotec.jsp.api.JspParseOutputListener;
import com.melnotec.jsp.handler.JspReader;
import com.melnotec.jsp.handler.ServletFramework;
import com.melnotec.jsp.util.BeanClassLoader;
import com.melnotec.jsp.util.ClassHelper;
import com.melnotec.jsp.util.JspConfig;
import com.melnotec.jsp.util.JspEncodingNotSupportedException;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.jsp.util.ServletNameResolver;
import com.melnotec.jsp.util.UnicodeWriter;
import com.melnotec.util.compiler.CompilerOutput;
import com.melnotec.util.compiler.Javac;
import com.melnotec.util.j2ee.xml.J2eeXMLDocumentGenerator;
import com.melnotec.util.j2ee.xml.WebModule;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspException;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * This class takes a filepath as input and creates the servlet java file.Main
 * method can be used to convert a jsp to servlet java.
 */
public class NonXmlJspParser {

	/**
	 * Reverse include index: the key is the include path joined onto the web app root, and the
	 * value is the Set of absolute JSP paths that include it. updateIncludeMap fills it, and
	 * clearMappings does not empty it.
	 */
	Map includeMap = new HashMap();

	/*
	 * holds jsp file names
	 */
	String filename;

	/**
	 * servletname plus ".java", set by obtainNames. It is both the key into javaVsJsp and the name
	 * of the file written under gen_java_dir.
	 */
	String javafilename;

	/**
	 * Resolved servlet name, then "_pmt_", then the include id, e.g. ending "_pmt_0" for the
	 * default id. It names the generated class and is handed to ServletFramework.
	 */
	String servletname;
	
	/**
	 * Handed to Javac on the next compilation only, because compileServlet resets it to " -g "
	 * right after use.
	 */
	String compilerOptions=" -g "; //generate debugging information
	/**
	 * Absolute JSP path to the ServletGenerator that produced its servlet. It is read by
	 * getRegionOfJspFileResponsibleForLineInServlet and emptied by clearMappings.
	 */
	HashMap generators = new HashMap(20);

	/**
	 * Bare generated java file name (no directory) to the JSP path exactly as it was passed to
	 * obtainNames.
	 */
	HashMap javaVsJsp = new HashMap(20);

	/**
	 * Stays null until an adjustSettings overload runs. obtainNames, parseAndGenerate and
	 * compileServlet all dereference it.
	 */
	JspConfig cfg = null;

	WebModule webModule = null;

	private JspParseOutputListener processListener = null;
	private ClassLoader classLoader = null;
	private String fileSeparator = File.separator;
	/**
	 * Relative directory of the generated package, used to find compiled class files under
	 * gen_class_dir.
	 */
	private String packageDir = "com"+fileSeparator+"melnotec"+fileSeparator+"jsp"+fileSeparator+"generated";
	private PLogger logger = PLogger.getLogger(NonXmlJspParser.class.getName());
	/**
	 * Becomes true after the first JspEncodingNotSupportedException and is then passed to every
	 * later JspReader built by parseAndGenerate. Nothing resets it.
	 */
	private boolean charEncodingconsidered=false;
	//for matching line numbers
	private Properties jspVsServletLines;

	/**
	 * Optional. With no listener, diagnostics and compile results go only to the logger.
	 */
	public void setJspParseOutputListener(JspParseOutputListener jspParseOutputListener) {
		this.processListener = jspParseOutputListener;
	}

	/** get the JSP region corresponding to line in servlet 
	 */
	public Region getRegionOfJspFileResponsibleForLineInServlet(String servletFileName, int servletLineNo) {
		// Resolves the servlet file to its JSP through javaVsJsp, then finds the generator keyed
		// by the absolute JSP path. It returns null when either lookup misses, which includes any
		// time after clearMappings has run.
		String jspFileName = getJspFilename(servletFileName);		
		if(jspFileName == null)
			return null;

		ServletGenerator generator = (ServletGenerator ) generators.get(jspFileName);
		if(generator == null)
			return null;
		else
			return generator.getRegionOfJspFileResponsibleForLineInServlet(servletLineNo);
	}
	
	//For debugging purposes to have matching of linenumbers
	public Properties getJspVsServletLines(){
	    // Line map from the most recent parseAndGenerate call. It is null before any page has been
	    // generated.
	    return jspVsServletLines;
	}	

	/**
	 * Keeps only the part after the last platform separator, e.g. "/gen/a_pmt_0.java" becomes
	 * "a_pmt_0.java". A name with no separator is used whole, since lastIndexOf returns -1.
	 */
	public String getJspFilename(String javaFileName) {
		int index = javaFileName.lastIndexOf(File.separatorChar);
		String javaFileName1 = javaFileName.substring(index + 1, javaFileName.length());
		return (String) javaVsJsp.get(javaFileName1);

	}

	/**
	 * Replaces the default " -g " for the next compileServlet call only.
	 */
	public void setCompilerOptions(String options){
		compilerOptions=options;
	}
	/**
	 * Each shorter overload fills a default and delegates: a new WebModule, then a null warRoot,
	 * then keepGenJava "yes", then a BeanClassLoader over class_path.
	 */
	public void adjustSettings(String gen_java_dir, String gen_class_dir, String class_path) {		
		adjustSettings(gen_java_dir,gen_class_dir, class_path, new WebModule());
	}
	
	public void adjustSettings(String gen_java_dir, String gen_class_dir, String class_path, WebModule wm){
		adjustSettings(gen_java_dir,gen_class_dir, class_path, null, wm);
	}

	public void adjustSettings(String gen_java_dir, String gen_class_dir, String class_path, String warRoot, WebModule wm) {
		adjustSettings(gen_java_dir, gen_class_dir, class_path, warRoot, wm, "yes");
	}

	public void adjustSettings(String gen_java_dir, String gen_class_dir, String 
	        class_path, String warRoot, WebModule wm, String keepGenJava) {
		// The loader resolves classes from the same class path string that is later handed to the
		// compiler.
		BeanClassLoader loader = new BeanClassLoader();
		loader.setClasspath(class_path);		
	    adjustSettings(gen_java_dir, gen_class_dir, class_path, loader, warRoot, wm, keepGenJava);
	}
	 
	public void adjustSettings(String gen_java_dir, String gen_class_dir, String 
	        class_path, ClassLoader classLoader, String warRoot, WebModule wm) {
	    adjustSettings(gen_java_dir, gen_class_dir, class_path, classLoader, warRoot, wm, "yes");
	}

	public void adjustSettings(String gen_java_dir, String gen_class_dir, String 
	        class_path, ClassLoader classLoader, String warRoot, WebModule wm, 
	        String keepGenJava) {
		this.classLoader = classLoader;
		// JspConfig exposes these values through getParam keys such as "gen_java_dir",
		// "gen_class_dir", "class_path" and "keep_gen_java", and through getWarRoot.
		this.cfg = new JspConfig(gen_java_dir,gen_class_dir, keepGenJava, class_path, warRoot);
	}
	
	/**
	 * Reads the keys javaOutputDir, classOutputDir, classpath and warRoot. Any missing key arrives
	 * as null.
	 */
	public void adjustSettings(Properties p) {
		String classPath = p.getProperty("classpath");
		adjustSettings(p.getProperty("javaOutputDir"), p.getProperty("classOutputDir"),
				 classPath, p.getProperty("warRoot"), new WebModule());		
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	private void addDiagnosticMessage(String s) {
		if (processListener != null) {
			processListener.showDiagnosticMessage(s);
		}
	}

	private void obtainNames(String fileName) {
		obtainNames(fileName, 0);
	}
	
	/**
	 * Precondition: the file must lie under the war root, because the root path length plus one is
	 * cut off without a check. For example, with war root /w and file /w/dir/a.jsp, rel is
	 * "dir/a.jsp". The resolved name then gets "_pmt_" and includeId appended.
	 */
	private void obtainNames(String fileName, int includeId) {
		File jf = new File(fileName);
		this.filename = jf.getAbsolutePath();
		File jDir = new File(cfg.getWarRoot());
//		Correct the jsp file name to servletname
		String rel = this.filename.substring(jDir.getAbsolutePath().length() + 1);
	
		// Separators become '/' so the resolver sees the same relative path on every platform.
		servletname = ServletNameResolver.getServletName(rel.replace(File.separatorChar,'/'))+"_pmt_";

		// Before reusing a name with a positive id, the artifacts of the previous id are deleted.
		// For example, id 2 removes the _pmt_1 .java, .map and .class files.
		if (includeId > 0) removeJavaAndClassFile(servletname + (includeId-1));

		//do this after removing any existing maps to java and class files.
		servletname = servletname + includeId;

		javafilename = servletname+".java";

		// This entry lets getJspFilename map the generated source back to the page.
		javaVsJsp.put(javafilename, fileName);
	}

	/**
	 * Deletes the generated source, its .map in gen_java_dir and its class in the generated
	 * package directory. A file that exists but cannot be deleted is logged as WEB1034 and
	 * skipped, never thrown.
	 */
	private void removeJavaAndClassFile(String genFileName) {
		File genJavaFile = new File(cfg.getParam("gen_java_dir"), genFileName+".java");
		File mapFile = new File(cfg.getParam("gen_java_dir"), genFileName+".map");
		String dirPath = cfg.getParam("gen_class_dir")+fileSeparator+packageDir;

		File genClassFile = new File(dirPath, genFileName+".class");
		if (genJavaFile.exists() && !genJavaFile.delete()) {
			logger.logMessage("WEB1034", genJavaFile.getAbsolutePath());
		}
		if (mapFile.exists() && !mapFile.delete()) {
			logger.logMessage("WEB1034", mapFile.getAbsolutePath());
		}
		if (genClassFile.exists() && !genClassFile.delete()) {
			logger.logMessage("WEB1034", genClassFile.getAbsolutePath());
		}
	}

	/* parse the given jsp file. later used to recompile
	 * all relevant jsp files after a file is modified.
	 */
	private void parseOnly(String warRoot) throws JspParseException, IOException {


		// Builds a reader with the encoding flag fixed to true and writes nothing. The parse only
		// serves to collect the page's include list for updateIncludeMap.
		ServletFramework sf = new ServletFramework(servletname, new ClassHelper(classLoader));
		BaseJSPReader jReader = new JspReader(sf, true);
		sf.setJspFilePath(filename);
		sf.setJspConfig(cfg);

		jReader.insertFile(filename);

		jReader.parseTill(null);

		List relevantIncls = jReader.getIncludeList();

		updateIncludeMap(relevantIncls, warRoot);
	}

	/* map files that are being included by this file being parsed.
	 */
	private void updateIncludeMap (List relevantIncls, String webAppRoot) {

		// Example: with webAppRoot /w and include entry "inc/h.jsp", the key "/w/inc/h.jsp" gains
		// the current filename in its set. Because the value is a Set, repeated includes are
		// stored once.
		int sz = relevantIncls.size();

		for (int i=0; i < sz; i++) {
			//create complete path for file included.
			String includedFile = new StringBuffer().append(webAppRoot).append(File.separator)
		                               .append(relevantIncls.get(i)).toString();


			//add map into include map
			if (includeMap.containsKey(includedFile)) {
				((Set)includeMap.get(includedFile)).add(filename);
			} else {
				Set includeTree = new HashSet();
				includeTree.add(filename);
				includeMap.put(includedFile, includeTree );
			}
		}
	}

	//List 1st element : generated java file, rest : relevantincludes for this servlet
	private List parseAndGenerate(boolean forMapGeneration, String jspFileName, String encoding) throws JspParseException, IOException {
		// Returns a list whose first element is the generated java File, followed by the reader's
		// include list. It relies on obtainNames having set filename, javafilename and servletname
		// for this page.
		ServletFramework sf = new ServletFramework(servletname, new ClassHelper(classLoader));
		BaseJSPReader jReader = new JspReader(sf, charEncodingconsidered);
		sf.setJspFilePath(filename);
		sf.setJspConfig(cfg);
		File warRootFile = new File(cfg.getWarRoot());
		String rootPath = warRootFile.getAbsolutePath();
		// Example: root /w and filename /w/dir/a.jsp give the URL "dir/a.jsp" after separators
		// become '/'.
		String relativeFileName =  filename.substring(rootPath.length() + 1); 
		sf.setJspRelativeURL(relativeFileName.replace(File.separatorChar, '/'));

		// encoding is null on the first call; it is set only on the retry below.
		jReader.insertFile(filename, encoding);
		try {
		    jReader.parseTill(null);
		} catch(JspEncodingNotSupportedException jense) {
			// On an unsupported-encoding signal, parsing restarts with the flag set. For example,
			// the message "text/html; charset=UTF-8" gives index+8 pointing past "charset=", so
			// the retry uses "UTF-8". With no message or no charset, the retry keeps the same
			// encoding.
			charEncodingconsidered=true;
			String mesgContentType=jense.getMessage();
			if(mesgContentType==null){
				return parseAndGenerate(forMapGeneration,jspFileName,encoding);
			}
			logger.debug("request has come for encodig.... ContentType ==[{0}] ",mesgContentType);

			int index=mesgContentType.indexOf("charset=");
			if(index<0){
				return parseAndGenerate(forMapGeneration,jspFileName,encoding);
			}
			return parseAndGenerate(forMapGeneration,jspFileName,mesgContentType.substring(index+8).trim());

		}
		logger.debug("Parsing is done for  [{0}]", filename);

		addDiagnosticMessage("NonXmlJspParser: validation complete "+filename);

		// The output directory is created on demand. If mkdirs fails, the error surfaces as a
		// JspParseException.
		File genPath = new File(cfg.getParam("gen_java_dir"));

		if (!genPath.exists()) {			
			boolean pathExist = genPath.mkdirs();
			if (!pathExist)
				throw new JspParseException("Permission denied to create directory "+genPath.getAbsolutePath());
		}

		File genFile = new File(cfg.getParam("gen_java_dir"), javafilename);

		UnicodeWriter uniPrintWriter = null;
		try {
		    // Opening the stream overwrites any existing source of the same name. A
		    // FileNotFoundException is reported as a JspParseException with an unknown position
		    // (-1, -1).
		    uniPrintWriter = new UnicodeWriter(new FileOutputStream(genFile));
		} catch (FileNotFoundException fe) {
		    logger.logMessage("WEB1033", genFile.getAbsolutePath());
		    throw new JspParseException(new Cursor(genFile.getAbsolutePath(), -1, -1), "Denied permission to write to the file ");
		}
		JspServletWriter jfw = new JspServletWriter(new PrintWriter(uniPrintWriter));
		ServletGenerator generator = new ServletGenerator(sf);
		try {
			// Must precede generateServlet so the generator already holds the class name used for
			// its line-number data.
			generateMapString(generator);
			
			generator.generateServlet(jfw);
		} finally {
			// The finally block closes the writer even when generation throws, so the file handle
			// is released, though the file may be left partial.
			jfw.close();
		}

		//create servlet for this file & store for latter use (maping io compilation)
		generators.put(filename, generator);
		// The .map file beside the JSP is written only when requested. The in-memory line map
		// below is always refreshed.
		if(forMapGeneration)
		    generateJspToServletMap(generator);
		//line number mapping for debugging
		jspVsServletLines = generator.getJspToServletMap();
		// The include list is copied first, so inserting the generated File at index 0 leaves the
		// reader's own list untouched.
		List webResource=new ArrayList(jReader.getIncludeList());
		webResource.add(0,genFile);
		return webResource;
	}
	/**
	 * Parse & generate servlet for the given jsp file & creates a
	 * servlet java from the jsp file passed. configuration details
	 * should be passed using the <code>adjustSettings</code> before
	 * using this method. Creates a java file in <code>gen_java_dir</code>
	 * generated using this setting.
	 * @param jspFileName jsp file for which servlet should be generated.
	 * @return true if the servlet was generated and compiled, false otherwise.
	 */
	public boolean generateServlet(String jspFileName) {
		// Uses the default command "javac " and no map file.
		return generateServlet(jspFileName, "javac ");
	}
	
	public boolean generateServlet(String jspFileName, String javacCommand) {
		return generateServlet(jspFileName, javacCommand, false);
	}	
	
	/**
	 * Runs obtainNames, parseAndGenerate and compileServlet for one page. Any exception is
	 * reported to the listener and yields false. The method is synchronized because these steps
	 * share the name fields and maps.
	 */
	public synchronized boolean generateServlet(String jspFileName, String javacCommand, boolean forMapGeneration) {
		try {
			
			obtainNames(jspFileName);

			List webResources=parseAndGenerate(forMapGeneration,jspFileName, null);
			File genFile=(File)webResources.get(0);
			if (genFile == null) {
				 throw new  JspParseException(new Cursor(javafilename, -1, -1), "Could not generate servlet ");
			}

			addDiagnosticMessage("NonXmlJspParser: servlet generation complete "+javafilename+" . Compiling ...");

			// False here means Javac reported errors or threw. The mappings are cleared before
			// returning either way.
			boolean b=compileServlet(genFile.getAbsolutePath(), javacCommand);
			clearMappings();
			return b;
		} catch (JspParseException jpe) {
			addDiagnosticMessage("\n**************\n Exception parsing jsp file "+jspFileName);
			addDiagnosticMessage(jpe.getMessage());
			addDiagnosticMessage("**************\n");
			// Parse failures are logged as WEB1006 with the exception. Other failures fall to the
			// next branch, which logs only at debug level.
			logger.logMessage("WEB1006", "",jspFileName,jpe);
		} catch (Exception ex) {
			logger.debug("Inside the generateServlet [{0}]", ex.getMessage());
			addDiagnosticMessage("\n**************\n Exception generating/compiling servlet for "+jspFileName);
			addDiagnosticMessage(ex.toString());
			addDiagnosticMessage("**************\n");
		}
		clearMappings();
		return false;
	}	
	
	/**
	 * Generates without compiling and without clearMappings, so the generator and java-to-JSP
	 * entries stay available for line lookups afterwards. A JspException is rethrown unchanged;
	 * anything else is wrapped in one.
	 */
	public List generateServlet(String jspFileName, boolean forMapGeneration, int id) throws JspException {
		try {
			obtainNames(jspFileName, id);
			return parseAndGenerate(forMapGeneration,jspFileName, null);
		} catch (JspException jspe) {
			throw jspe;
		} catch(Exception e) {
			e.printStackTrace();
			throw new JspException(e);
		} 
	}
	
	/**
	 * Leaves includeMap and jspVsServletLines untouched.
	 */
	private void clearMappings() {
		generators.clear();
		javaVsJsp.clear();
	}
	
	/**
	 * Scans only the top level of the directory; subdirectories are not visited.
	 */
	public void generateServlets(String jspFilesDir) {
		generateServlets(jspFilesDir, "javac ");	
	}
	public void generateServlets(String jspFilesDir, String javacCommand){
		generateServlets(jspFilesDir, javacCommand, false);
	}
	
	
	private void generateMapString(ServletGenerator generator){
        // obtainNames must already have set the java file name for this JSP here.
        String javafileName=javafilename;
        // With no dot, or a dot at position 0, the name is used whole, since the check requires
        // index > 0.
        int index=javafileName.lastIndexOf('.');
        // The extension is dropped so the value is a class name in the generated package that
        // packageDir mirrors. For example, X_pmt_0.java becomes com.melnotec.jsp.generated.X_pmt_0.
        if(index>0)javafileName=javafileName.substring(0,index);
		generator.setVarForLineNumberString("com.melnotec.jsp.generated."+javafileName);
	}

	/**
	 * Keeps names ending in ".jsp" or ".shtml" (case-sensitive) and reports unreadable ones
	 * instead of stopping. Readable pages go as absolute paths to the collection overload, which
	 * is not called when none qualify.
	 */
	public void generateServlets(String jspfilesDirPath, String javacCommand, boolean forMapGeneration) {
		Vector compileFiles = new Vector();
		File jspfilesDir = new File(jspfilesDirPath);
		if (!jspfilesDir.exists() || !jspfilesDir.isDirectory()) return;

		String[] jspFileNames = jspfilesDir.list();

		for (int i=0; i<jspFileNames.length; i++) {
			if (!jspFileNames[i].endsWith(".jsp") && !jspFileNames[i].endsWith(".shtml")) continue;			
			
			File f = new File(jspfilesDir, jspFileNames[i]);
			try {
				if(!f.canRead()) {
				    logger.logMessage("WEB1035", f.getAbsolutePath());
				    throw new JspParseException(new Cursor(jspfilesDir+jspFileNames[i], -1, -1), "Permission denied for reading from the file");
				} else {
				    compileFiles.addElement(f.getAbsolutePath());
				}
			} catch (JspParseException jpe) {
				String errMsg = " Exception parsing jsp file "+jspfilesDir+jspFileNames[i];
				logger.logMessage("WEB1006", "",jspfilesDir+jspFileNames[i],jpe);
				addDiagnosticMessage(errMsg);
				addDiagnosticMessage(jpe.getMessage());
			}
		}

		if (compileFiles.size() > 0) {
			generateServlets(compileFiles, javacCommand, forMapGeneration);
		}
	}
	
	public void generateServlets(Collection servletFileNames) {
		generateServlets(servletFileNames, "javac ");
	}
	
	public void generateServlets(Collection servletFileNames, String javacCommand) {
		generateServlets(servletFileNames, javacCommand, false, 0);
	}
	
	public void generateServlets(Collection servletFileNames, String javacCommand, boolean forMapGeneration) {
		generateServlets(servletFileNames, javacCommand, forMapGeneration, 0);
	}

	/**
	 * Delegates to the four-argument form, passing the given include id to every file in the
	 * collection.
	 */
	public boolean generateServlets(Collection servletFileNames, boolean forMapGeneration, int id) {
		return generateServlets(servletFileNames, "javac", forMapGeneration, id);
	}
	
	/**
	 * Each page is named and generated in turn. A failure is reported and the loop moves on, then
	 * all generated sources compile in one pass. The result is false only when no page produced a
	 * source; a failed compilation still returns true.
	 */
	public synchronized boolean generateServlets(Collection servletFileNames, 
	        String javacCommand, boolean forMapGeneration, int id) {
		List compileFiles = new ArrayList();
		Iterator iterator = servletFileNames.iterator();
		while (iterator.hasNext()) {
			String jspFileName = (String) iterator.next();
			try {
				
				// Every file gets the same id, so with id > 0 each page's artifacts for id-1 are
				// deleted before regeneration.
				obtainNames(jspFileName, id);
				List webResource=parseAndGenerate(forMapGeneration,jspFileName, null);
				File genFile=(File)webResource.get(0);

				if (genFile != null) {
					logger.debug("Servlet made successfully for jsp [{0}] now Compilation will happen", jspFileName);
					compileFiles.add(genFile.getAbsolutePath());
				} else {
					logger.debug("Check some problem in parseAndGenerate method for [{0}]", jspFileName);

				}
			} catch (JspParseException jpe) {
				String s = " Exception parsing jsp file "+jspFileName;
				logger.logMessage("WEB1006", "",jspFileName,jpe);
				addDiagnosticMessage(s);
				addDiagnosticMessage(jpe.getMessage());
				
			} catch (JspException jpe) {
				String s = " Exception parsing jsp file "+jspFileName;
				logger.logMessage("WEB1006", "",jspFileName,jpe);
				addDiagnosticMessage(s);
				addDiagnosticMessage(jpe.getMessage());
				
			} catch (Exception ex) {
				String s = " Exception parsing jsp file "+jspFileName;
				logger.debug(" Exception parsing jsp file [{0}] ", jspFileName);
				addDiagnosticMessage(s);				
				addDiagnosticMessage(ex.toString());
				
			}
		}
		// Returns before clearMappings, so entries recorded by a page that failed after
		// registration remain.
		if (compileFiles.size() == 0) return false;

		boolean b=compileServlet(compileFiles, "javac ");
		if (b) {
			logger.debug("Compilation done successfully ");
		} else {
			logger.debug("Compilation unsuccessful ");
			logger.debug(" The map of files is  [{0}]", compileFiles);
		}
		clearMappings();
		return true;
	}

	/**
	 * Works in three phases. First, every .jsp/.shtml directly in contextPath is parsed to build
	 * includeMap. Second, jspFiles is expanded with every page that includes them, directly or
	 * transitively. Third, the whole set is generated and compiled once. jspFiles entries must
	 * match the includeMap key form: contextPath, a separator, then the include path.
	 */
	public synchronized void generateServletsAndDependants(Collection jspFiles, String contextPath) {
		String webAppRoot = contextPath;
		File[] sfiles = new File(webAppRoot).listFiles(new JspFileFilter());
		for (int i = 0; i<sfiles.length; i++) {
			File f = sfiles[i];
			try {
				if(!f.canRead()) {
				    logger.logMessage("WEB1035", f.getAbsolutePath());
					throw new JspParseException(new Cursor(f.getAbsolutePath(), -1, -1),
							"Permission denied to read the file");
				} else {
					obtainNames(f.getAbsolutePath());
					// parseOnly joins include entries onto webAppRoot, which fixes the key form
					// used in the expansion below.
					parseOnly(webAppRoot);
				}
			} catch (JspParseException jpe) {
				logger.logMessage("WEB1006", "",f.getAbsolutePath(),jpe);
				addDiagnosticMessage(" Exception parsing jsp file "+f);
				addDiagnosticMessage(jpe.getMessage());
			} catch (Exception ex) {
				logger.debug(" Exception generating/compiling servlet for [{0}] ", f);
				addDiagnosticMessage(" Exception generating/compiling servlet for "+f);
				addDiagnosticMessage(ex.toString());
			}
		}

		// now include map is ready
		// take file names from ServletsToUpdate and check this map for other files to be generated.
		List allFilesToGenerate = new ArrayList();
		allFilesToGenerate.addAll(jspFiles);

		// The list grows while it is walked, giving a breadth-first closure; the contains check
		// skips duplicates and stops include cycles. Example: b.jsp includes a.jsp and a.jsp
		// includes h.jsp; starting from [h] the list becomes [h, a], then [h, a, b].
		for(int i = 0; i < allFilesToGenerate.size(); i++) {

			// for each file check if it is included by anyone else
			Set included = (Set) includeMap.get(allFilesToGenerate.get(i));

			if (included != null) {
				Iterator includedFiles = included.iterator();

				while(includedFiles.hasNext()) {
					String file = (String) includedFiles.next();
					// add newly found file to change list
					if (!allFilesToGenerate.contains(file))
						allFilesToGenerate.add(file);
				}
			}
		} // ServletsToUpdate & dependents are now known;

		// now generate all files at one shot
		Set filesToBeCompiled = new HashSet();
		for (Iterator i = allFilesToGenerate.iterator(); i.hasNext();) {
			String jspFileName = (String) i.next();
			try {
				// Each candidate is checked for extension, existence and readability in that
				// order. A failure is logged and reported, and only that page is skipped.
				if(!(jspFileName.endsWith(".jsp") || jspFileName.endsWith(".shtml"))) {
				    logger.logMessage("WEB1001", "Jsp");
					throw new JspParseException(new Cursor(jspFileName, -1, -1),
							"Parser can be defined for filenames ending with .jsp only");
				}
				File jspFile = new File(jspFileName);
				if(!jspFile.exists()) {
				    logger.logMessage("WEB1002", jspFileName);
				    throw new JspParseException(new Cursor(jspFileName, -1, -1), "File Not Found");
				} else if(!jspFile.canRead()) {
				    logger.logMessage("WEB1035", jspFileName);
				    throw new JspParseException(new Cursor(jspFileName, -1, -1), "Permission denied to read the file");
				} else {
					// parse & gen compiled file
					obtainNames(jspFileName);
					// Uses the default include id 0 and writes no .map file.
					File genFile = (File) parseAndGenerate(false, jspFileName, null).get(0);
					// The Set keeps a source path once even if it is reached twice.
					if (genFile != null)
						filesToBeCompiled.add(genFile.getAbsolutePath());
				}
			} catch (JspParseException jpe) {
				logger.logMessage("WEB1006", "",jspFileName,jpe);
				addDiagnosticMessage(" Exception parsing jsp file "+jspFileName);
				addDiagnosticMessage(jpe.getMessage());
			} catch (Exception ex) {
				logger.debug(" Exception generating/compiling servlet for  [{0}]", jspFileName);
				addDiagnosticMessage(" Exception generating/compiling servlet for "+jspFileName);
				addDiagnosticMessage(ex.toString());
			}
		}// for(iterator.hasnext)

		// now compile all files
		if (filesToBeCompiled.size() > 0) {
			boolean b = compileServlet(filesToBeCompiled, "javac ");
			if (b)
				logger.debug("Compilation done successfully ");
			else {
				logger.debug("Compilation unsuccessful ");
				logger.debug(" The map of files is [{0}]", filesToBeCompiled);
			}
		}
		clearMappings();
	}

	/** Compiles a single servlet java file
	 */
	private boolean compileServlet(String javaFile, String javacCommand) {
	    // Wraps one path in a list so every compile request ends in the array form.
	    List compileFiles = new ArrayList();
	    compileFiles.add(javaFile);
	    return compileServlet(compileFiles, javacCommand);
	}

	/** Compiles the servlets indicated by their file names. Compiles them in
	 * one javac compilation process.
	 */
	private boolean compileServlet(List fileNames, String javacCommand) {
	    // Copies the list into an array in list order.
	    String[] files = new String[fileNames.size()];

	    for (int i=0; i < files.length; i++) files[i] = (String) fileNames.get(i);

	    return compileServlet(files, javacCommand);
	}

	/** Compiles the servlets indicated by their file names. Compiles them in
	 * one javac compilation process.
	 */
	private boolean compileServlet(Set fileNames, String javacCommand) {
	    // Copies the set into an array in the set's iteration order, advancing i once per element.
	    String[] files = new String[fileNames.size()];
	    int i = 0;
	    for (Iterator iter = fileNames.iterator(); iter.hasNext(); i++) {
	        String ele = (String) iter.next();
	        files[i] = ele;
	    }

	    return compileServlet(files, javacCommand);
	}

	/** Compiles the servlets indicated by their file names. Compiles them in
	 * one javac compilation process.
	 */
	private boolean compileServlet(String[] javaFiles, String javacCommand) {
	    // Puts gen_class_dir first on the class path so earlier generated classes resolve. For
	    // example, "/out" and "/lib/x.jar" on a Unix system give "/out:/lib/x.jar".
	    String gen_class_dir = cfg.getParam("gen_class_dir");
	    String classPath = cfg.getParam("class_path");
	    cfg.getParam("JAVA_HOME");
	    classPath = gen_class_dir+System.getProperty("path.separator")+classPath;
	    logger.debug("The classpath used for compilation is  [{0}]", classPath);
	    addDiagnosticMessage("compiling...");

	    try{
	    	Javac compilerObj = Javac.getInstance();
	    	compilerObj.setOutputDir(gen_class_dir);
	    	compilerObj.setClasspath(classPath);
		compilerObj.setOtherOptions(compilerOptions);
		// Resets the options so a setCompilerOptions value applies to one compilation only.
		compilerOptions=" -g ";
	    	// Compiler messages go to standard output, and errors are also parsed below.
	    	compilerObj.setOutputStream(System.out);

	    	compilerObj.setFileNames(javaFiles);
	    	compilerObj.compile();

	    	// The listener receives the parsed output before the error check, so it sees failed
	    	// compilations too.
	    	CompilerOutput jspOut = compilerObj.parseErrors();

	    	if (processListener != null) {
	    		processListener.compilationComplete(jspOut);
	    	}

	    	// Any error fails the whole batch, and the sources are kept.
	    	if(jspOut.getErrorCount()>0) {
	    		logger.logMessage("WEB1004", jspOut.toString());
	    		return false;
	    	}
	    	logger.debug("All servlets from jsp's are compiled successfully ");
	    	addDiagnosticMessage("Done");

	    	// Only after a clean compile, and only when keep_gen_java is "no" in any case, are the
	    	// sources deleted; an undeletable file is logged as WEB1034.
	    	if (cfg.getParam("keep_gen_java").equalsIgnoreCase("no")) {
	    	    for (int i=0; i < javaFiles.length; i++) {
	    	        File f = new File(javaFiles[i]);
	    	        if (!f.delete()) {
	    	            logger.logMessage("WEB1034", javaFiles[i]);
	    	        }
	    	    }
	    	}
	    	return true;
	    } catch(Exception je){
                logger.debug("Exception occured in compilation  [{0}]", je.getMessage());
                return false;
	    }
	} //method ends

	private void generateJspToServletMap(ServletGenerator generator){
        // The map file sits beside the JSP with the extension swapped, e.g. /w/a.jsp becomes
        // /w/a.map. A name with no dot makes substring throw, which the catch below reports.
        int index=filename.lastIndexOf('.');
        String mapfilename=filename.substring(0,index)+".map";
        try{
        	Map jspVsServlet = generator.getJspToServletMap();
        	// A null or empty line map writes no file.
        	if(jspVsServlet==null || jspVsServlet.size()==0)return;

        	PrintWriter pw=new PrintWriter(new FileWriter(mapfilename));

        	for(Iterator iterator = jspVsServlet.entrySet().iterator();iterator.hasNext();) {
           		Map.Entry entry = (Map.Entry) iterator.next();
        		// Writes one pair per line: key, three spaces, then value.
        		pw.println(entry.getKey().toString()+"   "+entry.getValue().toString());
        	}
        	pw.close();
        }catch(Exception ex){
        	logger.debug("Exception generating jsp to servlet map for debugging  [{0}]", ex.getMessage());
        	addDiagnosticMessage("Exception generating jsp to servlet map for debugging "+ex.toString());

        }
        
    }
	/**
	 * args[0] is the JSP; args[1] is the war root and defaults to the JSP's parent directory.
	 * Sources go to the war root itself and classes to WEB-INF/classes. That classes directory is
	 * appended to the JVM class path with a literal ':'.
	 */
	public static void main(String[] args) throws Exception {
		NonXmlJspParser gen = new NonXmlJspParser();
		// Its getMessage text is what gets printed when generation fails.
		ParserController.JspParseOutputListenerImpl listener = new ParserController.JspParseOutputListenerImpl();
		gen.setJspParseOutputListener(listener);

		File jspFile = new File(args[0]);
		String dissectRootDirPath = null;
		if (args.length == 1) {
			dissectRootDirPath = new File(args[0]).getParent();
		} else {
			dissectRootDirPath = args[1];
		}

		File dissectRoot = new File(dissectRootDirPath);
		String absoluteRootPath = dissectRoot.getAbsolutePath();
		String classPath = absoluteRootPath+File.separator+"WEB-INF"+File.separator+"classes";
		String web_xml = dissectRootDirPath+File.separator+"WEB-INF"+File.separator+"web.xml";
		// web.xml is read from WEB-INF under the war root and wrapped in a WebModule.
		WebModule wm = new WebModule(J2eeXMLDocumentGenerator.getXMLDocument(web_xml));

		gen.adjustSettings(absoluteRootPath,
						   classPath, System.getProperty("java.class.path")+":"+classPath,
						   dissectRootDirPath, wm);
		// A page that fails (parse error, missing page, compile error) prints the diagnostics and exits 1.
		if (!gen.generateServlet(jspFile.getAbsolutePath())) {
			System.err.print(listener.getMessage());
			System.exit(1);
		}
	}
	/**
	 * Tests only the lowercased path, so "A.JSP" and "b.Shtml" pass, and so would a directory with
	 * such a name.
	 */
	class JspFileFilter implements FileFilter {
		public boolean accept(File file) {
			if(!(file.getAbsolutePath().toLowerCase().endsWith(".jsp") || file.getAbsolutePath().toLowerCase().endsWith(".shtml")))
				return false;
			else 
				return true;
		}
	}
}
