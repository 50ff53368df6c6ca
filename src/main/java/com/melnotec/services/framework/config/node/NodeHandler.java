package com.melnotec.services.framework.config.node;

import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.services.j2ee.J2eeStartException;

import java.util.List;
import java.util.Map;

/**
 * <code>NodeHandler</code> defines interface for handling Node level operations
 * like creation, conversion, start, deletion and retrieval.
 */
public interface NodeHandler {

    /**
     * Configures a node.
     * 
     * @param createNodeInfo
     *                <code>CreateNodeInfo</code> object which captures the
     *                properties of the node.
     * 
     * @param customProperties
     *                additional properties.
     * @throws ConfigException
     *                 if any error occurs while performing the operation.
     */
    void createNode(CreateNodeInfo createNodeInfo, Map customProperties)
            throws ConfigException;

    /**
     * Converts a node to a new type.
     * 
     * @param convertNodeInfo
     *                Old Node properties.
     * @param createNodeInfo
     *                New Node properties.
     * @param customProperties
     *                additional properties.
     * @throws ConfigException
     *                 if any error occurs while performing the operation.
     */
    void convertNode(ConvertNodeInfo convertNodeInfo,
            CreateNodeInfo createNodeInfo, Map customProperties)
            throws ConfigException;

    /**
     * Starts the Stand Alone node
     * 
     * @param nodeProps
     *                properties of the node.
     * @param customProperties
     *                additional properties.
     * @return <code>RequestStatusDelegate</code> Object, which captures the
     *         status of the request.
     * @throws J2eeStartException
     *                 if the node cannot be started.
     */
    RequestStatusDelegate startStandAloneNode(SASNodeData nodeProps,
            Map customProperties) throws J2eeStartException;

    /**
     * Starts the Clustered node
     * 
     * @param nodeProps
     *                properties of the node.
     * @param customProperties
     *                additional properties.
     * @return <code>RequestStatusDelegate</code> Object, which captures the
     *         status of the request.
     * @throws J2eeStartException
     *                 if the node cannot be started.
     */
    RequestStatusDelegate startClusterNode(ClusteredNodeData nodeProps,
            Map customProperties) throws J2eeStartException;

    /**
     * Retrives all configured nodes from home directory of the given node type.
     * 
     * @param homeDir
     *                home directory
     * @param nodeType
     *                type of the nodes to be listed.
     * @return a list with information about the configured nodes
     */
    List listAllConfiguredNodes(String homeDir, String nodeType);

    /**
     * Gets the data of configured nodes in the home directory.
     * 
     * @param version
     *                the version of the configured node.
     * @param nodeType
     *                type of the node to be returned.
     * @param homeDir
     *                home directory
     * @param nodeNames
     *                names of the nodes.
     * 
     * @return a map containing details of the nodes.
     */
    Map listDetails(String version, String nodeType, String homeDir,
            List nodeNames);

    /**
     * Deletes the configured node specified.
     * 
     * @param homeDir
     *                home directory
     * @param nodeName
     *                Name of the node.
     * @param serviceToRemove
     *                 Name of the service.
     * 
     * @throws ConfigException
     *                 if any error occurs during the operation.
     */
    void deleteConfigured(String homeDir, String nodeName, String serviceToRemove)
            throws ConfigException;

    /**
     * Interface fields are implicitly public, static and final, so this is a constant shared by
     * every implementation.
     */
    public static final String APPROPRIATE_NODE = "appropriate-node";

}
