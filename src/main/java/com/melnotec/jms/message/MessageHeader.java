/*
 * Writes and reads the standard JMS message header fields in a compact binary form over
 * ObjectOutput and ObjectInput. Two flag bytes, b1 and b2, go first, and each set bit says that a
 * matching optional value follows. _readHeader must consume the values in exactly the order
 * _writeHeader emits them. On reading, destinations are rebuilt from their stored name and
 * queue/topic indicator, and temporary ones take their client ID from the subclass through
 * getClientID. clearHeader resets the fields, because a read leaves absent fields untouched.
 */
package com.melnotec.jms.message;

import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.JMSQueue;
import com.melnotec.jms.core.JMSTemporaryQueue;
import com.melnotec.jms.core.JMSTemporaryTopic;
import com.melnotec.jms.core.JMSTopic;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;

public abstract class MessageHeader {

    protected Destination jmsDestination;           
    protected Destination jmsReplyTo;
    protected int jmsDeliveryMode;
    protected long jmsExpiration;                         
    protected int jmsPriority;
    protected byte[] b_jmsMessageId;
    protected String jmsMessageId;
    protected long jmsTimeStamp;
    protected byte[] b_jmsCorrelation;
    protected String jmsCorrelation;
    protected byte[] b_jmsType;
    protected String jmsType;    
    protected byte[] jmsCorrelationIdAsBytes;
    protected byte[] b_backUpMessageId;
    protected String backUpMessageId;
    
    /**
     * Set during a write to 1 for a Queue destination, 0 for any other destination, and -1 when
     * there is none; on read, only the 1/0 bit is restored.
     */
    protected int jmsTypeInd;
    protected String jmsDestinationName;
    protected int jmsReplyToTypeInd;
    protected String jmsReplyToName;
    protected boolean isTemporaryDestination;
    protected boolean isTemporaryReplyToDestination;
    
    protected byte b1 = 0, b2 = 0;

    /**
     * The flags in b1 cover delivery mode, whether the expiration, priority and timestamp are
     * present, the queue indicators, and whether each destination name is present.
     */
    protected static byte JMS_DELIVERYMODE_MASK =               (byte) 0x80; // 1000 0000
    protected static byte JMS_EXPIRATION_MASK =                 (byte) 0x40; // 0100 0000
    protected static byte JMS_PRIORITY_MASK =                   (byte) 0x20; // 0010 0000
    protected static byte JMS_TIMESTAMP_MASK =                  (byte) 0x10; // 0001 0000
    protected static byte JMS_DEST_IND_MASK =                   (byte) 0x08; // 0000 1000
    protected static byte JMS_REPLY_TO_IND_MASK =               (byte) 0x04; // 0000 0100
    protected static byte DESTINATION_NAME_MASK =               (byte) 0x02; // 0000 0010
    protected static byte REPLY_TO_NAME_MASK =                  (byte) 0x01; // 0000 0001
    
    /**
     * The flags in b2 cover whether each destination is temporary and whether each byte-array
     * field is present.
     */
    protected static byte IS_TEMPORARY_DESTINATION_MASK =       (byte) 0x80; // 1000 0000
    protected static byte IS_TEMPORARY_REPLY_TO_MASK =          (byte) 0x40; // 0100 0000
    protected static byte JMS_MESSAGE_ID_MASK =                 (byte) 0x20; // 0010 0000
    protected static byte JMS_CORRELATION_ID_MASK =             (byte) 0x10; // 0001 0000
    protected static byte JMS_TYPE_MASK =                       (byte) 0x08; // 0000 1000
    protected static byte BACKUP_MSG_ID_MASK =                  (byte) 0x04; // 0000 0100    
    protected static byte JMS_CORRELATION_ID_AS_BYTES_MASK =    (byte) 0x02; // 0000 0010        
    
    public void _writeHeader (ObjectOutput oo) throws IOException {
        // start from clean flag bytes so bits from an earlier write do not linger
        b1 = 0;
        b2 = 0;
        if (jmsDestination != null) {
            if (jmsDestination instanceof TemporaryQueue || jmsDestination instanceof TemporaryTopic) {
                b2 |= IS_TEMPORARY_DESTINATION_MASK;
                isTemporaryDestination = true;
            }
            if (jmsDestination instanceof Queue)
                jmsTypeInd = 1;
            else jmsTypeInd = 0;
            // The cast assumes every Destination here is a JMSDestination, since only its name is
            // serialized.
            jmsDestinationName = ((JMSDestination) jmsDestination).getName();
        }
        else jmsTypeInd = -1;
        if (jmsReplyTo != null) {
            if (jmsReplyTo instanceof TemporaryQueue || jmsReplyTo instanceof TemporaryTopic) {
                b2 |= IS_TEMPORARY_REPLY_TO_MASK;
                isTemporaryReplyToDestination = true;
            }
            JMSDestination dest = (JMSDestination) jmsReplyTo;
            // The reply-to kind comes from the getType string rather than from an instanceof Queue
            // test, so a type not equal to "QueueType" (ignoring case) is encoded as a topic.
            if (dest.getType().equalsIgnoreCase("QueueType"))
                jmsReplyToTypeInd = 1;
            else jmsReplyToTypeInd = 0;
            jmsReplyToName = ((JMSDestination) jmsReplyTo).getName();
        }  
        else jmsReplyToTypeInd = -1;
                      
        // Only PERSISTENT sets this bit, so any other mode value reads back as NON_PERSISTENT.
        if (jmsDeliveryMode == DeliveryMode.PERSISTENT) b1 |=  JMS_DELIVERYMODE_MASK;
        
        // A zero expiration, priority or timestamp counts as absent and is not written at all.
        if (jmsExpiration != 0) b1 |= JMS_EXPIRATION_MASK;
                    
        if (jmsPriority != 0) b1 |= JMS_PRIORITY_MASK;
        
        if (jmsTimeStamp != 0) b1 |= JMS_TIMESTAMP_MASK;
             
        if (jmsTypeInd == 1) b1 |= JMS_DEST_IND_MASK;
              
        if (jmsReplyToTypeInd == 1) b1 |= JMS_REPLY_TO_IND_MASK;
              
        if (jmsDestinationName != null) b1 |= DESTINATION_NAME_MASK;
              
        if (jmsReplyToName != null) b1 |= REPLY_TO_NAME_MASK;
               
        if (b_jmsMessageId != null) b2 |= JMS_MESSAGE_ID_MASK;
        
        if (b_jmsCorrelation != null) b2 |= JMS_CORRELATION_ID_MASK;
        
        if (b_jmsType != null) b2 |= JMS_TYPE_MASK;
        
        if (b_backUpMessageId != null) b2 |= BACKUP_MSG_ID_MASK;
        
        if (jmsCorrelationIdAsBytes != null) b2 |= JMS_CORRELATION_ID_AS_BYTES_MASK;        
        
        // The flag bytes go first so the reader knows which optional values follow. For example, a
        // persistent message with priority 4, queue destination "orders" and no reply-to gives b1
        // = 0x80|0x20|0x08|0x02 = 0xAA, followed by the byte 4 and the UTF string "orders".
        oo.write(b1);
        oo.write(b2);
        

        // This order (expiration, priority, timestamp, names, then the byte arrays) must match
        // _readHeader exactly; reordering either side corrupts every field after the change.
        if (jmsExpiration != 0) oo.writeLong(jmsExpiration);
        // Priority is written as one byte, so only its low 8 bits survive, which is enough for JMS
        // priorities 0–9.
        if (jmsPriority != 0) oo.writeByte(jmsPriority);
        if (jmsTimeStamp != 0) oo.writeLong(jmsTimeStamp);
        if (jmsDestinationName != null) oo.writeUTF(jmsDestinationName);
        if (jmsReplyToName != null) oo.writeUTF(jmsReplyToName);        
        // Only the byte forms of the IDs and type are written, never the String fields. Each is an
        // int length followed by the raw bytes, so an empty array still sets its flag and reads
        // back as empty rather than null.
        if (b_jmsMessageId != null) {
            oo.writeInt(b_jmsMessageId.length);
            oo.write(b_jmsMessageId);
        }
        if (b_jmsCorrelation != null) {
            oo.writeInt(b_jmsCorrelation.length);
            oo.write(b_jmsCorrelation);
        }
        if (b_jmsType != null) {
            oo.writeInt(b_jmsType.length);
            oo.write(b_jmsType);
        }
        if (b_backUpMessageId != null) {
            oo.writeInt(b_backUpMessageId.length);
            oo.write(b_backUpMessageId);
        }
        if (jmsCorrelationIdAsBytes != null) {
            oo.writeInt(jmsCorrelationIdAsBytes.length);
            oo.write(jmsCorrelationIdAsBytes);
        } 
    }
    
    /**
     * Supplies the client ID given to temporary destinations rebuilt in _readHeader.
     */
    public abstract String getClientID();
    
    /**
     * Fields whose bit is clear are not assigned here and keep their previous values, except the
     * priority, which is absent only when 0.
     */
    public void _readHeader (ObjectInput oi) throws IOException {
        b1 = oi.readByte();
        b2 = oi.readByte();             
        
        if ((b1 & JMS_DELIVERYMODE_MASK) == JMS_DELIVERYMODE_MASK)
            jmsDeliveryMode = DeliveryMode.PERSISTENT;
        else
            jmsDeliveryMode = DeliveryMode.NON_PERSISTENT;
        
        // When the flag is clear, expiration and timestamp keep whatever value the object already
        // held, so callers that reuse an instance should call clearHeader first.
        if ((b1 & JMS_EXPIRATION_MASK) == JMS_EXPIRATION_MASK)
            jmsExpiration = oi.readLong();
        
        if ((b1 & JMS_PRIORITY_MASK) == JMS_PRIORITY_MASK)
            jmsPriority = oi.readByte();
        else
            jmsPriority = 0;
        
        if ((b1 & JMS_TIMESTAMP_MASK) == JMS_TIMESTAMP_MASK)
            jmsTimeStamp = oi.readLong();
        
        if ((b1 & JMS_DEST_IND_MASK) == JMS_DEST_IND_MASK)
            jmsTypeInd = 1;
        else
            jmsTypeInd = 0;
        
        if ((b1 & JMS_REPLY_TO_IND_MASK) == JMS_REPLY_TO_IND_MASK)
            jmsReplyToTypeInd = 1;
        else
            jmsReplyToTypeInd = 0;
        
        if ((b1 & DESTINATION_NAME_MASK) == DESTINATION_NAME_MASK)
            jmsDestinationName = oi.readUTF();
        
        if ((b1 & REPLY_TO_NAME_MASK) == REPLY_TO_NAME_MASK)
            jmsReplyToName = oi.readUTF();
        
        // The destination is rebuilt only if a name was read. The temporary flag in b2 picks the
        // temporary class, and jmsTypeInd chooses queue (1) or topic (0).
        if (jmsDestinationName != null) {
            if ((b2 & IS_TEMPORARY_DESTINATION_MASK) == IS_TEMPORARY_DESTINATION_MASK) {
                if (jmsTypeInd == 0)
                    jmsDestination = new JMSTemporaryTopic(jmsDestinationName, getClientID(), null);
                else if (jmsTypeInd == 1)
                    jmsDestination = new JMSTemporaryQueue(jmsDestinationName, getClientID(), null);
            } else {
                if (jmsTypeInd == 0)
                    jmsDestination = new JMSTopic(jmsDestinationName);
                else if (jmsTypeInd == 1)
                    jmsDestination = new JMSQueue(jmsDestinationName);
            }
        }
        
        if (jmsReplyToName != null) {
            if ((b2 & IS_TEMPORARY_REPLY_TO_MASK) == IS_TEMPORARY_REPLY_TO_MASK) {
                if (jmsReplyToTypeInd == 0)
                    jmsReplyTo = new JMSTemporaryTopic(jmsReplyToName, getClientID(), null);
                else if (jmsReplyToTypeInd == 1)
                    jmsReplyTo = new JMSTemporaryQueue(jmsReplyToName, getClientID(), null);
            } else {
                if (jmsReplyToTypeInd == 0)
                    jmsReplyTo = new JMSTopic(jmsReplyToName);
                else if (jmsReplyToTypeInd == 1)
                    jmsReplyTo = new JMSQueue(jmsReplyToName);
            }
        }
        if ((b2 & JMS_MESSAGE_ID_MASK) == JMS_MESSAGE_ID_MASK) {
            b_jmsMessageId = readLengthPrefixedBytes(oi);
        }
        
        if ((b2 & JMS_CORRELATION_ID_MASK) == JMS_CORRELATION_ID_MASK) {
            b_jmsCorrelation = readLengthPrefixedBytes(oi);
        }
        
        if ((b2 & JMS_TYPE_MASK) == JMS_TYPE_MASK) {
            b_jmsType = readLengthPrefixedBytes(oi);
        }
        
        if ((b2 & BACKUP_MSG_ID_MASK) == BACKUP_MSG_ID_MASK) {
            b_backUpMessageId = readLengthPrefixedBytes(oi);
        }
        
        if ((b2 & JMS_CORRELATION_ID_AS_BYTES_MASK) == JMS_CORRELATION_ID_AS_BYTES_MASK) {
            jmsCorrelationIdAsBytes = readLengthPrefixedBytes(oi);
        }
        
        b1 = 0;
        b2 = 0;
    }   
    
    /**
     * Reads an int length and then that many bytes, rejecting a negative length. The buffer starts
     * at no more than 8192 bytes and doubles, capped at len, only after it has been filled. For
     * example, len 20000 fills 8192 bytes, grows to 16384 and fills that, then grows to 20000 and
     * reads the last 3616.
     */
    private static byte[] readLengthPrefixedBytes(ObjectInput oi) throws IOException {
        int len = oi.readInt();
        if (len < 0)
            throw new IOException("Invalid header field length: " + len);
        // grow the buffer only as data actually arrives
        byte[] buf = new byte[Math.min(len, 8192)];
        int read = 0;
        while (read < len) {
            if (read == buf.length) {
                // The long arithmetic keeps doubling from overflowing int before the cap at len is
                // applied.
                byte[] bigger = new byte[(int) Math.min((long) len, buf.length * 2L)];
                System.arraycopy(buf, 0, bigger, 0, read);
                buf = bigger;
            }
            oi.readFully(buf, read, buf.length - read);
            // readFully either fills the rest of the buffer or throws, so the buffer length is
            // exactly the count read so far.
            read = buf.length;
        }
        return buf;
    }
    
    /**
     * Resets destinations, numeric fields and byte forms to defaults before a reused instance is
     * read into. The String forms and the temporary flags are not touched here.
     */
    protected void clearHeader() {
        jmsDestination 		= null;           
        jmsReplyTo 		= null;
        jmsDeliveryMode 	= 0;
        jmsExpiration 		= 0;                         
        jmsPriority 		= 0;
        b_jmsMessageId 		= null;
        jmsTimeStamp 		= 0;
        b_jmsCorrelation 	= null;
        b_jmsType 		= null;        
        jmsCorrelationIdAsBytes = null;
        b_backUpMessageId 	= null;
        jmsTypeInd 		= 0;
        jmsDestinationName 	= null;
        jmsReplyToTypeInd 	= 0;
        jmsReplyToName 		= null;        
    }
}
