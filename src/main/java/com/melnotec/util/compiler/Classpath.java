package com.melnotec.util.compiler;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * represents the classpath for a java process. It contains the valid and invalid
 * classpath entries and also has utility to get the classpath.
 */

public class Classpath {
	private static String expandedSysClassPath=null;
	private static final String PATH_SEPARATOR = File.pathSeparator;
	private static final String MANIFEST = "META-INF/MANIFEST.MF";
	private static final String ENTRY = "Class-Path";
	/**
	 * Must be set before the static block below, which logs through it; static initialisers run in
	 * textual order.
	 */
	private static Tracer tracer = Tracer.getLogger(Classpath.class.getName());

	static {
		// Expands java.class.path once at class load. getSystemClasspath stays null when that
		// property is missing or blank.
		initSystemClasspath();
				
		tracer.info("Expanded System Classpath used for custom classloaders is: "+ getSystemClasspath());
	} 

	private List invalidEntries=new ArrayList();
	private List validEntries=new ArrayList();


	/**
	 * constructor for the internal use
	 * @param validEntries
	 * @param invalidEntries
	 */
	private Classpath(List validEntries, List invalidEntries){
		this.validEntries = validEntries;
		this.invalidEntries = invalidEntries;
	}

	/**
	 * get the classpath as String
	 * that is concatenated by path-separator.
	 */
	public String getClasspath(){
		// Each entry gets a separator in front, so on Unix "a.jar" and "b.jar" give
		// ":a.jar:b.jar", and no entries give "".
		String classpath = "";
		// All the paths must be distinct...
		for(int ii=0; ii< validEntries.size(); ii++){
			classpath += (PATH_SEPARATOR + validEntries.get(ii)); 
		}
		return classpath;
	}
	
	/**
	 * returns the list of valid classpath entries.
	 * the list contains the canonical path for all the entries.
	 * Entries are unique.
	 */
	public List getValidEntries(){
		return validEntries;
	}
	
	/**
	 * retruns the list of invalid classpath entries. 
	 * Any entry that points to a location on the FS,
	 * that doesn't exist will be in this list.
	 */
	public List getInvalidEntries(){
		return invalidEntries;
	}
	
	/**
	 * get the expanded classpath, i.e., the Class-Path entries from the Manifest File
	 * are expanded and added to the valid or invalid entries list.
	 * @param classpath
	 * @return an instance of Classpath class.
	 */
	public static Classpath getExpandedClasspath(String classpath){
		List validEntries = new ArrayList();
		List invalidEntries = new ArrayList();

		// delolimeter(path.separator) is for unix and window
		String delimeter = PATH_SEPARATOR;		

		// Empty tokens between adjacent separators are skipped. Each entry is split into parent
		// and name so its manifest entries resolve against that parent.
		java.util.StringTokenizer st = new StringTokenizer(classpath, delimeter, false);
		StringBuffer CPbuf= new StringBuffer("");
		while(st.hasMoreTokens()) {
			String tok = st.nextToken();
			try{
				File f = new File(tok);
				String dir = f.getParent(); 
				String name    = f.getName();
							
				expandClasspath(dir, name, validEntries, invalidEntries);
			}catch(Exception e){
			    // A failure on one entry is logged and the remaining entries are still expanded.
			    tracer.throwing(Level.WARNING, e);
			}
		} // End of While
		return new Classpath(validEntries,invalidEntries);
	}
	
	/**
	 * private method for the rescursive calls.
	 * @param parentdir
	 * @param entry
	 * @param validEntries
	 * @param invalidEntries
	 * @throws Exception
	 */
	private static void expandClasspath(String parentdir, String entry, List validEntries, List invalidEntries) throws Exception {
		File fl = new java.io.File(parentdir, entry);		
		 
		if(!fl.exists()){
			tracer.warning("Invalid Class-Path entry ["+fl.getCanonicalPath()+"]");
			// The invalid list holds message strings, not paths.
			invalidEntries.add("Invalid Class-Path Entry ["+entry+"] File ["+fl.getCanonicalPath()+"] does not exist");
			return;
		}
		 
		String canonicalPathForjarFile = fl.getCanonicalPath();
		 // The canonical-path check drops duplicates and stops endless recursion when jars name
		 // each other in Class-Path.
		 if(validEntries.contains(canonicalPathForjarFile))
			 return;
		 
		 // Added before the jar is opened, so a directory counts as valid; opening it as a jar
		 // throws and the caller logs that.
		 validEntries.add(canonicalPathForjarFile);
		 
		String str=null, strClasspath=null;
		Manifest mf=null; Attributes attrs=null;

		JarFile jf = null;
		BufferedReader br=null;
		try {		
			tracer.info("creating JarFile to read Manifest: ["+canonicalPathForjarFile+"]");
			jf = new JarFile(canonicalPathForjarFile);			
			mf = jf.getManifest();

			if(mf==null){
				tracer.info("JarFile ["+canonicalPathForjarFile+"] has null Manifest. It is probably without a Manifest");
				return ;
			}
			attrs = mf.getMainAttributes();
			if(attrs==null || attrs.size()==0){
				tracer.info("JarFile ["+canonicalPathForjarFile+"] has no Atributes.");
				return ;
			}

			strClasspath  = attrs.getValue(ENTRY);
			if(strClasspath==null){
				tracer.warning("If Class-Path entry inside the Manifest is not according to the format specified in jar-manifest-specification, it will be null\ntrying to read the manifest as zip entry inside jar file and will pickup Class-Path entry manually");
				// Fallback: scan the raw manifest text for the first line holding "Class-Path:"
				// and use only that line.
				try{
					ZipEntry entrySubPlan = jf.getEntry(MANIFEST);
					if ( entrySubPlan == null ) {
						tracer.info("JarFile ["+canonicalPathForjarFile+"] has null Manifest. It is probably without the entry ["+MANIFEST+"]");							
						return ;
					}
	
					br = new BufferedReader(new InputStreamReader(jf.getInputStream(entrySubPlan)));
					while ((str = br.readLine()) != null ) {
						if(str==null || str.lastIndexOf("Class-Path:")!=-1){
							str = str.substring( str.lastIndexOf("Class-Path:")+"Class-Path:".length(),str.length());
							break;					
						}
					}
					// If no line matched, str is null here and the Class-Path is treated as absent
					// below.
					strClasspath = str;
				}catch(Throwable ioe){
					throw ioe;				
				}finally{
					try{
						if(br!=null)
							br.close();
					}catch(Throwable i){
					    tracer.throwing(Level.WARNING, i);
					}
				}

			} // end of  if
		} 
		finally{
			// Close failures are logged, not thrown, so they never hide the result.
			try{		
				if(jf!=null)
					jf.close();	 //close
			}catch(Throwable i){
			    tracer.throwing(Level.WARNING, i);
			}
		}
		
		if(strClasspath==null){
			tracer.info("Class-Path entry not read from Jar file ["+canonicalPathForjarFile+"]");
			return;
		}
		// Manifest entries are space-separated and resolve against the directory holding this
		// jar.
		java.util.StringTokenizer st = new StringTokenizer(strClasspath, " ", false);
		
		while(st.hasMoreTokens()){
			try{
				// The duplicate check above bounds the recursion; each failing entry is logged and
				// skipped.
				expandClasspath( fl.getParent(), st.nextToken(), validEntries, invalidEntries);
			}catch(Exception ex){
			    tracer.throwing(Level.WARNING, ex);
			}
		}
	}

	public static String getSystemClasspath(){
		return expandedSysClassPath;
	}
	
	public static String extractManifestClasspath( String classpath){
		// Boolean.getBoolean is true only when the property equals "true", in any case.
		return extractManifestClasspath(classpath, Boolean.getBoolean("com.melnotec.validate.manifestclasspathentries"));	
	}

	public static String extractManifestClasspath(String classpath, boolean validate){	
		Classpath cp = Classpath.getExpandedClasspath(classpath);
		List invalids=cp.getInvalidEntries();

		// Invalid entries throw only when validation is on; otherwise they are left out of the
		// returned string.
		if( invalids.size()>0 && validate)
			throw new RuntimeException("invalid entries in classpath : "+ invalids);
		return cp.getClasspath();
	}

	/**
	 * to initialise the system classpath.
	 */
	private static void initSystemClasspath(){
		String CP = System.getProperty("java.class.path");
		if(CP==null || CP.trim().equals(""))
			return;

		expandedSysClassPath = Classpath.getExpandedClasspath(CP).getClasspath();
	}
	
	 private static boolean DEBUG=Boolean.getBoolean("com.melnotec.debug");

	  private static void debug(Object m){
	    if(DEBUG) 
	    	System.out.println(m);
	  }

	  /**
		 * for trial purpose.
		 */
		public static void main(String[] args)throws Exception{
			  System.out.println("System-Classpath\n----------------\n"+getSystemClasspath()+"\n");
		      if( args.length==0 )
		      	return;
		      System.out.println(args[0]+"\n----------------------------\n");
		      		      
		      Classpath cp1 = Classpath.getExpandedClasspath(args[0]);
		      
		      System.out.println("\nclasspath extracted is: "+cp1.getClasspath());
		      System.out.println("\ninvalid entries: "+cp1.getInvalidEntries());
		      System.out.println("\nvalid entries:   "+cp1.getValidEntries());
		}// end of main	

}
