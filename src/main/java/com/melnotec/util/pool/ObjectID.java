package com.melnotec.util.pool;

import java.rmi.dgc.VMID;

/**
 * To provide a unique <code>String</code> id for every call of {@link ObjectID#nextObjectID()}. 
 * The VMID is used to generate the id.  
 * 
 *
 */
public class ObjectID {
   
    /**
     * API to generate the unique <code>String</code> id.
     * @return the generated id
     */
    public String nextObjectID() {
        // Each call builds a fresh VMID. The method keeps no instance state and needs no locking.
        return new VMID().toString(); 
    }
}
