package com.melnotec.jms;

import com.melnotec.TestNode;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The standalone JMS node of install/ (nodes/jms) on a copy in a temporary directory, its naming
 * service on a free loopback port; started in-process by the server kernel as JMSServer starts it,
 * and looked up by clients through MelnotecClientContextFactory.
 */
public class JMSNode extends TestNode {

    /** Copies install/ into dir and sets the naming port of the jms node to a free one. */
    public JMSNode(File dir) throws IOException {
        super(dir, "jms");
    }

    /** A client's naming context of the node. */
    public Context context() throws NamingException {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.client.MelnotecClientContextFactory");
        env.put(Context.PROVIDER_URL, "rmi://127.0.0.1:" + port);
        return new InitialContext(env);
    }
}
