/*
 * Constants for the tag names of the OR mapping document and the fixed text values some of those
 * tags hold. ORMapModuleIntf extends this interface, so its implementers can use the names
 * unqualified.
 */
package com.melnotec.util.j2ee.xml;

/**
 * The interface contains names of various tags that will be used 
 * in the xml file named <code>melnotec-or-map.xml</code>
 */

public interface ORMapTagNames{
  /** isolation-level */
  String REPEATABLE_READ = "repeatable-read"; 
  /**
   * Alternatives to REPEATABLE_READ, which addEjbNode writes into isolation-level when no level is
   * passed.
   */
  String OPTIMISTIC_REPEATABLE_READ = "optimistic-repeatable-read";
  String READ_COMMITED = "read-commited";
  String OPTIMISTIC_CONCURRENCY = "optimistic-concurrency";
  String READ_ONLY = "read-only";
  
  /** exclusion-type */
  String DEFAULT_EXCLUSION = "default";
  String EXCLUSIVE = "exclusive";
  /**
   * Written by the short addEjbNode overload as the default exclusion-type.
   */
  String NON_EXCLUSIVE = "non-exclusive";
  
  /** Update strategy */
  String ALL_FIELDS = "all-fields";
  String ALL_IF_ANY_MODIFIED = "all-if-any-modified";
  String ONLY_MODIFIED_FIELDS = "only-modified-fields";
  
  String UPDATE_ALL_FIELDS = "all";
  String MODIFIED_FIELDS = "modified";
  String ACCESSED_MODIFIED_FIELDS = "accessed-modified";

  /** Load at TX begin */
  String EJBCREATE = "ejbcreate";
  String EJBPOSTCREATE = "ejbpostcreate";
  String ENDOFTRANSACTION = "end-of-transaction";
  String ARCHIVE = "archive";
  
  String CMP_FIELD = "cmp-field";
  String DATASOURCE_NAME = "datasource-name";
  String DB_FIELD = "db-field";
  String CONVERTOR_CLASS = "convertor-class";
  String DEFERRED_KEY = "deferred-key";
  String EJB = "ejb";
  String EJB_JAR = "ejb-jar";
  String ISOLATION_LEVEL = "isolation-level";
  String EXCLUSION_TYPE = "exclusion-type";
  String LOAD_AT_TX_BEGIN = "load-at-tx-begin";
  /**
   * The tag text is update-fields, which differs from BEAN_UPDATE_STRATEGY's update-strategy, so
   * the two tags are distinct.
   */
  String UPDATE_STRATEGY = "update-fields";

  String EJB_NAME = "ejb-name";
  String FIELD = "field";
  String FIELD_MAPPING = "field-mapping";
  String JAR_NAME = "jar-name";
  String JOIN = "join";
  String JOIN_CONDITION = "join-condition";
  String LHS = "lhs";
  String NOT_MAPPED = "not-mapped";
  /**
   * The singular tag createDefaultDocument appends as the document root.
   */
  String OR_MAPPINGS = "or-mapping";
  String RELATIONSHIP = "relationship";
  /**
   * Holds the name built by getRelationshipName; getRelationshipNode matches on it to find or
   * create a relationship.
   */
  String RELATIONSHIP_NAME = "relationship-name";
  String RELATIONSHIPS = "relationships";
  String RHS = "rhs";
  /**
   * TABLE, SCHEMA and FIELD sit under lhs and rhs in a join-condition; schema is written only when
   * non-blank.
   */
  String TABLE = "table";
  String SCHEMA = "schema";
  /**
   * Ejb-level tags: a changed table, schema or datasource drops that ejb's field-mapping and
   * deferred-key children.
   */
  String TABLE_NAME = "table-name";
  String SCHEMA_NAME = "schema-name";
  String XML_FILENAME = "melnotec-or-map.xml";
  String VERSION = "version";
  String CURRENT_VERSION = "3.0 SP3";
  
  /** At Ejb level */
  String BEAN_UPDATE_STRATEGY = "update-strategy";
  
  /** within update strategy */
  String VERIFIED_UPDATE_STRATEGY = "verified-update-strategy";
  String INSERT_STRATEGY = "insert-strategy";
  String LAZY_LOAD = "lazy-load";
  String IMMEDIATE_UPDATES = "immediate-updates";
  String QUERY_METHOD = "query-method";
  String LOAD_BEAN = "load-bean";
  
}
