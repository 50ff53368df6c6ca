package com.melnotec.util.java.parser;

import com.melnotec.util.java.parser.util.Range;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.CharacterIterator;

/**
 * A content specification interface.
 * <p>
 * <b>Range:</b> A content is associated with a range that is meaningful to it.
 * <p>
 * <b>Modification:</b> A content can be modified. Methods like
 * {@link #add(int, char[], int, int)} are available for supporting modification
 * operations. The operations are meant to be methods on primitive data types
 * like char.
 * <p>
 * The operations performed on a Content should be reflected on the child
 * content objects. It's up to the implementation to decide how to propagate the
 * modifications to contents of ranges that are affected by the modification.
 */
public interface Content {
	/**
	 * Gets the char at the given index. The index is a global index and not
	 * specific to this content's range.
	 * 
	 * @param index
	 * @return The char at the given index. The index is not local to the range
	 *         of the content.
	 */
	public char getCharAt(int index);

	/**
	 * Gets a {@link CharacterIterator} for iterating through the contents of
	 * the content. <br>
	 * The iterator need not worry about supporting multithreaded access.
	 * <p>
	 * The index values are global.
	 */
	public CharacterIterator getIterator();

	/**
	 * Gets the range of that can be fetched from the Content.
	 * 
	 * @return The range that can be fetched.
	 */
	public Range getRange();

	/**
	 * Gets the content with the given range.
	 * 
	 * @param range
	 *            The range of the content to be fetched.
	 * @return The content object representing the content with a new Range.
	 */
	public Content getContentWithRange(Range range);

	/**
	 * Returns the content as a string value.
	 * 
	 * @return The content as a string value.
	 */
	public String toString();

	/**
	 * Notifies the content that all the changes contained between the calls to
	 * {@link #startEdit()} and {@link #stopEdit()} should be buffered and
	 * committed later.<br/>
	 * Even if the call is made on a child content, the request is directed to
	 * the top level Content node.
	 * 
	 * @throws ContentEditingException
	 */
	public void startEdit() throws ContentEditingException;

	/**
	 * Notifies the content that all the buffered changes so far should be
	 * committed.<br/>
	 * Even if the call is made on a child content, the request is directed to
	 * the top level Content node.
	 * 
	 * @throws ContentEditingException
	 */
	public void stopEdit() throws ContentEditingException;

	/**
	 * Returns the buffer that stores the characters of the content.<br/>
	 * This method is for special purpose implementations where we want direct
	 * access to the content.<br/>
	 * It can cause havoc to the content if the returned buffer is modified.
	 */
	public char[] getChars();

	/**
	 * Adds the given characters to the specified offset.
	 * 
	 * @param offset
	 * @param characters
	 * @return The difference in the number of characters.
	 */
	public int add(int offset, char[] characters);

	/**
	 * Adds the given characters to the specified offset.
	 * 
	 * @param offset
	 * @param characters
	 * @return The difference in the number of characters.
	 */
	public int add(int offset, char[] characters, int charactersOffset,
			int numCharacters);

	/**
	 * Adds the given content at the given offset.
	 * 
	 * @param offset
	 * @param content
	 * @return The difference in the number of characters.
	 */
	public int add(int offset, Content content);

	/**
	 * Replace the characters in the given range with the given characters.
	 * 
	 * @param offset
	 * @param numCharacters
	 * @param characters
	 * @return The difference in the number of characters in this content.
	 */
	public int replace(int offset, int numCharacters, char[] characters);

	/**
	 * Replace the characters in the given range with the given characters.
	 * 
	 * @param offset
	 * @param numCharacters
	 * @param characters
	 * @return The difference in the number of characters in this content.
	 */
	public int replace(int offset, int numCharacters, char[] characters,
			int charactersOffset, int charactersCount);
	
	/**
	 * Uses the characters of the given content's range as the replacement.
	 */
	public int replace(int offset, int numCharacters,Content content);

	/**
	 * Removes the number of characters from the given offset.
	 * 
	 * @param offset
	 * @param numCharacters
	 * @return The change in number of characters caused by this operation.
	 */
	public int remove(int offset, int numCharacters);

	/**
	 * Extends LockException, so callers that catch lock failures also catch editing and save
	 * failures.
	 */
	class ContentEditingException extends LockException {
		/**
		 * The cause is held here and returned by getCause. The printStackTrace overrides print it
		 * after "Actual Reason : ".
		 */
		private Throwable cause = null;

		/**
		 * Created with a cause only, so the message is null.
		 */
		public ContentEditingException(Throwable ex) {
			cause = ex;
		}

		public ContentEditingException(String msg, Throwable ex) {
			super(msg);
			cause = ex;
		}

		public Throwable getCause() {
			return cause;
		}

		public void printStackTrace(PrintWriter stream) {
			super.printStackTrace(stream);
			if (cause != null) {
				stream.println("Actual Reason : ");
				cause.printStackTrace(stream);
			}
		}

		public void printStackTrace(PrintStream stream) {
			super.printStackTrace(stream);
			if (cause != null) {
				stream.println("Actual Reason : ");
				cause.printStackTrace(stream);
			}
		}

		public void printStackTrace() {
			super.printStackTrace();
			if (cause != null) {
				System.err.println("Actual Reason : ");
				cause.printStackTrace();
			}
		}
	}

	/**
	 * Used when buffered edits cannot be written back, as in FileContent.stopEdit0. Catching
	 * ContentEditingException also catches it.
	 */
	class ContentSaveException extends ContentEditingException {
		public ContentSaveException(String msg, Throwable ex) {
			super(msg, ex);
		}

		public ContentSaveException(Throwable ex) {
			super(ex);
		}
	}
}
