package com.melnotec.util.java.parser;

import java.io.File;
import java.io.IOException;

/**
 * This class represents an entire file as a source.
 */

public class JavaSourceFile implements Source {

	/** the whole java file (system dependent) */
	private File theFile = null;

	private Content content = null;

	private long lastModified = -1;
	
	private String name = null;
	
	private int type;

	public JavaSourceFile(File file,String name) throws IOException {
		// Uses the same type value that JavaSourceString.getType returns.
		this(file, name, 12);
	}

	public JavaSourceFile(File theFile,String name,int type) throws IOException {
		this.theFile = theFile;
		this.type = type;
		// The file is loaded before name is set. A failed read leaves no instance.
		refresh();

		this.name = name;
	}

	private boolean needRefresh() {
		// Only a strictly newer timestamp triggers a reload. The initial -1 forces a load on first
		// use.
		if (new File(theFile.getAbsolutePath()).lastModified() > lastModified)
			return true;
		else
			return false;
	}

	/**
	 * This is a refresh method. It will simply reload the file when the source
	 * content has changed.
	 */
	public void refresh() throws IOException {
		reload();
	}

	/**
	 * Reloads the whole file if it was not loaded yet or has been modified
	 * since it was last loaded.
	 */
	public void reload() throws IOException {
		if (content == null || needRefresh()) {
			// The content object is replaced on reload; Content obtained earlier keeps the old
			// text.
			theFile = new File(theFile.getAbsolutePath());
			lastModified = theFile.lastModified();
			content = new FileContent(theFile);
		}
	}

	/**
	 * @return the file as ID
	 */
	public Object getSourceId() {
		return theFile;
	}
	
	public String getName() {
		return name;
	}

	public String toString() {
		return theFile.toString();
	}

	public Content getContent() {
		return content;
	}
	
	public int getType() {
		return type;
	}

}
