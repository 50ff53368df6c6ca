package com.melnotec.services.transport.spi;

import java.io.Externalizable;
import java.io.Serializable;

public interface Message extends Externalizable, Cloneable{

    /**
     * gets a byte representation of the message. Using this buffer we can reterive the original
     * message.
     * 
     * @return byte[] byteRepresentation of this message.
     */
    public byte[] getBuffer();

    /**
     * Used to set the data associated with the message to this <code>Message</code>
     * @param data
     */
    public void setBuffer(byte[] data);

    
    /**
     * Returns a serializable representation of the original message data
     * @return
     */
    public Serializable getObject();

    /**
     * Gives the size associated with the <code>Message</code>
     * @return int size of the data associated with this message.
     */
    public int size();

    /**
     * If the data has been fragemented then calling this method would return
     * the <code>MessageID</code>. <br>
     * Sending the <code>MessageID</code> and the <code>FragmentID</code>
     * would have the same <code>MessageID</code> for all the fragmented data
     * and would be represntative of the parent message. <br>
     * This is used in conjunction with all the Layers for identification and
     * interpreatation
     * 
     * @return MessageID
     */
    public MessageID getGloabalMessageID();

    /**
     * If getGlobalMessageID returns the parent or the entity message, the
     * FragmentID will represent as individual message which was fragmented was
     * part a larger message with the MessageID.
     * 
     * @return int FragmentID.
     */
    public int getFragementID();
    
    /**
     * Numbers this message as one fragment of the parent message given by getGloabalMessageID.
     */
    public void setFragementID(int fragementID);

    
    /**
     * Returns the message to an empty state so it can be reused.
     */
    public void reset();
    
    /**
     * Public so that layers can copy a message, for example before splitting it into fragments.
     */
    public Object clone()throws CloneNotSupportedException;
    
    /**
     * Marks this fragment as the final one; isLastFragment reports it, which tells reassembly that
     * no more fragments of this MessageID follow.
     */
    public void setLastFragement();

    public boolean isLastFragment();
    
}
