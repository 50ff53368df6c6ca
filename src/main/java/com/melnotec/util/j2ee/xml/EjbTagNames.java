/*
 * Holds the string constants used to find and write elements of an ejb-jar.xml deployment
 * descriptor, adding EJB-specific ones to those of TagNames. Two kinds share one namespace:
 * lowercase hyphenated element names such as assembly-descriptor, and capitalized element values
 * such as Required or Stateless, and the values are matched as case-sensitive text. EjbModule,
 * EjbRelation and EjbRelationshipRole pass these names to XMLUtil lookups, so changing one changes
 * which elements they match.
 */
package com.melnotec.util.j2ee.xml;

/**
 * constants for ejb-jar.xml element names and values.
 */
public interface EjbTagNames extends TagNames
{
    public static final String ABSTRACT_SCHEMA_NAME = "abstract-schema-name";

    public static final String ACK_MODE = "acknowledge-mode";

    public static final String ASSEMBLY_DESCRIPTOR = "assembly-descriptor";

    /**
     * AUTO_ACK and DUPS_OK_ACK are values for the acknowledge-mode element, not element names.
     */
    public static final String AUTO_ACK = "Auto-acknowledge";

    /**
     * BEAN and CONTAINER are the values of transaction-type and of persistence-type.
     */
    public static final String BEAN = "Bean";

    public static final String CASCADE_DELETE = "cascade-delete";

    public static final String CMP_FIELD = "cmp-field";

    public static final String CMP_VERSION = "cmp-version";

    /**
     * EjbModule.getCMPVersion returns this 1.x value for every bean.
     */
    public static final String CMP_VERSION_1_0 = "1.x";

    public static final String CMP_VERSION_2_0 = "2.x";

    public static final String CMR_FIELD = "cmr-field";

    public static final String CMR_FIELD_NAME = "cmr-field-name";

    public static final String CMR_FIELD_TYPE = "cmr-field-type";

    public static final String CONTAINER = "Container";

    public static final String CONTAINER_TRANSACTION = "container-transaction";

    public static final String DESTINATION_TYPE = "destination-type";

    public static final String DUPS_OK_ACK = "Dups-ok-acknowledge";

    public static final String DURABLE = "Durable";

    public static final String EJB = "EJB";

    public static final String EJB_CLASS = "ejb-class";

    public static final String EJB_CLIENT_JAR = "ejb-client-jar";

    public static final String EJB_ENTITY_REF = "ejb-entity-ref";

    /**
     * Name of the descriptor's root element.
     */
    public static final String EJB_MODULE = "ejb-jar";
  
    public static final String EJB_NAME = "ejb-name";

    public static final String EJB_QL = "ejb-ql";

    public static final String EJB_RELATION = "ejb-relation";

    public static final String EJB_RELATION_NAME = "ejb-relation-name";

    public static final String EJB_RELATIONSHIP_ROLE = "ejb-relationship-role";

    public static final String EJB_RELATIONSHIP_ROLE_NAME =
        "ejb-relationship-role-name";

    /**
     * EjbModule's constructor uses this to find the enterprise-beans element that holds the bean
     * elements.
     */
    public static final String EJBS = "enterprise-beans";

    /**
     * Element name in lowercase; ENTITY_REF_TYPE below is the capitalized value a reference type
     * carries, so the two are not interchangeable.
     */
    public static final String ENTITY = "entity";

    public static final String ENTITY_REF_TYPE = "Entity";

    public static final String EXCLUDE_LIST = "exclude-list";

    /**
     * FALSE and TRUE are capitalized text values, as used by the reentrant element, and differ
     * from Java's true and false literals.
     */
    public static final String FALSE = "False";

    public static final String FIELD_NAME = "field-name";

    public static final String JAR_EXTENSION = ".jar";

    public static final String LOCAL = "local";

    public static final String LOCAL_HOME = "local-home";
  
    public static final String MANDATORY = "Mandatory";

    public static final String MESSAGE_DESTINATION = "message-driven-destination";

    public static final String MESSAGE_DRIVEN = "message-driven";

    public static final String MESSAGE_SELECTOR = "message-selector";

    public static final String METHOD = "method";
  
    public static final String METHOD_INTF = "method-intf";

    /**
     * The four METHOD_INTF values below name which interface a method element refers to.
     */
    public static final String METHOD_INTF_HOME = "Home";

    public static final String METHOD_INTF_LOCAL_HOME = "LocalHome";
  
    public static final String METHOD_INTF_LOCAL_REMOTE = "Local";
  
    public static final String METHOD_INTF_REMOTE = "Remote";

    public static final String METHOD_NAME = "method-name";
  
    public static final String METHOD_PARAM = "method-param";

    public static final String METHOD_PARAMS = "method-params";

    public static final String METHOD_PERMISSION = "method-permission";

    public static final String MULTIPLICITY = "multiplicity";

    public static final String MULTIPLICITY_MANY = "Many";

    public static final String MULTIPLICITY_ONE = "One";

    /**
     * NEVER, MANDATORY, NOT_SUPPORTED, REQUIRED, REQUIRES_NEW and SUPPORTS are the values of
     * trans-attribute.
     */
    public static final String NEVER = "Never";

    public static final String NONDURABLE = "NonDurable";

    public static final String NONE = "NONE";

    public static final String NOT_SUPPORTED = "NotSupported";
  
    public static final String PERSISTENCE_TYPE = "persistence-type";

    public static final String PK_FIELD = "pk-field";

    /**
     * PRIMARY_KEY_CLASS and PRIMARY_KEY_CLASS_1 are two distinct spellings, prim-key-class and
     * primkey-class; a lookup matches only the one it is given.
     */
    public static final String PRIMARY_KEY_CLASS = "prim-key-class";

    public static final String PRIMARY_KEY_CLASS_1 = "primkey-class";

    public static final String PRIMARY_KEY_FIELD = "primkey-field";

    /**
     * QUEUE and TOPIC are fully qualified JMS interface names used as destination-type values.
     */
    public static final String QUEUE = "javax.jms.Queue";

    public static final String QUERY = "query";

    public static final String QUERY_METHOD = "query-method";

    public static final String REENTRANT = "reentrant";

    public static final String RELATIONSHIPS = "relationships";

    public static final String REMOTE_EJB_NAME = "remote-ejb-name";

    public static final String REQUIRED = "Required";

    public static final String REQUIRES_NEW = "RequiresNew";

    public static final String RESULT_TYPE_MAPPING = "result-type-mapping";

    /**
     * EjbRelationshipRole's constructor looks up this child of a role to find the source bean.
     */
    public static final String ROLE_SOURCE = "relationship-role-source";

    public static final String RUN_AS = "run-as";

    public static final String SECURITY_IDENTITY = "security-identity";

    public static final String SESSION = "session";

    /**
     * Capitalized reference-type value, distinct from the lowercase session element name.
     */
    public static final String SESSION_REF_TYPE = "Session";

    public static final String SESSION_TYPE = "session-type";

    public static final String STATEFUL = "Stateful";

    public static final String STATELESS = "Stateless";

    public static final String SUBSCRIPTION_DURABILITY = "subscription-durability";

    public static final String SUPPORTS = "Supports";

    public static final String TOPIC = "javax.jms.Topic";

    public static final String TRANSACTION_ATTRIBUTE= "trans-attribute";

    public static final String TRANSACTION_TYPE = "transaction-type";
  
    public static final String TRUE = "True";

    public static final String UNCHECKED = "unchecked";

    public static final String USE_CALLER_IDENTITY = "use-caller-identity";

    public static final String ROLE_NAME = "role-name";

}
