/*
 * Presents a Swing text component as a Source of Java type, named by the given class name. Its
 * content is a TextComponentContent snapshot from startOffset to the end of the document, taken at
 * construction and taken again on each reload or refresh; getContent returns the latest one.
 */
package com.melnotec.util.java.parser;

import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class TextComponentJavaSource implements Source {

	private String className;
	private JTextComponent component;
	private TextComponentContent content;
	private int startOffset = 0;

	public TextComponentJavaSource(JTextComponent component, String className) throws BadLocationException {
		this(component, className, 0);
	}

	public TextComponentJavaSource(JTextComponent component, String className, int offset)
			throws BadLocationException {
		this.className = className;
		this.component = component;
		this.startOffset = offset;
		reload();
	}

	public void refresh() throws IOException, BadLocationException {
		reload();
	}

	public void reload() throws BadLocationException {
		content = new TextComponentContent(component, startOffset);
	}

	public Content getContent() {
		return content;
	}

	/**
	 * The id comes from the component's hash code, not its text, so reloading does not change it.
	 */
	public Object getSourceId() {
		return new Integer(component.hashCode());
	}

	public String getName() {
		return className;
	}

	public int getType() {
		return JAVA_TYPE;
	}
}
