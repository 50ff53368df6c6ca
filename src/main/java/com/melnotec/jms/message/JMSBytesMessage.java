/*
 * Holds the body of a bytes message in one of three forms: a buffer with a DataOutputStream while
 * it is writable, a plain content array once it is read-only, or a deflated byteContent array
 * while compressed. checkWrite and checkRead move the body between these forms on first use, and
 * currentBytes returns the body from whichever form holds it. Every read and write method runs
 * through those checks, and any IOException becomes a JMS exception. Serialization writes a
 * compressed flag followed by a length and the bytes, with -1 standing for no body at all.
 */
package com.melnotec.jms.message;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.zip.DataFormatException;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MessageEOFException;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotReadableException;
import javax.jms.MessageNotWriteableException;

/**
 * A message whose body is a stream of uninterpreted bytes. While the body is
 * writable the values go to a buffer; reset() (or marking the message read-only
 * when it is delivered) turns the buffer into the content the read methods use.
 */
public class JMSBytesMessage extends JMSMessage implements BytesMessage {

    /** Body written so far, read by the read methods once the message is read-only */
    private byte[] content = null;
    /** Compressed body, set in place of content while compressed */
    private byte[] byteContent = null;
    /**
     * Set by compress and readExternal and cleared by decompress and clearBody; writeExternal
     * decides by whether byteContent is null, not by this flag.
     */
    private boolean isCompressed = false;

    /**
     * These transient stream fields are never serialized and are rebuilt on demand by checkWrite
     * and checkRead.
     */
    private transient ByteArrayOutputStream writeBuffer = null;
    private transient DataOutputStream out = null;
    private transient DataInputStream in = null;

    public JMSBytesMessage() throws JMSException {
        super();
    }

    public long getBodyLength() throws JMSException {
        // checkRead throws while the body is still writable. While only the compressed form is
        // held, content is null and the length reads as 0.
        checkRead();
        return (content == null) ? 0 : content.length;
    }

    public boolean readBoolean() throws JMSException {
        checkRead();
        try {
            // Every read advances the one shared input stream, so values must be read back in the
            // order they were written.
            return in.readBoolean();
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public byte readByte() throws JMSException {
        checkRead();
        try {
            return in.readByte();
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public int readUnsignedByte() throws JMSException {
        checkRead();
        try {
            // Gives the byte as 0 to 255, so a stored 0xFF reads as 255 here but as -1 from
            // readByte.
            return in.readUnsignedByte();
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public short readShort() throws JMSException {
        checkRead();
        try {
            return in.readShort();
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public int readUnsignedShort() throws JMSException {
        checkRead();
        try {
            // Gives the two bytes as 0 to 65535.
            return in.readUnsignedShort();
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public char readChar() throws JMSException {
        checkRead();
        try {
            return in.readChar();
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public int readInt() throws JMSException {
        checkRead();
        try {
            return in.readInt();
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public long readLong() throws JMSException {
        checkRead();
        try {
            return in.readLong();
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public float readFloat() throws JMSException {
        checkRead();
        try {
            return in.readFloat();
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public double readDouble() throws JMSException {
        checkRead();
        try {
            return in.readDouble();
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public String readUTF() throws JMSException {
        checkRead();
        try {
            // Expects the two-byte length prefix and modified UTF-8 that writeUTF produces.
            return in.readUTF();
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public int readBytes(byte[] value) throws JMSException {
        return readBytes(value, value.length);
    }

    /**
     * Reads up to length bytes; -1 when the end of the body was already reached.
     */
    public int readBytes(byte[] value, int length) throws JMSException {
        checkRead();
        // length must fit in value. With a 6-byte body and a 4-byte array, the first call returns
        // 4, the next 2, and the next -1 from the stream at its end.
        if (length < 0 || length > value.length)
            throw new IndexOutOfBoundsException("Invalid length " + length);
        try {
            int n = in.read(value, 0, length);
            return (n == 0 && length != 0) ? -1 : n;
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public void writeBoolean(boolean value) throws JMSException {
        checkWrite();
        try {
            // Writes one byte, 1 for true and 0 for false.
            out.writeBoolean(value);
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public void writeByte(byte value) throws JMSException {
        checkWrite();
        try {
            out.writeByte(value);
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public void writeShort(short value) throws JMSException {
        checkWrite();
        try {
            out.writeShort(value);
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public void writeChar(char value) throws JMSException {
        checkWrite();
        try {
            out.writeChar(value);
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public void writeInt(int value) throws JMSException {
        checkWrite();
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public void writeLong(long value) throws JMSException {
        checkWrite();
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public void writeFloat(float value) throws JMSException {
        checkWrite();
        try {
            out.writeFloat(value);
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public void writeDouble(double value) throws JMSException {
        checkWrite();
        try {
            out.writeDouble(value);
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public void writeUTF(String value) throws JMSException {
        checkWrite();
        try {
            out.writeUTF(value);
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    public void writeBytes(byte[] value) throws JMSException {
        writeBytes(value, 0, value.length);
    }

    public void writeBytes(byte[] value, int offset, int length) throws JMSException {
        checkWrite();
        try {
            // Offset and length are checked by the underlying byte stream, which throws
            // IndexOutOfBoundsException when they are out of range.
            out.write(value, offset, length);
        } catch (IOException e) {
            throw toJMSException(e);
        }
    }

    /**
     * Writes a boxed primitive, a String or a byte[]; anything else is a format error.
     */
    public void writeObject(Object value) throws JMSException {
        // A null value fails here before any type test.
        if (value == null)
            throw new NullPointerException("Null value in writeObject");
        if (value instanceof Boolean)
            writeBoolean(((Boolean) value).booleanValue());
        else if (value instanceof Byte)
            writeByte(((Byte) value).byteValue());
        else if (value instanceof Short)
            writeShort(((Short) value).shortValue());
        else if (value instanceof Character)
            writeChar(((Character) value).charValue());
        else if (value instanceof Integer)
            writeInt(((Integer) value).intValue());
        else if (value instanceof Long)
            writeLong(((Long) value).longValue());
        else if (value instanceof Float)
            writeFloat(((Float) value).floatValue());
        else if (value instanceof Double)
            writeDouble(((Double) value).doubleValue());
        else if (value instanceof String)
            writeUTF((String) value);
        else if (value instanceof byte[])
            writeBytes((byte[]) value);
        else
            throw new MessageFormatException("Invalid object type " + value.getClass().getName());
    }

    /**
     * Puts the body in read-only mode and positions the reading at its start.
     */
    public void reset() throws JMSException {
        // The buffered bytes are captured before the buffer is dropped; clearing in makes the next
        // read open a fresh stream at offset 0.
        content = currentBytes();
        writeBuffer = null;
        out = null;
        in = null;
        setMessageReadOnly();
    }

    public void clearBody() throws JMSException {
        content = null;
        byteContent = null;
        isCompressed = false;
        writeBuffer = null;
        out = null;
        in = null;
        // Every body form is dropped before the superclass clears its part.
        super.clearBody();
    }

    public Object clone() {
        JMSBytesMessage msg = (JMSBytesMessage) super.clone();
        // currentBytes flushes this message's buffer first; the clone then gets its own copies of
        // both arrays, so writing to one message never changes the other.
        byte[] bytes = currentBytes();
        msg.content = (bytes == null) ? null : bytes.clone();
        msg.byteContent = (byteContent == null) ? null : byteContent.clone();
        // Object.clone copies fields shallowly, so the stream fields are nulled to keep the clone
        // from sharing this message's streams.
        msg.writeBuffer = null;
        msg.out = null;
        msg.in = null;
        return msg;
    }

    public void writeExternal(ObjectOutput o) throws IOException {
        super.writeExternal(o);
        // The layout is flag, length and bytes; three uncompressed bytes go out as false, 3 and
        // the three bytes, while no body at all goes out as false and -1.
        if (byteContent != null) {
            o.writeBoolean(true);
            o.writeInt(byteContent.length);
            o.write(byteContent);
        } else {
            o.writeBoolean(false);
            byte[] bytes = currentBytes();
            o.writeInt(bytes == null ? -1 : bytes.length);
            if (bytes != null)
                o.write(bytes);
        }
    }

    public void readExternal(ObjectInput i) throws IOException, ClassNotFoundException {
        super.readExternal(i);
        // Mirrors writeExternal; a length of -1 leaves content null.
        isCompressed = i.readBoolean();
        if (isCompressed) {
            byteContent = new byte[i.readInt()];
            i.readFully(byteContent);
        } else {
            int len = i.readInt();
            if (len >= 0) {
                content = new byte[len];
                i.readFully(content);
            }
        }
    }

    /**
     * Compress the body if it is longer than the threshold
     *
     * @param threshold
     *            byte count above which compression will take place
     * @exception IOException
     *                if there is a problem compressing the message
     */
    public void compress(long threshold) throws IOException {
        byte[] bytes = currentBytes();
        // Compresses only above the threshold: with a threshold of 100, a 100-byte body stays as
        // it is and a 101-byte body is deflated. Content and buffer are cleared so byteContent
        // becomes the only copy of the body.
        if (bytes != null && bytes.length > threshold) {
            content = null;
            writeBuffer = null;
            out = null;
            byteContent = deflate(bytes);
            isCompressed = true;
        }
    }

    /**
     * Decompress the message
     *
     * @exception DataFormatException
     *                if there is a problem decompressing the message
     */
    public void decompress() throws DataFormatException {
        if (byteContent != null) {
            this.content = inflate(byteContent);
            byteContent = null;
        }
        // The flag is cleared even when there was nothing to inflate.
        isCompressed = false;
    }

    public long getSize() {
        // A compressed body reports its deflated size; with no body at all the result is -1,
        // whereas getBodyLength gives 0.
        if (byteContent != null)
            return byteContent.length;
        byte[] bytes = currentBytes();
        return (bytes == null) ? -1 : bytes.length;
    }

    /** The body as written so far, whether still in the write buffer or already content. */
    private byte[] currentBytes() {
        if (writeBuffer != null) {
            try {
                // Flushing first makes sure the DataOutputStream holds nothing back; toByteArray
                // returns a copy, so the buffer stays open for more writes.
                out.flush();
            } catch (IOException e) {
                // a ByteArrayOutputStream does not fail on flush
            }
            return writeBuffer.toByteArray();
        }
        return content;
    }

    private void checkWrite() throws JMSException {
        if (msgReadOnly)
            throw new MessageNotWriteableException("Message is read only");
        // On the first write, an existing content array is copied into a fresh buffer, so new
        // values are appended rather than replacing the body: 4 bytes of content followed by
        // writeInt leave 8 bytes.
        if (writeBuffer == null) {
            writeBuffer = new ByteArrayOutputStream();
            out = new DataOutputStream(writeBuffer);
            if (content != null) {
                writeBuffer.write(content, 0, content.length);
                content = null;
            }
        }
    }

    private void checkRead() throws JMSException {
        if (!msgReadOnly)
            throw new MessageNotReadableException("Message is write only");
        // The first read moves the body into content and opens one stream at offset 0 that later
        // reads share. An empty body reads as zero bytes, so the first read hits the end and
        // throws MessageEOFException.
        if (in == null) {
            byte[] bytes = currentBytes();
            writeBuffer = null;
            out = null;
            content = bytes;
            in = new DataInputStream(new ByteArrayInputStream(bytes == null ? new byte[0] : bytes));
        }
    }

    private static JMSException toJMSException(IOException e) {
        // End of data maps to MessageEOFException and any other IOException to
        // MessageFormatException; the original exception is linked in both cases.
        JMSException je = (e instanceof EOFException)
                ? new MessageEOFException("End of message body reached")
                : new MessageFormatException(e.getMessage());
        je.setLinkedException(e);
        return je;
    }
}
