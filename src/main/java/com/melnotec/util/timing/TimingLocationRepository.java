/*
 * Declares a fixed set of timing locations, each a key under one of the type strings below, and
 * indexes them by type when the class loads. The index lets containers fetch every location of a
 * type, or one location by type and key. The static block runs after all location fields are set
 * and fills typeVsLocations through reflection. getLocations reads that map, and getLocation
 * searches what getLocations returns. The stateful session bean and entity bean types also receive
 * the EJB type's locations, and the data source type receives resource-type locations with a
 * string filter applied.
 */
package com.melnotec.util.timing;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 
 * This repository behaves as an enumeration for containers when collecting timing information.
 * Any such time needs to be associated with a well defined <type.key> pairs. Types, keys are defined
 * in this class. You could choose this repository to collect the time for any timing location that
 * container may wish to collect.
 */
public class TimingLocationRepository {

    /**
     * Used only by getLocations, which logs each list it returns at INFO.
     */
    transient private static Tracer tracer = Tracer.getLogger(com.melnotec.util.timing.TimingLocationRepository.class.getName());

    //All types are defined here.
    public final static String ejb = "EJB";
    /**
     * Type strings are plain String constants, so the reflective scan in the static block passes
     * over them; only TimingLocation values get indexed.
     */
    public final static String statefulSessionBean = "StatefulSessionBean";
    public final static String entityBean = "EntityBean";
    public final static String messageDrivenBean = "MessageDrivenBean";
    public final static String servlet = "Servlet";
    public final static String jta = "JTA";
    public final static String dataSource = "DataSource";
    public final static String resource = "Resource";
    public final static String threadfunnel = "ThreadFunnel";
    public final static String webCluster = "WebCluster";
    public final static String ejbCluster = "EJBCluster";
    public final static String deployment = "Deployment";
    public final static String cmtForEJBModule = "CMTForEJBModule";
    public final static String bmtForEJBModule = "BMTForEJBModule";

    //Well defined keys are in this section.
    public static TimingLocation EJBBusinessMethod
        = new TimingLocation("businessMethodTime", ejb, "Time spent in business method");

    /**
     * Keys can repeat across types: ejbActivateTime, activationTime and passivationTime exist for
     * both statefulSessionBean and entityBean, and stay apart because the index is keyed by type.
     */
    public static TimingLocation SBeanactivate
        = new TimingLocation("ejbActivateTime", statefulSessionBean, "Time spent calling ejb activate");

    public static TimingLocation SBeanactivation
        = new TimingLocation("activationTime", statefulSessionBean, "Time spent during activation");

    public static TimingLocation SBeanpassivation
        = new TimingLocation("passivationTime", statefulSessionBean, "Time spent during passivation");

    public static TimingLocation aliveTime
        = new TimingLocation("aliveTime", statefulSessionBean, "Total Bean Alive Time");

    public static TimingLocation EBeanactivate
        = new TimingLocation("ejbActivateTime", entityBean, "Time spent calling ejb activate");

    public static TimingLocation EBeanactivation
        = new TimingLocation("activationTime", entityBean, "Time spent during activation");

    public static TimingLocation EBeanpassivation
        = new TimingLocation("passivationTime", entityBean, "Time spent during passivation");

    public static TimingLocation loadTime
        = new TimingLocation("loadTime", entityBean, "Time spent during load");

    public static TimingLocation activateLoadTime
        = new TimingLocation("activateLoadTime", entityBean, "Time spent during activate load");

    public static TimingLocation rollbackLoadTime
        = new TimingLocation("rollbackLoadTime", entityBean, "Time spent during a rollback load");

    public static TimingLocation verifiedUpdateTime
        = new TimingLocation("verifiedUpdateTime", entityBean, "Time spent in doing a verfied update");

    public static TimingLocation lockRowTime
        = new TimingLocation("lockRowTime", entityBean, "Time spent during a lock row operation (ReadMostlyBeans)");

    public static TimingLocation storeTime
        = new TimingLocation("storeTime", entityBean, "Time spent during store");

    /**
     * The key is lockingTime, not the field name; getLocation matches on the key string, so a
     * caller looking this entry up passes "lockingTime".
     */
    public static TimingLocation lockTime
        = new TimingLocation("lockingTime", entityBean, "Time spent between acquiring and releasing the lock");

    public static TimingLocation preprocessingTime
        = new TimingLocation("preprocessingTime", ejb, "Time spent for preprocessing for any bean method call");

    public static TimingLocation postprocessingTime
        = new TimingLocation("postprocessingTime", ejb, "Time spent for postprocessing for any bean method call");

    public static TimingLocation beanLockingTime
        = new TimingLocation("riLockingTime", ejb, "Time spent for locking an instance");

    public static TimingLocation EBeanPKLockWaitingTime
	    = new TimingLocation("lockWaitingTime", entityBean, "Time spent for waiting on a lock on Primary Key");

    public static TimingLocation beanGetWaitingTime
        = new TimingLocation("beanGetTime", ejb, "Time spent for getting a bean for a particular RI");

    public static TimingLocation beanOnPoolWaitingTime
        = new TimingLocation("onPoolWaitingTime", ejb, "Time spent for waiting on a pool to get a bean");

    public static TimingLocation beanCreateTime
        = new TimingLocation("creatingTime", ejb, "Time spent for creating a bean instance");

    public static TimingLocation actualMethodExecTime
        = new TimingLocation("actualMethodExecutionTime", ejb, "Time spent for bean's actual business method calls");
    
    /**
     * The messageDrivenBean type is not merged with the EJB entries in getLocations, unlike the
     * stateful session and entity bean types.
     */
    public static TimingLocation onMessageExecTime
        = new TimingLocation("onMessageMethodExecTime", messageDrivenBean, "Time spent for MDbean's onMessage method call");

    public static TimingLocation serviceMethodTime
        = new TimingLocation("serviceMethodTime", servlet, "Time spent for executing the service method of a servlet/jsp");

    public static TimingLocation txTime
        = new TimingLocation("TxTime", jta, "Time spent for completing a transaction");

    /**
     * The fourth argument is an already initialized location; this and the other JTA entries below
     * pass txTime. A static field cannot be named before its declaration, so a location passed
     * this way must be declared above the ones that pass it.
     */
    public static TimingLocation totalTime
        = new TimingLocation("TotalTransaction", jta, "Time spent for completing a transaction", txTime);

    public static TimingLocation commitTime
        = new TimingLocation("TransactionCommit", jta, "Time spent for committing a transaction", txTime);

    public static TimingLocation rollbackTime
        = new TimingLocation("TransactionRollback", jta, "Time spent for rollbacking a transaction", txTime);

    public static TimingLocation setRollbackTime
        = new TimingLocation("TransactionSetRollback", jta, "Time spent for transactions rollback due to setRollback only", txTime);

    public static TimingLocation heuristicRollbackTime
        = new TimingLocation("TransactionHeuristicRollback", jta, "Time spent for transactions rollback due to heuristic rollback Exception", txTime);

    public static TimingLocation heuristicMixedTime
        = new TimingLocation("TransactionHeuristicMixed", jta, "Time spent for transactions rollback due to heuristic mixed Exception", txTime);

    public static TimingLocation txTimeCMT
        = new TimingLocation("TxTimeCMT", cmtForEJBModule, "Time spent for completing a container managed transaction");

    /**
     * totalTimeCMT and commitTimeCMT share the key TransactionCommitCMT within one type, so
     * getLocation(cmtForEJBModule, "TransactionCommitCMT") returns whichever comes first in the
     * list, an order set by the reflective scan.
     */
    public static TimingLocation totalTimeCMT
        = new TimingLocation("TransactionCommitCMT", cmtForEJBModule, "Total Time spent for  a container managed transaction", txTimeCMT);

    public static TimingLocation commitTimeCMT
        = new TimingLocation("TransactionCommitCMT", cmtForEJBModule, "Time spent for committing a container managed transaction", txTimeCMT);

    public static TimingLocation rollbackTimeCMT
        = new TimingLocation("TransactionRollbackCMT", cmtForEJBModule, "Time spent for rollbacking a container managed transaction", txTimeCMT);

    public static TimingLocation setRollbackTimeCMT
        = new TimingLocation("TransactionSetRollbackCMT", cmtForEJBModule, "Time spent for a container managed transactions rollback due to setRollback only", txTimeCMT);

    public static TimingLocation heuristicRollbackTimeCMT
        = new TimingLocation("TransactionHeuristicRollbackCMT", cmtForEJBModule, "Time spent for a container managed transactions rollback due to heuristic rollback Exception", txTimeCMT);

    public static TimingLocation heuristicMixedTimeCMT
        = new TimingLocation("TransactionHeuristicMixedCMT", cmtForEJBModule, "Time spent for a container managed transactions rollback due to heuristic mixed Exception", txTimeCMT);

    public static TimingLocation txTimeBMT
        = new TimingLocation("TxTimeBMT", bmtForEJBModule, "Time spent for completing a user transaction");

    /**
     * Same shared key as the CMT pair: TransactionCommitBMT names both totalTimeBMT and
     * commitTimeBMT, and getLocation returns the first one in list order.
     */
    public static TimingLocation totalTimeBMT
        = new TimingLocation("TransactionCommitBMT", bmtForEJBModule, "Total Time spent for  a bean managed transaction", txTimeBMT);

    public static TimingLocation commitTimeBMT
        = new TimingLocation("TransactionCommitBMT", bmtForEJBModule, "Time spent for committing a user transaction", txTimeBMT);

    public static TimingLocation rollbackTimeBMT
        = new TimingLocation("TransactionRollbackBMT", bmtForEJBModule, "Time spent for rollbacking a user transaction", txTimeBMT);

    public static TimingLocation setRollbackTimeBMT
        = new TimingLocation("TransactionSetRollbackBMT", bmtForEJBModule, "Time spent for a user transactions rollback due to setRollback only", txTimeBMT);

    public static TimingLocation heuristicRollbackTimeBMT
        = new TimingLocation("TransactionHeuristicRollbackBMT", bmtForEJBModule, "Time spent for a user transactions rollback due to heuristic rollback Exception", txTimeBMT);

    public static TimingLocation heuristicMixedTimeBMT
        = new TimingLocation("TransactionHeuristicMixedBMT", bmtForEJBModule, "Time spent for a user transactions rollback due to heuristic mixed Exception", txTimeBMT);
        
    public static TimingLocation waitingThreadTime
        = new TimingLocation("waitingThreadTime", resource, "Waiting Thread Time");    

    public static TimingLocation connectionUseTime
        = new TimingLocation("connectionUseTime", resource, "Connection UseTime Details");
        
    public static TimingLocation preparedStmtExecTime
        = new TimingLocation("preparedStmtExecTime", dataSource, "Time spent in the execution of a prepared stmt");

    /**
     * Key obtainingConn; the three entries after it pass it as their fourth argument, although one
     * of them is typed as resource rather than dataSource.
     */
    public static TimingLocation connPool
        = new TimingLocation("obtainingConn", dataSource, "connection obtained");
  
    public static TimingLocation connAvailableInThreadContext
        = new TimingLocation("connAvailableInThreadContext", dataSource, "Number of times conn is available in Thread context", connPool);

    /**
     * Typed as resource, so it reaches the dataSource result of getLocations only through the
     * resource entries appended there.
     */
    public static TimingLocation waitTimeToObtainConn
        = new TimingLocation("waitTimeToObtainConn", resource, "Wait time for a conn to be obtained from pool", connPool);
       
    public static TimingLocation newConnCreationFreq
        = new TimingLocation("newConnCreationFreq", dataSource, "Number of times conn has to be created afresh", connPool);

    public static TimingLocation prepStmtObtainTime
        = new TimingLocation("prepStmtObtainTime", dataSource, "Time taken in obtaining the prepared stmt");

    public static TimingLocation prepStmtObtainedFromCache
        = new TimingLocation("prepStmtObtainedFromCache", dataSource, "Number of times prepared stmt is obtained from cache", prepStmtObtainTime);

    public static TimingLocation prepStmtCreatedAfresh
        = new TimingLocation("prepStmtCreatedAfresh", dataSource, "Number of times prepared stmt is created afresh", prepStmtObtainTime);
     
    /**
     * The key is TotalRequestProcessingTime, which differs from the field name; lookups use the
     * key.
     */
    public static TimingLocation RequestProcessingTime
        = new TimingLocation("TotalRequestProcessingTime", threadfunnel, "Processing time of the Request");      

    public static TimingLocation ActivityProcessingTime
        = new TimingLocation("ActivityProcessingTime", threadfunnel, "Processing time of the activity");      

    public static TimingLocation ActivitySwitchTime
        = new TimingLocation("ActivitySwitchTime", threadfunnel, "Cost of Activity Switch");      

    public static TimingLocation GateWaitTime
        = new TimingLocation("GateWaitTime", threadfunnel, "Wait time to get into the next activity");      

    public static TimingLocation IdleTime
        = new TimingLocation("IdleTime", threadfunnel, "Time spent under utilizing a resource because of sliding buffer");      

    public static TimingLocation sessionReplicatedTime
   	    = new TimingLocation("sessionReplicatedTime", webCluster, "Time taken to replicate the created session(avg per application)");

    public static TimingLocation sessionAttrReplicatedTime
   	    = new TimingLocation("sessionAttrReplicatedTime", webCluster, "Time taken to replicate the session attributes(avg per application)");
   	    
    public static TimingLocation appObjectCreationTime  
        = new TimingLocation("AppObjectCreationTime", deployment, "Creating Time of Application Object");      

    public static TimingLocation applicationPrepareTime    
        = new TimingLocation("ApplicationPrepareTime", deployment, "Time for preparing Application");      

    public static TimingLocation applicationStartTime    
        = new TimingLocation("ApplicationStartTime", deployment, "Time for starting Application");  

    public static TimingLocation codeGenerationTime
        = new TimingLocation("EJBCodeGenerationTime", deployment, "Time for Code Generation of Beans"); 

    public static TimingLocation codeCompilationTime
        = new TimingLocation("EJBCodeCompilationTime", deployment, "Time for compilation of generated code");

    public static TimingLocation rmicTime
        = new TimingLocation("RMICTime", deployment, "Time for RMIC");

 	public static TimingLocation warExtractionTime      
		= new TimingLocation("WarExtractionTime", deployment, "Time for extraction  of war Application");
 	         
    /**
     * The TESTING entries are indexed like any other type; testing6 and testing7 pass testing5 as
     * their fourth argument.
     */
    public static TimingLocation testing1
        = new TimingLocation("testing1", "TESTING", "just testing");

    public static TimingLocation testing2
        = new TimingLocation("testing2", "TESTING", "just testing");

    public static TimingLocation testing3
        = new TimingLocation("testing3", "TESTING", "just testing");

    public static TimingLocation testing4
        = new TimingLocation("testing4", "TESTING", "just testing");

    public static TimingLocation testing5
        = new TimingLocation("testing5", "TESTING", "just testing");

    public static TimingLocation testing6
        = new TimingLocation("testing6", "TESTING", "just testing", testing5);

    public static TimingLocation testing7
        = new TimingLocation("testing7", "TESTING", "just testing", testing5);
        
        
    // EJB Replication 
	public static TimingLocation sessionCreationTime
		= new TimingLocation("sessionCreationTime", ejbCluster, "Time taken to replicate the created session");

	/**
	 * The key text is sessionUpdatationTime, not the field name; getLocation needs that exact
	 * string.
	 */
	public static TimingLocation sessionUpdationTime
		= new TimingLocation("sessionUpdatationTime", ejbCluster, "Time taken to replicate the updated session");

	public static TimingLocation sessionDeletionTime
		= new TimingLocation("sessionDeletionTime", ejbCluster, "Time taken to replicate the session deletion");     						
        
        
    // List of Locations for each type.
    private static Map typeVsLocations = new HashMap();

    static {
        // Static initializers run in source order, so this block must stay below every
        // TimingLocation field; a field declared after it would still read null here and be left
        // out, since null fails the instanceof test. getDeclaredFields promises no order, so each
        // type's list order comes from the platform.
        Field fields[] = TimingLocationRepository.class.getDeclaredFields();
        ArrayList generalLocations = new ArrayList();
        ArrayList specificLocations;
        Object record1 = null, record2 = null;
        for (int i = 0; i < fields.length; i++) {
            try {
            	// The fields are static, so the receiver argument is null; a field that cannot be
            	// read is skipped.
            	record1 = fields[i].get(null);
            } catch(IllegalAccessException e) {
            	continue;
            }
            // Passes over the type strings, the tracer and the map itself, indexing only location
            // values.
            if (record1 instanceof TimingLocation) {
	            TimingLocation location = (TimingLocation) record1;
	            String type = location.getType();
	            // The first location of a type creates its list; later ones of the same type
	            // append to it in scan order.
	            specificLocations = (ArrayList) typeVsLocations.get(type);
	            if (specificLocations == null) {
	                specificLocations = new ArrayList();
	                typeVsLocations.put(type, specificLocations);
	            }
	            specificLocations.add(location);
            }
        }
    }

    /**
     * Returns null for a type that has no locations. For every type other than the three merged
     * below, the stored list itself is returned, so a caller that changes it changes what later
     * calls see. The merged types get a copy, which leaves the index unchanged. A null type throws
     * at the equals calls.
     */
    public static List getLocations(String type) {
        List locations = (List) typeVsLocations.get(type);
        if (type.equals(statefulSessionBean) || type.equals(entityBean)){
            // Example: entityBean yields its own entries followed by every EJB-type entry, such as
            // businessMethodTime and preprocessingTime.
            locations = (List) ((ArrayList) locations).clone();
            locations.addAll((List) typeVsLocations.get(ejb));
        }
        if (type.equals(dataSource)) {
            locations = (List) ((ArrayList) locations).clone();
            // Appends all resource-type entries: waitingThreadTime, connectionUseTime and
            // waitTimeToObtainConn.
            locations.addAll((List) typeVsLocations.get(resource));        
			ListIterator listItr = locations.listIterator();
			        
	        while(listItr.hasNext() )
	        {  
	          Object object = listItr.next();
	              // Compares each entry's toString text against two fixed strings, so which
	              // entries drop out depends on the text TimingLocation.toString produces; only
	              // the second comparison trims. Removing through the iterator is what allows the
	              // list to change while it is being walked.
	              if( object.toString().equals("DataSource:newConnCreationFreq") || object.toString().trim().equals("Resource:waitingThreadTime") )
			      	listItr.remove();      
	         }        
        }                           
        // The guard avoids turning the list into a string when INFO is off.
        if (tracer.isLoggable(Level.INFO)) {
            tracer.info("Returning list: " + locations + " for type: " + type);
        }
        return locations;
    } 
    
    /**
     * Searches getLocations(type), so a stateful or entity bean type also finds EJB-type keys:
     * getLocation(entityBean, "businessMethodTime") returns EJBBusinessMethod. Returns the first
     * key match, or null when none matches; a type with no list makes list.size() throw.
     */
    public static TimingLocation getLocation(String type, String key) {
		List list = getLocations(type);
		TimingLocation tLocation;
	
		for ( int i = 0; i < list.size(); i++ ) {
			tLocation = (TimingLocation)list.get(i);
			if (tLocation.getKey().equals(key)) {
				return tLocation;
			}
		}
		return null;
	}
    
    /**
     * Expects a type in a[0] and a repeat count in a[1], and prints the descriptions of that
     * type's locations that many times; fewer than two arguments throws.
     */
    public static void main(String a[]) {
        for (int i = 0; i < Integer.parseInt(a[1]); i++) {
            List locations = getLocations(a[0]);
            for (int j = 0; j < locations.size(); j++) {
	            System.out.println(((TimingLocation) locations.get(j)).getDescription());
        	}
        }
    }
}
