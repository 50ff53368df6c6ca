package com.melnotec.jms.core;

import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.transaction.spi.TransactionService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * ObjectFactory implementation for transforming factory references to factory
 * objects. Factory object would be transformed in this class on looking up.
 */
public class JMSConnectionFactoryObjectFactory implements ObjectFactory {
    public JMSConnectionFactoryObjectFactory() {
    }

    /**
     * Creates the connection factory object described by the given reference.
     * <p>
     * @param obj The object to instantiate.
     * @param name The name of this object relative to nameCtx.
     * @param nameCtx The context relative to which the name paramenter is specified.
     * @param environment The environment that was used to create this object.
     * @return Object The connection factory object for the given reference.
     * @exception Exception if the object could not be instantiated.
     */
    public Object getObjectInstance(Object obj, Name name, Context nameCtx,
            Hashtable environment) throws Exception {
        // Loading the class runs its static initialisation when it is on the classpath. Any
        // failure is ignored, so lookups still work without it.
        try {
          // Loads the client tracer initialiser when it is available.
          Class.forName( "com.melnotec.jms.client.ClientTracerInitialiser" ) ;  
        } catch ( Exception e ) {
          // Ignored when not available.
        }
        // obj must be a Reference, otherwise a ClassCastException is thrown. Every RefAddr content
        // must be a String.
        Reference ref = (Reference) obj;
        Properties props = new Properties();

        String myName = null, myType = null;
        Enumeration refs = ref.getAll();
        while (refs.hasMoreElements()) {
            RefAddr refAddr = (RefAddr) refs.nextElement();
            String addrType = refAddr.getType();
            String addrContents = (String) refAddr.getContent();
            // "name" and "type" are taken out separately, and every other address becomes a
            // factory property. This mirrors how JMSQueueConnectionFactory.getReference writes
            // them.
            if (addrType.equals("name"))
                myName = addrContents;
            else if (addrType.equals("type"))
                myType = addrContents;
            else
                props.put(addrType, addrContents);
        }

        // Read on every lookup. Only the value "true", trimmed and in any case, turns wrapping on;
        // absent or any other value leaves it off.
        String direcLookup = System.getProperty("com.melnotec.xajmsondirectlookup" );
        
        boolean bDirectLookup = false;
        if ( direcLookup != null ) {
          if ( direcLookup.trim().equalsIgnoreCase( "true") ) {
            bDirectLookup = true;
          }
        }
        
        // The reference's class name alone chooses the factory. Non-XA factories are returned
        // unwrapped whatever the property says.
        if (ref.getClassName().equals(JMSTopicConnectionFactory.class.getName())) {
            JMSConnectionFactory factory = new JMSTopicConnectionFactory(
                    myName, props);
            factory.setType(myType);
            return factory;
        } else if (ref.getClassName().equals(
                JMSQueueConnectionFactory.class.getName())) {
            JMSConnectionFactory factory = new JMSQueueConnectionFactory(
                    myName, props);
            factory.setType(myType);
            return factory;
        } else if (ref.getClassName().equals(
                JMSXATopicConnectionFactory.class.getName())) {
            JMSConnectionFactory factory = new JMSXATopicConnectionFactory(
                    myName, props);
            factory.setType(myType);
            // on direct lookup outside an MDB, wrap the XA factory when a transaction manager is present
            if ( bDirectLookup && isTMAvailable() && !isLookupFromMDB(nameCtx)) {
        
              // The wrapper is loaded by name. If it is missing, ClassNotFoundException propagates
              // out of getObjectInstance instead of falling back to the plain factory.
              Class xaTopicConnWrapper = Class.forName("com.melnotec.resource.jms.XATopicConnectionFactoryWrapper");
              java.lang.reflect.Constructor constructor = xaTopicConnWrapper.getConstructor( 
                      new Class[] { Class.forName("javax.jms.XATopicConnectionFactory") } );
              
              return constructor.newInstance( new Object[] { factory });              
            }
            else
              return factory;
        } else if (ref.getClassName().equals(
                JMSXAQueueConnectionFactory.class.getName())) {
            JMSConnectionFactory factory = new JMSXAQueueConnectionFactory(
                    myName, props);
            factory.setType(myType);
            if ( bDirectLookup && isTMAvailable() && !isLookupFromMDB(nameCtx)) {
              
              Class xaQueueConnWrapper = Class.forName("com.melnotec.resource.jms.XAQueueConnectionFactoryWrapper");
              java.lang.reflect.Constructor constructor = xaQueueConnWrapper.getConstructor( 
                      new Class[] { Class.forName("javax.jms.XAQueueConnectionFactory") } ); 
              return constructor.newInstance( new Object[] { factory });
              
            } else    
              return factory;
        } else {
            // Any class name other than the four factory classes is rejected.
            throw new Exception("Invalid reference object class name. ");
        }
    }

    /**
     * Releases any resources allocated by <tt>this</tt> object.
     * <p>
     * @param obj the object to destroy.
     */
    public void destroyObject(Object obj) {
    }
    
    /**
     * Only the presence of the "lookup_from_mdb" key matters; its value is ignored. A
     * NamingException counts as not from an MDB, which allows wrapping.
     */
    private boolean isLookupFromMDB(Context context) {

        try {
            Hashtable table = context.getEnvironment();
            if (table != null) {
                if (table.containsKey("lookup_from_mdb")) {
                    return true;
                }
            }
        } catch (NamingException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Any Throwable means no transaction manager, for example when no kernel or service bus is
     * running. Wrapping then never happens.
     */
    private boolean isTMAvailable() {
      try {
        //  See whether TxService is available.
        TransactionService txService = (TransactionService) ServerKernelImpl.getDefaultKernel().getServiceBus()
                .getService("TransactionService");
        if (txService!=null ) {
          if ( txService.getTransactionManager()!=null )
            return true;
          else 
            return false;
        }
        else
          return false;
     
      }catch (Throwable t) {
        // Transaction service is not available.
      }    
      return false;
    }
}
