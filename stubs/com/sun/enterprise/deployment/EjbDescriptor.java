// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.EjbDescriptor, one bean of an ejb-jar with its references, transactions and
// method permissions.
package com.sun.enterprise.deployment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * getClassLoader uses the application archivist's loader when the bean sits in a bundle inside an
 * application and that loader is set; otherwise it uses the thread's context loader.
 * getMethodDescriptors loads each named interface through that loader, skipping null names, and
 * adds every public method, inherited ones included. It wraps ClassNotFoundException in a
 * RuntimeException. setContainerTransactionFor keys the table by a new MethodDescriptor, so
 * replacing an entry relies on that class's equality. addPermissionedMethod creates the method set
 * for a permission on first use.
 */
public abstract class EjbDescriptor extends EjbAbstractDescriptor {

    public static final String BEAN_TRANSACTION_TYPE = "Bean";
    public static final String CONTAINER_TRANSACTION_TYPE = "Container";

    private String ejbClassName;
    private String transactionType;
    private EjbBundleDescriptor bundle;
    private final List environmentProperties = new ArrayList();
    private final List ejbReferences = new ArrayList();
    private final List resourceReferences = new ArrayList();
    private final List jmsDestinationReferences = new ArrayList();
    private final List roleReferences = new ArrayList();
    private final Set iorConfigurations = new LinkedHashSet();
    private final Hashtable methodContainerTransactions = new Hashtable();
    private final Map permissionedMethods = new LinkedHashMap();
    private boolean usesCallerIdentity = true;
    private RunAsIdentityDescriptor runAsIdentity;

    public void setEjbClassName(String ejbClassName) {
        this.ejbClassName = ejbClassName;
    }

    public String getEjbClassName() {
        return ejbClassName;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionType() {
        return transactionType;
    }

    void setEjbBundleDescriptor(EjbBundleDescriptor bundle) {
        this.bundle = bundle;
    }

    public EjbBundleDescriptor getEjbBundleDescriptor() {
        return bundle;
    }

    public void addEnvironmentProperty(EnvironmentProperty environmentProperty) {
        environmentProperties.add(environmentProperty);
    }

    public List getEnvironmentProperties() {
        return environmentProperties;
    }

    public void addEjbReferenceDescriptor(EjbReferenceDescriptor ejbReference) {
        ejbReferences.add(ejbReference);
    }

    public List getEjbReferenceDescriptors() {
        return ejbReferences;
    }

    public void addResourceReferenceDescriptor(ResourceReferenceDescriptor resourceReference) {
        resourceReferences.add(resourceReference);
    }

    public List getResourceReferenceDescriptors() {
        return resourceReferences;
    }

    public void addJmsDestinationReferenceDescriptor(JmsDestinationReferenceDescriptor reference) {
        jmsDestinationReferences.add(reference);
    }

    public List getJmsDestinationReferenceDescriptors() {
        return jmsDestinationReferences;
    }

    public void addRoleReference(RoleReference roleReference) {
        roleReferences.add(roleReference);
    }

    public List getRoleReferences() {
        return roleReferences;
    }

    public void addIORConfigurationDescriptor(EjbIORConfigurationDescriptor iorConfiguration) {
        iorConfigurations.add(iorConfiguration);
    }

    public Set getIORConfigurationDescriptors() {
        return iorConfigurations;
    }

    /** Method descriptor to ContainerTransaction. */
    public Hashtable getMethodContainerTransactions() {
        return methodContainerTransactions;
    }

    public void setContainerTransactionFor(Method method, ContainerTransaction containerTransaction) {
        methodContainerTransactions.put(new MethodDescriptor(method, this, getClassLoader()), containerTransaction);
    }

    public void addPermissionedMethod(MethodPermission permission, MethodDescriptor method) {
        Set methods = (Set) permissionedMethods.get(permission);
        if (methods == null) {
            methods = new LinkedHashSet();
            permissionedMethods.put(permission, methods);
        }
        methods.add(method);
    }

    /** MethodPermission to the Set of MethodDescriptors it covers. */
    public Map getPermissionedMethodsByPermission() {
        return permissionedMethods;
    }

    /**
     * Every method of the bean's home, remote, local home and local interfaces, loaded through the
     * class loader of the application the bean's bundle belongs to.
     */
    public Set getMethodDescriptors() {
        Set methods = new LinkedHashSet();
        ClassLoader loader = getClassLoader();
        String[] interfaces = { getHomeClassName(), getRemoteClassName(),
                                getLocalHomeClassName(), getLocalClassName() };
        for (int i = 0; i < interfaces.length; i++) {
            if (interfaces[i] == null) {
                continue;
            }
            try {
                Method[] declared = loader.loadClass(interfaces[i]).getMethods();
                for (int j = 0; j < declared.length; j++) {
                    methods.add(new MethodDescriptor(declared[j], this, loader));
                }
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(interfaces[i] + " cannot be loaded");
            }
        }
        return methods;
    }

    ClassLoader getClassLoader() {
        ClassLoader loader = null;
        if (bundle != null && bundle.getApplication() != null) {
            loader = bundle.getApplication().getApplicationArchivist().getClassLoader();
        }
        return loader != null ? loader : Thread.currentThread().getContextClassLoader();
    }

    public void setUsesCallerIdentity(boolean usesCallerIdentity) {
        this.usesCallerIdentity = usesCallerIdentity;
    }

    public void setRunAsIdentity(RunAsIdentityDescriptor runAsIdentity) {
        this.runAsIdentity = runAsIdentity;
    }

    public RunAsIdentityDescriptor getRunAsIdentity() {
        return runAsIdentity;
    }
}
