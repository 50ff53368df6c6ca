package com.melnotec.util.constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Intended as a public constant class of useful java system properties and
 * environment properties.
 * 
 *         
 */
public class SysProps {
	/** Java Version. */
	public static final String JAVA_VERSION = System
			.getProperty("java.version");
	/** Java Vendor. */
	public static final String JAVA_VENDOR = System.getProperty("java.vendor");
	/** Parent directory of the "java.home" system property. */
	public static final String JAVA_HOME;

	/**
	 * Operating System. This can be OS dependent and need be treated with care
	 * as on different platforms it might resolve to a different string.
	 */
	public static final String OS_NAME = System.getProperty("os.name");
	/**
	 * User Directory. Where the java process is started. This can be OS
	 * dependent and need be treated with care as on different platforms it
	 * might resolve to a different string.
	 */
	public static final String USER_DIR = System.getProperty("user.dir");

	/** The os specific file separator. */
	public static final String FILE_SEPARATOR = System
			.getProperty("file.separator");
	/** The os specific path separator. */
	public static final String PATH_SEPARATOR = System
			.getProperty("path.separator");

	/**
	 * Line Separator. This can be OS dependent and need be treated with care as
	 * on different platforms it might resolve to a different combination of
	 * escapable ASCII chars. <strong>Not to be confused with new line or n or
	 * the likes</strong>.
	 */
	public static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	/** Java Class Path */
	public static final String JAVA_CLASS_PATH = System
			.getProperty("java.class.path");

	/**
	 * Null when the JVM is started without -Dinstall.dir.
	 */
	public static final String INSTALL_DIR = System
			.getProperty("install.dir");

	public static final String CP_OPTION = "-classpath";

	public static final String DIR_OPTION = "-d";

	public static final String OTHER_OPTION = "-g";

	/**
	 * Set once by the static block below. Although it is not final, later assignments do not
	 * rebuild the executable paths.
	 */
	public static boolean isWinPlatform = false;

	public static String JAVA_EXE_NAME = "";

	public static String RMIC_EXE_NAME = "";

	public static String JAVA_RUNTIME = "";

	/**
	 * Both collections must be declared before the static block. Static initializers run in
	 * textual order, and the block fills these through loadEnvironmentPoperties().
	 */
	private static Properties envProps = new Properties();

	private static ArrayList envList = new ArrayList();

	static {
		String tempJavaHome = System.getProperty("java.home");
		// Strips the last path element. For example, "/opt/jdk/jre" gives "/opt/jdk". If java.home
		// contains no separator, lastIndexOf returns -1 and the class fails to initialise.
		JAVA_HOME = tempJavaHome.substring(0, tempJavaHome
				.lastIndexOf(FILE_SEPARATOR));

		/**
		 * Creates the RMIC_EXE_NAME variable which points to appropriate
		 * rmic.exe, based on the platform.
		 */
		String os = OS_NAME.toLowerCase();

		// These are substring tests, so any OS name containing "nt" also counts as Windows.
		isWinPlatform = ((os.indexOf("microsoft") >= 0)
				|| (os.indexOf("nt") >= 0) || (os.indexOf("windows") >= 0));

		String javac = null, rmic = null, java = null;
		if (isWinPlatform) {
			javac = "javac.exe";
			rmic = "rmic.exe";
			java = "java.exe";
		} else {
			javac = "javac";
			rmic = "rmic";
			java = "java";
		}
		JAVA_EXE_NAME = JAVA_HOME + FILE_SEPARATOR + "bin" + FILE_SEPARATOR
				+ javac;
		RMIC_EXE_NAME = JAVA_HOME + FILE_SEPARATOR + "bin" + FILE_SEPARATOR
				+ rmic;
		JAVA_RUNTIME = JAVA_HOME + FILE_SEPARATOR + "bin" + FILE_SEPARATOR
				+ java;

		loadEnvironmentPoperties();
	}

	/**
	 * Runs "env", or a batch file containing "set" on Windows, and reads its output. An
	 * IOException is printed and leaves the collections empty or partly filled.
	 */
	private static void loadEnvironmentPoperties() {
		String[] cmd = new String[1];
		if (isWinPlatform) {
			cmd[0] = getScript();
		} else {
			cmd[0] = "env";
		}

		InputStream input = null;
		BufferedReader reader = null;
		Process process = null;

		try {
			process = Runtime.getRuntime().exec(cmd);
			input = process.getInputStream();
			reader = new BufferedReader(new InputStreamReader(input));
			String line = null;

			while ((line = reader.readLine()) != null) {
				int position = line.indexOf('=');
				// Splits at the first '=' only, so "A=b=c" gives key "A" and value "b=c". Lines
				// without '=' or starting with '=' are skipped, which drops continuation lines of
				// multi-line values.
				if (position > 0) {
					String key = new String(line.substring(0, position));
					String value = new String(line.substring(position + 1));

					// For a repeated key, the later value wins in envProps, while envList keeps
					// both lines.
					envProps.put(key, value);
					envList.add(line);
				}
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException ex) {
				}
			}
			if (process != null) {
				try {
					process.getErrorStream().close();
					process.getOutputStream().close();
				} catch (IOException ex) {
				}
				process.destroy();
			}
		}
	}

	private static String getScript() {
		String temp = System.getProperty("java.io.tmpdir");
		File dir = new File(temp);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file is rewritten on every call and removed when the JVM exits. Its path is returned
		// even if the write failed.
		File script = new File(temp + File.separator + "env.bat");
		script.deleteOnExit();

		FileWriter fw = null;

		try {
			fw = new FileWriter(script);
			fw.write("set");
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException ex) {
				}
			}
		}
		return script.getAbsolutePath();
	}

	public static Properties getEnvProperties() {
		// Returns a copy, so callers cannot change the shared map through it.
		return (Properties) envProps.clone();
	}

	public static String getEnvProperty(String key) {
		// The lookup is case-sensitive. For example, "Path" and "PATH" are different keys.
		return (String) envProps.get(key);
	}

	public static String[] getEnvArray() {
		return (String[]) envList.toArray(new String[0]);
	}

	public static List getEnvList() {
		// A copy of the list; the strings in it are shared.
		return (List) envList.clone();
	}

	public static void print() {
		System.out.println("Java Version     : " + JAVA_VERSION);
		System.out.println("Java Vendor      : " + JAVA_VENDOR);
		System.out.println("Java Home        : " + JAVA_HOME);
		System.out.println("OS   Name        : " + OS_NAME);
		System.out.println("OS   Name        : " + USER_DIR);
		System.out.println("File Separator   : " + FILE_SEPARATOR);
		System.out.println("Path Separator   : " + PATH_SEPARATOR);
		System.out.println("Line Separator   : " + LINE_SEPARATOR);
	}

	public static void main(String[] args) {
		System.out.println("Path " + getEnvProperty("Path"));
		System.out.println("props " + getEnvProperties());
		Iterator itr = getEnvList().iterator();
		int i = 0;
		while (itr.hasNext()) {
			System.out.println(i++ + ". " + itr.next());
		}
	}
}
