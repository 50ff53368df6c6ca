package com.melnotec.jsp.util;

import com.melnotec.jsp.ParserProperties;
import com.melnotec.util.jsp.parser.JspException;
import com.melnotec.util.messages.PLogger;

import java.io.File;

public class ObtainServletInfo {
	// jsp path relative to the context root
	String pathFromCtxtRoot;
	ParserProperties props = null;
	String jspFilePath;
	private String FS = File.separator;

	private String packageDir =
		"com"
			+ FS
			+ "melnotec"
			+ FS
			+ "jsp"
			+ FS
			+ "generated";

	private static String defNameBegin = "codegen_";
	private static String underScore = "_";

	private String servletFullPath = null;

	/* 
	 * jspFileName = file path
	 * pl = parser properties
	 */
	public ObtainServletInfo(String jspFileName, ParserProperties pl) {
		props = pl;
		jspFilePath = jspFileName;
	}
	/*
	 * jspFile = file 
	 * pl = parser properties
	 */
	public ObtainServletInfo(File jspFile, ParserProperties pl) {
		props = pl;
		jspFilePath = jspFile.toString();
	}

	/**
	 * @return
	 * @throws JspException
	 */
	public String getServletFullPath() throws JspException {
		// Each call recomputes the path and may delete earlier generated files.
		servFullPath();
		return servletFullPath;
	}
	/**
	 * @return
	 */
	public String getPubClassName() {
		// Valid only after getServletFullPath has run, since servletFullPath is null before that.
		// For example, a path ending in Foo_pmt_2.java gives "Foo_pmt_2".
		int pos = servletFullPath.lastIndexOf(File.separator);
		int endDot = servletFullPath.lastIndexOf(".java");
		return servletFullPath.substring(pos + 1, endDot);
	}
	
	private void servFullPath() throws JspException {
		String tempDir = props.getTempDirectory();
		String newPackageDir = props.getPackageName();
		String newClassName = props.getGeneratedClassName();
		boolean createTempDir = props.createTempDirectoryIfNotExists();
		String servletName = null;
		String javaFileName = null;
		try {
			if (tempDir != null) {
				File f = new File(tempDir);
				if (!f.exists()) {
					if (createTempDir) {
						f.mkdirs();
					}
				}

			} else {
				// no temp directory configured: use the directory of the jsp file
				int pos = jspFilePath.lastIndexOf(File.separator);
				if (pos == jspFilePath.length() - 1) {
					pos = pos - 1;
				}
				tempDir = jspFilePath.substring(0, pos);
			}
			// full path for java and class files
			String packDir = "";

			// if the package name has been provided, then put the gen'd
			// servlet in the package else you put it in the tempfiles
			if (newPackageDir != null) {
				packDir = newPackageDir.replace('.', File.separatorChar);
			}

			// Without a package name the java file goes directly into tempDir.
			String newStr = tempDir + File.separator + packDir;
			File file = new File(newStr);
			if (!file.exists()) {
				// need to create the package dir's and the class name dir
				file.mkdirs();
			}

			// the jsp path relative to the war root directory
			int start = props.getWarRoot().length();
			// jspFilePath must begin with the war root, and the extra 1 skips the separator. Root
			// /w and /w/a/b.jsp give a/b.jsp.
			if (!props.getWarRoot().endsWith(File.separator)) {
				start = start + 1;
			}
			pathFromCtxtRoot = jspFilePath.substring(start);

			if (newClassName == null) {
				servletName =
					ServletNameResolver.getServletName(
						pathFromCtxtRoot.replace(File.separatorChar, '/'))
						+ "_pmt_";
			} else {
				servletName =
					ServletNameResolver.getServletName(
						newClassName.replace(File.separatorChar, '/'))
						+ "_pmt_";
			}
			
			// appending the file separator to the output directory so
			// generation doesnt fail anywhere.
			if (!newStr.endsWith(FS)) {
				newStr = newStr + FS;
			}
			// Index 0 clears files starting with servletName, while a higher index deletes only
			// the previous version. For example, index 2 removes X_pmt_1 and the new file is
			// X_pmt_2.java.
			int idx = props.getCompilationIndex();
			if (idx == 0) {
				removeOldFiles(newStr, servletName);
			}
			if (idx > 0) {
				removeJavaAndClassFile(newStr, servletName + (idx - 1));
			}
			
			javaFileName = servletName + idx + JspUtil.JAVA_EXTN;
			servletFullPath = newStr + javaFileName;

		} catch (Exception ex) {
			logger.debug("ServFullPath");
			// Any failure here, including directory and substring errors, reaches the caller as
			// JspException.
			throw new JspException(ex);
		}

	}
	/* helper method for deleting the prev generated servlet file
	 * 
	 */
	// the servlet that need to be deleted is servletName + idx - 1
	private void removeJavaAndClassFile(String tempDir, String servletName) {
		// Class files are looked for under the output directory in com/melnotec/jsp/generated,
		// whatever package name is configured.
		String compileDir = props.getOutputDirectoryPath();
		String packDir = compileDir + FS + packageDir + FS;

		File javaFile =
			new File(tempDir, servletName + JspUtil.JAVA_EXTN);
		File classFile =
			new File(packDir, servletName + ".class");
		if (javaFile.exists()) {
			javaFile.delete();
		}

		if (classFile.exists()) {
			classFile.delete();
		}
	}
	/**
	 * Helper method for deleting the prev generated servlet file
	 * @param tempDir
	 * @param servletName
	 */

	private void removeOldFiles(String tempDir, String servletName) {
		String compileDir = props.getOutputDirectoryPath();
		String packDir = compileDir + FS + packageDir + FS;

		File javaDir = new File(tempDir);
		File classDir = new File(packDir);
		String[] javaFiles = javaDir.list();
		String[] classFiles = classDir.list();
		if (javaFiles != null) {
			int javaLen = javaFiles.length;
			for (int k = 0; k < javaLen; k++) {
				if (javaFiles[k].startsWith(servletName)) {
					new File(tempDir, javaFiles[k]).delete();
				}
			}
		}

		if (classFiles != null) {
			int classLen = classFiles.length;
			for (int s = 0; s < classLen; s++) {
				if (classFiles[s].startsWith(servletName)) {
					new File(packDir, classFiles[s]).delete();
				}
			}
		}
	}

	/**
	 * @return the jsp path relative to the war root
	 */
	public String getJspNameFromWarRoot() {
		return pathFromCtxtRoot;
	}

	private PLogger logger =
		PLogger.getLogger(ObtainServletInfo.class.getName());
}
