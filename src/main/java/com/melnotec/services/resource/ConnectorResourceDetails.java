/*
 * Describes one connector operation on a resource adapter, and dataType says which kind:
 * installing an adapter on its own or with an application archive, configuring a connection
 * factory, starting or stopping an application's adapters, or removing a factory. Each constructor
 * sets dataType and fills only the fields that kind uses, leaving the rest null or false. Readers
 * should check getDataType before relying on any getter. toString gives details only for the
 * install and config kinds.
 */
package com.melnotec.services.resource;

import com.melnotec.util.j2ee.xml.ConnectorSecurityData;
import com.melnotec.util.j2ee.xml.JCAConnectionTestData;

import java.util.List;

public class ConnectorResourceDetails extends ResourceDetails {

    private String adapterName; // adapter rarFileName
    private String earFileName; // application Ear file name
    private ConnectorSecurityData csData;
    private JCAConnectionTestData testData;
    private List adapterList;
    private int dataType;
    private String jndiName;
    private List configPropList;
    private String poolSize;
    private boolean isWithEar;

    /**
     * Values for dataType; each constructor picks one, and no setter exists to change it
     * afterwards.
     */
    public static final int INSTALL_DATA = 1;
    public static final int CONFIG_DATA = 2;
    public static final int EAR_START_STOP_DATA = 3;
    public static final int FACTORY_REMOVE = 4;

    public int getDataType() {
        return dataType;
    }

    /**
     * Install case with no archive: the adapter name doubles as the resource name, earFileName
     * stays null and isWithEar is false.
     */
    public ConnectorResourceDetails(String adapterName) { //going to be used
                                                          // for standalone rar
        dataType = INSTALL_DATA;
        this.adapterName = adapterName;
        this.name = adapterName;
        type=ResourceTypes.CONNECTOR_RESOURCE;
        this.isWithEar=false;
    }

    /**
     * Install case inside an application: like the standalone form, but it also records the
     * archive name and sets isWithEar to true.
     */
    public ConnectorResourceDetails(String adapterName, String earFileName) {
        this.dataType = INSTALL_DATA;
        this.adapterName = adapterName;
        this.name = adapterName;
        this.earFileName = earFileName;
        type=ResourceTypes.CONNECTOR_RESOURCE;
        this.isWithEar=true;
    }

    /**
     * Start/stop case for a whole application: it holds a list of adapters instead of one name, so
     * adapterName, name and jndiName stay null and isWithEar keeps its default of false.
     */
    public ConnectorResourceDetails(List adapterList, String earFileName) {
        this.dataType = EAR_START_STOP_DATA;
        this.adapterList = adapterList;
        this.earFileName = earFileName;
        type=ResourceTypes.CONNECTOR_RESOURCE;
    }

    /**
     * Config case tied to an archive name; the given name becomes both the resource name and the
     * JNDI name. No test data is stored, so getTestData returns null.
     */
    public ConnectorResourceDetails(String adapterName, String name,
            List configPropList, ConnectorSecurityData csData, String poolSize, String earFileName) {
        type=ResourceTypes.CONNECTOR_RESOURCE;
        this.dataType = CONFIG_DATA;
        this.adapterName = adapterName;
        this.name = name;
        this.jndiName = name;
        this.configPropList = configPropList;
        this.csData = csData;
        this.poolSize = poolSize;
        this.earFileName = earFileName;
    }

    /**
     * Config case that carries connection test data instead of an archive name, so earFileName
     * stays null and toString reports a standalone module.
     */
    public ConnectorResourceDetails(String adapterName, String name,
            List configPropList, ConnectorSecurityData csData, String poolSize,
            JCAConnectionTestData testData) {
        type=ResourceTypes.CONNECTOR_RESOURCE;
        this.name = name;
        this.jndiName = name;
        this.adapterName = adapterName;
        this.dataType = CONFIG_DATA;
        this.configPropList = configPropList;
        this.csData = csData;
        this.poolSize = poolSize;
        this.testData=testData;
    }

    /**
     * Remove case: the JNDI name doubles as the resource name, while the config list, security
     * data, pool size and test data stay null.
     */
    public ConnectorResourceDetails(String adapterName, String jndiName,
            String earFileName) {
        type=ResourceTypes.CONNECTOR_RESOURCE;
        this.dataType = FACTORY_REMOVE;
        this.adapterName = adapterName;
        this.jndiName = jndiName;
        this.name = jndiName;
        this.earFileName = earFileName;
    }

    public String getAdapterName() {
        return adapterName;
    }

    public String getEarFileName() {
        return earFileName;
    }

    public ConnectorSecurityData getConnectorSecurityData() {
        return csData;
    }
    public List getAdapterList() {
        return adapterList;
    }

    public String getJndiName() {
        return jndiName;
    }

    public JCAConnectionTestData getTestData() {
        return testData;
    }

    public List getConfigPropList() {
        return configPropList;
    }

    public String getPoolSize() {
        return poolSize;
    }

    public boolean isWithEar() {
        return isWithEar;
    }

    /**
     * For the start/stop and remove kinds neither branch runs, so the result is only the header
     * line.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("Connector Resource Details \n");
        if (dataType == INSTALL_DATA) {
            buff
                    .append("INSTALL DATA :TYPE For Standalone/App Deployment ");
            buff.append("\nAdapter Name :\t" + adapterName);
            // For install data, a null archive name means a standalone deployment; that label is
            // appended without a leading newline.
            if (earFileName != null){
                buff.append("\nApplication Name :\t" + earFileName);
            }else{
                buff.append("StandAlone Module");
            }
        } else if (dataType == CONFIG_DATA) {
            buff.append("CONFIG DATA : TYPE for adding a Connection Factory");
            buff.append("\nAdapter Name :\t" + adapterName);
            buff.append("\njndiName :\t" + jndiName);
            buff.append("\nconfigPropList:\t" + configPropList);
            buff.append("\ncsData :\t" + csData);
            if(testData != null)
                buff.append("\ntestData :\t"+testData);
            else
                buff.append("\nNo test data");
            buff.append("\nPool Size :\t" + poolSize);
            // A null archive name prints the standalone label, the literal "standalone" prints
            // nothing, and any other value prints as the archive name.
            if (earFileName == null) {
                buff.append("\nStandAlone Module");
            } else if (!earFileName.equals("standalone")) {
                buff.append("\nEar File name :\t" + earFileName);
            }
        }
        return buff.toString();
    }
}
