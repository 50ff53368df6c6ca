/*
 * XML element and attribute names for topology files, added to those inherited from
 * ServerConfigTagNames. XMLLauncherUtil implements this interface and looks up the cluster,
 * standalone and node elements by these names.
 */
package com.melnotec.services.command.utilities;

import com.melnotec.services.framework.config.xml.ServerConfigTagNames;

public interface TagNames extends ServerConfigTagNames {

    /**
     * XMLLauncherUtil looks for an immediate CLUSTER child of the root first and falls back to
     * STANDALONE.
     */
    public static final String CLUSTER = "cluster";
    public static final String STANDALONE = "standalone";
    public static final String CONVERT_NODES = "convert-nodes";
    public static final String CREATE_NODES = "create-nodes";
    public static final String NODE = "node";
    public static final String SOURCE_NODE = "source-node";
    /**
     * HTTP_PORT has the same text as the http-port key that LBCreator puts in its WebContainer
     * properties.
     */
    public static final String NAMING_PORT = "naming-port";
    public static final String HTTP_PORT = "http-port";
    public static final String EJB_CLUSTER_PERSISTENCE = "ejb-cluster-persistence";
    public static final String WEB_CLUSTER_PERSISTENCE = "web-cluster-persistence";
    public static final String UPLOAD_CONFIG_SOURCE_NODE = "upload-config-source-node";
    public static final String SERVER_CONFIGURATION = "server-configuration";
    public static final String AUTO_DEPLOY_APPLICATIONS = "auto-deploy-applications";
    public static final String APPLICATION = "application";
    public static final String EXPLODED_APPLICATION = "exploded-application";
    public static final String COMMAND_LINE_PARAMS = "command-line-params";
}
