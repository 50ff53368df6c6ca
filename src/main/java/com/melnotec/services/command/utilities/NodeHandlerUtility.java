/*
 * Packs node settings, together with the raw bytes of a file, into the create-info objects used
 * for standalone and clustered node creation. Both public methods read the file through
 * getBytesFromFile, so a missing file yields null file bytes rather than an exception.
 */
package com.melnotec.services.command.utilities;

import com.melnotec.services.framework.config.node.ClusterCreateNodeInfo;
import com.melnotec.services.framework.config.node.ClusteredNodeData;
import com.melnotec.services.framework.config.node.SASCreateNodeInfo;
import com.melnotec.services.framework.config.node.SASNodeData;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * This class used to get information about various nodes
 */
public class NodeHandlerUtility {

    public static SASCreateNodeInfo getSASCreateNodeInfo(
        String nodeName,
        String nodeType,
        String namingPort,
        String httpPort,
        String keyType,
        String file,
        String[] jvmOptions) {
        SASNodeData sasNodeData = new SASNodeData(nodeName, nodeType, namingPort, httpPort, keyType);
        byte[] nodes = getBytesFromFile(file);
        // The fourth constructor argument is always passed as null here.
        return new SASCreateNodeInfo(sasNodeData, nodes, jvmOptions, null);
    }

    public static ClusterCreateNodeInfo getClusterCreateNodeInfo(
        ClusteredNodeData[] nodes,
        String clusterName,
        String nodeName,
        String[] jvmOptions,
        String serverConfigTagName,
        Properties serverConfig,
        String propertyTagName,
        Properties properties,
        String nodeTagName,
        Properties nodeProps,
        String sourceNodeIp) {
        ClusterCreateNodeInfo ccni = null;
        // The nodeName argument is used as the path of the file whose bytes go into the info
        // object.
        byte[] nodeData = getBytesFromFile(nodeName);
        ccni =
            new ClusterCreateNodeInfo(
                clusterName,
                nodes,
                nodeData,
                jvmOptions,
                null,
                serverConfigTagName,
                serverConfig,
                propertyTagName,
                properties,
                nodeTagName,
                nodeProps,
                sourceNodeIp);
        return ccni;
    }

    /**
     * Sizes the buffer from available() and reads once. I/O errors are swallowed, and the stream
     * is closed in finally with any close error ignored.
     */
    private static byte[] getBytesFromFile(String file) {
        byte[] data = null;
        FileInputStream fis = null;

        try {

            // When the file does not exist, fis stays null and the next line throws a
            // NullPointerException, which the catch below absorbs.
            if (new File(file).exists())
                fis = new FileInputStream(file);

            data = new byte[fis.available()];
            fis.read(data);

        } catch (Exception e) {
            // a missing file leaves data null; a failed read keeps the allocated buffer
        } finally {

            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ex) {
                }
            };
        }

        return data;
    }
}
