/*
 * Remote interface listing the ten database metadata operations a client can call over RMI. Every
 * method declares RemoteException because any call may fail in transit or while its arguments and
 * results are marshalled.
 */
package com.melnotec.util.jdbc;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

public interface DatabaseConnector extends Remote {

     /**
      * A table can be identified either by name plus schema or by a Table object.
      */
     public TableInfo getTableInfo(String vendor, String tableName, String schema) throws RemoteException ;

     public TableInfo getTableInfo(String vendor, Table tableObject) throws RemoteException ;
 
    
     public List getAllTables(String vendor) throws RemoteException ;

     public Set getAllSchemaNames(String vendor) throws RemoteException ;

     public Set getAllSchemaNames(String vendor, boolean detailedTables) throws RemoteException;

     public List getAllTables(String vendor, boolean showTabsInAllSchemas) throws RemoteException ;

     public List getAllTables(String vendor, String tablePatterns) throws RemoteException ;

     public List getAllTables(String vendor, String tablePatterns, boolean showTabsInAllSchemas) throws RemoteException ;

     public void createTables(String vendor, List tables, boolean ptbl) throws RemoteException ;

	 public String getDBType(String vendor, String tableName) throws RemoteException ;

}
