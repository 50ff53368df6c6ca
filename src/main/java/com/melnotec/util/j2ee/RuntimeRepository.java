/*
 * A process-wide static store of runtime settings keyed by string, plus a separate static registry
 * of named class loaders. init fills the settings with default paths under the working directory
 * it is given and under an installation directory taken from the install.root system property or,
 * failing that, user.dir. Other code then reads these through get, and can add or replace entries
 * with put. Keys come from the constants here and from the ServerNames and WebServerNames
 * interfaces it implements.
 */
package com.melnotec.util.j2ee;

import com.melnotec.util.loader.ProtonURLClassLoader;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RuntimeRepository implements ServerNames, WebServerNames {

	/**
	 * Settings read by get, keys and elements; values are Objects, though init stores only
	 * Strings.
	 */
	private static Map map = new HashMap();

	/**
	 * Kept apart from map, so loader entries never show up in keys() or elements().
	 */
	private static HashMap classLoaders = new HashMap();

	/**
	 * Read once when the class loads, defaulting to "en"; it becomes the last segment of the
	 * MESSAGE_LOC path.
	 */
	private static final String MSG_LOC = System.getProperty("com.melnotec.message", "en");

	public static final String WORKING_DIR = "Working_Directory";

	/**
	 * The key is "archive", but init maps it to a directory named "archives".
	 */
	public static final String ARCHIVE_DIR = "archive";
	
	public static final String INSTALL_DIR = "Installation_Directory";

	public static final String TEMP_DIR = "Temp_Directory";

	/**
	 * CONFIG and CONFIG_DIR use the same key string, so both address one entry.
	 */
	public static final String CONFIG = "Configuration_Directory";

	public static final String LIB = "libraries";

	public static final String LOGS_DIR = "Logs_Directory";

	public static final String STUDIO_LOG = "Studio_log";
	public static final String TOOLS_LOG = "Tools_log";
	public static final String SERVER_LOG = "Server_log";
	public static final String EXIT_LOG = "Exit_log";
	
	public static final String POLICY_FILE = "registry.policy";
	public static final String UNJAR_LOC = "unjarLocation";
	public static final String MESSAGE_LOC = "message_loc";
	public static final String CONFIG_DIR = "Configuration_Directory";
	public static final String CONFIG_FILE = "Configuration_File_Path";
	public static final String TRACE_FILE = "Tracer_File_Path";
	public static final String MSG_LOG_FILE =
		"Message_Logger_File_Path";
	public static final String MBEAN_SERVER_AGENT =
		"MBeanServerAgent";
	public static final String TRANSACTION_TL =
		"TransactionThreadLocal";
	public static final String IS_INTERORP = "is_interorp";

	public static final String SINGLE_CLASSLOADER =
		"single_classloader_melnotec";

	/**
	 * workingDir is used as given, not made absolute, and a null is appended as the text "null" in
	 * every path. Each call overwrites earlier values. For example, with workingDir "/srv/w" on
	 * Unix, STUDIO_LOG becomes "/srv/w/logs/studio.log" and ARCHIVE_DIR becomes "/srv/w/archives".
	 */
	public static void init(String installDir) {
		// putting default values
		String installRoot = 
			System.getProperty("install.root");
		
		// install.root takes precedence over the current directory.
		String installationDir = installRoot == null ? System.getProperty("user.dir") : installRoot;
		String workingDir = installDir;
		
		//Put the default studio, tools and server log filenames
		StringBuffer studioLog = new StringBuffer();
		studioLog.append(workingDir).append(File.separator);
		studioLog.append("logs").append(File.separator);
		studioLog.append("studio.log");
		put(STUDIO_LOG, studioLog.toString());
		
		StringBuffer toolsLog = new StringBuffer();
		toolsLog.append(workingDir).append(File.separator);
		toolsLog.append("logs").append(File.separator);
		toolsLog.append("tools.log");
		put(TOOLS_LOG, toolsLog.toString());
		
		StringBuffer serverLog = new StringBuffer();
		serverLog.append(workingDir).append(File.separator);
		serverLog.append("logs").append(File.separator);
		serverLog.append("server.log");
		put(SERVER_LOG, serverLog.toString());
		
		StringBuffer exitLog = new StringBuffer();
		exitLog.append(workingDir).append(File.separator);
		exitLog.append("logs").append(File.separator);
		exitLog.append("exit.log");
		put(EXIT_LOG, exitLog.toString());
		
		// The installation directory governs only LIB and MESSAGE_LOC; every other path here is
		// built under workingDir.
		put(INSTALL_DIR, installationDir);

		put(WORKING_DIR, workingDir);
		StringBuffer buff = new StringBuffer();
		buff.append(workingDir).append(File.separator).append("archives");
		put(ARCHIVE_DIR, buff.toString());

		buff = new StringBuffer();
		buff.append(workingDir).append(File.separator).append("temp");
		put(TEMP_DIR, buff.toString());

		buff = new StringBuffer();
		buff.append(workingDir).append(File.separator).append("logs");
		put(LOGS_DIR, buff.toString());
		buff = new StringBuffer();
		buff.append(workingDir).append(File.separator).append("config");
		put(CONFIG, buff.toString());
		
		buff = new StringBuffer();
		buff.append(installationDir).append(File.separator).append("lib");
		put(LIB, buff.toString());

		buff = new StringBuffer();
		buff
			.append(installationDir)
			.append(File.separator)
			.append("lib")
			.append(File.separator)
			.append("messages")
			.append(File.separator)
			.append(MSG_LOC);
		// For example, installationDir "/opt/m" with the default "en" gives
		// "/opt/m/lib/messages/en".
		put(MESSAGE_LOC, buff.toString());
		buff = new StringBuffer();
		buff.append(workingDir).append(File.separator).append("archives");
		buff.append(File.separator).append(ServerNames.BOOTSTRAPCLIENTCLASSPATH);
		// The key "clientclasses" is also the last path segment, giving
		// workingDir/archives/clientclasses.
		put(BOOTSTRAPCLIENTCLASSPATH, buff.toString());

		// file system object store directory
		buff = new StringBuffer();
		buff.append(workingDir).append(File.separator).append("fos");
		put(FOS_DIR, buff.toString());

		buff = new StringBuffer();
		buff
			.append(workingDir)
			.append(File.separator)
			.append("config")
			.append(File.separator)
			.append("servertrace.props");
		put(TRACE_FILE, buff.toString());

		buff = new StringBuffer();
		buff.append(workingDir).append(File.separator).append("logs");
		buff.append(File.separator).append("servermsg");
		// The result is a path without an extension: workingDir/logs/servermsg.
		put(MSG_LOG_FILE, buff.toString());
	}

	/**
	 * 
	 * @param name
	 *            key for which value is required
	 * @return value for the required key.
	 */
	public static Object get(String name) {
		// Returns null both for an unknown key and for a key stored with a null value.
		return map.get(name);
	}

	/**
	 * this inserts an entry into the Configuration repository. it is normally
	 * called during initialization of the server.
	 * 
	 * @param name
	 *            key
	 * @param value
	 *            value
	 */
	public static void put(String name, Object value) {
		map.put(name, value);
	}

	public static void remove(String name) {
		map.remove(name);
	}

	public static Set keys() {
		// keySet and values are live views of map, so later put and remove calls show through
		// them.
		return map.keySet();
	}

	public static Collection elements() {
		return map.values();
	}

	public static void putLoader(String name, ProtonURLClassLoader loader) {
		// Replaces any loader already registered under the same name.
		classLoaders.put(name, loader);
	}

	public static ProtonURLClassLoader getLoader(String name) {
		// Returns null when no loader is registered under the name.
		return (ProtonURLClassLoader) classLoaders.get(name);
	}

	public static void removeLoader(String name) {
		classLoaders.remove(name);
	}
}
