package com.melnotec.util.j2ee;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.rmi.Remote;

import javax.naming.NamingException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;
import javax.rmi.PortableRemoteObject;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextOperations;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Utility class for CosNaming related operations. 
 * 
 */
public class MelnotecCosNamingHelper {

    private static final String PROTOCOL = System.getProperty("com.melnotec.protocol");
    
    /**
     * Defaults to "" so the equals check in bind never meets null. Only the exact value "poa"
     * selects the POA path.
     */
    private static final String POA = System.getProperty("com.melnotec.stubtype", "");

    private static Tracer log = Tracer.getLogger(MelnotecCosNamingHelper.class.getName());
    
    /**
     * Method to bind the passed object into the COSName service. 
     * 
     * @param name
     * @param obj
     * @throws NamingException
     */
    public static void bind(String name, Object obj)
            throws NamingException {

        try {
            
        	// The ORB must already be registered under MELNOTEC_ORB, and in poa mode a POA under
        	// POA_EJB_ plus the name. A missing entry ends in an exception that becomes a
        	// NamingException.
        	ORB orb = (ORB)ORBRepository.get(ORBRepository.MELNOTEC_ORB);			
            NamingContextOperations namingContext = NamingContextHelper.narrow(orb
                    .resolve_initial_references("NameService"));
            
            NameComponent component = new NameComponent(name, "");
            NameComponent[] path = { component };
            
            if (POA.equals("poa")) {
	            POA rootPOA = (POA)ORBRepository.get(ORBRepository.POA_EJB_ + name);	
				Servant servant = (Servant)Util.getTie((Remote)obj);
				// The object id is the bind name's bytes in the default charset. The type id is
				// the servant's first listed interface.
				org.omg.CORBA.Object poaObject = rootPOA.create_reference_with_id(name.getBytes(), servant._all_interfaces(null, null)[0]);
	            namingContext.bind(path, poaObject);
            } else {
	            Stub stub = (Stub)PortableRemoteObject.toStub((Remote)obj);
	            // The stub is connected to the ORB before it is bound, so calls through it can
	            // reach the object.
	            stub.connect(orb);
	            namingContext.bind(path, stub);
            }
            
        } catch (Exception e) {
            log.log(Level.SEVERE, 
            MelnotecCosNamingHelper.class.getName(), "bind",
            "Could not bind object :: " + name, e);
            // Only the message is kept. The cause, such as AlreadyBound for a name already in use,
            // appears only in the log.
            throw new NamingException(e.getMessage());
        }
    }
}
