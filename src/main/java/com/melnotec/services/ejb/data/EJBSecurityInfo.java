package com.melnotec.services.ejb.data;

import java.io.Serializable;

/**
 * This class is used to contain the security meta data associated with container. This
 * is used to map the roles to the MBean for the given method in the deployment descriptor.
 *
 *
 */
public class EJBSecurityInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding or
     * changing members changes that value, and older serialized forms no longer read back.
     */
    private String methodName;

    private String methodIntf;

    private String methodParam;

    private String[] roles;

    /**
     * Constructs with the given information.
     * @param methodName the method name
     * @param methodIntf the method interface
     * @param methodParam the method param
     * @param roles the roles of the method
     */
    public EJBSecurityInfo(String methodName, String methodIntf, String methodParam,
                                       String[] roles) {
        this.methodName = methodName;
        this.methodIntf = methodIntf;
        this.methodParam = methodParam;
        // The roles array is stored by reference and handed back unchanged by getRolesMBeans.
        this.roles = roles;
    }

    /**
     * Returns the method name.
     * @return Returns the methodName.
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * Returns the method interface name, if specified.
     * @return Returns the methodIntf.
     */
    public String getMethodIntf() {
        return methodIntf;
    }

    /**
     * Returns the method parameters, if specified.
     * @return Returns the methodParam.
     */
    public String getMethodParam() {
        return methodParam;
    }

    /**
     * Returns the name of Roles for the given method.
     * @return Returns the roles.
     */
    public String[] getRolesMBeans() {
        return roles;
    }
}
