/*
 * Serializable pair of maps, statefullSessionStore and statefullTimeOutStore, carried together as
 * one object.
 */
package com.melnotec.util.cluster;

import java.io.Serializable;
import java.util.Map;

public class SessionArchive implements Serializable {
    
    public Map statefullSessionStore;
    
    public Map statefullTimeOutStore;
    
    /**
     * Keeps the given map references, not copies, so changes made through the getters or the
     * public fields reach the caller's maps.
     */
    public SessionArchive(Map statefullSessionStore,Map statefullTimeOutStore) {
        this.statefullSessionStore = statefullSessionStore;
        this.statefullTimeOutStore = statefullTimeOutStore;
    }

    /**
     * @return Returns the statefullSessionStore.
     */
    public Map getStatefullSessionStore() {
        return statefullSessionStore;
    }
    /**
     * @return Returns the statefullTimeOutStore.
     */
    public Map getStatefullTimeOutStore() {
        return statefullTimeOutStore;
    }
}
