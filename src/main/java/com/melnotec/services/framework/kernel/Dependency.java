/*
 * Immutable pair of a service name and an int type, which DependencyManager fills with its
 * ENABLED, CIRCULAR, DISABLED or INVALID codes.
 */
package com.melnotec.services.framework.kernel;

/**
 * This class holds service dependency type and name
 */
public class Dependency {
    private String serviceName;
    private int dependencyType;

    public Dependency(String serviceName, int type) {
        this.serviceName= serviceName;
        this.dependencyType= type;
    }

    public String getServiceName(){
        return serviceName;
    }

    public int getType(){
        return dependencyType;
    }
}
