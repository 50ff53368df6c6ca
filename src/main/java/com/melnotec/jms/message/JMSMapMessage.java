/*
 * Holds a JMS map body as a Hashtable of named items limited to the wrapper types, String and byte
 * arrays. Typed getters widen or parse stored values as coded below, and setters refuse writes
 * once msgReadOnly is set. The body has two forms: the live table in content, or a deflated
 * serialized copy in byteContent with content null. compress moves to the deflated form when the
 * serialized size exceeds a threshold, and decompress moves back, rebuilding the table through a
 * stream that accepts only listed class names. writeExternal and readExternal send whichever form
 * is present, and item access reads content directly, so decompress must run before items of a
 * compressed body are used.
 */
package com.melnotec.jms.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.DataFormatException;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotWriteableException;

public  class JMSMapMessage extends JMSMessage implements MapMessage,Cloneable{

	/**
	 * Item table keyed by name; null between compress and decompress, and replaced wholesale by
	 * clearBody. Hashtable rejects null keys and values, so a null item name makes get and put
	 * throw NullPointerException.
	 */
	private  Hashtable content;

	/** Compressed body, set in place of content while compressed */
	private byte[] byteContent = null;
	
	/**
	 * Tracks which body form is current: set by compress and by readExternal from the stream flag,
	 * cleared by decompress and clearBody.
	 */
	private boolean isCompressed = false;

	/** Classes that may appear in a serialized map body */
	private static final String[] BODY_CLASSES = {
		"java.util.Hashtable", "java.util.Map", "java.lang.Number",
		"java.lang.Boolean", "java.lang.Byte", "java.lang.Short",
		"java.lang.Character", "java.lang.Integer", "java.lang.Long",
		"java.lang.Float", "java.lang.Double", "java.lang.String", "[B"
	};
	
	public JMSMapMessage() throws JMSException {
		super();
		// Starting with an empty table lets getters on a new message find nothing instead of
		// failing on a null content.
		content = new Hashtable();
	}

	/**
	 * A missing item is converted as by <CODE>Boolean.valueOf(null)</CODE>.
	 */
	public boolean getBoolean(String anItemName) throws JMSException {
		// Boolean.valueOf(null) yields false, so a missing item reads as false; a String becomes
		// true only for "true" in any case, so "TRUE" gives true and "yes" gives false, and it
		// never fails.
		Object o = content.get(anItemName);
		if (o == null) {
			return (Boolean.valueOf(null)).booleanValue();
		}

		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue();
		}

		if (o instanceof String) {
			return (new Boolean((String) o)).booleanValue();
		}

		throw new MessageFormatException("Invalid conversion");
	}

	/**
	 * A missing item is converted as by <CODE>Byte.valueOf(null)</CODE>.
	 */
	public byte getByte(String anItemName) throws JMSException {
		// Only a stored Byte or a String is accepted. Byte.valueOf(null) goes through
		// Byte.parseByte, so a missing item throws NumberFormatException, as does text outside
		// -128..127 such as "200".
		Object o = content.get(anItemName);
		if (o == null) {
			return (Byte.valueOf(null)).byteValue();
		}

		if (o instanceof Byte) {
			return ((Byte) o).byteValue();
		}

		if (o instanceof String) {
			return Byte.parseByte((String) o);
		}

		throw new MessageFormatException("Invalid conversion");
	}

	/**
	 * A missing item is converted as by <CODE>Short.valueOf(null)</CODE>.
	 */
	public short getShort(String anItemName) throws JMSException {
		// A Byte is widened to short, a Short is returned as is, and a String is parsed, e.g. a
		// stored Byte 7 returns 7 while "40000" throws NumberFormatException; a missing item also
		// throws NumberFormatException from Short.valueOf(null).
		Object o = content.get(anItemName);
		if (o == null) {
			return (Short.valueOf(null)).shortValue();
		}
		if (o instanceof Byte) {
			return ((Byte) o).shortValue();
		}

		if (o instanceof Short) {
			return ((Short) o).shortValue();
		}

		if (o instanceof String) {
			return Short.parseShort((String) o);
		}

		throw new MessageFormatException("Invalid conversion");
	}

	/**
	 * A missing item throws a <CODE>NullPointerException</CODE>.
	 */
	public char getChar(String anItemName) throws JMSException {
		// Only a stored Character converts; a one-letter String is refused with
		// MessageFormatException.
		Object o = content.get(anItemName);
		if (o == null) {
			throw new NullPointerException("Invalid conversion");
		}

		if (o instanceof Character) {
			return ((Character) o).charValue();
		}

		throw new MessageFormatException("Invalid conversion");
	}

	/**
	 * A missing item is converted as by <CODE>Integer.valueOf(null)</CODE>.
	 */
	public int getInt(String anItemName) throws JMSException {
		// Byte and Short are promoted and a String is parsed, but a stored Long is refused with
		// MessageFormatException even when it fits in an int; a missing item throws
		// NumberFormatException from Integer.valueOf(null).
		Object o = content.get(anItemName);
		if (o == null) {
			return (Integer.valueOf(null)).intValue();
		}

		if (o instanceof Byte) {
			return ((Byte) o).intValue();
		}

		if (o instanceof Short) {
			return ((Short) o).intValue();
		}

		if (o instanceof Integer) {
			return ((Integer) o).intValue();
		}

		if (o instanceof String) {
			return Integer.parseInt((String) o);
		}

		throw new MessageFormatException("Invalid conversion");
	}

	/**
	 * A missing item is converted as by <CODE>Long.valueOf(null)</CODE>.
	 */
	public long getLong(String anItemName) throws JMSException {
		// The same ladder as getInt plus Long, so every integral type the setters store reads back
		// here; a missing item throws NumberFormatException.
		Object o = content.get(anItemName);
		if (o == null) {
			return (Long.valueOf(null)).longValue();
		}

		if (o instanceof Byte) {
			return ((Byte) o).longValue();
		}

		if (o instanceof Short) {
			return ((Short) o).longValue();
		}

		if (o instanceof Integer) {
			return ((Integer) o).longValue();
		}

		if (o instanceof Long) {
			return ((Long) o).longValue();
		}

		if (o instanceof String) {
			return Long.parseLong((String) o);
		}

		throw new MessageFormatException("Invalid conversion");
	}

	/**
	 * A missing item is converted as by <CODE>Float.valueOf(null)</CODE>.
	 */
	public float getFloat(String anItemName) throws JMSException {
		// Only a Float or a String converts; integral values are refused, and Float.valueOf(null)
		// reaches Float.parseFloat, which throws NullPointerException for a missing item.
		Object o = content.get(anItemName);
		if (o == null) {
			return (Float.valueOf(null)).floatValue();
		}

		if (o instanceof Float) {
			return ((Float) o).floatValue();
		}

		if (o instanceof String) {
			return Float.parseFloat((String) o);
		}

		throw new MessageFormatException("Invalid conversion");
	}

	/**
	 * A missing item is converted as by <CODE>Double.valueOf(null)</CODE>.
	 */
	public double getDouble(String anItemName) throws JMSException {
		// A Float is widened exactly, so a stored 0.1f returns 0.10000000149011612, not 0.1; a
		// missing item throws NullPointerException from Double.valueOf(null).
		Object o = content.get(anItemName);
		if (o == null) {
			return (Double.valueOf(null)).doubleValue();
		}

		if (o instanceof Float) {
			return ((Float) o).doubleValue();
		}

		if (o instanceof Double) {
			return ((Double) o).doubleValue();
		}

		if (o instanceof String) {
			return Double.parseDouble((String) o);
		}

		throw new MessageFormatException("Invalid conversion");
	}

	/**
	 * In the case where a value doesn't exist, null is returned.
	 */
	public String getString(String anItemName) throws JMSException {
		// Every stored type except byte[] converts through toString, e.g. Character 'x' gives "x"
		// and Boolean false gives "false"; a byte array throws MessageFormatException.
		Object o = content.get(anItemName);

		if (o == null) {
			return null;
		}

		if (o instanceof Boolean) {
			return ((Boolean) o).toString();
		}

		if (o instanceof Byte) {
			return ((Byte) o).toString();
		}

		if (o instanceof Short) {
			return ((Short) o).toString();
		}

		if (o instanceof Character) {
			return ((Character) o).toString();
		}

		if (o instanceof Integer) {
			return ((Integer) o).toString();
		}

		if (o instanceof Long) {
			return ((Long) o).toString();
		}

		if (o instanceof Float) {
			return ((Float) o).toString();
		}

		if (o instanceof Double) {
			return ((Double) o).toString();
		}

		if (o instanceof String) {
			return (String) o;
		}

		throw new MessageFormatException("Invalid conversion");
	}

	/**
	 * In the case where a value doesn't exist, null is returned.
	 */
	public byte[] getBytes(String anItemName) throws JMSException {
		// The stored array itself is returned, not a copy, so writing into the result changes the
		// item in the body.
		Object o = content.get(anItemName);
		if (o == null) {
			return null;
		}

		if (o instanceof byte[]) {
			return (byte[]) o;
		}

		throw new MessageFormatException("Invalid conversion");
	}

	public Object getObject(String anItemName) throws JMSException {
		// Returns the stored object without conversion, or null for a missing name; for a byte
		// array it is the stored array.
		return content.get(anItemName);
	}

	public Enumeration getMapNames() throws JMSException {
		// Hashtable enumerates keys in hash order, not in the order they were set.
		return content.keys();
	}

	public void setBoolean(String aName, boolean aBoolean) throws JMSException {
		// Each setter checks msgReadOnly before touching the table, so a read-only message is left
		// unchanged; put then replaces any item of the same name, whatever its earlier type.
		if (msgReadOnly) {
			throw new MessageNotWriteableException("Message is ReadOnly !");
		}
		content.put(aName, new Boolean(aBoolean));
	}

	public void setByte(String aName, byte aByte) throws JMSException {
		if (msgReadOnly) {
			throw new MessageNotWriteableException("Message is ReadOnly !");
		}
		content.put(aName, new Byte(aByte));
	}

	public void setShort(String aName, short aShort) throws JMSException {
		if (msgReadOnly) {
			throw new MessageNotWriteableException("Message is ReadOnly !");
		}
		content.put(aName, new Short(aShort));
	}

	public void setChar(String aName, char aChar) throws JMSException {
		if (msgReadOnly) {
			throw new MessageNotWriteableException("Message is ReadOnly !");
		}
		content.put(aName, new Character(aChar));
	}

	public void setInt(String aName, int anInt) throws JMSException {
		if (msgReadOnly) {
			throw new MessageNotWriteableException("Message is ReadOnly !");
		}
		content.put(aName, new Integer(anInt));
	}

	public void setLong(String aName, long aLong) throws JMSException {
		if (msgReadOnly) {
			throw new MessageNotWriteableException("Message is ReadOnly !");
		}
		content.put(aName, new Long(aLong));
	}

	public void setFloat(String aName, float aFloat) throws JMSException {
		if (msgReadOnly) {
			throw new MessageNotWriteableException("Message is ReadOnly !");
		}
		content.put(aName, new Float(aFloat));
	}

	public void setDouble(String aName, double aDouble) throws JMSException {
		if (msgReadOnly) {
			throw new MessageNotWriteableException("Message is ReadOnly !");
		}
		content.put(aName, new Double(aDouble));
	}

	public void setString(String aName, String aString) throws JMSException {

		if (msgReadOnly) {
			throw new MessageNotWriteableException("Message is ReadOnly !");
		}
		// A null string is skipped rather than stored, since Hashtable cannot hold null, so an
		// existing item of that name keeps its old value.
		if (aString != null) {
			content.put(aName, aString);
		}
	}

	public void setBytes(String aName, byte[] bytes) throws JMSException {
		try {
			if (msgReadOnly) {
				throw new MessageNotWriteableException("Message is ReadOnly !");
			}
			// Cloning keeps later changes by the caller out of the body; a null array makes clone
			// throw NullPointerException, which rethrow passes on unchanged, as it does the
			// read-only exception.
			content.put(aName, bytes.clone());
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public void setBytes(String aName, byte[] bytes, int offset, int length)
			throws JMSException {

		if (msgReadOnly) {
			throw new MessageNotWriteableException("Message is ReadOnly !");
		}

		// Only the end is checked: offset 2 and length 3 on a 5-byte array pass (5 <= 5) and copy
		// bytes 2..4, while length 4 fails with "Array is too small".
		if ((offset + length) > bytes.length) {
			throw new JMSException("Array is too small");
		}

		// The copy goes into a new array so the body owns its own bytes.
		byte[] subset = new byte[length];

		for (int i = 0; i < length; i++) {
			subset[i] = bytes[i + offset];
		}

		content.put(aName, subset);
	}

	/**
	 * Accepts the same types the typed setters store. Wrappers and Strings are put as given, byte
	 * arrays are cloned, and a null object matches no instanceof test, so it throws
	 * MessageFormatException, unlike setString, which skips null.
	 */
	public void setObject(String aName, Object anObject) throws JMSException {
		try {
			if (msgReadOnly) {
				throw new MessageNotWriteableException("Message is ReadOnly !");
			}

			if (anObject instanceof Boolean) {
				content.put(aName, anObject);
			} else if (anObject instanceof Byte) {
				content.put(aName, anObject);
			} else if (anObject instanceof Short) {
				content.put(aName, anObject);
			} else if (anObject instanceof Character) {
				content.put(aName, anObject);
			} else if (anObject instanceof Integer) {
				content.put(aName, anObject);
			} else if (anObject instanceof Long) {
				content.put(aName, anObject);
			} else if (anObject instanceof Float) {
				content.put(aName, anObject);
			} else if (anObject instanceof Double) {
				content.put(aName, anObject);
			} else if (anObject instanceof String) {
				content.put(aName, anObject);
			} else if (anObject instanceof byte[]) {
				content.put(aName, ((byte[]) anObject).clone());
			} else {
				throw new MessageFormatException("Invalid object type");
			}
		} catch (Throwable t) {
			// The catch-all hands the original exception on through rethrow, so callers see the
			// same JMSException subtype that was thrown.
			throw rethrow(t);
		}
	}

	public boolean itemExists(String aName) throws JMSException {
		return content.containsKey(aName);
	}

	/**
	 * Clear out the message body. All other parts of the message are left
	 * intact.
	 */
	public void clearBody() throws JMSException {
		// All three body fields are reset together, so a previously compressed message keeps no
		// old byteContent for writeExternal to send.
		content = new Hashtable();
		byteContent = null;
		isCompressed = false;
		super.clearBody();
	}

	public Object clone() {
		// The copy gets its own table, so adding or removing items on one message leaves the other
		// alone, but the values, byte arrays included, are the same objects in both.
		JMSMapMessage retval = (JMSMapMessage) super.clone();
		retval.content = content == null ? null : (Hashtable) content.clone();
		return retval;
	}
	
  public  void writeExternal(ObjectOutput out) throws IOException {
      // After the inherited fields, a boolean tells readExternal which form follows:
      // length-prefixed deflated bytes, or the table as one object. byteContent wins whenever it
      // is set, and this field order must match readExternal exactly.
      super.writeExternal(out);
      if(byteContent != null) {
          out.writeBoolean(true);
          out.writeInt(byteContent.length);
          out.write(byteContent);
      } else {
          out.writeBoolean(false);
          out.writeObject(content);
      }
  }

  public  void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
      super.readExternal(in);
      // The flag picks the branch; in the compressed branch content is not assigned, so decompress
      // must run before items are read.
      isCompressed = in.readBoolean();
      if(isCompressed){
          byteContent = new byte[in.readInt()];
          // readFully waits for the full declared length and ends with EOFException if the stream
          // runs out first.
          in.readFully(byteContent);
      } else {
          content =(Hashtable) in.readObject();
      }
  }

  /** Compress the message content if it is longer than the threshold
   * 
   * @param threshold byte count of the message threshold above which compression will take place
   * @exception IOException if there is a problem compressing the message
   */

  public void compress(long threshold) throws IOException{
      // The size test uses the serialized table: with threshold 1024, a body serializing to 1500
      // bytes is deflated and content dropped, while one of 900 bytes stays as is. When content is
      // already null, the null check keeps it from compressing.
      byte[] barray = getBytesForBody(content);
      if(content != null && barray.length > threshold) {
          byteContent = deflate(barray);
          content = null;
          isCompressed = true;
      }
  }
  
  /** Decompress the message
   * @exception DataFormatException if there is a problem decompressing the message
   */
  public void decompress() throws DataFormatException,ClassNotFoundException,IOException {
      // Inflated bytes go through getBodyFromBytes, so a body with an unlisted class fails with
      // InvalidClassException and keeps byteContent; the flag is cleared only when no exception
      // occurs.
      if(byteContent != null) {
          content = getBodyFromBytes(inflate(byteContent));
          byteContent = null;
      }
      isCompressed = false;
  }

  public long getSize(){
      // Only the compressed length is reported; an uncompressed map body gives -1 because its
      // serialized size is not computed here.
      if(byteContent != null)
          return byteContent.length;
      else
          return -1;
  }
	
  private  Hashtable getBodyFromBytes(byte[] bytes) throws IOException,ClassNotFoundException {        
      ByteArrayInputStream iis = new ByteArrayInputStream(bytes);
      // resolveClass runs for each class descriptor in the stream, so refusing a name here stops
      // reading before any class outside BODY_CLASSES is loaded or instantiated.
      ObjectInputStream ois = new ObjectInputStream(iis) {
          protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
              if (!isBodyClass(desc.getName())) {
                  throw new InvalidClassException(desc.getName(), "Unexpected class in map message body");
              }
              return super.resolveClass(desc);
          }
      };
      Hashtable ht = (Hashtable)ois.readObject();
      iis.close();
      return ht;
  }

  private static boolean isBodyClass(String name) {
      // Exact string match against BODY_CLASSES. "[B" is the JVM name of byte[], and Number is
      // listed because a serialized wrapper such as Integer also carries a descriptor for its
      // serializable superclass Number.
      for (int i = 0; i < BODY_CLASSES.length; i++) {
          if (BODY_CLASSES[i].equals(name)) {
              return true;
          }
      }
      return false;
  }

  private  byte[] getBytesForBody(Hashtable ht) throws IOException { 
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      oos.writeObject(ht);
      // ObjectOutputStream buffers its output, so without this flush toByteArray could miss the
      // tail of the table.
      oos.flush();
      byte[] results = bos.toByteArray();
      bos.close();
      return results;
   }

  // Rethrows any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      // The cast to the type parameter is erased, so t is thrown as is, checked or not; the
      // RuntimeException return type only lets callers write throw rethrow(t) so the compiler sees
      // the branch end.
      throw (T) t;
  }

}
