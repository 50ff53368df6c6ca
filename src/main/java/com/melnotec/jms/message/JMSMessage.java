package com.melnotec.jms.message;

import com.melnotec.jms.util.ByteConversions;
import com.melnotec.jms.util.UniqueIDGenerator;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StreamCorruptedException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;
import javax.jms.MessageNotWriteableException;

/**
 * @see javax.jms.Message
 */
public class JMSMessage extends MessageHeader implements Message, Cloneable, Externalizable {

    public static final String DELIVERY_TIME = "com.melnotec.jms.message.deliverytime";
      private static final String ORIGINAL_DESTINATION_NAME= "com.melnotec.jms.message.originalDestinationName";
    private static final String ORIGINAL_DESTINATION_TYPE= "com.melnotec.jms.message.originalDestinationType";
    
	static final long DEFAULT_EXPIRATION = 0;
    Hashtable messageProperties;
	
	/* message properties are initially read-write */
    boolean propReadWrite;
    
    /* at first the message can be written into */
    boolean msgReadOnly = false;
    
    private boolean redelivered = false;
    private String clientID = null;
    private String sessionID = null ;
    private String producerID = null ;
    

    private boolean persistedForDSIs = false;
    
   /**
    *  Used by acknowledge() to acknowledge this message.
	*/
    transient Acknowledgable jmsAcknowledgable;
    private static  Tracer tracer = Tracer.getLogger("com.melnotec.jms.message.JMSMessage");
    private transient boolean bodyMadeEmpty = false;
    
    /**
       Whether this message is to be externalized as a large message;
       null while this is still undecided.
    */
    protected  Boolean largeMessage = null ;
    
    /* set when the message was forwarded from another node */
    private boolean isForwardedFromOtherNode = false;
    
    private int redeliveryCount = 0;
    
    public static final String QUEUE_TYPE = "javax.jms.Queue";
    public static final String TOPIC_TYPE = "javax.jms.Topic";
    
    private long redeliveryTime = 0; 
  
	/**
		The property object created by the most recent property setter.
	 */
    private PropertyObject messagePropertyObject;

    protected byte[] b_clientID;
    protected byte[] b_sessionID;

    /** The data compressed with a Deflater, as the messages' compress keeps their bodies. */
    protected static byte[] deflate(byte[] data) {
        Deflater df = new Deflater();
        try {
        df.setInput(data);
        df.finish();
        byte[] buff = new byte[512];
        ByteArrayOutputStream bbuff = new ByteArrayOutputStream();
        while (!df.finished()) {
            int count = df.deflate(buff);
            bbuff.write(buff, 0, count);
        }
        return bbuff.toByteArray();
        } finally {
            df.end();
        }
    }

    /** The data that deflate compressed, expanded again. */
    protected static byte[] inflate(byte[] data) throws DataFormatException {
        Inflater iflater = new Inflater();
        try {
        iflater.setInput(data);
        byte[] buff = new byte[512];
        ByteArrayOutputStream bbuff = new ByteArrayOutputStream();
        while (!iflater.finished()) {
            int count = iflater.inflate(buff);
            if (count == 0 && (iflater.needsInput() || iflater.needsDictionary()))
                throw new DataFormatException("Compressed body is incomplete");
            bbuff.write(buff, 0, count);
        }
        return bbuff.toByteArray();
        } finally {
            iflater.end();
        }
    }

    /**
     * Defaults: priority 4, persistent delivery, and expiration 0, which in JMS means the message
     * never expires. The message ID is generated here, so every instance, including one about to
     * be deserialized, draws a new ID.
     */
    public JMSMessage() throws JMSException {
		messageProperties = new Hashtable();
		propReadWrite = true;
		setJMSMessageIDAsBytes(createMessageIDAsBytes());
		setJMSPriority(4);
        setJMSDeliveryMode(DeliveryMode.PERSISTENT);
        setJMSExpiration(0);
		setJMSBackupMessageID(null);
    }

    // HEADERS 

    /** Get the message ID.
     *
     * @return the message ID.
     */

    public java.lang.String getJMSMessageID() throws JMSException {
		// The String and byte forms of each ID are kept lazily in sync. A byte setter clears the
		// String, and the getter rebuilds whichever side is missing. Conversions use the platform
		// default charset.
		if(b_jmsMessageId == null && jmsMessageId != null)
				b_jmsMessageId = jmsMessageId.getBytes();
			else if(b_jmsMessageId != null && jmsMessageId == null)
				jmsMessageId = new String(b_jmsMessageId);
			return jmsMessageId;
    }

    /** Set the message ID. A null ID is ignored.
     *
     * @param jmsMessageId the ID of the message.
     */
    
    public void setJMSMessageID(java.lang.String jmsMessageId) throws JMSException {
		// A null argument leaves the current ID unchanged, so this setter cannot clear the ID.
		// setJMSMessageIDAsBytes(null) clears both forms.
		if(jmsMessageId != null){
			b_jmsMessageId = jmsMessageId.getBytes();
			this.jmsMessageId = jmsMessageId;
			}
    }

	  public byte[] getJMSMessageIDAsBytes() throws JMSException {
		  return b_jmsMessageId;
	  }

	 /**
	  * The String form is dropped so the next getJMSMessageID rebuilds it from these bytes.
	  */
	 public void setJMSMessageIDAsBytes(byte[] b_jmsMessageId) throws JMSException{
		 this.b_jmsMessageId = b_jmsMessageId;
		 jmsMessageId = null;
	 }
	 
	 
	 public String getJMSBackupMessageID() throws JMSException {
	 		if(b_backUpMessageId != null && backUpMessageId == null)
				backUpMessageId = new String(b_backUpMessageId);
			else if(b_backUpMessageId == null && backUpMessageId != null)
				b_backUpMessageId = backUpMessageId.getBytes();
			return backUpMessageId;
		}
	 public void setJMSBackupMessageID(String backUpMessageId) throws JMSException {
		 if(backUpMessageId != null){
			 b_backUpMessageId = backUpMessageId.getBytes();
			 this.backUpMessageId = backUpMessageId;
		 }
	 }
	 	 
	  public void setJMSBackupMessageIDAsBytes(byte[] b_backUpMessageId) throws JMSException{
		  this.b_backUpMessageId = b_backUpMessageId;
		  backUpMessageId = null;
	  }
	  
	  public byte[] getJMSBackupMessageIDAsBytes() throws JMSException {
		  return b_backUpMessageId;
	  }

	 public long getJMSTimestamp() throws JMSException {
		  return jmsTimeStamp;
	  }

	 public void setJMSTimestamp(long jmsTimeStamp) throws JMSException{
		this.jmsTimeStamp = jmsTimeStamp;
	 }

  /** Get the correlation ID as an array of bytes for the message.
   *
   * <P>This method is used to return correlation ID values that are actually
   * application specific bytes (not Strings).
   *
   * @return the correlation ID of a message as an array of bytes.
   * @see setJMSCorrelationID */
	  public byte[] getJMSCorrelationIDAsBytes() throws JMSException {
		  return jmsCorrelationIdAsBytes;
	  }

	  public void setJMSCorrelationIDAsBytes(byte[] jmsCorrelationIdAsBytes) throws JMSException{
		  this.jmsCorrelationIdAsBytes = jmsCorrelationIdAsBytes;
	  }



/** Set the correlation ID for the message. A null value is ignored.
   *
   * @param jmsCorrelation the correlation ID of a message as a String.
   * @see getJMSCorrelationID */

    public void setJMSCorrelationID(java.lang.String jmsCorrelation) throws JMSException {
		if(jmsCorrelation != null){
			b_jmsCorrelation = jmsCorrelation.getBytes();
			this.jmsCorrelation = jmsCorrelation;
			}
    }

    /** Get the correlation ID as a string for the message.
     *
     * @return the correlation ID of a message as a String.
     */
    public java.lang.String getJMSCorrelationID() throws JMSException {
	
			if(b_jmsCorrelation != null && jmsCorrelation == null)
				jmsCorrelation = new String(b_jmsCorrelation);
			else if(b_jmsCorrelation == null && jmsCorrelation != null)
				b_jmsCorrelation = jmsCorrelation.getBytes();
			return jmsCorrelation;
		}

    /** Get the <CODE>Destination</CODE> to which a reply should be sent.
     *
     * @return The reply-to destination of this message.
     */
    public javax.jms.Destination getJMSReplyTo() throws JMSException {

		return jmsReplyTo;
    }

    /** Set the <CODE>Destination</CODE> to which a reply should be sent.
     *
     * @param jmsReplyTo The destination this should reply to.
     */
    public void setJMSReplyTo(Destination jmsReplyTo) throws JMSException {
		this.jmsReplyTo = jmsReplyTo;
    }

    /** Get the <CODE>Destination</CODE> object for this message.
     *
     * @return The destination of this message.
     */
    public Destination getJMSDestination() throws JMSException {
		return jmsDestination;
    }
    
    /**
     * Set the <CODE>Destination</CODE> object for this message.
     *
     * @param jmsDestination the destination this message is being sent to.
     */
    public void setJMSDestination(Destination jmsDestination) throws JMSException {
		this.jmsDestination = jmsDestination;
    }

  // JMSMessage headers
  /** Get the <CODE>DeliveryMode</CODE> value specified for this message.
   *
   * @return The Delivery mode for this message.
   * @see DeliveryMode
   */

    public int getJMSDeliveryMode() throws JMSException {
    	
		return jmsDeliveryMode;
    }
   
    /** Set the <CODE>DeliveryMode</CODE> for this message.
     *
     * @param jmsDeliveryMode The message's delivery mode.
     * @see DeliveryMode
     */
    public void setJMSDeliveryMode(int jmsDeliveryMode) throws JMSException {
		this.jmsDeliveryMode = jmsDeliveryMode;
    }
    
    /** Get an indication of whether this message is being redelivered.
     *
     * @return true if this message is being redelivered.
     */

    public boolean getJMSRedelivered() throws JMSException {
		return redelivered;
     }

    /** Set to indicate whether this message is being redelivered.
     *
     * @param redelivered An indication of whether this message is being
     * redelivered.
     */
    public void setJMSRedelivered(boolean redelivered) throws JMSException {
		this.redelivered = redelivered;
    }

  
  /** Get the message type identifier supplied by the client when
   * the message was sent.
   *
   * @return The message type.
   * @see setJMSType
   */

    public java.lang.String getJMSType() throws JMSException {
	    if(b_jmsType != null && jmsType == null)
				jmsType = new String(b_jmsType);
			else if(b_jmsType == null && jmsType != null)
				b_jmsType = jmsType.getBytes();
			return jmsType;
	}

    /** Set the message type identifier for the message. A null type is ignored.
     *
     * @param jmsType Message type
     * @see getJMSType
     */
    public void setJMSType(java.lang.String jmsType) throws JMSException {
		if(jmsType != null){
			b_jmsType = jmsType.getBytes();
			this.jmsType = jmsType;
			}
    }

      /** Get the message's expiration value.
     *
     * @return the time the message expires.
     */

    public long getJMSExpiration() throws JMSException {
		return jmsExpiration;
    }
    
    /**
     * Set the message's expiration value.
     *
     * @param jmsExpiration The message's expiration time.
     * @see getJMSExpiration
     */
    public void setJMSExpiration(long jmsExpiration) throws JMSException {
		this.jmsExpiration = jmsExpiration;
    }

   /** Get the message priority level.
    *
    * @return The priority of the message.
    * @see setJMSPriority
    */

    public int getJMSPriority() throws JMSException {
		return jmsPriority;
    }

    /** Set the priority for this message.
     *
     * @param jmsPriority the priority of this message, from 0 to 9.
     * @see getJMSPriority
     *
     * @exception JMSException  If the priority is outside 0 to 9.
     */
    public void setJMSPriority(int jmsPriority) throws JMSException {
		// JMS priorities run from 0 to 9. Out-of-range values are rejected before the field
		// changes.
		if (jmsPriority < 0 || jmsPriority > 9)
			throw new JMSException("Bad priority value");
		this.jmsPriority = jmsPriority;
    }
    
    public void setClientID(String clientID) {
    	this.clientID = clientID;
		b_clientID = this.clientID.getBytes();
    }

	/**
	 * Sets the clientID field as a byte array; the String form is rebuilt on demand.
	 */
	public void setClientIDAsBytes(byte[] b_clientID){
		this.b_clientID = b_clientID;
		this.clientID = null ;
		}

	public String getClientID() {

		if( b_clientID == null && clientID != null)
			b_clientID = clientID.getBytes();
		else if(b_clientID != null && clientID == null)
			clientID = new String(b_clientID);
		return clientID ;
    }
    
    public String getSessionID() {
		if(b_sessionID != null && sessionID == null)
			sessionID = new String(b_sessionID);
		return sessionID ; }
    
    
	/**
	 * Rebuilds whichever form of the session ID is missing, like getSessionID.
	 */
	public byte[] getSessionIDAsBytes() {
		if( b_sessionID == null && sessionID != null)
			b_sessionID = sessionID.getBytes();
		else if(b_sessionID != null && sessionID == null)
			sessionID = new String(b_sessionID);
        return b_sessionID;
    }

	public void setSessionIDAsBytes(byte [] b_sessionID){
		this.b_sessionID = b_sessionID;
		this.sessionID = null ;
		}

    
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID ;
		b_sessionID = sessionID.getBytes();
        }
    
        public String getProducerID() { return producerID; }
    
        public void setProducerID(String producerID) {this.producerID = producerID;}

    /** Clear a message's properties.
     *
     * @exception JMSException  If JMS fails to clear message properties
     *				due to some internal error.
     */

    public void clearProperties() throws JMSException {
		messageProperties.clear();
		clearHeader();
		propReadWrite = true;
    }

    /** Check if a property value exists.
     *
     * @param The name of the property to test.
     * @exception JMSException  If the JMS fails to check if
     *				the property exixts due to internal error.
     */

    public boolean propertyExists(String propertyName) throws JMSException {
		return messageProperties.containsKey(propertyName);
    }

    /** Return the boolean property value with the given name.
     *
     * @param name the name of the Boolean property
     *	 
     * @return the boolean property value for the specified name.
     * @exception JMSException  If the JMS fails to return the property
     * 				due to internal error of a third party
     * 				provider.
     * @exception MessageFormatException  If this type conversion is invalid.
     */

    public boolean getBooleanProperty(String propertyName) throws JMSException {
		// A missing boolean property reads as false. A string property is parsed with
		// Boolean.valueOf, so any text other than "true" in any case gives false. Other types
		// fail.
		PropertyObject propertyObject = _getPropertyObject(propertyName);
		if (propertyObject == null)
			return false;
		else {
			switch (propertyObject.type) {
				case 8:
					return propertyObject.toBool();
				case 7:
					String str = propertyObject.toString();
					if (str != null)
						return Boolean.valueOf(str).booleanValue();
			}
		}
		throw new MessageFormatException("Invalid value set agaist this property");
    }

    /** Return the byte property value with the given name.
     *
     * @param name the name of the byte property
     *	 
     * @return the byte property value for the specified name.
     * @exception JMSException  If the JMS fails to return the property
     * 				due to internal error of a third party
     * 				provider.
     * @exception MessageFormatException  If this type conversion is invalid.
     */
    public byte getByteProperty(String propertyName) throws JMSException {
		// Only lossless widening from smaller integer types, or parsing from a String, is allowed.
		// Other stored types throw MessageFormatException.
		PropertyObject propertyObject = _getPropertyObject(propertyName);
		if (propertyObject == null)
			return Byte.parseByte(null);
		else {
			switch (propertyObject.type) {
				case 0:
					return propertyObject.toByte();
				case 7:
					String str = propertyObject.toString();
					if (str != null)
						return Byte.parseByte(str);
			}
		}
		throw new MessageFormatException("Invalid value set against this property");
    }
    
    /** Return the short property value with the given name.
     *
     * @param name the name of the short property
     *	 
     * @return the short property value for the specified name.
     * @exception JMSException  If the JMS fails to return the property
     * 				due to internal error of a third party
     * 				provider.
     * @exception MessageFormatException  If this type conversion is invalid.
     */
    public short getShortProperty(String propertyName) throws JMSException {
		PropertyObject propertyObject = _getPropertyObject(propertyName);
		if (propertyObject == null)
			return Short.parseShort(null);
		else {
			switch (propertyObject.type) {
				case 0:
					return (short) propertyObject.toByte();
				case 1:
					return propertyObject.toShort();
				case 7:
					String str = propertyObject.toString();
					if (str != null)
						return Short.parseShort(str);
			}
		}
		throw new MessageFormatException("Invalid value set against this property.");
    }
    
    /** Return the integer property value with the given name.
     *
     * @param name the name of the integer property
     *
     * @return the integer property value for the specified name.
     * @exception JMSException  If the JMS fails to return the property
     * 				due to internal error of a third party
     * 				provider.
     * @exception MessageFormatException  If this type conversion is invalid.
     */
    
    public int getIntProperty(String propertyName) throws JMSException {
		PropertyObject propertyObject = _getPropertyObject(propertyName);
		// A missing property is parsed as null, which throws NumberFormatException rather than
		// returning a default.
		if (propertyObject == null)
			return Integer.parseInt(null);
		else {
			switch (propertyObject.type) {
				case 0:
					return (int) propertyObject.toByte();
				case 1:
					return (int) propertyObject.toShort();
				case 2:
					return propertyObject.toInt();
				case 7:
					String str = propertyObject.toString();
					if (str != null)
						return Integer.parseInt(str);
			}
		}
		throw new MessageFormatException("Invalid value set against this property.");
    }
    
    /** Return the long property value with the given name.
     *
     * @param name the name of the long property
     *	 
     * @return the long property value for the specified name.
     * @exception JMSException  If the JMS fails to return the property
     * 				due to internal error of a third party
     * 				provider.
     * @exception MessageFormatException  If this type conversion is invalid.
     */
    
    public long getLongProperty(String propertyName) throws JMSException {
		PropertyObject propertyObject = _getPropertyObject(propertyName);
		if (propertyObject == null)
			return Long.parseLong(null);
		else {
			switch (propertyObject.type) {
				case 0:
					return (long) propertyObject.toByte();
				case 1:
					return (long) propertyObject.toShort();
				case 2:
					return (long) propertyObject.toInt();
				case 5:
					return propertyObject.toLong();
				case 7:
					String str = propertyObject.toString();
					if (str != null)
						return Long.parseLong(str);
			}
		}
		throw new MessageFormatException("Invalid value set against this property.");
    }

   /** Return the Float property value with the given name.
    *
    * @param name the name of the float property
    *	 
    * @return the float property value for the specified name.
    * @exception JMSException  If the JMS fails to return the property
    * 				due to internal error of a third party
    * 				provider.
    * @exception MessageFormatException  If this type conversion is invalid.
    */
   
    public float getFloatProperty(String propertyName) throws JMSException {
		PropertyObject propertyObject = _getPropertyObject(propertyName);
		if (propertyObject == null)
			return Float.parseFloat(null);
		else {
			// Only float, or a parsed String, converts to float.
			switch (propertyObject.type) {
				case 3:
					return propertyObject.toFloat();
				case 7:
					String str = propertyObject.toString();
					if (str != null)
						return (new Float(str)).floatValue();
			}
		}
		throw new MessageFormatException("Invalid value set against this property.");
    }

   /** Return the double property value with the given name.
    *
    * @param name the name of the double property
    *	 
    * @return the double property value for the specified name.
    * @exception JMSException  If the JMS fails to return the property
    * 				due to internal error of a third party
    * 				provider.
    * @exception MessageFormatException  If this type conversion is invalid.
    */
   
    public double getDoubleProperty(String propertyName) throws JMSException {
		PropertyObject propertyObject = _getPropertyObject(propertyName);
		if (propertyObject == null)
			Double.parseDouble(null);
		else {
			switch (propertyObject.type) {
				case 3:
					return (double) propertyObject.toFloat();
				case 4:
					return propertyObject.toDouble();
				case 7:
					String str = propertyObject.toString();
					if (str != null)
						return (new Double(str)).doubleValue();
			}
		}
		throw new MessageFormatException("Invalid value set against this property.");
    }
    
    /** Return the String property value with the given name.
     *
     * @param name the name of the String property
     *	 
     * @return the String property value for the specified name.
     * @exception JMSException  If the JMS fails to return the property
     * 				due to internal error of a third party
     * 				provider.
     * @exception MessageFormatException  If this type conversion is invalid.
     */
    public java.lang.String getStringProperty(String propertyName) throws JMSException {
		// A missing property returns null, but a stored null (type 9) or byte array (type 6)
		// throws MessageFormatException.
		PropertyObject propertyObject = _getPropertyObject(propertyName);
		if (propertyObject == null)
			return null;
		else {
			switch (propertyObject.type) {
				case 0:
					return propertyObject.toByte() + "";
				case 1:
					return propertyObject.toShort() + "";
				case 2:
					return propertyObject.toInt() + "";
				case 3:
					return propertyObject.toFloat() + "";
				case 4:
					return propertyObject.toDouble() + "";
				case 5:
					return propertyObject.toLong() + "";
				case 7:
					return propertyObject.toString();
				case 8:
					return propertyObject.toBool() + "";
			}
		}
		throw new MessageFormatException("Invalid value set against this property.");
    }
    
    /** Return the Java object property value with the given name.
     *
     * <P>Note that this method can be used to return in objectified
     * format, an object in the Java programming language ("Java object") that
     * has had a value previously set for the given property.
     *
     *
     * @param name the name of the Java object property
     *	 
     * @return the Java object property value for the specified name.
     * @exception JMSException  If the JMS fails to return the property
     * 				due to internal error of a third party
     * 				provider.
     */
    
    public java.lang.Object getObjectProperty(String propertyName) throws JMSException {
		// A stored null comes back as null. A byte array comes back as the stored array itself, so
		// changes made by the caller alter the property. Conversion failures are reported as
		// JMSException.
		PropertyObject propertyObject = _getPropertyObject(propertyName);
		if (propertyObject == null)
			return null;
		else {
			try {
				return _createObject(propertyObject.value, propertyObject.type);
			} catch (Exception e) {
				throw new JMSException("Invalid property conversion attempted");
			}
		}
    }

    /** Return an Enumeration of all the property names.
     *
     * @return an enumeration of all the names of property values.
     * @exception JMSException  If the JMS fails to return the enumeration
     * 				of properties due to some internal error.
     */

    public java.util.Enumeration getPropertyNames() throws JMSException {
		// The enumeration includes internal and reserved names as well as application ones.
		return messageProperties.keys();
    }

	void CheckPropertyName(java.lang.String name)
	    throws JMSException
	{
	    CheckPropertyName(name, false);
	}

	/**
	 * Names beginning "JMS_Melnotec" are reserved for internal use. The "JMSX" prefix is matched
	 * case-sensitively, and applications may set only JMSXGroupID and JMSXGroupSeq. With internal
	 * true, every name passes.
	 */
	void CheckPropertyName(java.lang.String name, boolean internal)
	    throws JMSException
	{
	    if (name.startsWith("JMS_Melnotec") && !internal) {
		throw new JMSException("Bad property name");
	    } else {
		if (name.regionMatches(false, 0, "JMSX", 0, 4))
		    if (name.equals("JMSXGroupID"))
			return;
		    else
		    if (name.equals("JMSXGroupSeq"))
			return;
		    else
		    if (!internal)
			throw new JMSException("Bad property name");
	    } 
	}



    /** Set a boolean property value with the given name, into the MessageType.
     *
     * @param name The name of the byte boolean.
     * @param value The byte boolean value to set in the property.
     *
     * @exception JMSException  If the JMS fails to set the property due
     * 				to internal error of a third party
     *				provider.
     * @exception MessageNotWriteableException  If properties are read-only.
     */

    public void setBooleanProperty(String propertyName, boolean value) throws JMSException {
		// The name is checked before the read-only flag, so a reserved name reports "Bad property
		// name" even on a read-only message.
		CheckPropertyName(propertyName);
		if (!propReadWrite)
			throw new MessageNotWriteableException("Properties are read-only");
		byte[] bytes = new byte[1];
		ByteConversions.putBoolean(value, bytes, 0);
		messagePropertyObject = new PropertyObject((byte) 8, bytes);
		_setBytes(propertyName, messagePropertyObject);
    }

    /** Set a byte property value with the given name, into the MessageType.
     *
     * @param name The name of the byte property.
     * @param value The byte value to set in the property.
     *
     * @exception JMSException  If the JMS fails to set the property due
     * 				to internal error of a third party
     *				provider.
     * @exception MessageNotWriteableException  If properties are read-only.
     */
   
    public void setByteProperty(String propertyName, byte value) throws JMSException {
		CheckPropertyName(propertyName);
		if (!propReadWrite)
			throw new MessageNotWriteableException("Properties are read-only");
		byte[] bytes = new byte[1];
		bytes[0] = value;
		messagePropertyObject = new PropertyObject((byte) 0, bytes);
		_setBytes(propertyName, messagePropertyObject);
    }

    /** Set a short boolean property value with the given name, into the MessageType.
     *
     * @param name The name of the byte short.
     * @param value The byte short value to set in the property.
     *
     * @exception JMSException  If the JMS fails to set the property due
     * 				to internal error of a third party
     *				provider.
     * @exception MessageNotWriteableException  If properties are read-only.
     */

    public void setShortProperty(String propertyName, short value) throws JMSException {
		CheckPropertyName(propertyName);
		if (!propReadWrite)
			throw new MessageNotWriteableException("Properties are read-only");
		byte[] bytes = new byte[2];
		ByteConversions.putShort(value, bytes, 0);
		messagePropertyObject = new PropertyObject((byte) 1, bytes);
		_setBytes(propertyName, messagePropertyObject);
    }

    /** Set an int property value with the given name, into the MessageType.
     *
     * @param name The name of the in property.
     * @param value The byte integer value to set in the property.
     *
     * @exception JMSException  If the JMS fails to set the property due
     * 				to a some internal error.
     *				provider.
     * @exception MessageNotWriteableException  If properties are read-only.
     */
    
    public void setIntProperty(String propertyName, int value) throws JMSException {
		CheckPropertyName(propertyName);
		if (!propReadWrite)
			throw new MessageNotWriteableException("Properties are read-only");
		byte[] bytes = new byte[4];
		ByteConversions.putInt(value, bytes, 0);
		messagePropertyObject = new PropertyObject((byte) 2, bytes);
		_setBytes(propertyName, messagePropertyObject);
    }

    /** Set a long int property value with the given name, into the MessageType.
     *
     * @param name The name of the long property.
     * @param value The byte long value to set in the property.
     *
     * @exception JMSException  If the JMS fails to set the property due
     * 				to internal error of a third party
     *				provider.
     * @exception MessageNotWriteableException  If properties are read-only.
     */
    
    public void setLongProperty(String propertyName, long value) throws JMSException {
		CheckPropertyName(propertyName);
		if (!propReadWrite)
			throw new MessageNotWriteableException("Properties are read-only");
		byte[] bytes = new byte[8];
		ByteConversions.putLong(value, bytes, 0);
		messagePropertyObject = new PropertyObject((byte) 5, bytes);
		_setBytes(propertyName, messagePropertyObject);
   }

   /** Set a float property value with the given name, into the MessageType.
    *
    * @param name The name of the float property.
    * @param value The byte float value to set in the property.
    *
    * @exception JMSException  If the JMS fails to set the property due
    * 				to internal error of a third party
    *				provider.
    * @exception MessageNotWriteableException  If properties are read-only.
    */
   
    public void setFloatProperty(String propertyName, float value) throws JMSException {
		CheckPropertyName(propertyName);
		if (!propReadWrite)
			throw new MessageNotWriteableException("Properties are read-only");
		byte bytes[] = new byte[4];
		ByteConversions.putFloat(value, bytes, 0);
		messagePropertyObject = new PropertyObject((byte) 3, bytes);
		_setBytes(propertyName, messagePropertyObject);
    }

   /** Set a double property value with the given name, into the MessageType.
    *
    * @param name The name of the double property.
    * @param value The byte long value to set in the property.
    *
    * @exception JMSException  If the JMS fails to set the property due
    * 				to internal error of a third party
    *				provider.
    * @exception MessageNotWriteableException  If properties are read-only.
    */
   
    public void setDoubleProperty(String propertyName, double value) throws JMSException {
		CheckPropertyName(propertyName);
		if (!propReadWrite)
			throw new MessageNotWriteableException("Properties are read-only");
		byte bytes[] = new byte[8];
		ByteConversions.putDouble(value, bytes, 0);
		messagePropertyObject = new PropertyObject((byte) 4, bytes);
		_setBytes(propertyName, messagePropertyObject);
    }

    /** Set a String property value with the given name, into the MessageType.
     *
     * @param name The name of the String property.
     * @param value The byte String value to set in the property.
     *
     * @exception JMSException  If the JMS fails to set the property due
     * 				to internal error of a third party
     *				provider.
     * @exception MessageNotWriteableException  If properties are read-only.
     */
    
    public void setStringProperty(String propertyName, String value) throws JMSException {
		CheckPropertyName(propertyName);
		if (!propReadWrite)
			throw new MessageNotWriteableException("Properties are read-only");

		// String properties are stored in the platform default charset, and their length travels
		// as two bytes in the externalized table.
		byte bytes[] = value == null ? new byte[0] : value.getBytes();
		messagePropertyObject = new PropertyObject(value == null ? (byte) 9 : (byte) 7, bytes);
		_setBytes(propertyName, messagePropertyObject);
    }

    /** Set a Java object property value with the given name, into the MessageType.
     *
     * <P>Note that this method can be used to set a Java object in
     * objectified format, an object in the Java programming language ("Java
     * object") that has been previously used to store Java object
     * values.
     *
     * @param name The name of the property.
     * @param value The Java object value to set in the property.
     *
     * @exception JMSException  If the JMS fails to set the property due
     * 				to internal error of a third party
     *				provider.
     * @exception MessageNotWriteableException  If properties are read-only.
    * @exception MessageFormatException  The object is of an invalid type
     */
    
    public void setObjectProperty(String propertyName, Object value) throws JMSException {
		setObjectProperty(propertyName, value, false);
    }

    /**
     * With internal true, reserved names beginning "JMS_Melnotec" or "JMSX" are accepted.
     */
    public void setObjectProperty(String propertyName, Object value, boolean internal)
		    throws JMSException
		{
		    CheckPropertyName(propertyName, internal);
		    if (!propReadWrite)
			throw new MessageNotWriteableException("Properties are read-only");
		    byte type = _checkObjectType(value);


		    // Only codes 0 to 9 are accepted, so a Character (code 10) and an unknown class (-1)
		    // both end in MessageFormatException. Null is stored as type 9 with an empty value.
		    if (type >= 0 && type <= 9) {
				byte bytes[] = null;
				try{
					bytes = objectToBytes(value,type);
				} catch (java.io.UTFDataFormatException ute) {
					throw new JMSException("Unable to set the property for a message. Check that you haven't used any provider specific property names");
				}
				messagePropertyObject = new PropertyObject(type, bytes);
				// This stores directly instead of going through _setBytes; read-only was already
				// checked above.
				messageProperties.put(propertyName, messagePropertyObject);
		    } else 
				throw new MessageFormatException("Invalid Object type");
		}



    // BODY */

    /** Clear out the message body.
     *
     * <P>Clearing a message's body does not clear its header values or
     * property entries. Here the body is only made writable again.</P>
  * @exception JMSException  If the JMS fails to clear the
    * 				message due to internal error.
     */
    
    public void clearBody() throws JMSException {
		// Only the read-only flag is reset here; body contents are left to subclasses.
		msgReadOnly = false;
    }
    
    public void setJMSAcknowledgable(Acknowledgable jmsAcknowledgable) {
		this.jmsAcknowledgable = jmsAcknowledgable;
    }

    public Acknowledgable getJMSAcknowledgable() {
		return jmsAcknowledgable;
    }

    /** Delegates the acknowledgement to the attached Acknowledgable, if any. */
   
    public void acknowledge() throws JMSException {
	// With no acknowledgable attached, acknowledge does nothing.
	if(jmsAcknowledgable == null) return;

    	jmsAcknowledgable.acknowledge();
    }

    public void setMessageReadOnly() {
    	msgReadOnly = true;
    }
    
    public void setMessagePropertiesReadOnly() {
    	propReadWrite = false;
    }

    /**
     * The ID is the generator's message prefix followed by the character-byte form of a number
     * drawn from the generator on each call.
     */
    public byte [] createMessageIDAsBytes() {
    
    	UniqueIDGenerator uidGen = UniqueIDGenerator.getUniqueIDGenerator();
    	byte messagePrefix[] = uidGen.getMessagePrefix();
		byte messageID[] = ByteConversions.convertLongToCharBytes(uidGen.getMessageID());
	
		byte messageIDAsBytes[] = new byte[messagePrefix.length+messageID.length];
		
		System.arraycopy(messagePrefix,0,messageIDAsBytes,0,messagePrefix.length);
		System.arraycopy(messageID,0,messageIDAsBytes,messagePrefix.length,messageID.length);
		
		return messageIDAsBytes;

}
    
    
	/**
	 * Clones the message with a fresh message ID; the clone is not marked
	 * as persisted for DSIs.
	 */
	public Object clone(){


	// super.clone copies fields by reference, so the property table and header must be replaced
	// before the clone can change independently of this message.
	JMSMessage clonedMessage = null;
	try {
	    clonedMessage = (JMSMessage) super.clone();
	    this._cloneHeaderProperties(clonedMessage);
	    this._clonePropertiesTable(clonedMessage);
	    // Cloning the message property object and assigning it to clonedMessage.
	    if(messagePropertyObject != null)
	    	clonedMessage.messagePropertyObject = 
	    			new PropertyObject(messagePropertyObject.type, messagePropertyObject.value );
	    // This must come after _cloneHeaderProperties, which copies the original ID bytes. It also
	    // clears the string ID that super.clone copied, so the clone's string ID is rebuilt from
	    // the new bytes.
	    clonedMessage.setJMSMessageIDAsBytes(createMessageIDAsBytes());
		clonedMessage.setPersistedForDSIs(false);
		
	    return clonedMessage;
	} catch (CloneNotSupportedException cnse) {
	    tracer.throwing(Level.SEVERE, cnse);
	    throw new RuntimeException("Could not clone message");
	} catch (JMSException jmse) {
		 tracer.throwing(Level.SEVERE, jmse);
		    throw new RuntimeException("Could not clone message");
	}
   }

	/**
	 * The ID, correlation, type and backup-ID byte arrays are assigned, not copied, so the
	 * original and the clone share these arrays.
	 */
	public void _cloneHeaderProperties(JMSMessage clonedMessage)
	    throws JMSException
	{
	
	    clonedMessage.jmsDestination = getJMSDestination();
	    clonedMessage.jmsReplyTo = getJMSReplyTo();
	    clonedMessage.jmsDeliveryMode = jmsDeliveryMode;
	    clonedMessage.jmsExpiration = jmsExpiration;
	    clonedMessage.jmsPriority = jmsPriority;
	    clonedMessage.b_jmsMessageId = b_jmsMessageId;
	    clonedMessage.jmsTimeStamp = jmsTimeStamp;
	    clonedMessage.b_jmsCorrelation = b_jmsCorrelation;
	    clonedMessage.b_jmsType = b_jmsType;
	    if(jmsCorrelationIdAsBytes != null)
			clonedMessage.jmsCorrelationIdAsBytes = jmsCorrelationIdAsBytes;
		clonedMessage.b_backUpMessageId = b_backUpMessageId;
	}

	void _clonePropertiesTable(JMSMessage clonedMessage) throws CloneNotSupportedException {
		// Each PropertyObject is cloned into a new table. The empty case still gets its own table,
		// because super.clone left the clone pointing at this message's Hashtable.
		if (messageProperties != null && messageProperties.size() != 0) {
			clonedMessage.messageProperties = new Hashtable(messageProperties.size());
		    Enumeration ekeys = messageProperties.keys();
		    PropertyObject tValue = null;
		    PropertyObject value;
		    String key = null;
		    // The put in the loop update runs after each body pass, so it stores the freshly
		    // cloned value under the key just read.
		    for (; ekeys.hasMoreElements(); clonedMessage.messageProperties.put(key, value)) {
				key = (String) ekeys.nextElement();
				tValue = (PropertyObject) messageProperties.get(key);
				value = (PropertyObject) tValue.clone();
			}
		} else {
			clonedMessage.messageProperties = new Hashtable(1);
		}
	}

	/**
	 * The hash is taken from the String message ID. The catch falls back to the byte form.
	 */
	public int hashCode() {
		try {
			return getJMSMessageID().hashCode();
		} catch (JMSException jmse) {
			return (new String(b_jmsMessageId)).hashCode();
		}
	}

	/**
	 *  Message equality by comparing the message IDs.
	 *
	 */
	public boolean equals(Object o) {
		if (!(o instanceof JMSMessage))
			return false;
		else if (o.hashCode() == hashCode() && Arrays.equals(((JMSMessage) o).b_jmsMessageId, b_jmsMessageId)) 
			return true;
		else
			return false;
	}

	/**
	 * writing message fields into the ObjectOutput Stream.
	 *
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The field order here is the wire format and must match readExternal exactly: flag byte,
		// client ID, session ID, the producer ID when the flag byte has PRODUCER_ID_MASK, header,
		// property table, redelivery count. redeliveryTime, persistedForDSIs and the acknowledgable
		// are not written, so a deserialized message carries their defaults.
		out.write(prepareAdditionalInfoByte() | (producerID != null ? PRODUCER_ID_MASK : 0));

		// A null ID is written as length 0, and readExternal treats 0 as absent, so an empty
		// client ID reads back as null.
		if (b_clientID != null) {
			out.writeInt(b_clientID.length);
			out.write(b_clientID);
		} else {
			out.writeInt(0);
		}
		
		if (b_sessionID != null) {
			out.writeInt(b_sessionID.length);
			out.write(b_sessionID);
		} else {
			out.writeInt(0);
		}
		if (producerID != null)
			out.writeUTF(producerID);
		
		_writeHeader(out);
		_dumpTableContents(messageProperties, out);
		out.writeInt(redeliveryCount);

	}

	protected static byte PROP_READ_WRITE_MASK = (byte) 0x80;
	protected static byte MSG_READ_ONLY_MASK = (byte) 0x40;
	protected static byte REDELIVERED_MASK = (byte) 0x20;
	protected static byte IS_FORWARDED_FROM_OTHER_NODE_MASK = (byte) 0x10;

	protected static byte NULL_LARGE_MESSAGE_MASK = (byte) 0x08;
	protected static byte LARGE_MESSAGE_MASK = (byte) 0x04;
	/** Set by writeExternal alone: the producer ID follows the session ID */
	protected static byte PRODUCER_ID_MASK = (byte) 0x02;

	/**
	 * Packs the boolean state into the single leading byte of the externalized form: 0x80
	 * properties writable, 0x40 body read-only, 0x20 redelivered, 0x10 forwarded from another
	 * node, then 0x08 for an undecided large-message flag or 0x04 for a large message. For
	 * example, writable properties, redelivered, undecided size gives 0x80|0x20|0x08 = 0xA8. Bits
	 * 0x02 and 0x01 are never set.
	 */
	public byte prepareAdditionalInfoByte() {
		byte b = 0;
		if (propReadWrite) {
			b = (byte) (b | PROP_READ_WRITE_MASK);
		}
		if (msgReadOnly) {
			b = (byte) (b | MSG_READ_ONLY_MASK);
		}
		if (redelivered){
			b = (byte) (b | REDELIVERED_MASK);
		}
		if(isForwardedFromOtherNode) {
			b = (byte) (b | IS_FORWARDED_FROM_OTHER_NODE_MASK);
		}
		if( largeMessage == null){
			//still undecided whether it is a large message or not
			b = (byte)( b | NULL_LARGE_MESSAGE_MASK ) ;
			}else if( largeMessage.booleanValue() ){
			b = (byte)( b | LARGE_MESSAGE_MASK ) ;
			}

		return b ;
		
	}

	public void parseByte(byte b) {
		if ((b & PROP_READ_WRITE_MASK) == PROP_READ_WRITE_MASK) {
			this.propReadWrite = true;
		} else {
			this.propReadWrite = false;
		}
		if ((b & MSG_READ_ONLY_MASK) == MSG_READ_ONLY_MASK) {
			this.msgReadOnly = true;
		} else {
			this.msgReadOnly = false;
		}
		if ((b & REDELIVERED_MASK) == REDELIVERED_MASK) {
			redelivered = true;
		} else {
			redelivered = false;
		}
		if ((b & IS_FORWARDED_FROM_OTHER_NODE_MASK) == IS_FORWARDED_FROM_OTHER_NODE_MASK) {
			isForwardedFromOtherNode = true;
		} else {
			isForwardedFromOtherNode = false;
		}
		// The undecided bit is tested first and wins over the large bit, so 0x0C reads back as
		// null, and neither bit means a decided non-large message.
		if( ( b & NULL_LARGE_MESSAGE_MASK) == NULL_LARGE_MESSAGE_MASK){
			largeMessage = null;
		}else if( (b & LARGE_MESSAGE_MASK ) == LARGE_MESSAGE_MASK ){
			largeMessage =new Boolean( true );
		}else{
			 largeMessage = new Boolean(false);
		}
	}
	
	

	/**
	 * reading all the fields of message from the serialized object
	 */
	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		// Externalizable runs the public no-arg constructor first, so this object already has a
		// generated message ID and an empty property table before the stream is read.
		byte b = in.readByte();
		parseByte(b);
		
		int len = in.readInt();
		byte [] bytes = null ;
		
		// On length 0 the byte field is left as the constructor left it, which is null.
		if( len !=0 ){
			bytes = readBytes(in, len);
			b_clientID = bytes ;
			}
	 
	 	len = in.readInt();
	 	
	 	if ( len != 0){
			bytes = readBytes(in, len);
			b_sessionID = bytes ;
			}
		if ((b & PRODUCER_ID_MASK) == PRODUCER_ID_MASK)
			producerID = in.readUTF();
		  
		_readHeader(in);
		_loadTableContents(messageProperties, in);
		redeliveryCount = in.readInt();

		// bodyMadeEmpty is transient, so it is reset explicitly for each read.
		bodyMadeEmpty = false;
	}

	/**
	 * Rejects negative lengths and reads anything over 8192 bytes in chunks, so a corrupt large
	 * length only grows memory as bytes actually arrive. readFully throws EOFException if the
	 * stream ends before len bytes.
	 */
	private static byte[] readBytes(ObjectInput in, int len) throws IOException {
		if (len < 0)
			throw new StreamCorruptedException("Negative length in message stream: " + len);
		final int chunk = 8192;
		if (len <= chunk) {
			byte[] bytes = new byte[len];
			in.readFully(bytes);
			return bytes;
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk);
		byte[] part = new byte[chunk];
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk);
			in.readFully(part, 0, n);
			buffer.write(part, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}
	/**
	 * Default implementation for storing the bytes in the intermediate
	 * state; does nothing here, subclasses may override.
	 *
	 */
	public void compress(long stream)
		throws java.io.IOException {
	}

	/**
	 * Default implementation for expanding the bytes to their real form;
	 * does nothing here, subclasses may override.
	 *
	 */
	public void decompress()
		throws
			java.util.zip.DataFormatException,
			java.lang.ClassNotFoundException,
			java.io.IOException {
			}

	public boolean isBodyMadeEmpty() {
		return bodyMadeEmpty;
	}

	public void setBodyMadeEmpty(boolean bodyMadeEmpty) {
		this.bodyMadeEmpty = bodyMadeEmpty;
	}

 /**
   whether this is to be externalized as a large message; null if undecided
  */
  public  Boolean isLargeMessage(){ return largeMessage; }

	public void setLargeMessage(Boolean largeMessage){
		this.largeMessage = largeMessage;
	}
	
	void makeBodyNullIfRequired(Object val){}
	
	/**
	 * -1 means the size is not known at this level.
	 */
	public long getSize() {
		return -1;
	}

	public boolean isPersistedForDSIs() {
		return persistedForDSIs;
	}

	public void setPersistedForDSIs(boolean persistedForDSIs) {
		this.persistedForDSIs = persistedForDSIs;
	}

    public String toString() {
        try {
            // The client ID is read from the field directly, so it shows null when only the byte
            // form is set.
            return super.toString() + "[mid:" + getJMSMessageID() + ":dest:" +
                    getJMSDestination() + ":mode:" + getJMSDeliveryMode() +
                    ":redelivered?:" + getJMSRedelivered() + ":clientId:" +
                    clientID + ":isPersistedForDSIs:" +
                    isPersistedForDSIs() + "]";
        } catch(JMSException e){
            e.printStackTrace();
            return super.toString();
        }
    }
	public int getRedeliveryCount(){
		return redeliveryCount ;
	}
	public void setRedeliveryCount( int redeliveryCount ){
		this.redeliveryCount = redeliveryCount ;
	}

	public boolean isForwardedFromOtherNode() {
		return isForwardedFromOtherNode;
	}

	public void setForwardedFromOtherNode(boolean isForwardedFromOtherNode) {
		this.isForwardedFromOtherNode = isForwardedFromOtherNode;
	}


	/**
	 * Uses ordinary property setters. If the properties are read-only, the exception is swallowed
	 * and the original destination is not recorded.
	 */
	public  void setOriginalDestination(String originalDestinationName,String originalDestinationType){
		try{
		setStringProperty(ORIGINAL_DESTINATION_NAME,originalDestinationName);
		setStringProperty(ORIGINAL_DESTINATION_TYPE,originalDestinationType);
		}catch(JMSException jmse){
			// the properties are optional; failures are ignored
			}
	}

	public long getRedeliveryTime() {
		return redeliveryTime;
	}

	public void setRedeliveryTime(long redeliveryTime) {
		this.redeliveryTime = redeliveryTime;
	}
	
	 	/**
	 	 * Each entry is written as: key length (int), key bytes in the platform default charset,
	 	 * type byte, then a length prefix only for variable types (2-byte for strings, 4-byte for
	 	 * byte arrays and null). Fixed-size types carry no length. For example, an int property
	 	 * named "a" takes 4 + 1 + 1 + 4 = 10 bytes.
	 	 */
	 	void _dumpTableContents(Hashtable table, ObjectOutput out) throws IOException
    {
	
	int len = table.size();
	// An empty table is just a zero count; _loadTableContents then reads no entries.
	if(len == 0){
		out.writeInt(len);
		return;
	}
	
	Enumeration   ekeys = table.keys();
	String        eachKey = null;
	PropertyObject eachValue = null;
	byte   type = 0;
	
	int i = 0;
	
	out.writeInt(len);

	// Iterates by the count already written, so the table must not change while it is being
	// written.
	for (i = 0; i < len; i++) {
	    eachKey = (String)ekeys.nextElement();
	    byte[] keyBytes = eachKey.getBytes();
	    out.writeInt(keyBytes.length);
	    out.write(keyBytes);
	    eachValue = (PropertyObject)table.get(eachKey);
	    type = eachValue.getType();
	    out.writeByte(type);
		if (type == 7){ // strings
			if (eachValue.value.length > 0xFFFF)
				throw new IOException("String property too long to externalize: " + eachKey);
			out.writeShort( eachValue.value.length);
		}else if( type == 6 || type == 9 ){ // bytes- , and null
			out.writeInt(eachValue.value.length);
		}
 	    out.write(eachValue.value);
	}
	
    }

	/**
	 * Fills the table created by the constructor and does not clear it first. The fixed sizes
	 * below must match the array sizes used by the setters and by objectToBytes. Returns -1 when
	 * there is no table, otherwise the length of the last value read, or 0 for an empty table.
	 */
	int _loadTableContents(Hashtable table, ObjectInput in) throws IOException
    {
	if (table == null) {
	    return -1;
	} else {
	    int len = in.readInt();
	    String eachKey = null;
	    PropertyObject eachValue = null;
	    byte type = 0;
	    int i = 0;
	    int  voidLength = 0;
	    
	    for (i = 0; i < len; i++) {
	    	voidLength = in.readInt();
			byte[] messageKey = readBytes(in, voidLength);
			eachKey = new String(messageKey);
			type = in.readByte();
			if (type == 7){ // string
				// String lengths are read unsigned, which matches the 2-byte writeShort in
				// _dumpTableContents.
				voidLength = in.readUnsignedShort();
			}else if ( type == 6 || type == 9 ){ // bye array || null
				voidLength = in.readInt();
			}else{
				switch(type){
					case 0: voidLength = 1 ;  break ;
					case 1: voidLength = 2 ;  break ;
					case 2: voidLength = 4 ;  break ;
					case 3: voidLength = 4 ;  break ;
					case 5: voidLength = 8 ;  break ;
					case 4: voidLength = 8 ;  break ;
					case 8: voidLength = 1 ;  break ;
					}
				}
			byte[] messageValue = readBytes(in, voidLength);
			table.put(eachKey, new PropertyObject(type, messageValue));
	    }
	    return voidLength;
	}
    }

/**
	* Returns the type as a byte code for the given Object
	*/
	protected byte _checkObjectType(Object value) {
		Class classType;
		if (value == null)
			return 9;
		classType = value.getClass();
		if (classType == JMSClassTypes.BYTE_TYPE)
			return 0;
		if (classType == JMSClassTypes.SHORT_TYPE)
			return 1;
		if (classType == JMSClassTypes.INT_TYPE)
			return 2;
		if (classType == JMSClassTypes.FLOAT_TYPE)
			return 3;
		if (classType == JMSClassTypes.DOUBLE_TYPE)
			return 4;
		if (classType == JMSClassTypes.LONG_TYPE)
			return 5;
		if (classType == JMSClassTypes.BYTE_ARRAY_TYPE)
			return 6;
		if (classType == JMSClassTypes.STRING_TYPE)
			return 7;
		if (classType == JMSClassTypes.BOOL_TYPE)
			return 8;
		if (classType == JMSClassTypes.CHAR_TYPE)
			return 10;
		else
			return -1;
	}

	/**
	* Returns the Object for the value passed based on the type specified
	*/ 
	protected Object _createObject(byte[] data, byte type) throws JMSException {
		// Unknown type codes yield null.
		switch (type) {
			case 0 :
				return new Byte(ByteConversions.getByte(data, 0));
			case 8 :
				return new Boolean(ByteConversions.getBoolean(data));
			case 9:
				return null;
			case 1 :
				return new Short(ByteConversions.getShort(data, 0));
			case 2 :
				return new Integer(ByteConversions.getInt(data, 0));
			case 3 :
				return new Float(ByteConversions.getFloat(data, 0));
			case 4 :
				return new Double(ByteConversions.getDouble(data, 0));
			case 5 :
				return new Long(ByteConversions.getLong(data, 0));
			case 10 :
				return new Character(ByteConversions.getChar(data, 0));
			case 6 :
				return data;
			case 7 :
				return new String(data);
		}
		return null;
	}
    
	private PropertyObject _getPropertyObject(String propertyName) {
		if (propertyName == null)
			return null;
		else
			return (PropertyObject) messageProperties.get(propertyName);
	}
    
	/**
	 * The read-only check is repeated here for callers that reach the table without a public
	 * setter.
	 */
	private void _setBytes(String propertyName, PropertyObject propertyObject)
		throws JMSException, MessageNotWriteableException {
		if (propertyName == null || propertyObject == null)
			throw new JMSException("Invalid Arguments supplied to JMS method invocation");
		else if (!propReadWrite)
			throw new MessageNotWriteableException("Properties are read-only");
		messageProperties.put(propertyName, propertyObject);
	}
    
	/**
	 * The array sizes here must match the fixed lengths assumed by _loadTableContents. A byte[]
	 * value is stored by reference, not copied.
	 */
	protected byte[] objectToBytes(Object obj, byte type)  throws java.io.UTFDataFormatException {
		byte ret[] = null;		// Now construct the byte array.
		switch (type) {
			case 0 :
				ret = new byte[1];
				ByteConversions.putBytes(((Byte) obj).byteValue(), ret, 0);
				break;
			case 8 :
				ret = new byte[1];
				ByteConversions.putBoolean(((Boolean) obj).booleanValue(), ret, 0);
				break;
			case 9:
				ret = new byte[0];
				break;
			case 1 :
				ret = new byte[2];
				ByteConversions.putShort(((Short) obj).shortValue(), ret, 0);
				break;
			case 2 :
				ret = new byte[4];
				ByteConversions.putInt(((Integer) obj).intValue(), ret, 0);
				break;
			case 3 :
				ret = new byte[4];
				ByteConversions.putFloat(((Float) obj).floatValue(), ret, 0);
				break;
			case 4 :
				ret = new byte[8];
				ByteConversions.putDouble(((Double) obj).doubleValue(), ret, 0);
				break;
			case 5 :
				ret = new byte[8];
				ByteConversions.putLong(((Long) obj).longValue(), ret, 0);
				break;
			case 10 :
				ret = new byte[2];
				ByteConversions.putChar(((Character) obj).charValue(), ret, 0);
				break;
			case 6 :
				ret = (byte[]) obj;
				break;
			case 7 :
				ret = ((String) obj).getBytes();
				break;
		}
		return ret;
	}
}
