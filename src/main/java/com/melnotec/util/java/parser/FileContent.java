package com.melnotec.util.java.parser;

import com.melnotec.util.java.parser.util.Range;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Content backed by a file; changes are written back to the file when editing
 * stops.
 */
public class FileContent extends AbstractContent {
	/**
	 * Null for sub contents made with the range constructor. Those forward their edits to the
	 * root, whose stopEdit0 does the write.
	 */
	private File file = null;

	/**
	 * Creator.
	 * 
	 * @param file
	 *            File which needs to be read from the disk and kept in buffer.
	 */
	public FileContent(File file) throws IOException {
		super(getFileContents(file));
		this.file = file;
	}

	/**
	 * Creator - with an already loaded char buffer.
	 * 
	 * @param file
	 *            File object.
	 * @param b
	 *            char buffer.
	 */
	protected FileContent(File file, char[] b) {
		super(b);
		this.file = file;
	}

	/**
	 * @see AbstractContent#AbstractContent(AbstractContent,Range)
	 */
	protected FileContent(AbstractContent content, Range r) {
		super(content, r);
	}

	public Content getContentWithRange(Range r) {
		return new FileContent(this, r);
	}

	/**
	 * No preparation is needed before editing a file.
	 */
	protected void startEdit0() throws ContentEditingException {
	}

	private static char[] getFileContents(File file) throws IOException {
		char[] b = new char[(int) file.length()];
		// FileReader decodes with the platform default charset, and FileWriter in stopEdit0
		// encodes with the same one.
		FileReader reader = new FileReader(file);
		int n = 0;
		try {
			int r;
			while (n < b.length && (r = reader.read(b, n, b.length - n)) != -1) {
				n += r;
			}
		} finally {
			reader.close();
		}
		if (n < b.length) {
			char[] t = new char[n];
			System.arraycopy(b, 0, t, 0, n);
			b = t;
		}
		return b;
	}

	/**
	 * Overwrites the whole file with the full buffer. A failure to close is also wrapped as
	 * ContentSaveException.
	 */
	protected void stopEdit0() throws ContentSaveException {
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			writer.write(getChars());
		} catch (IOException ex) {
			throw new Content.ContentSaveException(ex);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ex) {
					throw new Content.ContentSaveException(ex);
				}
			}
		}
	}
}
