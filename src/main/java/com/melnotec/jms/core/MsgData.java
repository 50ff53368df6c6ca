package com.melnotec.jms.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.jms.Destination;

/**
 * Represents the data of a JMSMessage: the message id, whether it
 * has expired, its destination and its persistence flag.
 */
public class MsgData implements Externalizable {

	private String msgID; // Message id associated with this message
	private boolean expired; // Determines whether the message has expired
	private Destination destination;  //Destination to which the message will be sent.
	private boolean persistent ; //persistence flag for the message
	
	/**
	 * Set the fields for the Msg Data
	 * 
	 * @param msgID String
	 * @param expired boolean
	 * @param destination Destination
	 * @param persistent boolean
	 */
	public MsgData(String msgID, boolean expired, Destination destination, boolean persistent) {
		// All four fields are streamed, so the destination must be serializable.
		this.msgID = msgID;
		this.expired = expired;
		this.destination = destination;
		this.persistent = persistent ;
	}

	/** used only by externalizable
	 * 
	 */
	public MsgData(){
		// persistent keeps its default of false until readExternal sets every field.
		msgID = null ;
		expired = false ;
		destination = null ;		
	}

	
	
	/**
	 * Returns the Message ID for the message
	 * @return String
	 */
	public String getMsgID() {
		return msgID;
	}

	/**
	 * Returns if the message has expired or not
	 * @return boolean
	 */
	public boolean isExpired() {
		return expired;					
	}

	/**
	 * Returns the destination to which the message will be sent
	 * @return Destination.
	 */
	public Destination getDestination(){
		return destination;
	}
	/**
	 * @return Returns the persistent.
	 */
	public boolean isPersistent() {
		return persistent;
	}
	
	/**
	 * Field order is fixed and must match readExternal: id, expired flag, destination, persistent
	 * flag.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(msgID);
		out.writeBoolean(expired) ;
		out.writeObject(destination) ;
		out.writeBoolean(persistent) ;
	}

	/**
	 * Reads in exactly the order writeExternal writes.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		msgID = (String) in.readObject() ;
		expired = in.readBoolean() ;
		destination = (Destination) in.readObject() ;
		persistent =  in.readBoolean() ;
	}
}
