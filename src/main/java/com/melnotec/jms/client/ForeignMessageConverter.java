/*
 * Copies a message from any javax.jms provider into this client's own message classes. convert
 * first picks a body copier by the first javax.jms interface in its chain that the message
 * implements, then copies each property name the source enumerates, then the header fields, and
 * returns the new message. Stream and bytes bodies are read from the start after a reset, so the
 * conversion moves the source's read position. A message implementing none of the five body
 * interfaces becomes a plain JMSMessage carrying only properties and headers.
 */
package com.melnotec.jms.client;

import com.melnotec.jms.core.JMSClientException;
import com.melnotec.jms.message.JMSBytesMessage;
import com.melnotec.jms.message.JMSMapMessage;
import com.melnotec.jms.message.JMSMessage;
import com.melnotec.jms.message.JMSObjectMessage;
import com.melnotec.jms.message.JMSStreamMessage;
import com.melnotec.jms.message.JMSTextMessage;

import java.util.Enumeration;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageEOFException;
import javax.jms.ObjectMessage;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;

public class ForeignMessageConverter {
	
	private static ForeignMessageConverter me = null;
	
	private ForeignMessageConverter() { }
	
	/**
	 * Lazily creates the single shared instance on first call; the converter has no instance
	 * fields, so every caller can use the same object.
	 */
	public static ForeignMessageConverter getForeignMessageConverter() {
		if (me == null) {
			me = new ForeignMessageConverter();
		}
		return me;
	}
	
	public JMSMessage convert(Message message) throws JMSException {
		JMSMessage jmsMessage = _createNewMessage(message);
		_setProperties(jmsMessage, message);
		_setHeaders(jmsMessage, message);
		return jmsMessage;
	}

	private JMSMessage _createNewMessage(Message message) throws JMSException {
		// The first interface matched in this chain decides the body type, which matters only if a
		// source message implements more than one of them.
		if (message instanceof TextMessage)
			return _createTextMessage(message);
		else if (message instanceof BytesMessage)
			return _createByteMessage(message);
		else if (message instanceof ObjectMessage)
			return _createObjectMessage(message);
		else if (message instanceof StreamMessage)
			return _createStreamMessage(message);
		else if (message instanceof MapMessage)
			return _createMapMessage(message);
		else
			return new JMSMessage();
	}
	
	private JMSStreamMessage _createStreamMessage(Message message) throws JMSException {
		StreamMessage sm = (StreamMessage) message;
		JMSStreamMessage jsm = new JMSStreamMessage();
		// reset puts the source back at its first value, so every value is copied even if the
		// source was partly read before.
		sm.reset();
		try {
			// The loop has no normal exit: readObject throwing MessageEOFException after the last
			// value ends the copy, while any other JMSException propagates to the caller.
			while(true) {
				Object object = sm.readObject();
				jsm.writeObject(object);
			}
		} catch (MessageEOFException e) {
		}
		return jsm;
	}
	
	private JMSMapMessage _createMapMessage(Message message) throws JMSException {
		MapMessage mm = (MapMessage) message;
		JMSMapMessage jmm = new JMSMapMessage();
		Enumeration names = mm.getMapNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			jmm.setObject(name, mm.getObject(name));
		}
		return jmm;
	}

	private JMSBytesMessage _createByteMessage(Message message) throws JMSException {
		BytesMessage bm = (BytesMessage) message;
		bm.reset();
		JMSBytesMessage jbm = new JMSBytesMessage();
		// The body is copied in chunks of at most 256 bytes; for a 600-byte body the reads return
		// 256, 256 and 88, and the short 88 ends the loop without another read.
		final int size = 256;
		byte[] bytes = new byte[size];
		while(true) {
			// readBytes returns the number of bytes read, or -1 if the
			// end of the stream has been reached.
			int nBytesRead = bm.readBytes(bytes);
			if (nBytesRead == -1) {
				return jbm;
			}
			if (nBytesRead > size) {
				throw new JMSClientException("Foreign message misbehaving. readBytes() returned a number greater than the size of input array.");
			}
			jbm.writeBytes(bytes, 0, nBytesRead);
			// A partial chunk is taken as the end of the body; a body that is an exact multiple of
			// 256 bytes ends on the following read returning -1 instead.
			if (nBytesRead != size) {
				return jbm;
			}
		}
	}

	private JMSObjectMessage _createObjectMessage(Message message) throws JMSException {
		ObjectMessage om = (ObjectMessage) message;
		JMSObjectMessage jom = new JMSObjectMessage();
		jom.setObject(om.getObject());
		return jom;
	}

	private JMSTextMessage _createTextMessage(Message message) throws JMSException {
		TextMessage tm = (TextMessage) message;
		JMSTextMessage jtm = new JMSTextMessage();
		jtm.setText(tm.getText());
		return jtm;
	}
	
	private void _setProperties(JMSMessage jmsMessage, Message message) throws JMSException {
		Enumeration names = message.getPropertyNames();
		while (names.hasMoreElements()) {
			String propName = (String) names.nextElement();
			jmsMessage.setObjectProperty(propName, message.getObjectProperty(propName), true);
		}
	}
	
	/**
	 * Runs after the body and properties are set; only the eight header fields listed here are
	 * copied from the source.
	 */
	private void _setHeaders(JMSMessage jmsMessage, Message message) throws JMSException {
		jmsMessage.setJMSReplyTo(message.getJMSReplyTo());
		jmsMessage.setJMSCorrelationID(message.getJMSCorrelationID());
		jmsMessage.setJMSType(message.getJMSType());
		jmsMessage.setJMSTimestamp(message.getJMSTimestamp());
		jmsMessage.setJMSExpiration(message.getJMSExpiration());
		jmsMessage.setJMSPriority(message.getJMSPriority());
		jmsMessage.setJMSDestination(message.getJMSDestination());
		jmsMessage.setJMSDeliveryMode(message.getJMSDeliveryMode());
	}
}
