/*
 * Pools physical database connections for one data source, producing MelnotecPooledConnection
 * objects for the ShrinkingPool base class. createObject draws a connection from either a plain or
 * an XA connection factory and wraps plain ones, so every pooled object is XA-based. It then
 * validates the connection and retries with a pause set by system properties. Finally it registers
 * the result with listeners and with this pool. A validator may be chosen per data source from
 * system properties keyed by its trimmed name. clearCache and getConnectionDetails walk the base
 * class's free and in-use lists.
 */
package com.melnotec.resource.njdbc;

import com.melnotec.resource.njdbc.xa.ConnectionValidator;
import com.melnotec.resource.njdbc.xa.MelnotecPooledConnection;
import com.melnotec.resource.njdbc.xa.MelnotecXAConnection;
import com.melnotec.resource.njdbc.xa.MelnotecXAResource;
import com.melnotec.services.framework.kernel.ServerKernelImpl;
import com.melnotec.services.resource.DataSourceDetails;
import com.melnotec.util.messages.PLogger;
import com.melnotec.util.pool.ObjectValidator;
import com.melnotec.util.pool.PoolException;
import com.melnotec.util.pool.ShrinkingPool;
import com.melnotec.util.pool.ShrinkingPoolListener;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

import javax.sql.XAConnection;

/**
 * One object pool is created per DB resource. Pool specific properties are
 * passed in properties.
 */
public class JDBCShrinkingPool extends ShrinkingPool {
  private String user;

  private String password;

  private boolean nonTxMode;

  private int maxStatementsSupported;

  private int psCacheSize;

  private String url;

  private boolean mimicXA;

  private boolean enableCache;

  private String dataSourceName;

  /**
   * Used by createObject to check each new connection; built by getValidator in the constructor
   * and may be null, in which case any non-null connection passes.
   */
  protected ObjectValidator objectValidator;

  public final static String INIT_VALIDATION_SQL = "com.melnotec.jdbc.initvalidation.sql.";

  public final static String INIT_VALIDATION_CLASS = "com.melnotec.jdbc.initvalidation.class.";

  /**
   * System property naming the pause in milliseconds between connection creation attempts.
   */
  public final static String DB_RETRY_INTERVAL = "com.melnotec.jdbc.dbretryintervalmsec";

  /**
   * System property giving how many extra attempts createObject makes after a failed one.
   */
  public final static String DB_RETRIALS = "com.melnotec.jdbc.noofdbretrials";

  private static PLogger logger = PLogger
      .getLogger("com.melnotec.resource.njdbc.JDBCShrinkingPool");

  private int noofRetrials;

  /**
   * Stays at 10 when DB_RETRY_INTERVAL is unset, since Integer.parseInt(null) throws
   * NumberFormatException and the constructor then keeps this value.
   */
  private long retryInterval = 10;

  public JDBCShrinkingPool(String id, ConnectionFactory cFactory,
      Properties props, ObjectValidator validator, DataSourceDetails details,
      String userName, String password, int psCacheSize, boolean mimicXA,
      boolean enableCache) throws InstantiationException {
    super(id, cFactory, props, validator);
    this.nonTxMode = details.nonTxMode;
    this.maxStatementsSupported = cFactory.getMaxStatementsSupported();
    this.psCacheSize = psCacheSize;
    this.user = userName;
    this.password = password;
    this.url = cFactory.getUrl();
    this.mimicXA = mimicXA;
    this.enableCache = enableCache;
    // dataSourceName must be set before getValidator runs, because that method builds property
    // names from it.
    this.dataSourceName = details.name.trim();
    objectValidator = getValidator();

    String retrials = System.getProperty(DB_RETRIALS, "0");
    String interval = System.getProperty(DB_RETRY_INTERVAL);

    try {
      // A missing property falls back to "0", unparseable text leaves the field at 0, and a
      // negative count is raised to 0.
      noofRetrials = Integer.parseInt(retrials);
      if (noofRetrials < 0) {
        noofRetrials = 0;
      }
    } catch (NumberFormatException e) {
      // ignore as this parameter is not vital
    }

    try {
      retryInterval = Integer.parseInt(interval);
      if (retryInterval < 0) {
        retryInterval = 0;
      }
    } catch (NumberFormatException e) {
      // ignore as this parameter is not vital
    }

  }

  /**
   * Leaves user and password null, so createObject calls the factories' no-argument connection
   * methods.
   */
  public JDBCShrinkingPool(String id, ConnectionFactory cFactory,
      Properties props, ObjectValidator validator, DataSourceDetails details,
      int psCacheSize, boolean mimicXA, boolean enableCache)
      throws InstantiationException {
    super(id, cFactory, props, validator);
    this.nonTxMode = details.nonTxMode;
    this.maxStatementsSupported = cFactory.getMaxStatementsSupported();
    this.psCacheSize = psCacheSize;
    this.url = cFactory.getUrl();
    this.mimicXA = mimicXA;
    this.enableCache = enableCache;
    this.dataSourceName = details.name.trim();
    objectValidator = getValidator();

    String retrials = System.getProperty(DB_RETRIALS, "0");
    String interval = System.getProperty(DB_RETRY_INTERVAL);

    try {
      noofRetrials = Integer.parseInt(retrials);
      if (noofRetrials < 0) {
        noofRetrials = 0;
      }
    } catch (NumberFormatException e) {
      // ignore as this parameter is not vital
    }

    try {
      retryInterval = Integer.parseInt(interval);
      if (retryInterval < 0) {
        retryInterval = 0;
      }
    } catch (NumberFormatException e) {
      // ignore as this parameter is not vital
    }

  }

  /**
   * Private monitor used only for the timed waits between creation attempts in createObject.
   */
  private Object lock = new Object();;

  /**
   * Makes noofRetrials + 1 attempts. retrialCount starts at -1, so with noofRetrials 2 the loop
   * runs at -1, 0 and 1, making three attempts and waiting retryInterval + 1 ms after each of the
   * first two failures.
   */
  protected Object createObject() throws PoolException {
    int retrialCount = -1;
    XAConnection conn = null;
    Throwable t = null;
    boolean valid = false;
    boolean isMimicKind = false;

    while (retrialCount < noofRetrials && !valid) {
      conn = null;
      // A plain JDBC connection is wrapped in MelnotecXAConnection so that the pool only handles
      // XAConnections.
      if (factory instanceof NonXAConnectionFactory) {
        Connection c = null;
        try {
          if (user != null && password != null) {
            c = ((NonXAConnectionFactory) factory).getConnection(user, password);
          } else {
            c = ((NonXAConnectionFactory) factory).getConnection();
          }
          conn = new MelnotecXAConnection(c, user, password, url);
          isMimicKind = true;
        } catch (Exception e) {
          pLogger
              .debug("Failed to create a connection from the factory", e);
          t = e;
        }
      } else {
        try {
          if (user != null && password != null) {
            conn = ((XAConnectionFactory) factory).getXAConnection(user,
                password);
          } else {
            conn = ((XAConnectionFactory) factory).getXAConnection();
          }
        } catch (Exception e) {
          pLogger
              .debug("Failed to create a connection from the factory", e);
          t = e;
        }
      }

      retrialCount++;
      // A connection that fails validation, or whose validation throws, counts as a failed attempt
      // and is closed before the next try.
      if (objectValidator != null) {
        try {
          if (conn != null) {
            valid = objectValidator.isValid(conn.getConnection());
          }
        } catch (Exception e) {
          t = e;
          pLogger
              .debug(
                  "exception while trying to validate the connection obtaiend from connection factory",
                  e);
        }
      } else {
        if (conn != null) {
          valid = true;
        }
      }

      if (!valid) {
        if (conn != null) {
          try {
            conn.close();
          } catch (Exception e) {
            pLogger.debug("Failed to close the connection that did not pass validation", e);
          }
        }
        // No wait follows the final attempt, so failure is reported without delay.
        if (retrialCount < noofRetrials) {
          try {
            synchronized (lock) {
              // Adding 1 keeps the timeout positive, because wait(0) would block until notified.
              lock.wait(retryInterval + 1);
            }
          } catch (Exception e) {
            // ignore
          }
        }
      }
    }

    // The message depends on the last attempt: a connection that existed but failed validation,
    // otherwise the last creation error if there was one.
    if (!valid) {
      if (conn != null) {
        throw new PoolException(
            "Could not create a valid Connection. Validation failed after obtaining connection from DB");
      } else if (t != null) {
        throw new PoolException(
            "Could not create connection from Connection factory for the datasource["
                + dataSourceName + "]:" + t.getMessage());
      } else {
        throw new PoolException(
            "Could not create connection from Connection factory for the datasource["
                + dataSourceName + "]");
      }
    }

    MelnotecPooledConnection pConn = null;

    // Without mimicXA the pooled connection always gets true for its non-transactional flag; with
    // it, the flag comes from the data source details.
    if (mimicXA != true) {
      pConn = new MelnotecPooledConnection(conn, true, psCacheSize,
          maxStatementsSupported, enableCache);
    } else {
      pConn = new MelnotecPooledConnection(conn, nonTxMode, psCacheSize,
          maxStatementsSupported, enableCache);
    }

    // The count is raised before listeners run, so each listener sees a total that includes this
    // connection.
    totalObjCount++;
    for (Iterator iter = poolListeners.iterator(); iter.hasNext();) {
      ShrinkingPoolListener listener = (ShrinkingPoolListener) iter.next();
      listener.objectCreated(pConn, totalObjCount);
    }

    pConn.setPool(this);

    try {
      // Only wrapped plain connections carry a MelnotecXAResource, and linking it back lets that
      // resource reach its pooled connection.
      if (isMimicKind) {
        MelnotecXAResource xar = (MelnotecXAResource) conn
            .getXAResource();
        xar.setPooledConnection(pConn);
      }
    } catch (SQLException sq) {
      // ignored; the XA resource is then left without its pooled connection
    }

    return pConn;
  }

  /**
   * Free entries are Entry wrappers holding the connection, while in-use entries are the
   * connections themselves, hence the different casts.
   */
  public void clearCache() {
    for (int i = 0; i < freePool.size(); i++) {
      ((MelnotecPooledConnection) ((Entry) freePool.get(i)).getObject())
          .clearCache();
    }

    for (int i = 0; i < inUsePool.size(); i++) {
      ((MelnotecPooledConnection) inUsePool.get(i)).clearCache();
    }
  }

  /**
   * Lists free and then in-use connections, numbering each list from 1; an empty pool yields a
   * single short message.
   */
  synchronized String getConnectionDetails() {
    if (size() == 0) {
      return "No Connections in the pool";
    }

    StringBuffer buf = new StringBuffer();

    buf.append(" \nFree Connections:");
    if (!freePool.isEmpty()) {
      Iterator iter = freePool.iterator();
      MelnotecPooledConnection pConn = null;

      for (int cnt = 0; iter.hasNext();) {
        pConn = (MelnotecPooledConnection) ((Entry) iter.next()).getObject();
        cnt++;
        buf.append("\n Connection [" + cnt + "]:" + pConn
            + pConn.getFreeConnectionInfo());
      }
    } else {
      buf.append("No free Connections");
    }

    buf.append("\n\ninUse Connections:");
    if (!inUsePool.isEmpty()) {
      Iterator iter = inUsePool.iterator();
      MelnotecPooledConnection pConn = null;

      for (int cnt = 0; iter.hasNext();) {
        pConn = (MelnotecPooledConnection) iter.next();
        cnt++;
        buf.append("\n Connection [" + cnt + "]:" + pConn
            + pConn.getInuseConnectionInfo());
      }
    } else {
      buf.append("No Connections in Use");
    }

    return buf.toString();
  }

  /**
   * Checks with the validator given to the constructor, not objectValidator. If fetching the
   * physical connection throws, that validator receives null, and with no validator every object
   * counts as valid.
   */
  public boolean isValid(Object obj) {
    MelnotecPooledConnection pConn = (MelnotecPooledConnection) obj;
    Connection conn = null;

    try {
      conn = pConn.getPhysicalConnection();
    } catch (SQLException e) {
      // ignore this exception and continue testing further
    }

    if (validator != null) {
      return validator.isValid(conn);
    }

    return true;
  }

  /**
   * A non-blank SQL property for this data source wins over a validator class, so with both
   * properties set a ConnectionValidator running that SQL is returned. The class is loaded through
   * the kernel's extension class loader, and a class that cannot be found or instantiated is
   * logged and yields null.
   */
  protected ObjectValidator getValidator() {
    String sql = System
        .getProperty(INIT_VALIDATION_SQL + dataSourceName.trim());
    String validator = System.getProperty(INIT_VALIDATION_CLASS
        + dataSourceName.trim());

    ConnectionValidator conValidator = null;
    if (sql != null && !sql.trim().equals("")) {
      conValidator = new ConnectionValidator(sql, dataSourceName);
      return conValidator;
    } else if (validator != null && !validator.trim().equals("")) {
      try {
        return (ObjectValidator) Class.forName(validator, true,
            ServerKernelImpl.getDefaultKernel().getExtensionClassLoader())
            .newInstance();
      } catch (InstantiationException e) {
        logger.debug(
            "exception will trying to instantiate validator[{0}]", validator,
            e);
      } catch (IllegalAccessException e) {
        logger.debug(
            "exception will trying to instantiate validator[{0}]", validator,
            e);
      } catch (ClassNotFoundException e) {
        logger.debug(
            "exception will trying to instantiate validator[{0}]", validator,
            e);
      }
    }

    return null;
  }

}
