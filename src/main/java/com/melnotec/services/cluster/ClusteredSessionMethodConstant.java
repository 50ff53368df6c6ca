package com.melnotec.services.cluster;

/**
 * This class defines the constants which are used to identify the method 
 * call which has originated or propagated on node for which replication has
 * to be carried out on other nodes.
 */
public class ClusteredSessionMethodConstant {
  
  // basically we should use java program for handling invalidation of sessions
  // on distributed environemnt but 
  // to handle it from tomcat we are defining 'this' type
  public static final int CREATE_SESSION =0;
  
  // to pass on the remove session info to other nodes
  public static final int REMOVE_SESSION = 1;
  
  // to pass on the setAttribute info to other nodes
  public static final int UPDATE_ATTRIBUTE = 2;
  
  /**
   * The codes 0 to 5 must stay distinct, because the int alone identifies the replicated action. A
   * new action needs an unused value.
   */
  public static final int SET_MAX_INACTIVE_TIMEINTERVAL = 3;
  
  public static final int LOGIN = 4;
  
  // sync-up is on-demand however when jvm is crashed 
  // followed by clean-up we required the synup of
  // http-sessions
  public static final int CREATE_SESSION_FOR_SYNC_UP = 5;

}
