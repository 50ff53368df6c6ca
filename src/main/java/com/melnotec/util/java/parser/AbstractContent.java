/*
 * Holds editable parser text either as a root that owns a char array or as a child that views a
 * range of a parent and forwards every read and edit upward. Edits are accepted only between
 * startEdit and stopEdit on the root: the first startEdit copies buf into a StringBuffer, edits
 * change that buffer, and the outermost stopEdit copies it back into buf. Children and iterators
 * record a modCount and throw ConcurrentModificationException once it no longer matches. Indices
 * given to getCharAt and the iterator are global, not relative to a child's range.
 */
package com.melnotec.util.java.parser;

import com.melnotec.util.java.parser.util.Range;

import java.text.CharacterIterator;
import java.util.ConcurrentModificationException;

/**
 * An abstract class that provides most of the implementation for a content
 * object.
 */
public abstract class AbstractContent implements Content {
	/**
	 * Only a root sets this; a child built from another content leaves it null and reads through
	 * its parent.
	 */
	protected char[] buf = null;

	protected Range range = null;

	/**
	 * Non-null only between the root's outermost startEdit and stopEdit; while set it, not buf,
	 * holds the current text.
	 */
	protected StringBuffer editBuffer = null;

	protected AbstractContent parent = null;

	/**
	 * Counts edits on the root. A child keeps a copy and fails with
	 * ConcurrentModificationException once the parent's count differs.
	 */
	protected int modCount = 0;

	/**
	 * Nesting depth of startEdit calls on the root; edits throw while it is 0.
	 */
	protected int editCount = 0;

	/**
	 * The modCount at which buf last matched editBuffer, letting getChars skip recopying when
	 * nothing changed.
	 */
	private int bufModCount = 0;

	/**
	 * Creator.
	 * 
	 * @param b
	 *            char array for this content object.
	 */
	public AbstractContent(char[] b) {
		buf = b;
		range = new Range(0, b.length);
	}

	/**
	 * Creator - for creating a sub content.
	 * 
	 * @param b
	 *            the base char array
	 * @param r
	 *            the range for this content object.
	 */
	public AbstractContent(char[] b, Range r) {
		buf = b;
		range = r;
	}

	/**
	 * Creator.
	 * 
	 * @param content
	 *            base content
	 * @param r
	 *            range for this content object.
	 */
	public AbstractContent(AbstractContent content, Range r) {
		// Copying the parent's count makes the child start in step with it; the child never gets
		// its own buf.
		modCount = content.modCount;
		parent = content;
		range = r;
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized char getCharAt(int index) {
		checkForCoModification();
		if (!range.containsClose(index)) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		if (parent != null) {
			return parent.getCharAt(index);
		}
		if (editBuffer != null) {
			return editBuffer.charAt(index);
		}
		return buf[index];
	}

	/**
	 * {@inheritDoc}
	 */
	public CharacterIterator getIterator() {
		return new ContentIterator();
	}

	/**
	 * {@inheritDoc}
	 */
	public Range getRange() {
		return range;
	}

	public abstract Content getContentWithRange(Range r);

	/**
	 * {@inheritDoc}
	 */
	public void startEdit() throws ContentEditingException {
		if (parent != null) {
			checkForCoModification();
			parent.startEdit();
		} else {
			startEdit0();
			synchronized (this) {
				// Only the outermost startEdit copies buf; nested calls just deepen the count, and
				// setting bufModCount marks buf as matching the new buffer.
				if (editCount == 0) {
					editBuffer = new StringBuffer(new String(buf));
					bufModCount = modCount;
				}
				editCount++;
			}
		}
	}

	protected abstract void startEdit0() throws ContentEditingException;

	private void checkForCoModification() {
		// Compares only with the direct parent: after one child of the root edits, the root's
		// count rises and every earlier sibling throws on its next checked call.
		if (parent != null && parent.modCount != modCount) {
			throw new ConcurrentModificationException(
					"Parent content was modified");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public int add(int offset, char[] chars) {
		return add(offset, chars, 0, chars.length);
	}

	/**
	 * {@inheritDoc}
	 */
	public int add(int offset, char[] chars, int charsOffset, int numChars) {
		checkForCoModification();
		int added = numChars;
		if (parent != null) {
			// A child shifts its local offset by its range start: with range (10, 5), add(3, "ab")
			// inserts at parent offset 13, and this range and each ancestor's grow by 2 as the
			// calls return; taking the parent's count keeps this child valid.
			added = parent.add(range.getStart() + offset, chars, charsOffset,
					numChars);
			modCount = parent.modCount;
		} else {
			checkInEditingMode();
			if (numChars > 0) {
				actualAdd(offset, chars, charsOffset, numChars);
				modCount++;
			}
		}
		range = new Range(range.getStart(), range.getCount() + added);
		return added;
	}

	protected void actualAdd(int offset, char[] chars, int charsOffset,
			int numChars) {
		editBuffer.insert(offset, chars, charsOffset, numChars);
	}

	public int add(int offset, Content content) {
		Range r = content.getRange();
		return add(offset, content.getChars(), r.getStart(), r.getCount());
	}

	/**
	 * {@inheritDoc}
	 */
	public int replace(int offset, int numChars, char[] chars) {
		return replace(offset, numChars, chars, 0, chars.length);
	}

	/**
	 * {@inheritDoc}
	 */
	public int replace(int offset, int numChars, char[] chars, int charsOffset,
			int charsCount) {
		checkForCoModification();
		// Replacing 3 chars with 5 gives delta 2; unlike add, the root bumps modCount even when
		// nothing changes.
		int delta = charsCount - numChars;
		if (parent != null) {
			delta = parent.replace(range.getStart() + offset, numChars, chars,
					charsOffset, charsCount);
			modCount = parent.modCount;
		} else {
			checkInEditingMode();
			actualReplace(offset, numChars, chars, charsOffset, charsCount);
			modCount++;
		}
		range = new Range(range.getStart(), range.getCount() + delta);
		return delta;
	}

	protected void actualReplace(int offset, int numChars, char[] chars,
			int charsOffset, int charsCount) {
		editBuffer.replace(offset, offset + numChars, new String(chars,
				charsOffset, charsCount));
	}

	public int replace(int offset, int numChars, Content content) {
		Range range = content.getRange();
		return replace(offset, numChars, content.getChars(), range.getStart(),
				range.getCount());
	}

	/**
	 * {@inheritDoc}
	 */
	public int remove(int offset, int numChars) {
		checkForCoModification();
		// Removal always shrinks the range by numChars, e.g. remove(4, 3) on a count of 10 leaves
		// 7.
		int delta = -numChars;
		if (parent != null) {
			delta = parent.remove(range.getStart() + offset, numChars);
			modCount = parent.modCount;
		} else {
			checkInEditingMode();
			actualRemove(offset, numChars);
			modCount++;
		}
		range = new Range(range.getStart(), range.getCount() + delta);
		return delta;
	}

	private void checkInEditingMode() {
		if (editCount == 0) {
			throw new IllegalStateException(
					"Editing was not started - take a write lock on the AST");
		}
	}

	protected void actualRemove(int offset, int numChars) {
		editBuffer.delete(offset, offset + numChars);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stopEdit() throws ContentEditingException {
		// An unbalanced call throws. Only the outermost stopEdit copies the buffer into buf; modCount
		// is kept.
		checkForCoModification();
		if (parent != null) {
			parent.stopEdit();
		} else {
			synchronized (this) {
				if (editCount == 0) {
					throw new IllegalStateException(
							"Editing was not started - take a write lock on the AST");
				}
				editCount--;
				if (editCount == 0) {
					if (editBuffer == null) {
						throw new IllegalStateException(
								"Editing was not started - take a write lock on the AST");
					}
					// Commits into a fresh array; bufModCount is read only while editBuffer is
					// set, and the next startEdit sets it again.
					buf = new char[editBuffer.length()];
					editBuffer.getChars(0, editBuffer.length(), buf, 0);
					editBuffer = null;
					bufModCount = 0;
					// modCount is kept across the commit, so only children whose recorded
					// count still matches pass the co-modification check.
				}
			}
			// Runs after every successful stopEdit on the root, inner nested ones included, not
			// only after the commit.
			stopEdit0(); // Make sure it's called outside the lock.
		}
	}

	protected abstract void stopEdit0() throws ContentEditingException;

	/**
	 * {@inheritDoc}
	 */
	public synchronized char[] getChars() {
		checkForCoModification();
		// A child returns the root's whole array, not a slice; toString uses this range to cut out
		// its part.
		if (parent != null) {
			return parent.getChars();
		}
		// While editing, buf is rebuilt only when edits happened since the last copy: startEdit at
		// modCount 5 sets bufModCount 5, one add makes modCount 6, the next getChars copies once
		// and later calls reuse that array.
		if (editBuffer != null && bufModCount != modCount) {
			char[] b = new char[editBuffer.length()];
			editBuffer.getChars(0, editBuffer.length(), b, 0);
			buf = b;
			bufModCount = modCount;
			return buf;
		}
		return buf;
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized String toString() {
		// A child with range (10, 5) yields characters 10 through 14 of the shared array.
		return new String(getChars(), range.getStart(), range.getCount());
	}

	private class ContentIterator implements CharacterIterator {
		/**
		 * Snapshot of the content's count at creation; any later edit through this content
		 * invalidates the iterator.
		 */
		int modCount = AbstractContent.this.modCount;

		int currentIndex = AbstractContent.this.range.getStart();

		private void checkForCoModification() {
			if (modCount != AbstractContent.this.modCount) {
				throw new ConcurrentModificationException(
						"Content has been modified");
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public char first() {
			checkForCoModification();
			currentIndex = getBeginIndex();
			return current();
		}

		/**
		 * {@inheritDoc}
		 */
		public char last() {
			checkForCoModification();
			int end = getEndIndex();
			// On an empty range the index stays at the end, so current returns DONE.
			currentIndex = end > getBeginIndex() ? end - 1 : end;
			return current();
		}

		/**
		 * {@inheritDoc}
		 */
		public char current() {
			checkForCoModification();
			if (currentIndex == getEndIndex()) {
				return CharacterIterator.DONE;
			} else {
				return getCharAt(currentIndex);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public char next() {
			checkForCoModification();
			// With range (10, 3) the valid indices are 10 to 12; next from 12 moves to 13 and
			// returns DONE.
			if (currentIndex >= getEndIndex() - 1) {
				currentIndex = getEndIndex();
				return CharacterIterator.DONE;
			}
			return getCharAt(++currentIndex);
		}

		/**
		 * {@inheritDoc}
		 */
		public char previous() {
			checkForCoModification();
			if (currentIndex == getBeginIndex()) {
				return CharacterIterator.DONE;
			}
			return getCharAt(--currentIndex);
		}

		/**
		 * {@inheritDoc}
		 */
		public char setIndex(int index) {
			if (!range.containsClose(index)) {
				throw new IllegalArgumentException(index + " is out of range");
			}
			currentIndex = index;
			return current();
		}

		/**
		 * {@inheritDoc}
		 */
		public int getBeginIndex() {
			return range.getStart();
		}

		/**
		 * {@inheritDoc}
		 */
		public int getEndIndex() {
			return range.getStart() + range.getCount();
		}

		/**
		 * {@inheritDoc}
		 */
		public int getIndex() {
			return currentIndex;
		}

		/**
		 * {@inheritDoc}
		 */
		public Object clone() {
			// The clone records the content's current modCount, not the original iterator's
			// snapshot.
			ContentIterator it = new ContentIterator();
			it.currentIndex = currentIndex;
			return it;
		}

	}
}
