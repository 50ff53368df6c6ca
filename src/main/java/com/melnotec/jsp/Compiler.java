/*
 * Compiles JSP files into classes from the command line. main passes the arguments to
 * processCmdArgs, which returns a settings map (JSP files, context root, output and source
 * directories, extra classpath) and sets the static option flags and optional log stream; compile
 * then reads that map, builds a class loader from the classpath, fills in default directories and
 * runs ParserController.generate on each JSP in order. Messages go to the console and, when a log
 * file is open, to it as well. The static failed flag, set by either stage, makes main exit with
 * status 1.
 */
package com.melnotec.jsp;

import com.melnotec.jsp.core.ParserController;
import com.melnotec.jsp.core.ParserPropertiesImpl;
import com.melnotec.util.io.FileUtility;
import com.melnotec.util.jsp.parser.JspException;
import com.melnotec.util.loader.ProtonURLClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A command line JSP compiler.
 * 
 */

public class Compiler {

	/**
	 * Keys of the settings map; plain Object instances compare by identity, so no string key can
	 * collide with them.
	 */
	private final static Object JSP_FILES = new Object();

	private final static Object COMPILED_CLASSES_DIR = new Object();

	private final static Object GEN_SRC_DIR = new Object();

	private final static Object XTRA_CLASSPATH = new Object();

	private final static String WAR_ROOT = "war-root";

	/**
	 * Static options set by processCmdArgs and read by compile; nothing resets them, so they keep
	 * their values for the life of the VM.
	 */
	private static boolean keepGenerated = false;

	private static boolean verbose = false;

	private static boolean interrupt = false;

	/**
	 * True only once out has been opened on the -log file; every write to out is guarded by it.
	 */
	private static boolean logSet = false;

	private static PrintStream out = null;

	/**
	 * Set by compile for any JSP with parse or compilation errors, or by main for any thrown
	 * error; it stays true once set.
	 */
	private static boolean failed = false;

	/**
	 * Command line entry point.
	 * 
	 * @param args
	 *            the JSP files or directory followed by the options
	 */
	public static void main(String[] args) {

		if (args.length < 1) {
			// usage ends the VM with System.exit(-1), so these returns are not reached in
			// practice.
			usage();
			return;
		}
		// -help counts only as the first argument, in any letter case; placed later it is reported
		// as an unknown parameter.
		if (args[0].equalsIgnoreCase("-help")) {
			usage();
			return;
		}

		try {

			// processCmdArgs must run before compile, since it sets the static flags and log
			// stream that compile reads.
			Map cmdParams = processCmdArgs(args);
			new Compiler().compile(cmdParams);
			// out is null when no -log was given; on failure the catch below closes it instead.
			if (out != null)
				out.close();

		} catch (Throwable t) {
			// Any failure, including the empty-JSP-list exception from processCmdArgs, shows only
			// its message on the console; the stack trace goes to the log file only when one is
			// open.
			System.out.println(t.getMessage());
			if (logSet) {
				t.printStackTrace(out);
				out.close();
			}
			failed = true;
		}
		if (failed)
			System.exit(1);
	}

	private void compile(Map props) throws Exception {

		String warRoot = (String) props.get(WAR_ROOT);
		String outDir = (String) props.get(COMPILED_CLASSES_DIR);
		String srcDir = (String) props.get(GEN_SRC_DIR);
		List classpath = (List) props.get(XTRA_CLASSPATH);

		ProtonURLClassLoader loader = new ProtonURLClassLoader("");

		// adding user supplied classpath entries
		if (classpath != null) {
			// Entries that do not exist are dropped here; -cp stores paths without checking, so
			// this is where missing ones are filtered out.
			Iterator it = classpath.iterator();
			while (it.hasNext()) {
				File f = (File) it.next();
				if (f.exists())
					loader.addAppClassPath(f.getAbsolutePath());
			}
		}
		if (verbose)
			System.out.println("The classpath : " + loader.getClassPath());

		// Default output is <warRoot>/WEB-INF/classes when that directory exists, else the working
		// directory: warRoot /app without /app/WEB-INF/classes gives the current directory.
		if (outDir == null) {
			File classesDir = new File(warRoot + File.separator + "WEB-INF"
					+ File.separator + "classes");
			if (classesDir.isDirectory())
				outDir = classesDir.getCanonicalPath();
			else
				outDir = (new File(".")).getCanonicalPath();

		}
		// Without -s, generated sources go to the directory the tool was launched from.
		if (srcDir == null) {

			srcDir = (new File(".")).getCanonicalPath();

		}

		ParserPropertiesImpl pprops = new ParserPropertiesImpl(warRoot, loader,
				outDir, srcDir, null, keepGenerated, false, 0, true);

		List jspFiles = (List) props.get(JSP_FILES);

		System.out.println("Compilation started...");

		if (logSet)
			out.println("Compilation started...");

		for (Iterator it = jspFiles.iterator(); it.hasNext();) {
			File jspFile = (File) it.next();

			if (verbose)
				System.out.println("Compiling : " + jspFile.getAbsolutePath());

			if (logSet)
				out.println("Compiling : " + jspFile.getAbsolutePath());

			// A new ParserController per file, while pprops and its class loader are shared by
			// every JSP.
			JSPOutput op = (new ParserController()).generate(jspFile, pprops);
			// A file fails when its output carries parse exceptions, a compilation message, or
			// both, and both are reported; failed is never cleared, so a later success does not
			// undo an earlier failure.
			if (op != null && (op.getParseExceptionList() != null || op.getCompilationErrorMsg() != null)) {
				failed = true;
				List pExceptionList = op.getParseExceptionList(); // get parse
																	// errors
				String compilationErrorMsg = op.getCompilationErrorMsg();
				if (pExceptionList != null) {
					System.out.println("Parsing " + jspFile.getAbsolutePath()
							+ " failed.\nErrors...");
					if (logSet)
						out.println("Parsing " + jspFile.getAbsolutePath()
								+ " failed.\nErrors...");
					// Each parse error's stack trace goes to standard error through
					// printStackTrace(), while the headings go to standard output.
					for (int i = 0; i < pExceptionList.size(); ++i) {
						((JspException) pExceptionList.get(i))
								.printStackTrace();
						if (logSet) {
							((JspException) pExceptionList.get(i))
									.printStackTrace(out);
						}
					}

				}
				if (compilationErrorMsg != null) {
					System.out.println("Compilation of "
							+ jspFile.getAbsolutePath() + " failed.\nErrors...");
					if (logSet)
						out.println("Compilation of " + jspFile.getAbsolutePath() + " failed.\nErrors...");

					System.out.println(compilationErrorMsg);					
					if (logSet)
						out.println(compilationErrorMsg);
				}
			} else {
				System.out.println("Compilation successful.");
				if (logSet)
					out.println("Compilation successful.");
			}
			// Pauses between files but not after the last; System.in.read blocks until one byte
			// arrives, which on a line-buffered console usually means pressing Enter.
			if (interrupt && it.hasNext()) {
				System.out.println("Press a key to continue...");
				System.in.read();

			}

		}

		// Printed even when some files failed.
		System.out.println("Compiled classes are in :"
				+ (new File(outDir)).getCanonicalPath());
		if (logSet)
			out.println("Compiled classes are in :"
					+ (new File(outDir)).getCanonicalPath());

		if (keepGenerated) {
			System.out.println("Generated source files are in : "
					+ (new File(srcDir)).getCanonicalPath());
			if (logSet)
				out.println("Generated source files are in : "
						+ (new File(srcDir)).getCanonicalPath());
		}

	}

	/**
	 * Turns the argument array into the settings map: args[0] is the JSP list and every later
	 * argument is an option. It also sets the static flags, may open the log stream, and throws
	 * when no JSP is found.
	 */
	private static Map processCmdArgs(String[] args) throws Exception {

		int nargs = args.length;
		Map props = new HashMap();
		// The default root is the current directory; a directory token or each file's parent
		// replaces it.
		String warRoot = ".";
		List classpath = new ArrayList();

		// Both ';' and ',' separate entries, so "a.jsp,b.jsp;c.jsp" yields three tokens.
		StringTokenizer st = new StringTokenizer(args[0], ";,");
		List jspFiles = new ArrayList();
		while (st.hasMoreTokens()) {
			String jspFileNameOrDir = st.nextToken();
			File f = new File(jspFileNameOrDir);
			// Missing entries are only reported; the run stops only if no JSP is left at all.
			if (!f.exists()) {
				System.out.println("File or directory does not exist : "
						+ jspFileNameOrDir);
			} else if (f.isDirectory()) {
				// a directory becomes the context root; remaining tokens are ignored
				warRoot = f.getAbsolutePath();
				// The list is replaced and the loop ends, so "x.jsp;webapp" compiles only the JSPs
				// found under webapp.
				jspFiles = new ArrayList();
				jspFiles.addAll(FileUtility.listFiles(f, ".jsp", true));
				break;
			} else { //file

				// The parent is taken before the suffix check, so even an ignored non-JSP file
				// moves the root; with "a/x.jsp;b/y.jsp" the root ends up as b.
				if (warRoot != null)
					warRoot = f.getParent();
				// Only names ending in ".jsp", case-sensitive, are kept, stored with absolute
				// paths.
				if (f.getName().endsWith(".jsp"))
					jspFiles.add(new File(f.getAbsolutePath()));
				else
					System.out
							.println(" Only JSPs are allowed: Ignoring file "
									+ jspFileNameOrDir);
			}
		}
		// Caught by main, which prints the message and exits with status 1.
		if (jspFiles.isEmpty())
			throw new Exception("No valid JSPs given for compiling.");

		props.put(WAR_ROOT, warRoot);
		props.put(JSP_FILES, jspFiles);

		// Options are scanned twice: this first pass only looks for -log, so the log stream exists
		// before the second pass writes its warnings.
		if (nargs >= 2) {

			for (int i = 1; i < nargs; ++i) {
				if (args[i].equals("-log")) {
					++i;
					// checking if the log file parameter exists
					if (nargs < i + 1) {
						System.out.println(nargs + ":" + i);
						// usage exits the VM, so a trailing -log with no file name never reaches
						// args[i].
						usage();
					}
					File f = new File(args[i]);

					// A directory is reported and the scan continues, so a later -log may still
					// succeed.
					if (f.isDirectory())
						System.out.println("Log file given is a directory:"
								+ args[i]);

					else {
						try {
							// createNewFile leaves an existing file alone, but FileOutputStream
							// then truncates it, so each run replaces the previous log.
							f.createNewFile();
							out = new PrintStream(new FileOutputStream(f));
							logSet = true;
							// The first usable -log wins; the break ends this pass, and the second
							// pass skips every -log with its value.
							break;
						} catch (IOException ioe) {
							System.out
									.println("Could not create the log file to write logs");
						}
					}

				}
			}

			// Each option that takes a value advances i past it, so that value is never read as an
			// option: "-d -keep" makes "-keep" the output directory.
			for (int i = 1; i < nargs; ++i) {

				if (args[i].equals("-d")) {
					++i;
					// checking if the output dir parameter exists correct
					if (nargs < i + 1) {
						System.out.println(nargs + ":" + i);
						usage();
					}
					File f = new File(args[i]);

					// mkdirs also creates missing parents; when it fails the current directory is
					// used and parsing continues.
					if (!f.exists()) { // only if it does not exist yet
						if (!f.mkdirs()) {
							System.out
									.println("Output directory could not be created"
											+ args[i]);
							System.out
									.println("Using current directory as the output directory");
							if (logSet) {
								out.println("Output directory could not be created"
										+ args[i]);
								out
										.println("Using current directory as the output directory");
							}
							f = new File(".");
						}
					}
					// Also catches a path that exists as a regular file, again falling back to the
					// current directory.
					if (!f.isDirectory()) {
						System.out
								.println("Output directory classpath is not a directory "
										+ args[i]);
						System.out
								.println("Using current directory as the output directory");
						if (logSet) {
							out
									.println("Output directory classpath is not a directory "
											+ args[i]);
							out
									.println("Using current directory as the output directory");
						}
						f = new File(".");
					}
					// Stored canonical; a repeated -d overwrites the earlier one.
					props.put(COMPILED_CLASSES_DIR, f.getCanonicalPath());

				} else if (args[i].equals("-s")) {
					++i;
					// checking if the source dir parameter exists
					if (nargs < i + 1) {
						System.out.println(nargs + ":" + i);
						usage();
					}
					// -s repeats the create-or-fall-back steps of -d, storing the result under
					// GEN_SRC_DIR.
					File f = new File(args[i]);
					if (!f.exists()) { // only if it does not exist yet
						if (!f.mkdirs()) {
							System.out
									.println("Source directory could not be created"
											+ args[i]);
							System.out
									.println("Using current directory as the source directory");
							if (logSet) {
								out.println("Source directory could not be created"
										+ args[i]);
								out
										.println("Using current directory as the source directory");
							}
							f = new File(".");
						}
					}
					if (!f.isDirectory()) {
						System.out
								.println("Source directory classpath is not a directory "
										+ args[i]);
						System.out
								.println("Using current directory as the source directory");
						if (logSet) {
							out
									.println("Source directory classpath is not a directory "
											+ args[i]);
							out
									.println("Using current directory as the source directory");
						}
						f = new File(".");
					}
					props.put(GEN_SRC_DIR, f.getCanonicalPath());

				} else if (args[i].equals("-cp")) {
					++i;
					// checking if the classpath parameter exists correct
					if (nargs < i + 1) {
						System.out.println(nargs + ":" + i);
						usage();
					}
					// Each path is made canonical but not checked for existence here; compile
					// drops the missing ones later.
					StringTokenizer st1 = new StringTokenizer(args[i], ",;");
					while (st1.hasMoreTokens()) {
						File f = new File(st1.nextToken());
						classpath.add(f.getCanonicalFile());
					}
				} else if (args[i].equals("-cpd")) {
					++i;
					// checking if the classpath parameter exists correct
					if (nargs < i + 1) {
						System.out.println(nargs + ":" + i);
						usage();
					}
					
					 StringTokenizer st1 = new StringTokenizer(args[i], ",;");
					 // The whole value is taken as a single directory, not split like -cp; a
					 // missing or non-directory path is skipped with no message.
					 File f = new File(args[i]);
					 if(f.exists() && f.isDirectory()){;
					  // Adds each .jar file FileUtility lists in that directory, made canonical.
					  List clp = FileUtility.listFiles(f, ".jar",
								false);
						if (clp != null && clp.size() > 0) {
							for (Iterator it = clp.iterator(); it.hasNext();) {
								classpath.add(((File) it.next())
										.getCanonicalFile());
							}
						}
					} 
				} else if (args[i].equals("-x")) {
					++i;
					if (nargs < i + 1) {
						System.out.println(nargs + ":" + i);
						usage();
					}
					File f = new File(args[i]);
					// Applied after WAR_ROOT was stored, so a valid -x replaces the root taken
					// from the JSP argument; an invalid one leaves that root in place.
					if (f.isDirectory()) {
						props.put(WAR_ROOT, f.getAbsolutePath());
					} else {
						System.out
								.println("Invalid context-root. Doesn't exist or not a folder : "
										+ args[i]);
						if (logSet)
							out.println("Invalid context-root. Doesn't exist or not a folder : "
									+ args[i]);
					}
				} else if (args[i].equals("-keep")) {
					keepGenerated = true;
				} else if (args[i].equals("-verbose")) {
					verbose = true;
				} else if (args[i].equals("-interrupt")) {
					interrupt = true;
				} else if (args[i].equals("-log")) {
					// already handled above, skip it.
					++i;
					
				} else {
					// Unknown options are only reported; parsing goes on.
					System.out.println("Unknown parameter : " + args[i]);
				}

			}
		}
		//adding jars usually used
		String warInf = props.get(WAR_ROOT) + File.separator + "WEB-INF";
		// WEB-INF is looked up under the final root, after any -x: with -x /app,
		// /app/WEB-INF/classes and the jars listed in /app/WEB-INF/lib are appended after the user
		// entries.
		File classDir = new File(warInf + File.separator + "classes");
		if (classDir.isDirectory())
			classpath.add(classDir);

		File libDir = new File(warInf + File.separator + "lib");
		if (libDir.isDirectory()) {
			List jars = FileUtility.listFiles(libDir, ".jar", false);
			if (jars != null && jars.size() > 0) {
				for (Iterator it = jars.iterator(); it.hasNext();) {
					classpath.add(((File) it.next()).getCanonicalFile());
				}
			}
		}

		// Always a list, possibly empty.
		props.put(XTRA_CLASSPATH, classpath);

		return props;
	}

	/**
	 * Prints the option summary and ends the VM with exit status -1, so no caller continues after
	 * it.
	 */
	private static void usage() {
		System.out
				.println("Usage :- \n"
						+ "java com.melnotec.jsp.Compiler <jsp-files>  [-d <output-dir>] \n"
						+ "\t[-s<src-output-dir>] [-cp <classpath>] [-cpd <classpath-dir>] \n"
						+ "\t[-x <context-root>] [-log <file-name>] [-verbose] [-keep] [-interrupt] \n\n"
						+ "   <jsp-files> JSP file names or a directory name.\n"
						+ "\t File names should be separated by commmas|semicolons.\n"
						+ "\t If it is a directory, all the JSP files in the directory are compiled\n"
						+ "\t recursively, taking it as the context root.\n"
						+ "\t If jsp files are given, the parent directory is taken as context-root.\n"
						+ "   -x <context-root> This directory will be used as the context root.\n"
						+ "   -log <file-name> Output will be redirected to this file. \n"
						+ "\t Default: console\n"
						+ "   -cp <classpath> classpath of beans,helper classes, etc. used by JSPs.\n"
						+ "\t Paths to be separated by commmas|semicolons.\n"
						+ "   -cpd <classpath-dir> classpath directory containing the jars.\n"
						+ "   -d <output-dir> directory in which the compiled classes are to be put.\n"
						+ "\t Default: <context-root>/WEB-INF/CLASSES directory or current directory.\n"
						+ "   -s <src-output-dir>dir in which the generated source files are to be kept.\n"
						+ "\t Default: current directory\n"
						+ "   -keep To keep the generated src files\n"
						+ "   -verbose For verbose output\n"
						+ "   -interrupt Interrupts after compiling every JSP");
		System.exit(-1);
	}
}
