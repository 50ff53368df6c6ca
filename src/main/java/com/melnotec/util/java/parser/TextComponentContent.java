/*
 * Keeps a char snapshot of a Swing text component's document, from a start offset to its end, and
 * mirrors each edit into that document. Every add, replace or remove first runs the inherited
 * operation, then applies the same change to the document at the local position plus docOffset.
 * Document failures do not escape those calls: the last one is kept and rethrown as a
 * ContentEditingException when the edit stops, and it is cleared when an edit starts.
 */
package com.melnotec.util.java.parser;

import com.melnotec.util.java.parser.util.Range;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class TextComponentContent extends AbstractContent {

	private JTextComponent component;
	/**
	 * Document offset at which the inherited buffer starts.
	 */
	private int docOffset = 0;
	private BadLocationException ble = null;

	public TextComponentContent(JTextComponent component) throws BadLocationException {
		super(getChars(component, 0));
		this.component = component;
	}

	public TextComponentContent(JTextComponent component, int offset) throws BadLocationException {
		// The range is built from 0 and the remaining length: a 100-char document with offset 30
		// gives 0 and 70, and local index 0 maps to document offset 30.
		super(getChars(component, offset), new Range(0, component.getDocument().getLength()
				- offset));
		this.component = component;
		this.docOffset = offset;
	}

	private static char[] getChars(JTextComponent component, int offset) throws BadLocationException {

		int len = component.getDocument().getLength() - offset;
		return component.getDocument().getText(offset, len).toCharArray();
	}

	/**
	 * Derived contents keep the same component and offset, so their edits land at the matching
	 * place in the same document.
	 */
	public TextComponentContent(TextComponentContent tcc, Range range) {
		super(tcc, range);
		this.component = tcc.component;
		this.docOffset = tcc.docOffset;
	}

	public Content getContentWithRange(Range range) {
		return new TextComponentContent(this, range);
	}

	protected void startEdit0() throws ContentEditingException {
		ble = null;
	}

	protected void actualAdd(int afterPos, char[] newChars, int nwoffset, int nwlen) {
		super.actualAdd(afterPos, newChars, nwoffset, nwlen);
		try {
			component.getDocument().insertString(docOffset + afterPos, new String(newChars, nwoffset, nwlen),
					null);
		} catch (BadLocationException e) {
			ble = e;
			e.printStackTrace();
		}
	}

	protected void actualReplace(int oldoffset, int oldlen, char[] newChars, int nwoffset,
			int nwlen) {
		super.actualReplace(oldoffset, oldlen, newChars, nwoffset, nwlen);
		try {
			component.getDocument().remove(docOffset + oldoffset, oldlen);
			component.getDocument().insertString(docOffset + oldoffset, new String(newChars, nwoffset, nwlen),
					null);
		} catch (BadLocationException e) {
			ble = e;
			e.printStackTrace();
		}
	}

	protected void actualRemove(int offset, int length) {
		super.actualRemove(offset, length);
		try {
			component.getDocument().remove(docOffset + offset, length);
		} catch (BadLocationException e) {
			ble = e;
			e.printStackTrace();
		}
	}

	protected void stopEdit0() throws ContentEditingException {
		if (ble != null) {
			BadLocationException localble = ble;
			ble = null;
			throw new ContentEditingException(localble);
		}
	}
}
