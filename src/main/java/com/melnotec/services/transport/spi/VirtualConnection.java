package com.melnotec.services.transport.spi;

/**
 * Message-level connection. None of its methods declare checked exceptions, not even close.
 */
public interface VirtualConnection 
{
    /**
     * Sends the data on the communication channel over which the instance was opened.
     *
     */
    public void sendData(Message message);
    
    /**
     * Waits for recieving message over the virtual connection.
     * @return The recieved message.
     * 
     */
    public Message recieve();
    
    /**
     * Recieves the oldest message if available.
     * @return The recieved Messages.
     */
    public Message[] recieveAll();
    
    /**
     * 
     * @return true if closed
     */
    public boolean isClosed();
	
    /**
     * Closes the virtual connection.
     *
     */
    public void close();
}
