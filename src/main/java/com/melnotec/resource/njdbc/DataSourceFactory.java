/*
 * Acts as a JNDI object factory that turns a Reference describing a data source into a shared
 * MelnotecDataSource. getObjectInstance reads pool and transaction settings through
 * getDataSourceDetails. Then, holding the object cache's lock, it either returns the cached data
 * source for that name or builds one from a ConnectionFactory obtained by deserializing a nested
 * Reference. Static synchronized maps keyed by name are shared by every factory instance.
 * removeDataSourceFromCache drops both the details and the data source, so the next lookup
 * rebuilds them, and putInCache lets other code seed the object cache.
 */
package com.melnotec.resource.njdbc;

import com.melnotec.resource.util.ResourceUtil;
import com.melnotec.services.resource.DataSourceDetails;
import com.melnotec.util.messages.PLogger;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;
import javax.transaction.SystemException;

public class DataSourceFactory implements ObjectFactory {
  private static PLogger logger = PLogger
      .getLogger("com.melnotec.resource.njdbc.DataSourceFactory");

  /**
   * Details per data-source name; an entry is reused by getDataSourceDetails until
   * removeDataSourceFromCache clears it.
   */
  protected static Map jndiVsDSDetails = Collections
      .synchronizedMap(new HashMap());
  protected static Map jndiVsDSObject = Collections
      .synchronizedMap(new HashMap());

  protected static Map jndiNameVsCFObject = Collections
      .synchronizedMap(new HashMap());
  /**
   * Created on the first getConnectionFactoryInstance call on this instance and reused afterwards,
   * whatever factory class later References name.
   */
  protected ConnectionFactoryFactory cff = null;

  /**
   * Returns the cached details for the Reference's name if present; otherwise fills a new
   * DataSourceDetails from the Reference's string addresses and caches it. Because the
   * transaction-mode decision is made here, it stays fixed for that name until the cache entry is
   * removed.
   */
  DataSourceDetails getDataSourceDetails(Reference ref) {
    String dsName = (String) ref.get("name").getContent();
    DataSourceDetails details = new DataSourceDetails();
    Object obj = jndiVsDSDetails.get(dsName);
    if (obj != null) {
      return (DataSourceDetails) obj;
    }

    details.name = dsName;
    details.connFactoryName = (String) ref.get("connection-factory")
        .getContent();
    details.description = (String) ref.get("description").getContent();

    String val = (String) ref.get("connectionRequestTimeout").getContent();

    // The value -1000 leaves the field as DataSourceDetails initializes it. Any other value must
    // parse as an int, or a NumberFormatException is thrown, which getObjectInstance logs and
    // rethrows.
    if (!val.equals("-1000")) {
      details.connectionRequestTimeout = Integer.parseInt(val);
    }

    val = (String) ref.get("idleTimeout").getContent();

    if (!val.equals("-1000")) {
      details.idleTimeout = Integer.parseInt(val);
    }

    val = (String) ref.get("initialSize").getContent();

    if (!val.equals("-1000")) {
      details.defaultPoolSize = Integer.parseInt(val);
    }

    val = (String) ref.get("minPoolSize").getContent();

    if (!val.equals("-1000")) {
      details.minPoolSize = Integer.parseInt(val);
    }

    val = (String) ref.get("maxPoolSize").getContent();

    if (!val.equals("-1000")) {
      details.maxPoolSize = Integer.parseInt(val);
    }

    val = (String) ref.get("preparedStatementCacheSize").getContent();

    if (!val.equals("-1000")) {
      details.cacheSize = Integer.parseInt(val);
    }

    /*
     * set the refresh interval
     */
    val = (String) ref.get("refreshInterval").getContent();

    if (!val.equals("-1000")) {
      details.refreshInterval = Integer.parseInt(val);
    }

    /*
     * set the transaction isolation level
     */
    StringRefAddr addr = (StringRefAddr) ref.get("transactionIsolation");
    // Unlike the numeric settings, these three addresses are optional and are left unset when
    // absent.
    if (addr != null) {
      details.transactionIsolation = (String) addr.getContent();
    }

    /*
     * set the validator class
     */
    addr = (StringRefAddr) ref.get("validatorClass");
    if (addr != null) {
      details.validatorClass = ((String) addr.getContent());
    }

    /*
     * set the validationSQL
     */
    addr = (StringRefAddr) ref.get("validationSQL");
    if (addr != null) {
      details.validationSQL = ((String) addr.getContent());
    }

    // mimicXA and nonTxMode must be present. Only a case-insensitive "true" turns on transaction
    // participation, so "TRUE" gives true and "yes" gives false.
    String mimicXA = (String) ref.get("mimicXA").getContent();
    String nonTxMode = (String) ref.get("nonTxMode").getContent();

    if (!inTxMode()) {
      /*
       * without a current transaction, resources are used in non-tx mode
       * irrespective of user settings
       */
      details.nonTxMode = true;
      details.transactionParticipation = false;
    } else {
      details.nonTxMode = (new Boolean(nonTxMode)).booleanValue();
      details.transactionParticipation = (((mimicXA).equalsIgnoreCase("true")) ? true
          : false);
    }

    jndiVsDSDetails.put(dsName, details);
    return details;
  }

  /**
   * True only when ResourceUtil returns a current transaction; a SystemException counts as no
   * transaction.
   */
  private boolean inTxMode() {
    try {
      if (ResourceUtil.getTransaction() != null)
        return true;
      else
        return false;
    } catch (SystemException e) {
      return false;
    }
  }

  public static void putInCache(String name, MelnotecDataSource ds) {
    jndiVsDSObject.put(name, ds);
  }

  /**
   * Both maps are cleared so the next lookup rereads the Reference instead of pairing stale
   * details with a new data source.
   */
  public static void removeDataSourceFromCache(String name) {
    jndiVsDSDetails.remove(name);
    jndiVsDSObject.remove(name);
  }

  public void destroyObject(Object obj) {
  }

  /**
   * Returns null for References whose class is neither of the two data-source types.
   */
  public Object getObjectInstance(Object obj, Name jndiName, Context context,
      Hashtable environment) throws Exception {

    MelnotecDataSource objectInst = null;

    Reference ref = (Reference) obj;
    String dataSourceJndiName = (String) ref.get("name").getContent();

    if (ref.getClassName().equals("com.melnotec.resource.njdbc.ContainerAuthoredDS")
        || ref.getClassName().equals("com.melnotec.resource.njdbc.ApplicationAuthoredDS")) {
      DataSourceDetails details = null;
      // A failure here is logged and stops the lookup.
      try {
        // Details are resolved before taking the cache lock, so even a lookup that finds a cached
        // data source still reads or caches its details.
        details = getDataSourceDetails(ref);
      } catch (Throwable e) {
        logger.logThrowable(e);
        throw new Exception(e.getMessage());
      }

      // Checking and inserting under the map's own lock means concurrent lookups of one name build
      // only one data source; the synchronized map's put in putInCache takes the same lock.
      synchronized (jndiVsDSObject) {
      objectInst = (MelnotecDataSource) jndiVsDSObject.get(dataSourceJndiName);
      if (objectInst == null) {
        logger.debug("creating new DataSource [{0}] in factory",
            dataSourceJndiName);
        try {
          // create ConnectionFactory instance and get Connection factory
          // from it
          ConnectionFactory cFactory = getConnectionFactoryInstance(ref);

          // The connection factory decides the kind: authentication by the server yields
          // ContainerAuthoredDS, otherwise ApplicationAuthoredDS.
          if (cFactory.isAuthByServer()) {
            objectInst = new ContainerAuthoredDS(details, cFactory);
          } else {
            objectInst = new ApplicationAuthoredDS(details, cFactory);
          }
        } catch (Throwable t) {
          logger.logThrowable(t);
          // Only the message carries over to the thrown Exception; the full throwable is logged
          // first.
          throw new Exception(t.getMessage());
        }
        jndiVsDSObject.put(dataSourceJndiName, objectInst);
      } else {
        logger.debug("returning cached DataSource [{0}] from factory",
            dataSourceJndiName);
      }
      }
    }

    return objectInst;
  }

  /**
   * Deserializes the Reference of the connection factory and obtains the
   * ConnectionFactory from it through a lazily created
   * ConnectionFactoryFactory.
   */
  private ConnectionFactory getConnectionFactoryInstance(Reference ref)
      throws ClassNotFoundException, IllegalAccessException, Exception {
    Reference refCF = null;
    String name = null;

    // get the serialized Reference of the connection factory
    Object factoryName = ref.get("connection-factory-reference").getContent();

    // The connection-factory-reference address must hold a serialized Reference as a byte array;
    // any other content type fails the cast.
    ByteArrayInputStream inBs = new ByteArrayInputStream((byte[]) factoryName);
    ObjectInputStream is = new ObjectInputStream(inBs);

    // get the Reference of Connection Factory
    refCF = (Reference) is.readObject();

    inBs.close();
    is.close();

    // get the connection factory Name
    name = (String) refCF.get("name").getContent();

    // get the object based on factory.
    Class classObj = null;
    String className = null;
    Object objInst = null;

    className = refCF.getFactoryClassName();

    if (cff == null) {
      logger.debug("creating new instance of [{0}] connection factory's factory",
          name);
      classObj = Class.forName(className);
      cff = (ConnectionFactoryFactory) classObj.newInstance();
    }
    // The nested Reference is passed with null name, context and environment.
    objInst = cff.getObjectInstance(refCF, null, null, null);

    return (ConnectionFactory) objInst;
  }
}
