/*
 * Tag names for the session-persistence data elements. SessionPersistenceDataObject reads every
 * one of them except DS.
 */
package com.melnotec.services.cluster;

public interface SessionPersistenceDataTagNames {

  public static final String DS = "ds";
  
  public static final String TYPE = "type";

  public static final String URL = "url";
  
  public static final String DRIVER = "driver";

  public static final String USER = "user";

  public static final String PASSWORD = "password";
  
  public static final String TABLENAME = "table-name";
}
