package com.melnotec.services.transport.spi;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * This class represents a block of access control for a
 * particular address block. It can either allow or
 * disallow access for the address block  
 * 
 */
public class IPAccessControlBlock {
    /**
     * A null block means no restriction: isAccessAllowed then returns true whatever allow says.
     */
    private InetAddress[] addressBlock;

    private boolean allow = true;

    /**
     * Constrcuts an <code>IPAccessControlBlock</code>
     * @param addressBlock the address block to which
     * this access control block applies
     * @param allow true if we want to allow access
     * for the address block, false for disallowing
     */
    public IPAccessControlBlock(InetAddress[] addressBlock, boolean allow) {
        this.addressBlock = addressBlock;
        this.allow = allow;
    }

    /**
     * returns the address block associated with
     * the <code>IPAccessControlBlock</code> object
     * @return the address block
     */
    public InetAddress[] getAddressBlock() {
        // The field itself is returned, so changes the caller makes to the array change this
        // block.
        return addressBlock;
    }

    /**
     * Sets the address block to this <code>IPAccessControlBlock</code>
     * object
     * @param addressBlock
     */
    public void setAddressBlock(InetAddress[] addressBlock) {
        this.addressBlock = addressBlock;
    }

    /**
     * True if we allow access for the address block, false if disallow
     * @return true/false
     */
    public boolean allow() {
        return allow;
    }

    /**
     * Sets whether to allow access for the address and masks of the
     * <code>IPAccessControlBlock</code> object or to disallow 
     * @param allow
     */
    public void setAllow(boolean allow) {
        this.allow = allow;
    }

    /**
     * This method returns weather access should be allowed
     * to the address block passed in parameter based on 
     * whether the address belongs to this <code>IPAccessControlBlock</code>
     * 
     * @param address the address for which its access to the system
     * to be determined
     * @return true if access to the address block should be alowed
     * to the passed address, false if it should not be allowed
     */
    public boolean isAccessAllowed(InetAddress address) {
        // With no address block, every address is let through.
        if(addressBlock == null) {
            return true;
        }
        
        // Membership is exact InetAddress equality against the listed addresses; there are no
        // masks or ranges.
        if (Arrays.asList(addressBlock).contains(address)) {
            // With allow true, listed addresses pass and all others are refused. With allow false
            // it is the reverse: listed addresses are refused and all others pass.
            return (allow ? true : false);
        }
        return (allow ? false : true);
    }
}
