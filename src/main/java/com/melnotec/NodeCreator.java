package com.melnotec;

/**
 * Creates a node or the nodes of a cluster under the install directory (system property
 * install.root, else the working directory), as services.command.kernel.NodeCreator's usage
 * says; arguments it cannot take print the usage and exit with 1.
 */
public class NodeCreator {

    public static void main(String[] args) {
        try {
            new com.melnotec.services.command.kernel.NodeCreator().createNode(args);
        } catch (Exception e) {
            System.out.println(args.length == 0 ? "No operation given" : e.getMessage());
            com.melnotec.services.command.kernel.NodeCreator.printOptions();
            System.exit(1);
        }
    }
}
