/*
 * Maps the short option names accepted by the deploy command to the longer property names handed
 * on for deployment. The table is filled once in the static initializer and afterwards is only
 * read, through getProperty. DEPLOYCommand uses it to translate its switches and drops any option
 * that has no entry.
 */
package com.melnotec.services.command.j2ee;

import java.util.HashMap;
import java.util.Map;

public class CommandLineOptions {

	/**
	 * Keyed by short option and valued by property name. The options donotvalidatedtd,
	 * donotvalidatearchive, nosmartcodegen, enableurlrewriting, maskfiles and level have constants
	 * but no entry here.
	 */
	private static Map deployPropertyMappings = new HashMap(10);
	public static final String FORCE_DEPLOY      = "force";
	public static final String EXTRACT_MANIFEST = "extractmanifest";
	public static final String DISABLE_VERSIONS = "disableversions";
    public static final String DELETE_PREVIOUS_VERSIONS = "deletepreviousversions";
	public static final String VALIDATE_DTD = "validatedtd";
    public static final String DONOT_VALIDATE_DTD = "donotvalidatedtd";
	public static final String VALIDATE_ARCHIVE = "validatearchive";
    public static final String DONOT_VALIDATE_ARCHIVE = "donotvalidatearchive";
	public static final String VALIDATE_APP_START = "validateappstart";
	public static final String NO_SMART_CODE_GENERATION = "nosmartcodegen";
	public static final String REFRESH_CACHE = "refreshcache";
	public static final String ENABLE_URL_REWRITING = "enableurlrewriting";
	public static final String PRE_COMPILE_JSPS = "precompilejsps";
	public static final String MASK_FILES = "maskfiles";
	public static final String USE_COMPILER = "usecompiler";
	public static final String KEEP_GEN_CODE = "keep";
	public static final String RETAIN_FILES_ON_DEPLOY_FAILURE = "retainfiles";
	public static final String VERSION = "version";
	public static final String DELETE_VERSION = "deleteversion";
	public static final String LEVEL = "level";
	public static final String VERBOSE = "verbose";
	/**
	 * Single-letter alias that maps to the same verbose property as the full option.
	 */
	public static final String _VERBOSE = "v";
    public static final String MERGE_MODULE_XMLS = "merge";
    public static final String CLASSES = "classes";
    public static final String UTILJARS = "utiljars";
	
	static {
		// Keys are the lower-case constants above, without any dash.
		deployPropertyMappings.put(FORCE_DEPLOY,"force-deploy");
		deployPropertyMappings.put(EXTRACT_MANIFEST,"extract-manifest-jars");
		deployPropertyMappings.put(DISABLE_VERSIONS,"disable-versions");
        deployPropertyMappings.put(DELETE_PREVIOUS_VERSIONS,"delete-previous-versions");
		deployPropertyMappings.put(VALIDATE_DTD,"dtd-validation");
		deployPropertyMappings.put(VALIDATE_ARCHIVE,"app-archive-validation");
		deployPropertyMappings.put(VALIDATE_APP_START,"app-start-validation");
		deployPropertyMappings.put(REFRESH_CACHE, "refresh-cache");
		deployPropertyMappings.put(USE_COMPILER,"use-compiler");
		deployPropertyMappings.put(KEEP_GEN_CODE,"keep-generated");
		deployPropertyMappings.put(VERSION,"use-version");
		deployPropertyMappings.put(RETAIN_FILES_ON_DEPLOY_FAILURE,"retain-files");
		deployPropertyMappings.put(DELETE_VERSION,"delete-version");
		deployPropertyMappings.put(PRE_COMPILE_JSPS,"pre-compile-jsps");
		deployPropertyMappings.put(VERBOSE,"verbose");
		// Both v and verbose translate to verbose, so either spelling sets the same property.
		deployPropertyMappings.put(_VERBOSE,"verbose");
        deployPropertyMappings.put(MERGE_MODULE_XMLS,"merge-module-xmls");
        deployPropertyMappings.put(CLASSES,"classes");
        deployPropertyMappings.put(UTILJARS,"utiljars");
		
	}
	
	/**
	 * Returns the equivalent property name for the command line option specified
	 */
	public static String getProperty(String option) {
		// The option is looked up exactly as given, so the match is case sensitive. For example,
		// force yields force-deploy, while Force, an unmapped option or null yields null.
		return (String)deployPropertyMappings.get(option);
	}
	
}
