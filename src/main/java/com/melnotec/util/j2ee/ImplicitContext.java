package com.melnotec.util.j2ee;

import com.melnotec.util.security.SecurityContext;

import java.io.Serializable;

import javax.security.auth.Subject;

/**
 *
 * This class stores the details of the current application, module, component and
 * security context.
 *
 *
 */
public class ImplicitContext implements Serializable, Cloneable{

    private String applicationName       = null;

    private String moduleName            = null;

    private String componentName         = null;

    private Subject subject;

    private SecurityContext securityContext;

    /**
     * -1 is the value whenever no id is given. The Subject and SecurityContext constructors leave
     * it at -1.
     */
    private int securityContextId        = -1;

    public ImplicitContext() {}

    public ImplicitContext(String applicationName, String moduleName,
           String componentName) {
        // Each constructor sets only one of the three security forms (id, Subject,
        // SecurityContext) and leaves the others at their defaults.
        this(applicationName, moduleName, componentName, -1);
    }

    public ImplicitContext(String applicationName, String moduleName,
           String componentName, int securityContextId) {
        this.applicationName = applicationName;
        this.moduleName     = moduleName;
        this.componentName  = componentName;
        this.securityContextId = securityContextId;
    }

    public ImplicitContext(String applicationName, String moduleName,
           String componentName, Subject subject) {
        this.applicationName = applicationName;
        this.moduleName     = moduleName;
        this.componentName  = componentName;
        this.subject = subject;
    }

    public ImplicitContext(String applicationName, String moduleName,
           String componentName, SecurityContext securityContext) {
        this.applicationName = applicationName;
        this.moduleName     = moduleName;
        this.componentName  = componentName;
        this.securityContext = securityContext;
    }


    /**
     * This method sets the application name.
     *
     * @param applicationName <code>String</code>
     */
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * This method sets the module name.
     *
     * @param moduleName <code>String</code>
     */
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * This method sets the component name.
     *
     * @param componentName <code>String</code>
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * This method sets the security context id.
     *
     * @param securityContextId <code>int</code>
     */
    public void setSecurityContext(int securityContextId) {
        this.securityContextId = securityContextId;
    }

    /**
     * Each setSecurityContext overload replaces only its own field and leaves the other two
     * security forms unchanged.
     */
    public void setSecurityContext(Subject subject) {
        this.subject = subject;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    /**
     * This method gets the application name.
     *
     * @return applicationName <code>String</code>
     */
    public String getApplicationName(){
        return applicationName;
    }

    /**
     * This method gets the module name.
     *
     * @return moduleName <code>String</code>
     */
    public String getModuleName(){
        return moduleName;
    }

    /**
     * This method gets the component name.
     *
     * @return componentName <code>String</code>
     */
    public String getComponentName(){
        return componentName;
    }

    public SecurityContext getSecurityContext(){
        return securityContext;
    }

    /**
     * super.clone is shallow, so the copy shares the same Subject and SecurityContext objects.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // This fallback copies only the three names. The subject, the security context and the
            // id are not carried over.
            return new ImplicitContext(applicationName, moduleName,
                    componentName);
        }
    }

    /**
     * Only the names and the id are printed. The subject and security context are left out.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();

        buff
            .append("applicationName = ")
            .append(applicationName)
            .append(" moduleName = ")
            .append(moduleName)
            .append(" componentName = ")
            .append(componentName)
            .append(" securityContextId = ")
            .append(securityContextId);

        return buff.toString();
    }
}
