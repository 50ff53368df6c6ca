/*
 * Holds one shared Properties object of compiler settings, built once when the class loads and
 * read by the compiler helpers, for example Rmic.getInstance and Rmic.parseErrors. The build step
 * picks a compile mode from a system property, then fills the javac, rmic and jikes keys, each
 * from a system property of the same name if set and otherwise from a fixed default. The defaults
 * are computed only at class load, so system properties set later have no effect. To change
 * settings afterwards, call setPackageProperties with a replacement object; every later
 * getPackageProperties call returns that object.
 */
package com.melnotec.util.compiler;

import java.util.Properties;

/**
 * This class contains the properties used by Compiler other compiler utility classes in this package.
 * You can either set the properties using the <code>setPackageProperties()</code> method or provide them as System properties.
 */
public class PackageProperties {

	/**
	 * Name of the system property that selects the compile mode; its accepted values are the three
	 * constants below, and anything else falls back to the in-process value.
	 */
	public static final String MODE = "com.melnotec.util.compiler.mode";
	/**
	 * Serves both as a mode value and, in setDefaultJavacProperties, as the key under which the
	 * javac in-process flag is read and stored.
	 */
	public static final String JAVAC_IN_PROCESS = "inprocess";
	public static final String JAVAC = "javac";
	public static final String JIKES = "jikes";

	/**
	 * Keys for the javac settings; each is also the name of a system property that overrides the
	 * default when it is set before the class loads.
	 */
	public static final String JAVAC_CLASS_NAME = "com.melnotec.javac.className";
	public static final String JAVAC_OUTPUT_DIR_OPTION = "com.melnotec.javac.outputDirOption";
	public static final String JAVAC_CLASSPATH_OPTION = "com.melnotec.javac.classpathOption";
	public static final String JAVAC_ERROR_PARSER = "com.melnotec.javac.errorParserClassName";
	public static final String JAVAC_EXE_PATH = "com.melnotec.javac.exe.path";

	/**
	 * RMIC_IN_PROCESS is stored as the string "true" or "false", and Rmic.getInstance tests it to
	 * choose between loading RMIC_CLASS_NAME and starting a separate rmic process.
	 */
	public static final String RMIC_IN_PROCESS = "com.melnotec.rmic.useInprocess";
	public static final String RMIC_CLASS_NAME = "com.melnotec.rmic.className";
	public static final String RMIC_OUTPUT_DIR_OPTION = "com.melnotec.rmic.outputDirOption";
	public static final String RMIC_CLASSPATH_OPTION = "com.melnotec.rmic.classpathOption";
	public static final String RMIC_ERROR_PARSER = "com.melnotec.rmic.errorParserClassName";
	public static final String RMIC_EXE_PATH = "com.melnotec.rmic.exe.path";

	/**
	 * Jikes keys have no in-process flag, and besides the output and classpath options they carry
	 * a boot classpath option.
	 */
	public static final String JIKES_OUTPUT_DIR_OPTION = "com.melnotec.jikes.outputDirOption";
	public static final String JIKES_BOOTCLASSPATH_OPTION = "com.melnotec.jikes.bootClasspathOption";
	public static final String JIKES_CLASSPATH_OPTION = "com.melnotec.jikes.classpathOption";
	public static final String JIKES_ERROR_PARSER = "com.melnotec.jikes.errorParserClassName";
	public static final String JIKES_CLASS_NAME = "com.melnotec.jikes.className";
	public static final String JIKES_EXE_PATH = "com.melnotec.jikes.exe.path";


	public static final String COMPILER_USE_FILE = "com.melnotec.util.compiler.usefile";
	public static final String COMPILER_USE_ARGFILE = "com.melnotec.util.compiler.useargfile";

	public static final String JAVA_HOME = "JAVA_HOME";

	public static final String BIN = "bin";

	public static final String MELNOTEC_XMS = "com.melnotec.compiler.Xms";
	public static final String MELNOTEC_XMX = "com.melnotec.compiler.Xmx";

	public static final String INITIAL_HEAP_SIZE_MEGABYTES = "initial-heap-size-megabytes";
	public static final String MAXIMUM_HEAP_SIZE_MEGABYTES = "maximum-heap-size-megabytes";

	/**
	 * Every caller shares this object, because getPackageProperties hands out the same instance; a
	 * change made by one caller is seen by all others.
	 */
	private static Properties pkgProps;

	static {
		// Runs once per class loader, so the defaults reflect the system properties present at
		// that moment.
		pkgProps = getDefaultProperties();
	}

	public static Properties getPackageProperties() {
		return pkgProps;
	}


	/**
	 * Replaces the whole object rather than merging into it, so any key absent from the argument
	 * reads as null through getPackageProperties afterwards.
	 */
	public static void setPackageProperties(Properties pkgProps) {
		PackageProperties.pkgProps = pkgProps;
	}

	private static Properties getDefaultProperties() {
		Properties props = new Properties();

		/**
		 * If no MODE is specified. The default mode is set to
		 * inprocess mode of compilation.
		 */

		String mode = System.getProperty(MODE, JAVAC_IN_PROCESS);

		// The comparison is exact and case sensitive: mode "jikes" is kept, while "JIKES" or an
		// unknown value such as "ecj" is stored as "inprocess".
		if(mode.equals(JAVAC)|| mode.equals(JIKES) || mode.equals(JAVAC_IN_PROCESS)) {
			props.put(MODE, mode);		
		} else {
			props.put(MODE, JAVAC_IN_PROCESS);		
		}

		// The three setters write disjoint keys into the same props, so their order does not
		// change the result.
		setDefaultJavacProperties(props);
		setDefaultRmicProperties(props);
		setDefaultJikesProperties(props);
		return props;
	}

	private static void setDefaultJavacProperties(Properties props) {
		/** system properties override default settings */ 
		Properties propsGiven = System.getProperties();

		boolean inProcess;
		// Boolean parsing yields true only for "true" in any letter case; an absent property
		// defaults to "true", but a value such as "yes" or "1" becomes false.
		inProcess = new Boolean(propsGiven.getProperty(JAVAC_IN_PROCESS, "true")).booleanValue();

		// Stored back as the string "true" or "false", because Properties holds string values.
		props.setProperty(JAVAC_IN_PROCESS, inProcess+"");

		// Each option takes the system property when present and the usual flag otherwise; with no
		// override, for example, the output directory option is -d.
		props.setProperty(JAVAC_OUTPUT_DIR_OPTION, propsGiven.getProperty(JAVAC_OUTPUT_DIR_OPTION, "-d"));
		props.setProperty(JAVAC_CLASSPATH_OPTION, propsGiven.getProperty(JAVAC_CLASSPATH_OPTION,"-classpath"));
		props.setProperty(JAVAC_ERROR_PARSER, propsGiven.getProperty(JAVAC_ERROR_PARSER,"com.melnotec.util.compiler.Java2ErrorParser"));
		props.setProperty(JAVAC_CLASS_NAME, propsGiven.getProperty(JAVAC_CLASS_NAME, "com.melnotec.util.compiler.JDKCompiler"));
		// The default is the bare name javac rather than a full path; set the system property to
		// point at a specific executable.
		props.setProperty(JAVAC_EXE_PATH, propsGiven.getProperty(JAVAC_EXE_PATH, JAVAC));


		// Printing happens only when Debug.THIS_PACKAGE is set, and it shows the whole props
		// object, including the mode chosen earlier.
		if (Debug.THIS_PACKAGE){
			System.out.println("****\nDefault Javac Properties are : " + props + "\n****");
		}

	}


	private static void setDefaultRmicProperties(Properties props) {
		/** system properties override default settings */ 
		Properties propsGiven = System.getProperties();

		boolean inProcess;
		// Parsed the same way as the javac flag: an absent property means true, and only "true" in
		// any letter case means true.
		inProcess = new Boolean(propsGiven.getProperty(RMIC_IN_PROCESS, "true")).booleanValue();

		props.setProperty(RMIC_IN_PROCESS, inProcess  + "");

		props.setProperty(RMIC_OUTPUT_DIR_OPTION, propsGiven.getProperty(RMIC_OUTPUT_DIR_OPTION, "-d"));
		props.setProperty(RMIC_CLASSPATH_OPTION, propsGiven.getProperty(RMIC_CLASSPATH_OPTION,"-classpath"));
		props.setProperty(RMIC_ERROR_PARSER, propsGiven.getProperty(RMIC_ERROR_PARSER,"com.melnotec.util.compiler.Java2ErrorParser"));
		// Rmic.getInstance instantiates the class named here by reflection; if that fails, it
		// reports the error and returns an OtherRMICCompiler instead.
		props.setProperty(RMIC_CLASS_NAME, propsGiven.getProperty(RMIC_CLASS_NAME, "com.melnotec.util.compiler.JDKRMICCompiler"));
		props.setProperty(RMIC_EXE_PATH, propsGiven.getProperty(RMIC_EXE_PATH, "rmic"));


		if (Debug.THIS_PACKAGE){
			System.out.println("****\nDefault rmic Properties are : " + props + "\n****");
		}
	}

	private static void setDefaultJikesProperties(Properties props) {
		/** system properties override default settings */ 
		Properties propsGiven = System.getProperties();

		props.setProperty(JIKES_OUTPUT_DIR_OPTION, propsGiven.getProperty(JIKES_OUTPUT_DIR_OPTION, "-d"));
		props.setProperty(JIKES_BOOTCLASSPATH_OPTION, propsGiven.getProperty(JIKES_BOOTCLASSPATH_OPTION, "-bootclasspath"));
		props.setProperty(JIKES_CLASSPATH_OPTION, propsGiven.getProperty(JIKES_CLASSPATH_OPTION, "-classpath"));
		props.setProperty(JIKES_ERROR_PARSER, propsGiven.getProperty(JIKES_ERROR_PARSER, "com.melnotec.util.compiler.JikesErrorParser"));
		props.setProperty(JIKES_CLASS_NAME,propsGiven.getProperty(JIKES_CLASS_NAME, "com.melnotec.util.compiler.JikesCompiler" ));
		// The default is the bare name jikes; unlike javac and rmic, no in-process flag is read
		// for jikes.
		props.setProperty(JIKES_EXE_PATH, propsGiven.getProperty(JIKES_EXE_PATH, JIKES));


		// By this point props also holds the mode, javac and rmic keys, so all of them are
		// printed.
		if (Debug.THIS_PACKAGE){
			System.out.println("****\nDefault Javac Properties are : " + props + "\n****");
		}
	}
}
