package com.melnotec.services.resource;

import java.io.Serializable;

/**
 * Both public fields start null. type() returns null until a subclass constructor or a caller
 * assigns type.
 */
public abstract class ResourceDetails implements Serializable {
    /**
     * Name of the resource.
     */
    public String name = null;
    /**
     * type of the resource.
     */
    public Integer type;

    public Integer type() {
        return type;
    }

}
