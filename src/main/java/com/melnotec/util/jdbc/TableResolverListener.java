package com.melnotec.util.jdbc;

/**
 * Table resolver interface to be implemented for
 * ambiguous table name resolution;
 * for ex:, when an attribute name is shared by multiple tables
 *
 * <li> see {@link com.melnotec.util.jdbc.TableRelationshipSet}
 *
 * @see Table
 */

public interface TableResolverListener {
  /**
   * Resolves the ambiguous table name
   * from the list available.
   *
   * @param tables table names that resolver may pick from
   * @param attr attribute for which a table is searched
   */
  Table resolve(Table[] tables, String attr);
}
