package com.melnotec.jms.message;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.zip.DataFormatException;

import javax.jms.JMSException;
import javax.jms.MessageNotWriteableException;
import javax.jms.TextMessage;

public class JMSTextMessage extends JMSMessage implements TextMessage {

    /** The text body */
    private String text = null;
    /** Compressed body (UTF-8 bytes of the text), set in place of text while compressed */
    private byte[] byteContent = null;
    private boolean isCompressed = false;

    public JMSTextMessage() throws JMSException {
        super();
    }

    public void setText(String text) throws JMSException {
        if (msgReadOnly)
            throw new MessageNotWriteableException("Message is read only");
        this.text = text;
        this.byteContent = null;
        this.isCompressed = false;
    }

    public String getText() throws JMSException {
        return text;
    }

    public void clearBody() throws JMSException {
        this.text = null;
        this.byteContent = null;
        this.isCompressed = false;
        super.clearBody();
    }

    public Object clone() {
        // Strings are immutable, so the clone may share the text; the compressed bytes are copied.
        JMSTextMessage msg = (JMSTextMessage) super.clone();
        if (this.byteContent != null)
            msg.byteContent = this.byteContent.clone();
        return msg;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        if (byteContent != null) {
            out.writeBoolean(true);
            out.writeInt(byteContent.length);
            out.write(byteContent);
        } else {
            out.writeBoolean(false);
            out.writeObject(text);
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        isCompressed = in.readBoolean();
        if (isCompressed) {
            byteContent = new byte[in.readInt()];
            in.readFully(byteContent);
        } else {
            this.text = (String) in.readObject();
        }
    }

    /**
     * Compress the text if its encoded form is longer than the threshold
     *
     * @param threshold
     *            byte count above which compression will take place
     * @exception IOException
     *                if there is a problem compressing the message
     */
    public void compress(long threshold) throws IOException {
        if (text == null)
            return;
        byte[] content = text.getBytes("UTF-8");
        if (content.length > threshold) {
            text = null;
            byteContent = deflate(content);
            isCompressed = true;
        }
    }

    /**
     * Decompress the message
     *
     * @exception DataFormatException
     *                if there is a problem decompressing the message
     */
    public void decompress() throws DataFormatException, IOException {
        if (byteContent != null) {
            this.text = new String(inflate(byteContent), "UTF-8");
            byteContent = null;
        }
        isCompressed = false;
    }

    public long getSize() {
        if (byteContent != null)
            return byteContent.length;
        else if (text != null)
            return text.length();
        else
            return -1;
    }
}
