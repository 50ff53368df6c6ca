/*
 * Holds a JMS object body as the serialized bytes of one Serializable, written when setObject is
 * called and read back into a new object on every getObject through the thread's context class
 * loader. A second form keeps deflated bytes in byteContent with content null; compress enters it
 * above a threshold and decompress leaves it. writeExternal and readExternal send whichever form
 * is present after the inherited fields, tagged by a boolean. getObject looks only at content, so
 * a compressed body reads as null until decompress runs.
 */
package com.melnotec.jms.message;

import com.melnotec.util.exception.ThrowableHandler;
import com.melnotec.util.io.CustomObjectInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.zip.DataFormatException;

import javax.jms.JMSException;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotWriteableException;
import javax.jms.ObjectMessage;

public class JMSObjectMessage extends JMSMessage implements ObjectMessage {

    /** Serialized form of the object */
    private  byte[] content = null;
    /** Compressed body, set in place of content while compressed */
    private  byte[] byteContent = null;
    private  boolean isCompressed = false;

	public JMSObjectMessage() throws JMSException {
		super();
	}

	public void setObject(Serializable serializable) throws JMSException {
		if (msgReadOnly)
			throw new MessageNotWriteableException(
					"Message is read only");

		// Compression state is dropped first, so bytes of an earlier compressed body cannot be
		// sent by writeExternal in place of the new object; a null object leaves an empty body
		// that getObject returns as null.
		this.byteContent = null;
		this.isCompressed = false;
		if (serializable == null) {
			this.content = null;
			return;
		}

		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					byteArrayOutputStream);
			objectOutputStream.writeObject(serializable);
			objectOutputStream.flush();
			// The object is serialized at this point, so later changes to it do not show up in the
			// message.
			this.content = byteArrayOutputStream.toByteArray();
			byteArrayOutputStream.close();
		} catch (IOException ex) {
			throw new MessageFormatException(ThrowableHandler.getMessage(ex));
		}
	}

	public Serializable getObject() throws JMSException {
		if (this.content == null)
			return null;

		try {
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					content);
			Serializable serializable = null;
			ClassLoader classLoader = Thread.currentThread()
					.getContextClassLoader();
			// Each call builds a new object from the stored bytes, so callers can change the
			// result without touching the body.
			serializable = (Serializable) new CustomObjectInputStream(
					byteArrayInputStream, classLoader).readObject();
			byteArrayInputStream.close();
			return serializable;
		} catch (OptionalDataException optionalDataExcep) {
			// Stream and class-loading errors all surface as MessageFormatException, carrying only
			// a message text from ThrowableHandler.
			throw new MessageFormatException(ThrowableHandler
					.getMessage(optionalDataExcep));
		} catch (ClassNotFoundException clsNotFoundExcep) {
			throw new MessageFormatException(ThrowableHandler
					.getMessage(clsNotFoundExcep));
		} catch (IOException ioex) {
			throw new MessageFormatException(ThrowableHandler.getMessage(ioex));
		}
	}
	
	public void clearBody() throws JMSException {
        this.content = null;
        this.byteContent = null;
        this.isCompressed = false;
        super.clearBody();
    }

	public Object clone() {
		try {
			JMSObjectMessage msg = (JMSObjectMessage) super.clone();
			// The serialized bytes are copied, so the two messages never share a content array.
			if (this.content == null)
				msg.content = null;
			else
				msg.content = this.content.clone();
			return msg;

		} catch (Throwable t) {
			throw rethrow(t);
		}
	}
	public  void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // Must mirror readExternal: the flag, then either the length and raw deflated bytes or the
        // byte array as one object, which may be null.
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
        isCompressed = in.readBoolean();
        if(isCompressed){
            byteContent = new byte[in.readInt()];
            in.readFully(byteContent);
        } else {
            this.content = (byte[])in.readObject();
        }
    }

    /**
     * Compress the message content if it is longer than the threshold
     * 
     * @param threshold
     *            byte count of the message threshold above which compression
     *            will take place
     * @exception IOException
     *                if there is a problem compressing the message
     */

    public void compress(long threshold) throws IOException{
        // The threshold is compared with the serialized length: 2048 bytes against 1024 is
        // deflated, while a null body is never compressed.
        if(content != null && content.length > threshold) {
            byteContent = deflate(this.content);
            content = null;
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
        if(byteContent != null) {
            // Inflating restores the serialized bytes, so getObject works again; the flag is
            // cleared even when nothing was compressed.
            this.content = inflate(byteContent);
            byteContent = null;
        }
		isCompressed = false;
    }

    public long getSize(){
        // An uncompressed body reports its serialized length, and -1 means there is no body at
        // all.
        if(byteContent != null)
            return byteContent.length;
        else if(content != null)
            return content.length;
        else
            return -1;

    }

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable t)
			throws T {
		// The erased cast lets any Throwable, checked or not, leave clone without being declared.
		throw (T) t;
	}
}
