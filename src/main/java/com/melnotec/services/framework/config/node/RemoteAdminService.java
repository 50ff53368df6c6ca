package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.exception.ConfigException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides an interface for the automated tasks that need to run on the
 * nodes:
 * <ul>
 * <li> Configuration of nodes
 * <li> Upload of configuration
 * <li> Starting nodes
 * </ul>
 */

public interface RemoteAdminService {

    /**
     * Default Port number at which this service is started on the node...
     */
    static final int RS_PORT = 4141;

    /**
     * ASCII text token for ping message. <b>Value</b>: ping
     */
    static final String PING = "ping";

    /**
     * ASCII text token for complete message. <b>Value</b>: done
     */
    static final String DONE = "done";

    /**
     * To configure a set of nodes or services based on the properties provided
     * 
     * @param entityName -
     *            name of the entity to configure
     * @param type -
     *            Service or Node
     * @param state -
     *            desired state of the entity
     * @param properties -
     *            additional data passed for configuration
     * @return <b>boolean</b> - true if the request has been accepted,
     *         otherwise false
     */
    boolean configure(String entityName, String type, String state,
            Map properties) throws RemoteException, ConfigException;

    /**
     * To remove configuration entry for the specified node/service.
     * 
     * @param name -
     *            name of the node or service
     * @param type -
     *            Service or Node
     * @return <b>boolean</b> - true if the request has been accepted,
     *         otherwise false
     */
    boolean deleteConfigured(String name, String type) throws RemoteException;

    /**
     * To start a node or a service with the specified properties
     * 
     * @param name -
     *            name of the node or service
     * @param type -
     *            Service or Node
     * @param overRideMap -
     *            Map cantaining runtime properties (Aplicable to this start
     *            method only)
     * @return <b>RequestStatusDelegate</b> - proxy object to track the status
     *         of request
     * @throws RemoteException -
     *             Exception thrown if any network or class specific errors
     * @throws ConfigException -
     *             Exception thrown if unsupported type or incorrect/improper
     *             properties passed
     */
    RequestStatusDelegate start(String name, String type, Map overRideMap)
            throws RemoteException, ConfigException;

    /**
     * To list all the nodes or services in the cluster or a subset of, if
     * filtered the based on node or service type.
     * 
     * @param filterType -
     *            Type to be listed (Service or Node)
     * @return <b>List</b> - String list of all the node/service of a given
     *         type.
     * @throws RemoteException -
     *             Exception thrown in case of any network problems.
     */
    List listAll(String filterType) throws RemoteException;

    /**
     * To upload configuration to the cluster registered with this admin
     * service.
     * 
     * @param deployableName -
     *            Artifact name...
     * @param type - Applicable to List.
     * @param containerName -
     *            node/service name
     * @param properties -
     *            Property map containing specific properties.
     * @throws RemoteException -
     *             Exception thrown in case of any network errors
     * @throws ConfigException -
     *             Exception thrown if incorrect/ improper/unsupported config
     *             data
     */
    void uploadConfig(String deployableName, String type, String containerName,
            Map properties) throws RemoteException, ConfigException;

    /**
     * To retrieve the login information
     * 
     * @return Map containing the login information
     * @throws RemoteException -
     *             Exception thrown if any network/remote errors occur.
     */
    Map getLoginInfo() throws RemoteException;

    /**
     * Return a HashMap of key value pairs where key is the node name and value
     * being another map which is filled with its respective configInfoNames as
     * keys and their values.
     * 
     * @param nodeName
     * @param nodeType
     * @param configInfoNames
     * 
     */
    Map listDetails(String nodeName, String nodeType, List configInfoNames)
            throws RemoteException;

    /**
     * Return a Map of key value pairs where key is the node name and value
     * being another map which is filled with its respective configInfoNames
     * (specified in List) as keys and their values. The names of nodes will be
     * specified in the Set.
     * 
     * @param nodeType
     * @param nodeNames
     * @param configInfoNames
     */
    Map listNodesDetails(String nodeType, Set nodeNames, List configInfoNames)
            throws RemoteException;

}
