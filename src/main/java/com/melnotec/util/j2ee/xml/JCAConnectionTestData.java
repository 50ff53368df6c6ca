/*
 * Serializable bean that holds how a JCA connection is tested. It records whether to test, which
 * method to call, whether a connection spec is passed, that spec's class name and parameters, and
 * the close method name. It is filled either by the full constructor or by setters after the
 * no-arg constructor, and no value is checked.
 */
package com.melnotec.util.j2ee.xml;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JCAConnectionTestData implements Serializable{

    /**
     * Defaults to false, so an instance made with the no-arg constructor asks for no test until
     * setTest(true) is called.
     */
    private boolean test=false;
    // Name of the method invoked to test a connection.
    private String testMethodName;


    private boolean acceptsConnectionSpec = false;
    private String connectionSpecClassName;
    /**
     * Starts as an empty map for the no-arg constructor. The full constructor and the setter store
     * whatever map is passed, null included, and the getter returns that same map.
     */
    private Map connectionSpecParameterMap = new HashMap();

    private String connectionCloseMethodName;

    public JCAConnectionTestData() {
    }

    public JCAConnectionTestData(boolean test, String testMethodName, boolean acceptsConnectionSpec, String connectionSpecClassName, Map connectionSpecParameterMap, String connectionCloseMethodName) {
        this.test = test;
        this.testMethodName = testMethodName;
        this.acceptsConnectionSpec = acceptsConnectionSpec;
        this.connectionSpecClassName = connectionSpecClassName;
        this.connectionSpecParameterMap = connectionSpecParameterMap;
        this.connectionCloseMethodName = connectionCloseMethodName;
    }


    public void setTest(boolean test) {
        this.test = test;
    }

    public void setTestMethodName(String testMethodName) {
        this.testMethodName = testMethodName;
    }

    public void setAcceptsConnectionSpec(boolean acceptsConnectionSpec) {
        this.acceptsConnectionSpec = acceptsConnectionSpec;
    }


    public void setConnectionSpecClassName(String connectionSpecClassName) {
        this.connectionSpecClassName = connectionSpecClassName;
    }

    public void setConnectionSpecParameterMap(Map connectionSpecParameterMap) {
        this.connectionSpecParameterMap = connectionSpecParameterMap;
    }

    public void setConnectionCloseMethodName(String connectionCloseMethodName) {
        this.connectionCloseMethodName = connectionCloseMethodName;
    }


    public boolean isTest() {
        return test;
    }

    public boolean isAcceptsConnectionSpec() {
        return acceptsConnectionSpec;
    }

    public String getTestMethodName() {
        return testMethodName;
    }

    public String getConnectionSpecClassName() {
        return connectionSpecClassName;
    }


    public Map getConnectionSpecParameterMap() {
        return connectionSpecParameterMap;
    }

    public String getConnectionCloseMethodName() {
        return connectionCloseMethodName;
    }

    /**
     * A null parameter map prints as null; otherwise its size comes first, as in size:2{a=1, b=2}.
     */
    public String toString() {
        return "com.melnotec.util.j2ee.xml.JCAConnectionTestData{" +
                "test=" + test +
                ", testMethodName='" + testMethodName + '\'' +
                ", acceptsConnectionSpec=" + acceptsConnectionSpec +
                ", connectionSpecClassName='" + connectionSpecClassName + '\'' +
                ", connectionSpecParameterMap=" + (connectionSpecParameterMap == null ? null: ("size:" + connectionSpecParameterMap.size() + connectionSpecParameterMap)) +
                ", connectionCloseMethodName='" + connectionCloseMethodName + '\'' +
                '}';
    }
}
