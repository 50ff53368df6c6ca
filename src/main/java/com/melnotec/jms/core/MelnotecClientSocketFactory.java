package com.melnotec.jms.core;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.net.SocketException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMISocketFactory;

/**
 * A client socket factory that sets a read timeout on every socket it
 * creates, so that a client does not hang on a malfunctioning server.
 */
public class MelnotecClientSocketFactory implements RMIClientSocketFactory, Serializable {

    /**
     * Read timeout in milliseconds for setSoTimeout. 0 means reads never time out.
     */
    private int timeout = 0;

    /**
     * Sockets come from the default RMI socket factory, which all instances share.
     */
    private static RMISocketFactory socketFactory = RMISocketFactory
            .getDefaultSocketFactory();
    
    private static Tracer tracer=Tracer.getLogger("com.melnotec.jms.selector.RegularExpression");


    public MelnotecClientSocketFactory(int in_timeout){
        this.timeout = in_timeout;
    }
	/**
	 * Create a client socket with the configured read timeout.
	 */
	public Socket createSocket(String host, int port)
			throws IOException {
		
		Socket socket = socketFactory.createSocket(host,port);

		// A failure to set the timeout is only logged. The socket is still returned, without the
		// timeout.
		try
		{
			socket.setSoTimeout(this.timeout);
		}
		catch(SocketException se)
		{
			if(tracer.isLoggable(Level.WARNING))
			{
				tracer.warning("WARNING - Could not set socket time out for the client sockets.");
			}
			
			tracer.throwing(Level.WARNING, se);
		}
		
		return socket;
	}
}
