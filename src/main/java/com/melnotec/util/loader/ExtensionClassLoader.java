package com.melnotec.util.loader;

import com.melnotec.util.messages.PLogger;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * This is a special class loader that looks for classes in given extension
 * directory provided to it. Specific implementations of the
 * Extensions might be in different zip/jar files. This classloader understands
 * how to load classes from a directory with classes or zip archives.
 * <p>
 * This loader is a singleton loader. and the instance can
 * be retrieved using the getExtensionClassLoader
 * </p>
 */
public class ExtensionClassLoader extends ProtonURLClassLoader {

	/**
	 * Logger used by this loader
	 */
	private PLogger logger =
		PLogger.getLogger(ExtensionClassLoader.class.getName());

	/**
	 * Static class that defines the File filter used to pick the
	 * jar/zip archives and directories from the extension directory.
	 */
	static class ArchiveFilter implements FileFilter {
		/**
		 * Directories are accepted whatever their name. The jar and zip suffixes are
		 * case-sensitive.
		 */
		public boolean accept(File pathname) {
			if (pathname.getName().endsWith(".jar")) {
				return true;
			}
			if (pathname.getName().endsWith(".zip")) {
				return true;
			}
			if (pathname.isDirectory()) {
				return true;
			}
			return false;
		}
	}

	/* Initialization */
	private ExtensionClassLoader() {
		super(0);
	}

	/**
	 * This is a singleton instance to the extension classloader which will be
	 * used to load the extension classes.
	 */
	private static ExtensionClassLoader theInstance =
		new ExtensionClassLoader();

	/**
	 * Always the same eagerly created instance. Until setExtensionDir is called it finds only what
	 * its parent finds.
	 */
	public static ExtensionClassLoader getExtensionClassLoader() {
		return theInstance;
	}

	private File extDirFile;

	/**
	 * Keyed by file name only, so an archive whose name was already seen is not added again, even
	 * from another directory.
	 */
	private Set archiveSet = new HashSet();

	/**
	 * Returns the already loaded class if there is one; otherwise picks up
	 * any new archives in the extension directory and delegates to the
	 * superclass to find the class.
	 */
	public Class findClass(String name) throws ClassNotFoundException {
		logger.logEvent("Loading Class - >" + name);
		Class cls = findLoadedClass(name);
		if (cls != null) {
			return cls;
		}
		// Rescans the directory on every miss, so archives added later become loadable. Archives
		// removed later stay on the class path.
		updateClasspath();
		return super.findClass(name);
	}

	private void updateClasspath() {
		File[] files = extDirFile == null ? null : extDirFile.listFiles(new ArchiveFilter());
		if (files == null) {
			/* No directory set, or it is missing or cannot be read */
			return;
		}
		for (int i = 0; i < files.length; i++) {
			logger.logEvent(
				"Entry in directory  [" + files[i].getAbsolutePath() + "]");
			/**
			 * Archive is not already added
			 */
			if (!archiveSet.contains(files[i].getName())) {
				logger.logEvent(
					"Adding Class Path for extension Class Loader ["
						+ files[i].getAbsolutePath()
						+ "]");
				// theInstance is this loader, since it is the only instance.
				theInstance.addAppClassPath(files[i].getAbsolutePath());
				archiveSet.add(files[i].getName());
			}
		}
	}

	/**
	 * This is to set the location of the extension directory which needs
	 * to be loaded by this extension class loader
	 * @param extensionDir The directory to load the classes from
	 */
	public void setExtensionDir(String extensionDir)
		throws IllegalArgumentException {
		File extDirFile = new File(extensionDir);
		// Only existence is checked. A regular file passes, but listFiles then returns null and
		// nothing is ever added.
		if (extDirFile.exists()) {
			this.extDirFile = extDirFile;
			setLoaderContext("Extension Class Loader For Directory[" + extensionDir + "]");
		} else {
			throw new IllegalArgumentException(
				"Specified Directory does not exist :" + extensionDir);
		}
	}

	public String getClassPath() {
		updateClasspath();
		return super.getClassPath();
	}

	protected URL[] getMainClassPathRecursively() {
		updateClasspath();
		return super.getMainClassPathRecursively();
	}

	public static void main(String[] args) throws Exception {
		ExtensionClassLoader theInstance = getExtensionClassLoader();
		theInstance.setExtensionDir(args[0]);
		System.out.println(new Date(System.currentTimeMillis()));
		Class cls = theInstance.loadClass(args[1]);
		System.out.println("Loaded Class :" + cls);
		System.out.println(new Date(System.currentTimeMillis()));
		// Loads without initializing the class. The printed times show the cost of each load.
		cls = Class.forName(args[2], false, theInstance);
		System.out.println("Loaded Class :" + cls);
		System.out.println(new Date(System.currentTimeMillis()));
	}

}
