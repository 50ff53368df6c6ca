/*
 * Type strings for the server's JMX notifications, grouped by subsystem through their dotted
 * prefixes. Holding them as interface constants gives emitters and filters one spelling to compare
 * against, either with String.equals or with a prefix match. They are only strings: nothing here
 * checks that each value is unique or that anything emits it.
 */
package com.melnotec.services.admin.notification;

public interface NotificationTypes {
	
	/**
	 * Every value starts with "melnotec." and then a subsystem name. A prefix filter such as
	 * NotificationFilterSupport.enableType("melnotec.cluster") therefore picks out a single group.
	 */
	public static final String MAX_POOL_SIZE_EXCEEDED = "melnotec.resource.maxPoolSizeExceeded";
	/**
	 * This shares the "melnotec.resource." prefix only with MAX_POOL_SIZE_EXCEEDED, so a resource
	 * prefix filter sees exactly these two types.
	 */
	public static final String FATAL_CONNECTION_ERROR = "melnotec.resource.connectionError";
	
	/**
	 * Application lifecycle events sit under "melnotec.j2ee.", which also holds the pool and
	 * resource events further down, so a "melnotec.j2ee" prefix filter receives all of them
	 * together.
	 */
	public static final String APPLICATION_DEPLOYED = "melnotec.j2ee.applicationDeployed";
	public static final String APPLICATION_UNDEPLOYED = "melnotec.j2ee.applicationUndeployed";
	public static final String APPLICATION_STARTED = "melnotec.j2ee.applicationStarted";
	public static final String APPLICATION_STOPPED = "melnotec.j2ee.applicationStopped";
	/**
	 * This ends in stateChanged like CLUSTER_NODE_STATE_CHANGED, but the prefixes differ, so the
	 * two are distinct types and a filter on one does not match the other.
	 */
	public static final String STATE_CHANGED = "melnotec.j2ee.stateChanged";

	public static final String CLUSTER_NODE_GOES_DOWN = "melnotec.cluster.nodeGoesDown";
	
	public static final String  JMS_QUEUE_FULL = "melnotec.jms.queueFull";
	
	/**
	 * The prefix "melnotec.j2ee.pool" matches exactly these seven pool types, which separates them
	 * from the application and resource events in the same j2ee group.
	 */
	public static final String POOL_ENTITY_CREATED = "melnotec.j2ee.poolEntityCreated";	
	public static final String POOL_ENTITY_DESTROYED = "melnotec.j2ee.poolEntityDestroyed";
	public static final String POOL_ENTITY_LENT = "melnotec.j2ee.poolEntityLent";
	public static final String POOL_ENTITY_RETURNED = "melnotec.j2ee.poolEntityReturned";	
	public static final String POOL_ENTITY_DEMANDED = "melnotec.j2ee.poolEntityDemanded";
	public static final String POOL_THREAD_WAIT_STARTED = "melnotec.j2ee.poolThreadWaitStarted";
	public static final String POOL_THREAD_WAIT_ENDED = "melnotec.j2ee.poolThreadWaitEnded";
	
	/**
	 * These are under "melnotec.j2ee.", not under the "melnotec.resource." prefix of the first two
	 * constants, so a resource prefix filter does not see them.
	 */
	public static final String RESOURCE_CREATED = "melnotec.j2ee.resourceCreated";
	public static final String RESOURCE_DELETED = "melnotec.j2ee.resourceDeleted";
	
   
   /**
    * These share the "melnotec.cluster" prefix with CLUSTER_NODE_GOES_DOWN above, so one cluster
    * prefix filter receives all of them.
    */
   public static final String CLUSTER_NODE_BECOMES_SLS = "melnotec.cluster.nodeBecomesSLS";
   public static final String CLUSTER_NODE_CONNECTION_BROKEN = "melnotec.cluster.connectionBroken";
   public static final String CLUSTER_NODE_CONNECTION_ESTABLISHED = "melnotec.cluster.connectionEstablished";
   public static final String CLUSTER_NODE_STATE_CHANGED = "melnotec.cluster.stateChanged";

	public static final String EXCEPTION_THROWN = "melnotec.exception.thrown";

	/**
	 * Both cache events sit under "melnotec.cache.file.", so that prefix and "melnotec.cache"
	 * select the same pair.
	 */
	public static final String FILE_ADDED = "melnotec.cache.file.added";
	public static final String FILE_REMOVED = "melnotec.cache.file.removed";

	/**
	 * The web tier uses the deeper "melnotec.web." prefix, which lets a filter separate web events
	 * from the "melnotec.j2ee." pool events.
	 */
	public static final String REQUEST_SUCCESS = "melnotec.web.request.success";
	public static final String REQUEST_FAILURE = "melnotec.web.request.failure";
	/**
	 * These web-tier pool types differ from "melnotec.resource.maxPoolSizeExceeded" above, and a
	 * filter on one does not catch the other.
	 */
	public static final String POOL_SIZE_CHANGED = "melnotec.web.pool.size.changed";
	public static final String MAX_POOL_SIZE_REACHED = "melnotec.web.pool.max.size.reached";
    
    /**
     * Session events form their own "melnotec.session." group outside the web prefix, so a
     * "melnotec.web" filter misses them.
     */
    public static final String SESSION_CREATED = "melnotec.session.created";
    public static final String SESSION_INVOKED = "melnotec.session.invoked";
    public static final String SESSION_TERMINATED = "melnotec.session.terminated";
    
	/**
	 * This type shares the web prefix, so a "melnotec.web" filter receives it together with the
	 * request, pool and servlet service types, seven in all.
	 */
	public static final String FILTER_INVOKED = "melnotec.web.filter.invoked";

	/**
	 * The prefix "melnotec.web.servlet.service" selects just this started and ended pair.
	 */
	public static final String SERVICE_METHOD_STARTED = "melnotec.web.servlet.service.started";
	public static final String SERVICE_METHOD_ENDED = "melnotec.web.servlet.service.ended";
	
	/**
	 * Deploy events split into task and process levels, each with finished and aborted;
	 * "melnotec.deploy.task" or "melnotec.deploy.process" selects a single level.
	 */
	public static final String DEPLOY_TASK_FINISHED = "melnotec.deploy.task.finished";
	
	public static final String DEPLOY_TASK_ABORTED = "melnotec.deploy.task.aborted";

	public static final String DEPLOY_PROCESS_FINISHED = "melnotec.deploy.process.finished";
	
	public static final String DEPLOY_PROCESS_ABORTED = "melnotec.deploy.process.aborted";

}
