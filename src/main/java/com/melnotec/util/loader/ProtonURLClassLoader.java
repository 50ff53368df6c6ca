package com.melnotec.util.loader;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * The class loader of the server's applications and extensions: a URLClassLoader whose class path
 * can grow after it is created, given as file paths (jar, zip or directory). A class path string
 * may hold several paths separated by the path separator of the platform.
 * <p>
 * By default classes are looked up in the parent first. With setDelegateToParent(false) the loader
 * looks in its own class path first (except for classes of the java runtime), so an application can
 * prefer its own copies of classes.
 * </p>
 */
public class ProtonURLClassLoader extends URLClassLoader {

	static {
		registerAsParallelCapable();
	}

	private boolean delegateToParent = true;

	private String loaderContext = "";

	public ProtonURLClassLoader(URL[] url) {
		super(url);
	}

	/**
	 * @param id class path of the loader
	 */
	public ProtonURLClassLoader(String id) {
		super(new URL[0]);
		addAppClassPath(id);
	}

	/**
	 * @param id class path entries of the loader
	 */
	public ProtonURLClassLoader(String[] id) {
		super(new URL[0]);
		for (int i = 0; i < id.length; i++) {
			addAppClassPath(id[i]);
		}
	}

	/**
	 * @param id class path of the loader
	 * @param parent parent loader
	 */
	public ProtonURLClassLoader(String id, ClassLoader parent) {
		super(new URL[0], parent);
		addAppClassPath(id);
	}

	public ProtonURLClassLoader(URL[] url, ClassLoader parent) {
		super(url, parent);
	}

	/**
	 * An empty loader; its class path is added later. The loader is parallel capable, so any number
	 * of threads may load classes through it at once.
	 *
	 * @param numberOfParallelThreadsExpected threads expected to load classes at the same time
	 */
	public ProtonURLClassLoader(int numberOfParallelThreadsExpected) {
		super(new URL[0]);
	}

	public ProtonURLClassLoader(String id, int numberOfParallelThreadsExpected, ClassLoader parent) {
		super(new URL[0], parent);
		addAppClassPath(id);
	}

	public ProtonURLClassLoader(URL[] url, int numberOfParallelThreadsExpected, ClassLoader parent) {
		super(url, parent);
	}

	/**
	 * Adds file paths (separated by the path separator) to the class path. Empty entries are
	 * skipped.
	 */
	public void addAppClassPath(String path) {
		if (path == null) {
			return;
		}
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		while (st.hasMoreTokens()) {
			String entry = st.nextToken().trim();
			if (entry.length() > 0) {
				addURL(toURL(new File(entry)));
			}
		}
	}

	/**
	 * Adds file paths as addAppClassPath does, and with every jar also the jars its manifest names
	 * in Class-Path (relative to the jar), as J2EE modules and utility jars name the jars they use.
	 */
	public void addAndLoadAppClassPath(String path) {
		if (path == null) {
			return;
		}
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		while (st.hasMoreTokens()) {
			String entry = st.nextToken().trim();
			if (entry.length() > 0) {
				addWithManifestClassPath(new File(entry), new ArrayList());
			}
		}
	}

	private void addWithManifestClassPath(File file, List seen) {
		URL url = toURL(file);
		if (seen.contains(url)) {
			return;
		}
		seen.add(url);
		addURL(url);
		if (!file.isFile()) {
			return;
		}
		String manifestClassPath = null;
		try {
			JarFile jar = new JarFile(file);
			try {
				Manifest manifest = jar.getManifest();
				if (manifest != null) {
					manifestClassPath = manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
				}
			} finally {
				jar.close();
			}
		} catch (IOException e) {
			// not an archive: it stays on the class path as it is
			return;
		}
		if (manifestClassPath == null) {
			return;
		}
		StringTokenizer st = new StringTokenizer(manifestClassPath, " ");
		while (st.hasMoreTokens()) {
			addWithManifestClassPath(new File(file.getParentFile(), st.nextToken()), seen);
		}
	}

	/**
	 * Adds URLs to the class path, skipping those it already has.
	 */
	public void addClasspathURLs(URL[] urls) {
		if (urls == null) {
			return;
		}
		for (int i = 0; i < urls.length; i++) {
			addURL(urls[i]);
		}
	}

	/**
	 * Adds a URL unless the class path already has it.
	 */
	protected void addURL(URL url) {
		URL[] urls = getURLs();
		for (int i = 0; i < urls.length; i++) {
			if (urls[i].equals(url)) {
				return;
			}
		}
		super.addURL(url);
	}

	/**
	 * @return the class path of this loader and of its parent loaders of this kind, parents first,
	 *         as file paths separated by the path separator
	 */
	public String getClassPath() {
		URL[] urls = getMainClassPathRecursively();
		StringBuffer buff = new StringBuffer();
		for (int i = 0; i < urls.length; i++) {
			if (buff.length() > 0) {
				buff.append(File.pathSeparator);
			}
			buff.append(toPath(urls[i]));
		}
		return buff.toString();
	}

	/**
	 * @return the URLs of the parent loaders of this kind (parents first) followed by this loader's
	 */
	protected URL[] getMainClassPathRecursively() {
		List all = new ArrayList();
		ClassLoader parent = getParent();
		if (parent instanceof ProtonURLClassLoader) {
			URL[] parentUrls = ((ProtonURLClassLoader) parent).getMainClassPathRecursively();
			for (int i = 0; i < parentUrls.length; i++) {
				all.add(parentUrls[i]);
			}
		}
		URL[] urls = getURLs();
		for (int i = 0; i < urls.length; i++) {
			if (!all.contains(urls[i])) {
				all.add(urls[i]);
			}
		}
		return (URL[]) all.toArray(new URL[all.size()]);
	}

	/**
	 * @param delegateToParent false to look in this loader's own class path before the parent's
	 */
	public void setDelegateToParent(boolean delegateToParent) {
		this.delegateToParent = delegateToParent;
	}

	/**
	 * @param loaderContext what the loader is for, as shown by toString
	 */
	public void setLoaderContext(String loaderContext) {
		this.loaderContext = loaderContext;
	}

	protected Class findClass(String name) throws ClassNotFoundException {
		return super.findClass(name);
	}

	protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (delegateToParent || name.startsWith("java.") || name.startsWith("javax.")) {
			return super.loadClass(name, resolve);
		}
		synchronized (getClassLoadingLock(name)) {
			Class cls = findLoadedClass(name);
			if (cls == null) {
				try {
					cls = findClass(name);
				} catch (ClassNotFoundException e) {
					return super.loadClass(name, resolve);
				}
			}
			if (resolve) {
				resolveClass(cls);
			}
			return cls;
		}
	}

	public String toString() {
		return "ProtonURLClassLoader[" + loaderContext + "]";
	}

	private static URL toURL(File file) {
		try {
			return file.getAbsoluteFile().toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("Invalid class path entry: " + file);
		}
	}

	private static String toPath(URL url) {
		if ("file".equals(url.getProtocol())) {
			try {
				return new File(url.toURI()).getPath();
			} catch (Exception e) {
				return url.getPath();
			}
		}
		return url.toString();
	}
}
