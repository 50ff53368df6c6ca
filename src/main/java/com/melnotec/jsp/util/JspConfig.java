package com.melnotec.jsp.util;

import com.melnotec.util.messages.PLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

// takes care of reading and parsing cfg file
/**
 * Represents jsp configuration. This is initiated using jsp.cfg file which has
 * say gen_java_dir etc.
 * 
 */
public class JspConfig {
	public static final String GEN_JAVA_DIR = "gen_java_dir";
	public static final String GEN_CLASS_DIR = "gen_class_dir";
	static final String DEF_GEN_JAVA_DIR = ".";
	static final String DEF_GEN_CLASS_DIR = ".";
	public static final String KEEP_GEN_JAVA = "keep_gen_java";
	public static final String DEF_KEEP_GEN_JAVA = "yes";
	public static final String CLASS_PATH = "class_path";
	static final String DEF_CLASS_PATH = "";
	public static final String WAR_ROOT = "war_root";
	public static final String JAVA_HOME = "JAVA_HOME";
	/**
	 * A relative name, so the file is resolved against the process working directory.
	 */
	private String fileName = "jsp.cfg";

	//logger
	private PLogger logger = PLogger.getLogger(JspConfig.class.getName());

	Properties props = new Properties();

	
	/*
	 * Constructor taking generated java directory,  
	 * generated class directory and war root as arguments.
	 */
	public JspConfig(String gen_java_dir, String gen_class_dir,
			String war_root) {
		this(gen_java_dir, gen_class_dir, DEF_KEEP_GEN_JAVA, DEF_CLASS_PATH, war_root);
	}
	/**
	 * Constructor taking generated java directory,  
	 * generated class directory, class path and war root as arguments.
	 */
	public JspConfig(String gen_java_dir, String gen_class_dir,
			String class_path, String war_root) {
		this(gen_java_dir, gen_class_dir, DEF_KEEP_GEN_JAVA, class_path, war_root);
	}

	/**
	 * Constructor taking generated java directory, generated class
	 * directory, keep-generated-java flag, class path and war root as arguments.
	 */
	public JspConfig(String gen_java_dir, String gen_class_dir,
			String keep_gen_java, String class_path, String war_root) {
		// Directory values are normalized, e.g. " gen/ " is stored as "/gen".
		props.put(GEN_JAVA_DIR, makeDir(gen_java_dir));
		props.put(GEN_CLASS_DIR, makeDir(gen_class_dir));
		props.put(KEEP_GEN_JAVA, keep_gen_java);
		// Properties rejects null values, so keep_gen_java and class_path must be non-null. Only
		// war_root may be omitted.
		props.put(CLASS_PATH, class_path);
		if (war_root != null) {
			props.put(WAR_ROOT, war_root);
		}
	}

	/**
	 * Constructor which just reads BufferedReader and parses all the properties.
	 */
	public JspConfig(BufferedReader br) throws IOException {
		parseLines(br);
	}

	/**
	 * Constructor:Initialised the instance variables with default values.
	 */
	public JspConfig() {
		try {
			// Any IOException, including a missing file, restores the four defaults. These
			// overwrite whatever parseLines stored before the failure.
			readCfg();
		} catch (IOException ie) {
			props.put(GEN_JAVA_DIR, DEF_GEN_JAVA_DIR);
			props.put(GEN_CLASS_DIR, DEF_GEN_CLASS_DIR);
			props.put(KEEP_GEN_JAVA, DEF_KEEP_GEN_JAVA);
			props.put(CLASS_PATH, DEF_CLASS_PATH);
		}
	}

	/**
	 * This method returns the Properties object
	 * 
	 * @return Properties instance
	 */
	public Properties getProperties() {
		return this.props;
	}

	/**
	 * This method returns the generated java file directory
	 * 
	 * @return generated java file directory name
	 */
	public String getGenJavaDir() {
		// Normalized again on read so values from setParam, setProperties or the cfg file get the
		// same leading-slash form.
		return makeDir(props.getProperty(GEN_JAVA_DIR, DEF_GEN_JAVA_DIR));
	}

	/**
	 * This method returns the generated class file directory
	 * 
	 * @return generated class file directory name
	 */
	public String getGenClassDir() {
		return makeDir(props.getProperty(GEN_CLASS_DIR, DEF_GEN_CLASS_DIR));
	}

	/**
	 * This method returns the string value
	 * 
	 * @return Keep the generated java file or not
	 */
	public String getKeepGenJava() {
		return props.getProperty(KEEP_GEN_JAVA, DEF_KEEP_GEN_JAVA);
	}

	/**
	 * This method returns the string value
	 * 
	 * @return class path
	 */
	public String getClassPath() {
		return props.getProperty(CLASS_PATH, DEF_CLASS_PATH);
	}
	public String getWarRoot() {
		return props.getProperty(WAR_ROOT);
	}

	/**
	 * This method sets the properties
	 * 
	 * @param props properties
	 */
	public void setProperties(Hashtable props) {
		// Existing keys absent from the argument are kept, and a null value in the argument
		// throws.
		this.props.putAll(props);
	}

	/**
	 * This method returns the parameter for specified parameter name
	 * 
	 * @param pname name of the parameter
	 * @return value of the parameter
	 */
	public String getParam(String pname) {
		// Keys are trimmed on every access, matching how they are stored.
		return props.getProperty(pname.trim());
	}
	public String getParam(String pname, String defVal) {
		return props.getProperty(pname.trim(), defVal);
	}

	/**
	 * This method sets the parameter
	 * 
	 * @param pname name of the parameter
	 * @param p value of the parameter
	 */
	public void setParam(String pname, String p) {
		props.put(pname.trim(), p);
	}

	/**
	 * This method removes the parameter from the properties
	 * 
	 * @param pname name of the parameter
	 */
	public void removeParam(String pname) {
		props.remove(pname.trim());
	}

	/**
	 * This method reads the jsp.cfg and load the parameters from the
	 * jsp.cfg file.
	 *  
	 * @throws IOException
	 */ 
	private void readCfg() throws IOException {
		FileReader fr = new FileReader(fileName);
		BufferedReader br = new BufferedReader(fr);
		parseLines(br);
		br.close();
		fr.close();
	}

	private void parseLines(BufferedReader br) throws IOException {
		String line = null;
		String key = null;
		String value = null;
		String class_path = DEF_CLASS_PATH;
		while ((line = br.readLine()) != null) {
			line = line.trim();
			// Comments must start with '#' after trimming. Blank lines and lines without a key
			// before '=' are skipped by the index check below.
			if (line == null || line.startsWith("#")) {
				continue;
			}
			int ind = line.indexOf('=');
			if (ind > 0) {
				key = line.substring(0, ind).trim();
				// Repeated class_path lines are concatenated with no separator. "a.jar" followed
				// by ":b.jar" gives "a.jar:b.jar", so each later line must carry its own leading
				// separator.
				if (key.equals(CLASS_PATH)) {
					value = line.substring(ind + 1).trim();
					class_path += value;
					value = class_path.trim();
				} else {
					value = line.substring(ind + 1).trim();
				}
				// A value that is not an existing directory is replaced by ".", resolved against
				// the working directory. This applies to war_root as well.
				if (key.equals(GEN_JAVA_DIR)
						|| key.equals(GEN_CLASS_DIR) || key.equals(WAR_ROOT)) {
					try {
						if (!(new File(value).isDirectory())) {
							value = DEF_GEN_JAVA_DIR;
						}
					} catch (Exception exc) {
						logger.debug("Exception inside parselines", exc);
					}
				}
				props.put(key.trim(), value);
			}
		}
	}

	/**
	 * Examples: null or blank gives "", "tmp/gen/" gives "/tmp/gen", and "/" stays "/".
	 */
	private String makeDir(String dir) {
		if (dir == null) {
			dir = "";
		} else {
			dir = dir.trim();
		}
		if (dir == null || dir.length() == 0) {
			return "";
		}
		if (dir.startsWith("/") == false) {
			dir = "/" + dir;
		}
		// Only one trailing slash is removed, so "a//" becomes "/a/". The root "/" is kept.
		if (dir.equals("/") == false && dir.endsWith("/") == true) {
			dir = dir.substring(0, dir.lastIndexOf('/'));
		}
		return dir;
	}

	public String toString() {
		return props.toString();
	}

}
