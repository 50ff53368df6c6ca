package com.melnotec;

import com.melnotec.services.framework.config.node.RemoteAdminImpl;
import com.melnotec.services.framework.config.node.RemoteAdminService;

import java.net.ServerSocket;

/**
 * The remote admin service a host runs so that the kernel shells of other hosts (create_node,
 * create_cluster) create, start and delete nodes under its install directory (system property
 * install.root, else the working directory). It listens on RemoteAdminService.RS_PORT.
 */
public class RemoteAdminServer {

    public static void main(String[] args) throws Exception {
        String installDir = System.getProperty("install.root", System.getProperty("user.dir"));
        new RemoteAdminImpl(installDir).listen(new ServerSocket(RemoteAdminService.RS_PORT));
        System.out.println("Remote admin service of [" + installDir + "] listening on port " + RemoteAdminService.RS_PORT);
    }
}
