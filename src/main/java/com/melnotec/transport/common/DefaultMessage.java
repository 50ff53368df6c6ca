/*
 * Holds one transport message either as a raw byte buffer or as a serializable object. It also
 * carries the global message ID, the fragment number and the last-fragment flag used to split and
 * reassemble messages. Callers build it from bytes or from an object, set the ID and fragment
 * data, and then serialize it with writeExternal. The receiving side fills a no-arg instance
 * through readExternal, which reads the fields in the same order, and a count of -1 marks a
 * MethodPacket written in its own form.
 */
package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Message;
import com.melnotec.services.transport.spi.MessageID;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.Properties;

public class DefaultMessage implements Message {

	/**
	 * Raw bytes of the message; count holds their length and is what size reports while this
	 * buffer is set.
	 */
	protected byte[] myMsgBytes;

	protected MessageID messageID;

	protected Serializable originalData = null;

	/**
	 * True when the content is originalData rather than myMsgBytes; this picks the branch in
	 * writeExternal, and the byte-array constructors leave it false.
	 */
	protected boolean isData;

	protected int fragementID;

	protected boolean lastFragement = false;

	protected int count;

	protected final int DEFAULT_MESSAGE_SIZE = 1024;

	protected Properties props;

	public DefaultMessage() {
	}

	public DefaultMessage(byte[] myMsgBytes) {
		this.myMsgBytes = myMsgBytes;
		// The length is read here, so a null array throws NullPointerException.
		count = this.myMsgBytes.length;
	}

	public DefaultMessage(byte[] myMsgBytes, Properties props) {
		this(myMsgBytes);
		this.props = props;
	}

	public DefaultMessage(Serializable obj) throws IOException {

		if (obj instanceof MethodPacket) {

			originalData = obj;
			isData = true;
		} else {
			originalData = obj;
			isData = true;
		}
	}

	public DefaultMessage(Serializable obj, Properties props)
			throws IOException {
		this(obj);
		this.props = props;
	}

	public byte[] getBuffer() {
		return myMsgBytes;
	}

	public void setBuffer(byte[] bytes) {
		myMsgBytes = bytes;
	}

	public Serializable getObject() {
		return originalData;
	}

	public int size() {
		// After reset clears the buffer, size reports 0 even though count keeps its old value.
		if (myMsgBytes == null) {
			return 0;
		} else {
			return count;
		}
	}
	
	public void reset() {
		myMsgBytes = null;

	}

	/**
	 * Shallow copy: the copy shares the same byte array, properties, payload object and message ID
	 * with this one, so changing their contents affects both.
	 */
	public DefaultMessage copy() {
		DefaultMessage copy = new DefaultMessage();
		copy.myMsgBytes = myMsgBytes;
		copy.count = count;
		copy.props = props;
		copy.originalData = originalData;
		copy.isData = isData;
		copy.messageID = messageID;
		copy.fragementID = fragementID;
		copy.lastFragement = lastFragement;
		return copy;

	}

	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	public MessageID getGloabalMessageID() {
		return messageID;
	}

	public int getFragementID() {
		return fragementID;
	}

	public void setMessageID(MessageID globalId) {
		messageID = globalId;
	}

	public void setFragementID(int fragementId) {
		fragementID = fragementId;
	}

	public void setLastFragement() {
		lastFragement = true;
	}

	public boolean isLastFragment() {
		return lastFragement;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		if (originalData instanceof MethodPacket) {
			// A real byte count is never -1, so this tells readExternal to rebuild a MethodPacket
			// instead of reading a flag and a body.
			out.writeInt(-1);
			((MethodPacket) (originalData)).writeExternal(out);
		} else {
			out.writeInt(count);
			if (!isData) {
				out.writeBoolean(false);
				out.write(myMsgBytes, 0, count);
			} else {
				out.writeBoolean(true);
				out.writeObject(originalData);
			}
		}
		// messageID must be set before serializing, because its fields are always written after
		// the body.
		messageID.writeExternal(out);
		out.writeInt(fragementID);
		out.writeBoolean(lastFragement);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		count = in.readInt();
		if (count == -1) {
			originalData = new com.melnotec.transport.common.MethodPacket();
			((MethodPacket) originalData).readExternal(in);
		} else {
			isData = in.readBoolean();
			if (!isData) {
				myMsgBytes = new byte[count];
				// A single read may return fewer bytes than asked for, so the loop keeps reading
				// into the remaining slice until count bytes are in. For example, with count 10
				// and a first read of 4, the next call asks for 6 bytes at offset 4. A negative
				// result means the stream ended early and becomes an EOFException.
				int read = in.read(myMsgBytes);
				int totalRead = read;
				while (totalRead != count) {
					if (read < 0) {
						throw new EOFException();
					}
					read = in.read(myMsgBytes, totalRead, count - totalRead);
					totalRead += read;
				}
			} else {
				Object obj = in.readObject();
				originalData = (Serializable) obj;
				myMsgBytes = null;
			}
		}
		messageID = new MessageID();
		messageID.readExternal(in);
		fragementID = in.readInt();
		lastFragement = in.readBoolean();

	}

}
