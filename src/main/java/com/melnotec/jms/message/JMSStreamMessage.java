/*
 * Keeps the values of a stream body in a list, in the order they were written, and hands them back
 * one at a time. The write methods box each value and append it through write, which refuses while
 * the message is read-only. After reset has switched to read mode, each read method takes the
 * value at position through peek, converts it by widening or by parsing a String, and moves past
 * it only once the conversion succeeds. compress may replace the list with deflated serialized
 * bytes until decompress restores it, and writeExternal and readExternal carry whichever form is
 * present.
 */
package com.melnotec.jms.message;

import com.melnotec.util.io.CustomObjectInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.zip.DataFormatException;

import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotReadableException;
import javax.jms.MessageNotWriteableException;
import javax.jms.StreamMessage;

/**
 * A message whose body is a sequence of typed primitive values, read back in
 * the order written with the conversions the JMS specification allows.
 */
public class JMSStreamMessage extends JMSMessage implements StreamMessage {

    /** The values written, in order */
    private ArrayList content = new ArrayList();
    /** Compressed body (the serialized value list), set in place of content while compressed */
    private byte[] byteContent = null;
    /**
     * Set true by compress and readExternal and false by decompress and clearBody; writeExternal
     * and getSize test byteContent rather than this flag.
     */
    private boolean isCompressed = false;

    /** Index of the next value to read */
    private transient int position = 0;
    /** Bytes of the current byte[] value already handed out by readBytes, -1 when none */
    private transient int bytesRead = -1;

    public JMSStreamMessage() throws JMSException {
        super();
    }

    public boolean readBoolean() throws JMSException {
        // peek never moves the cursor, so a read that throws leaves the same value to be read
        // again, for example with a different type.
        Object o = peek();
        boolean value;
        if (o instanceof Boolean)
            value = ((Boolean) o).booleanValue();
        else if (o instanceof String || o == null)
            value = Boolean.valueOf((String) o).booleanValue();
        else
            throw new MessageFormatException("Invalid conversion");
        // The cursor advances only here, after the conversion has succeeded.
        position++;
        return value;
    }

    public byte readByte() throws JMSException {
        Object o = peek();
        byte value;
        if (o instanceof Byte)
            value = ((Byte) o).byteValue();
        else if (o instanceof String || o == null)
            value = Byte.parseByte((String) o);
        else
            throw new MessageFormatException("Invalid conversion");
        position++;
        return value;
    }

    public short readShort() throws JMSException {
        Object o = peek();
        short value;
        // Only widening conversions are allowed, so a Short or Byte is accepted but an Integer is
        // a format error even when it would fit.
        if (o instanceof Short || o instanceof Byte)
            value = ((Number) o).shortValue();
        else if (o instanceof String || o == null)
            value = Short.parseShort((String) o);
        else
            throw new MessageFormatException("Invalid conversion");
        position++;
        return value;
    }

    public char readChar() throws JMSException {
        Object o = peek();
        // A null char has no value to return, so it fails with NullPointerException rather than a
        // format error.
        if (o == null)
            throw new NullPointerException("Null character value");
        if (!(o instanceof Character))
            throw new MessageFormatException("Invalid conversion");
        position++;
        return ((Character) o).charValue();
    }

    public int readInt() throws JMSException {
        Object o = peek();
        int value;
        if (o instanceof Integer || o instanceof Short || o instanceof Byte)
            value = ((Number) o).intValue();
        else if (o instanceof String || o == null)
            value = Integer.parseInt((String) o);
        else
            throw new MessageFormatException("Invalid conversion");
        position++;
        return value;
    }

    public long readLong() throws JMSException {
        Object o = peek();
        long value;
        // Every integral type except Character widens into a long.
        if (o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte)
            value = ((Number) o).longValue();
        else if (o instanceof String || o == null)
            value = Long.parseLong((String) o);
        else
            throw new MessageFormatException("Invalid conversion");
        position++;
        return value;
    }

    public float readFloat() throws JMSException {
        Object o = peek();
        float value;
        if (o instanceof Float)
            value = ((Float) o).floatValue();
        else if (o instanceof String || o == null)
            value = Float.parseFloat((String) o);
        else
            throw new MessageFormatException("Invalid conversion");
        position++;
        return value;
    }

    public double readDouble() throws JMSException {
        Object o = peek();
        double value;
        // A Float widens exactly to its double value, so 0.1f reads back as 0.10000000149011612
        // rather than 0.1.
        if (o instanceof Double || o instanceof Float)
            value = ((Number) o).doubleValue();
        else if (o instanceof String || o == null)
            value = Double.parseDouble((String) o);
        else
            throw new MessageFormatException("Invalid conversion");
        position++;
        return value;
    }

    public String readString() throws JMSException {
        Object o = peek();
        // Every other value becomes its toString, so Integer 42 reads as "42" and Boolean true as
        // "true", while null stays null.
        if (o instanceof byte[])
            throw new MessageFormatException("Invalid conversion");
        position++;
        return (o == null) ? null : o.toString();
    }

    /**
     * Reads a byte[] value in pieces: a call returning less than the buffer length ends the
     * value, and the call after the last piece returns -1.
     */
    public int readBytes(byte[] value) throws JMSException {
        Object o = peek();
        // A null value is used up by a single call that returns -1.
        if (o == null) {
            position++;
            return -1;
        }
        if (!(o instanceof byte[]))
            throw new MessageFormatException("Invalid conversion");
        byte[] bytes = (byte[]) o;
        // bytesRead of -1 means no piece of this value has been handed out yet.
        if (bytesRead < 0)
            bytesRead = 0;
        int remaining = bytes.length - bytesRead;
        // The value ends with -1 when an earlier call filled the buffer exactly with its last
        // bytes, or when both the value and the buffer are empty. With 8 bytes and a 4-byte buffer
        // the calls return 4, 4, then -1.
        if (remaining == 0 && bytesRead > 0 || bytes.length == 0 && bytesRead == 0 && value.length == 0) {
            bytesRead = -1;
            position++;
            return -1;
        }
        int n = Math.min(remaining, value.length);
        System.arraycopy(bytes, bytesRead, value, 0, n);
        bytesRead += n;
        // A piece shorter than the buffer ends the value here, so 10 bytes read into a 4-byte
        // buffer give 4, 4, 2 and the next call moves on to the following value.
        if (n < value.length) {
            bytesRead = -1;
            position++;
        }
        return n;
    }

    public Object readObject() throws JMSException {
        Object o = peek();
        position++;
        // The stored array is copied so the caller cannot change the body through the returned
        // array.
        return (o instanceof byte[]) ? ((byte[]) o).clone() : o;
    }

    public void writeBoolean(boolean value) throws JMSException {
        write(Boolean.valueOf(value));
    }

    public void writeByte(byte value) throws JMSException {
        write(new Byte(value));
    }

    public void writeShort(short value) throws JMSException {
        write(new Short(value));
    }

    public void writeChar(char value) throws JMSException {
        write(new Character(value));
    }

    public void writeInt(int value) throws JMSException {
        write(new Integer(value));
    }

    public void writeLong(long value) throws JMSException {
        write(new Long(value));
    }

    public void writeFloat(float value) throws JMSException {
        write(new Float(value));
    }

    public void writeDouble(double value) throws JMSException {
        write(new Double(value));
    }

    public void writeString(String value) throws JMSException {
        write(value);
    }

    public void writeBytes(byte[] value) throws JMSException {
        // A null array fails here on value.length; a null byte[] can only be written through
        // writeObject.
        writeBytes(value, 0, value.length);
    }

    public void writeBytes(byte[] value, int offset, int length) throws JMSException {
        // The slice is copied, so later changes to the caller's array do not reach the body.
        byte[] copy = new byte[length];
        System.arraycopy(value, offset, copy, 0, length);
        write(copy);
    }

    /**
     * Accepts the boxed primitives, String, byte[] and null; anything else is a format error.
     */
    public void writeObject(Object value) throws JMSException {
        if (value == null || value instanceof Boolean || value instanceof Byte
                || value instanceof Short || value instanceof Character
                || value instanceof Integer || value instanceof Long
                || value instanceof Float || value instanceof Double
                || value instanceof String) {
            write(value);
        } else if (value instanceof byte[]) {
            // Arrays go through writeBytes so that the body keeps its own copy.
            writeBytes((byte[]) value);
        } else {
            throw new MessageFormatException("Invalid object type " + value.getClass().getName());
        }
    }

    /**
     * Puts the body in read-only mode and positions the reading at its first value.
     */
    public void reset() throws JMSException {
        // Only the cursor and the read-only flag change, so a body that is still compressed gives
        // end of body on the first read until decompress is called.
        position = 0;
        bytesRead = -1;
        setMessageReadOnly();
    }

    public void clearBody() throws JMSException {
        // Both the plain and the compressed forms are dropped, and the body is left as an empty,
        // uncompressed list.
        content = new ArrayList();
        byteContent = null;
        isCompressed = false;
        position = 0;
        bytesRead = -1;
        super.clearBody();
    }

    public Object clone() {
        // super.clone copies fields shallowly. The byte arrays are copied below because they can
        // be changed, while boxed values and Strings cannot.
        JMSStreamMessage msg = (JMSStreamMessage) super.clone();
        if (content != null) {
            ArrayList copy = new ArrayList(content.size());
            for (int i = 0; i < content.size(); i++) {
                Object o = content.get(i);
                copy.add((o instanceof byte[]) ? ((byte[]) o).clone() : o);
            }
            msg.content = copy;
        }
        if (byteContent != null)
            msg.byteContent = byteContent.clone();
        // The clone starts reading at its first value, whatever the original's cursor was.
        msg.position = 0;
        msg.bytesRead = -1;
        return msg;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // The leading boolean tells readExternal which form follows: a length and the raw deflated
        // bytes, or the list as one object. Both methods must keep this order.
        if (byteContent != null) {
            out.writeBoolean(true);
            out.writeInt(byteContent.length);
            out.write(byteContent);
        } else {
            out.writeBoolean(false);
            out.writeObject(content);
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // The flag on the stream is true exactly when compressed bytes follow.
        isCompressed = in.readBoolean();
        if (isCompressed) {
            byteContent = new byte[in.readInt()];
            in.readFully(byteContent);
            // While compressed there is no list, so peek reports end of body until decompress
            // restores it.
            content = null;
        } else {
            content = (ArrayList) in.readObject();
        }
        // The cursor fields are transient, so a message that has been read in starts again at its
        // first value.
        position = 0;
        bytesRead = -1;
    }

    /**
     * Compress the value list if its serialized form is longer than the threshold
     *
     * @param threshold
     *            byte count above which compression will take place
     * @exception IOException
     *                if there is a problem compressing the message
     */
    public void compress(long threshold) throws IOException {
        // A null list means the body is already compressed.
        if (content == null)
            return;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(content);
        oos.flush();
        // The threshold is measured against the length of the serialized list, not the number of
        // values. With a threshold of 1024, a 1500-byte form is deflated and a 900-byte form stays
        // a list.
        byte[] serialized = bos.toByteArray();
        if (serialized.length > threshold) {
            content = null;
            byteContent = deflate(serialized);
            isCompressed = true;
        }
    }

    /**
     * Decompress the message
     *
     * @exception DataFormatException
     *                if there is a problem decompressing the message
     */
    public void decompress() throws DataFormatException, ClassNotFoundException, IOException {
        if (byteContent != null) {
            // The list is read back with the current thread's context class loader passed to the
            // stream, using the same serialized form that compress wrote.
            content = (ArrayList) new CustomObjectInputStream(
                    new ByteArrayInputStream(inflate(byteContent)),
                    Thread.currentThread().getContextClassLoader()).readObject();
            byteContent = null;
        }
        // The flag is cleared even when there were no bytes to inflate.
        isCompressed = false;
    }

    public long getSize() {
        // The unit depends on the form: a compressed body counts deflated bytes, a plain one
        // counts values, and -1 means neither form is present.
        if (byteContent != null)
            return byteContent.length;
        return (content == null) ? -1 : content.size();
    }

    private void write(Object value) throws JMSException {
        // msgReadOnly is the inherited flag that setMessageReadOnly sets; reset sets it and
        // clearBody's call to the superclass is expected to clear it.
        if (msgReadOnly)
            throw new MessageNotWriteableException("Message is read only");
        content.add(value);
    }

    /** The next value, without moving past it. */
    private Object peek() throws JMSException {
        // Reading is allowed only after reset has made the body read-only.
        if (!msgReadOnly)
            throw new MessageNotReadableException("Message is write only");
        if (content == null || position >= content.size())
            throw new MessageEOFException("End of message body reached");
        return content.get(position);
    }
}
