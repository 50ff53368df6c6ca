package com.melnotec.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A class for loading and saving properties in a disk File.
*/


public class PropsReader {
	/**
	 * Null means there is no backing file: load() and save(String) do nothing and getProperties()
	 * returns null.
	 */
	String propsFile;
	private Properties props;

	/**
	 * Costructor to be used when needs to create an empty instance
	 * of PropsReader
	 */
	public PropsReader() {
		propsFile = null;
		props = new Properties();
	}
	/**
	 * Constructor that accepts a filename. When this method is used,
	 * it creates a File object and opens a connection to the file
	 * and loads the properties from it
	 * @param filename the name of the file to be loaded.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */

	public PropsReader(String filename) throws FileNotFoundException, IOException {
		this(new File(filename));
	}

	/**
	 * Constructor that accepts a <tt>File</tt> Object. When this method is used,
	 * it opens a connection to the file and loads the properties from it
	 * @param file the file to be loaded.
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public PropsReader(File file) throws FileNotFoundException, IOException {
		// The absolute path is resolved now, against the current working directory.
		props = new Properties();
		propsFile = file.getAbsolutePath();
		load();
	}

	/**
	 * Constructor that uses a FileInputStream to load the properties. When
	 * this method is used, the underlying method load is used to perform
	 * actual loading of properties
	 * @param fi <tt>FileInputStream</tt> to be used to load the properties
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public PropsReader(FileInputStream fi) throws FileNotFoundException, IOException {
		fi.getFD();
		// Created before load() because loading adds entries to it. This constructor leaves
		// propsFile null, so getProperties() returns null until a file name is set.
		props = new Properties();
		load(fi);
	}

	/**
	 * get the name of the file used to load properties
	 * @return the name of the file user to load the properties
	 */
	public String getFileName() {
		return propsFile;
	}

	/**
	 * set the name of the file to load from or to
	 * @param filename
	 */
	public void setFileName(String filename) throws FileNotFoundException, IOException {
		// Properties.load adds to the current entries without clearing them, so keys missing from
		// the new file keep their old values.
		propsFile = filename;
		load();
	}

	/**
	 * get the properties
	 * @return the properties, or null when no file name is set
	 */
	public Properties getProperties() {
		// Null even when properties were loaded from a stream, as long as no file name is set.
		if (propsFile == null) {
			return null;
		}
		return props;
	}

	/**
	 * set the properties
	 * @param props
	 */

	public void setProperties(Properties props) {
		this.props = props;
	}

	/**
	 * Saves properties into the file named during object construction
	 * @param comments
	 * @throws IOException
	 */
	public void save(String comments) throws IOException {
		if (propsFile == null) {
			return;
		}
		// Replaces the whole file with the current properties.
		FileOutputStream fo = new FileOutputStream(new File(propsFile));
		try {
			save(fo, comments);
		} finally {
			fo.close();
		}
	}

	/**
	 * Saved the properties into the specified OutputStream
	 * @param os
	 * @param comments
	 * @throws IOException
	 */
	public void save(OutputStream os, String comments) throws IOException {
		props.store(os, comments);
	}

	/**
	 * Loads the properties from a named File
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void load() throws FileNotFoundException, IOException {
		if (propsFile == null)
			return;
		FileInputStream fi = new FileInputStream(new File(propsFile));
		try {
			load(fi);
		} finally {
			fi.close();
		}
	}

	/* Loads properties from a specified InputStream
	 * @param is InputStream
	 */
	public void load(InputStream is) throws FileNotFoundException, IOException {
		props.load(is);
	}

}
