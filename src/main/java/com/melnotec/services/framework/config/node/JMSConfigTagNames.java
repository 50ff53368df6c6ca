/*
 * Holds the element names JMSConfigDomHandler uses to find and write nodes in the JMS config
 * document, plus one default value. data-source-name and jms-table-name-prefix also serve as keys
 * in the jms-db-params Properties.
 */
package com.melnotec.services.framework.config.node;

public class JMSConfigTagNames {
    public static final String JMS_SERVER = "jms-server";

    public static final String DB_PARAMS = "db-params";

    public static final String ADMINISTERED_OBJECTS = "administered-objects";

    public static final String DESTINATIONS = "destinations";

    public static final String TOPIC = "topic";

    public static final String QUEUE = "queue";

    public static final String CONNECTION_FACTORY = "connection-factory";

    public static final String QUEUE_CONNECTION_FACTORY = "queue-connection-factory";

    public static final String TOPIC_CONNECTION_FACTORY = "topic-connection-factory";

    public static final String XA_QUEUE_CONNECTION_FACTORY = "xa-queue-connection-factory";

    public static final String XA_TOPIC_CONNECTION_FACTORY = "xa-topic-connection-factory";

    public static final String DATA_SOURCE_NAME = "data-source-name";

    public static final String MESSAGE_TABLE = "message-table";

    public static final String SUBSCRIBER_TABLE = "subscriber-table";

    public static final String SUBSCRIBER_MSG_TABLE = "subscriber-msg-table";

    public static final String XA_TABLE = "xa-table";

    /**
     * Not a tag name: this is the table prefix written when jms-db-params supplies none.
     */
    public static final String DEFAULT_TABLE_NAME_PREFIX = "melnotec_";
    
    public static final String JMS_TABLE_NAME_PREFIX = "jms-table-name-prefix";
    
    public static final String PERSISTENCE_TYPE = "persistence-type";
    
    /**
     * Also written as the text of persistence-type to select database persistence.
     */
    public static final String DB_STORE = "db-store";
    
    public static final String PERSISTENT_STORE = "persistent-store";
}
