// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.QueryDescriptor, a finder or select method's EJB QL and/or SQL.
package com.sun.enterprise.deployment;

import java.lang.reflect.Method;

public class QueryDescriptor extends Descriptor {

    private String sql;
    private String query;
    private Method queryMethod;
    private String returnTypeMapping;

    public void setSQL(String sql) {
        this.sql = sql;
    }

    public String getSQL() {
        return sql;
    }

    /** The EJB QL. */
    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public void setQueryMethod(Method queryMethod) {
        this.queryMethod = queryMethod;
    }

    public void setHasRemoteReturnTypeMapping() {
        returnTypeMapping = "Remote";
    }

    public void setHasLocalReturnTypeMapping() {
        returnTypeMapping = "Local";
    }

    /** "Remote", "Local" or null. */
    public String getReturnTypeMapping() {
        return returnTypeMapping;
    }
}
