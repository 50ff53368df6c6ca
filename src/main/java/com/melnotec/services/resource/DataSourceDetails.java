/*
 * Mutable settings record for a data source bound to a named connection factory, filled in through
 * public fields and tagged with the data source type. Every integer setting starts at
 * DEFAULT_VALUE (-1000), so a field still holding -1000 was never assigned, which tells it apart
 * from a real setting such as 0.
 */
package com.melnotec.services.resource;

public class DataSourceDetails extends ResourceDetails {

  /**
   * Default for integer attributes.
   */
  public final static int DEFAULT_VALUE = -1000;

  public String connFactoryName;
  public int minPoolSize = DEFAULT_VALUE;
  public int maxPoolSize = DEFAULT_VALUE;
  public int defaultPoolSize = DEFAULT_VALUE;
  public int refreshInterval = DEFAULT_VALUE;
  public int cacheSize = DEFAULT_VALUE;
  public int idleTimeout = DEFAULT_VALUE;
  public int connectionRequestTimeout = DEFAULT_VALUE;
  /**
   * Boolean defaults: non-transactional mode and connection tracking start off, and transaction
   * participation starts on.
   */
  public boolean nonTxMode = false;
  public String description;
  public boolean transactionParticipation = true;
  public String validationSQL;
  public String validatorClass;
  public String transactionIsolation;
  public boolean trackConnection = false;

  public DataSourceDetails() {
    super();
    type = ResourceTypes.DATA_SOURCE;
  }

  /**
   * Not every field is printed: defaultPoolSize, nonTxMode and trackConnection are left out, and
   * cacheSize is labelled as the prepared statement cache size.
   */
  public String toString() {
    StringBuffer s= new StringBuffer();
    s.append("\nDataSource Details:\t");
    s.append("\nDataSource Name:\t"+name);
    s.append("\nConnectionFactoryName:\t"+connFactoryName);
    s.append("\nMaxPoolSize:\t"+maxPoolSize);
    s.append("\nMinPoolSize:\t"+minPoolSize);
    s.append("\nPreparedStatementCacheSize:\t"+cacheSize);
    s.append("\nDescription:\t"+description);
    s.append("\nIdleTimeOut:\t"+idleTimeout);
    s.append("\nValidationSQL:\t"+validationSQL);
    s.append("\nValidatorClass:\t"+validatorClass);
    s.append("\nConnRequestTimeOut:\t"+connectionRequestTimeout);
    s.append("\nRefreshInterval:\t"+refreshInterval);
    s.append("\nTransactionParticipation:\t"+transactionParticipation);
    s.append("\nTransactionIsolation:\t"+transactionIsolation);
    return s.toString();
  }
}
