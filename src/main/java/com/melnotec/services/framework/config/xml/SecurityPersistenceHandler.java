/*
 * Extends the database persistence handler so that every configuration upload or update also
 * stores two key store files in a database table. Each override first calls the inherited method,
 * then persistKeyStores. persistKeyStores opens one connection, writes the server key store, then
 * the trusted one, and closes the connection. Each file is read fully into bytes and written with
 * the current date, keyed by cluster name and a context name, through addOrUpdateData. A missing
 * file is stored as an empty byte array.
 */
package com.melnotec.services.framework.config.xml;

import com.melnotec.services.framework.exception.ConfigException;
import com.melnotec.util.messages.PLogger;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Properties;

public class SecurityPersistenceHandler extends DBPersistenceHandler {

    /**
     * Directory that holds the two key store files named by the constants below.
     */
    private String configDir;

    private static final String SERVER_CERT     = "servercerts";

    private static final String TRUSTED_CERT     = "trustedcacerts";

    private PLogger log =  PLogger.getLogger(this.getClass().getName());

    private String tableName;

    private String clusterName;

    public SecurityPersistenceHandler(String schemaName, Properties dbDetails, String serviceKey, String configDir) {
        super(schemaName, dbDetails, serviceKey);
        this.configDir = configDir;
        // Both values are looked up by tag-name keys in dbDetails and cast to String.
        tableName = (String)dbDetails.get(ServerConfigTagNames.TABLENAME);
        clusterName = (String)dbDetails.get(ServerConfigTagNames.BELONGS_TO_CLUSTER);
    }

    /**
     * @return XmlDocument
     * @throws ConfigException
     */
    public XmlDocument uploadConfig() throws ConfigException {
        // The inherited upload runs first. Its document is returned only if both key stores were
        // written too; otherwise a ConfigException is thrown.
        XmlDocument doc = super.uploadConfig();
        try {
            persistKeyStores();
        } catch (SQLException e) {            
             throw new ConfigException("J2EE9999V","Error inserting Key Store data in cluster table");
        }
        catch (IOException ioe) {
         log.debug("Error in reading the key store from file",ioe);
         throw new ConfigException("J2EE9999V",ioe);   
        }
        return doc;
    }
    /**
     * @return XmlDocument
     * @throws ConfigException
     */
    public XmlDocument updateConfig() throws ConfigException {
        // Same order as uploadConfig: the inherited update first, then the key stores.
        XmlDocument doc = super.updateConfig();
        try {
            persistKeyStores();
        } catch (SQLException e) {            
            throw new ConfigException("J2EE9999V","Error updating Key Store data in cluster table");
        } 
        catch (IOException ioe) {
            log.debug("Error in reading the key store from file",ioe);
            throw new ConfigException("J2EE9999V",ioe);   
        }
        return doc;
    }
    
    private void persistKeyStores() throws SQLException, IOException {
        // One connection is shared by both key store writes.
        Connection con = DBPersistenceHelper.getConnection(persistenceProps);
        try {
            // If the server key store write throws, the trusted one is not attempted.
            persistServerKeyStore(con);
            persistTrustedKeyStore(con);
        } finally {
            // A failure on close is only logged at debug level, so it does not hide an exception
            // from the writes.
            if(con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    log.debug(e);
                }
            }
        }
    }
    
    /**
     * @param con
     * @throws IOException
     * @throws SQLException
     */
    private void persistTrustedKeyStore(Connection con) throws SQLException, IOException {
        // For example, a configDir of "/conf" with a "/" separator gives "/conf/trustedcacerts".
        File file = new File(configDir + File.separator + TRUSTED_CERT);
        persistKeyStore(file, con, "TRUSTED_CERT_KEY_STORE");
    }

    /**
     * @param con
     * @throws IOException
     * @throws SQLException
     */
    private void persistServerKeyStore(Connection con) throws SQLException, IOException {
        File file = new File(configDir + File.separator + SERVER_CERT);
        persistKeyStore(file, con, "SERVER_CERT_KEY_STORE");
    }

    
    /**
     * Method to persist the contents of a key store file.
     * @param file
     * @param con
     * @param contextName
     * @throws IOException
     * @throws SQLException
     */
    private void persistKeyStore(File file, Connection con, String contextName) throws IOException, SQLException {
        // Starting from an empty array lets a missing file still produce a row. Other IOExceptions
        // from reading propagate.
        byte[] fileBytes = new byte[0];
        try {
            fileBytes = getBytes(file);
        } catch (FileNotFoundException e) {
            // a missing key store file is stored as empty data
        }
        // Current time as a java.sql.Date, stored with the row as its update time.
        Date date = new Date(System.currentTimeMillis());
        DBPersistenceHelper.addOrUpdateData(con, tableName, clusterName, contextName, fileBytes, date);
    }

    private byte[] getBytes(File file) throws IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            // available() only sizes the initial buffer; the stream grows as bytes are written.
            ByteArrayOutputStream os = new ByteArrayOutputStream(fis.available());

            int read = 0;
            // Each read returns up to 4096 bytes until -1 marks the end. For a 10000-byte file
            // that is at least three reads.
            while ((read = fis.read(buffer)) != -1)
                os.write(buffer, 0, read);

            return os.toByteArray();
        } finally {
            if(fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {}
            }
        }
    }

}
