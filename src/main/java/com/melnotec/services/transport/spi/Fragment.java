package com.melnotec.services.transport.spi;

/**
 * A Message that is one numbered piece of a larger message.
 */
public interface Fragment extends Message {

    /**
     * Gets the fragment id.
     * @return int 
     */
    public int getFragmentID();
}
