/*
 * Checks how CREATE_CLUSTERCommand builds its node data from successive shell answers: first the
 * cluster name and node count, then an empty answer, then one answer per node. A node typed "jms"
 * becomes cluster node type "jms-cluster" with node type "JMS", while "both" is kept as typed.
 */
package com.melnotec.services.command.kernel;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The nodes create_cluster collects from the shell.
 */
public class CreateClusterCommandTest {

    @Test
    public void aJmsNodeOfAClusterIsAJmsClusterNode() {
        CREATE_CLUSTERCommand command = new CREATE_CLUSTERCommand();
        // Each setArguments call below adds the next answer to state the command keeps between
        // calls, so the command is reset before the answers and again at the end.
        command.resetParameters();
        command.setArguments(Arrays.asList(new String[] { "cl", "2" }));
        command.setArguments(Arrays.asList(new String[] { "" }));
        command.setArguments(Arrays.asList(new String[] { "j1", "jms", "127.0.0.1", "23001", "23002" }));
        command.setArguments(Arrays.asList(new String[] { "b1", "both", "127.0.0.1", "23011", "23012" }));
        assertEquals("jms-cluster", command.clusteredNodeData[0].getClusterNodeType());
        assertEquals("JMS", command.clusteredNodeData[0].getNodeType());
        assertEquals("both", command.clusteredNodeData[1].getClusterNodeType());
        command.resetParameters();
    }
}
