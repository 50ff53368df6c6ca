/*
 * Option names read from the login module's configuration, plus the two standard JNDI environment
 * keys used to reach the server's naming service.
 */
package com.melnotec.security.client;

public interface ClientLMConstants {
    public final static String REALM = "com.melnotec.realm";

    public final static String KEYSTORE_PATH = "keystorepath";

    public final static String KEYSTORE_PSWD = "keystorepassword";

    public final static String KEY_PSWD = "keypassword";

    public final static String DEBUG = "debug";

    public final static String USER_ALIAS = "useralias";

    public final static String NAMING_FACTORY = "java.naming.factory.initial";

    public final static String IP_PORT = "java.naming.provider.url";
}
