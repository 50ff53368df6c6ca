// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.PersistenceDescriptor, the container-managed fields, primary key fields, SQL and
// finder queries of a CMP entity bean.
package com.sun.enterprise.deployment;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds a CMP entity's field sets, table create and delete flags, SQL by operation name and
 * queries by Method; the maps keep insertion order and the getters hand out the live sets and
 * maps.
 */
public class PersistenceDescriptor extends Descriptor {

    private EjbCMPEntityDescriptor parentDescriptor;
    private Set cmpFields = new HashSet();
    private Set pkeyFields = new HashSet();
    private Boolean createTableOnDeployment;
    private Boolean deleteTableOnUndeployment;
    private final Map sqlStatements = new LinkedHashMap();
    private final Map queries = new LinkedHashMap();

    void setParentDescriptor(EjbCMPEntityDescriptor parentDescriptor) {
        this.parentDescriptor = parentDescriptor;
    }

    public EjbCMPEntityDescriptor getParentDescriptor() {
        return parentDescriptor;
    }

    public void setCMPFields(Set cmpFields) {
        this.cmpFields = cmpFields;
    }

    public Set getCMPFields() {
        return cmpFields;
    }

    public void setPkeyFields(Set pkeyFields) {
        this.pkeyFields = pkeyFields;
    }

    public Set getPkeyFields() {
        return pkeyFields;
    }

    public void setCreateTableOnDeployment(Boolean createTableOnDeployment) {
        this.createTableOnDeployment = createTableOnDeployment;
    }

    public Boolean getCreateTableOnDeployment() {
        return createTableOnDeployment;
    }

    public void setDeleteTableOnUndeployment(Boolean deleteTableOnUndeployment) {
        this.deleteTableOnUndeployment = deleteTableOnUndeployment;
    }

    public Boolean getDeleteTableOnUndeployment() {
        return deleteTableOnUndeployment;
    }

    /** The SQL of a named operation (e.g. "createTable"). */
    public void setSqlStatementFor(String operation, String sql) {
        sqlStatements.put(operation, sql);
    }

    public Map getSqlStatements() {
        return sqlStatements;
    }

    public void setQueryFor(Method method, QueryDescriptor query) {
        queries.put(method, query);
    }

    /** Method to QueryDescriptor. */
    public Map getQueries() {
        return queries;
    }
}
