/*
 * Describes how cached content is invalidated: by expiry time, by application-based rules keyed by
 * reference name, by a custom invalidator, or by any mix of these. The constructor works out three
 * flags from the values it receives, and callers read the flags to learn which kinds apply. The
 * setters change the stored values but never the flags, so the flags reflect only the constructor
 * arguments.
 */
package com.melnotec.services.web;

import java.io.Serializable;
import java.util.Map;

public class InvalidationData implements Serializable {


    /**
     * Fields are package-private, so classes in this package can read or change them directly
     * without going through the setters.
     */
    long expiryTimeInSecs ;

    Map mapAppBasedRefNameVsLstInputMappings ;

    CustomInvalidatorData customInvalidator ;

    boolean isTimeBased ;

    boolean isAppBased ;

    boolean isCustom ;

    public InvalidationData(long expiryTimeInSecs ,
            Map mapAppBasedRefNameVsLstInputMappings,
            CustomInvalidatorData customInvalidator) {
        this.expiryTimeInSecs = expiryTimeInSecs ;
        this.mapAppBasedRefNameVsLstInputMappings
                = mapAppBasedRefNameVsLstInputMappings ;
        this.customInvalidator = customInvalidator ;
        // A zero or negative expiry leaves isTimeBased false. For example, 300 sets it and 0 does
        // not.
        if (expiryTimeInSecs > 0 )
            isTimeBased = true ;
        // A null map and an empty map both leave isAppBased false; one or more entries set it.
        if (
                (mapAppBasedRefNameVsLstInputMappings != null ) &&
                (mapAppBasedRefNameVsLstInputMappings.size() > 0 )
            )
        isAppBased = true ;
        if (customInvalidator != null )
            isCustom = true ;
    }

    /**
     * @return Returns the customInvalidator.
     */
    public CustomInvalidatorData getCustomInvalidatorData() {
        return customInvalidator ;
    }

    /**
     * @param customInvalidator The customInvalidator to set.
     */
    public void setCustomInvalidatorData(CustomInvalidatorData customInvalidator) {
        // This does not touch isCustom, so passing null here still leaves isCustom true if the
        // constructor set it.
        this.customInvalidator = customInvalidator ;
    }

    /**
     * @return Returns the expiryTimeInSecs.
     */
    public long getExpiryTimeInSecs() {
        return expiryTimeInSecs ;
    }

    /**
     * @param expiryTimeInSecs The expiryTimeInSecs to set.
     */
    public void setExpiryTimeInSecs(long expiryTimeInSecs) {
        this.expiryTimeInSecs = expiryTimeInSecs ;
    }

    /**
     * @return Returns the mapAppBasedRefNameVsLstInputMappings.
     */
    public Map getMapAppBasedRefNameVsLstInputMappings() {
        return mapAppBasedRefNameVsLstInputMappings ;
    }

    /**
     * @param mapAppBasedRefNameVsLstInputMappings
     * 			The mapAppBasedRefNameVsLstInputMappings to set.
     */
    public void setMapAppBasedRefNameVsLstInputMappings(
            Map mapAppBasedRefNameVsLstInputMappings) {
        this.mapAppBasedRefNameVsLstInputMappings
                = mapAppBasedRefNameVsLstInputMappings ;
    }

    public boolean isTimeBased() {
        return isTimeBased ;
    }

    public boolean isAppBased() {
        return isAppBased ;
    }

    public boolean isCustom() {
        return isCustom ;
    }
}
