package com.melnotec;

/**
 * Starts a standalone JMS server node. It is started like every server node
 * (see J2eeServer), with the same arguments; without -node it starts the node
 * "jms", whose configuration names the services of a JMS node: naming, the
 * JMS service and their dependencies.
 */
public class JMSServer {

    /** The node a JMS server starts when none is named. */
    public static final String DEFAULT_NODE = "jms";

    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if ("-node".equals(args[i])) {
                J2eeServer.main(args);
                return;
            }
        }
        String[] nodeArgs = new String[args.length + 2];
        nodeArgs[0] = "-node";
        nodeArgs[1] = DEFAULT_NODE;
        System.arraycopy(args, 0, nodeArgs, 2, args.length);
        J2eeServer.main(nodeArgs);
    }
}
