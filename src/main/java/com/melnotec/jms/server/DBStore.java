/*
 * Stores the entries of the message store as rows of one database table, reached through a data
 * source looked up by name when the store opens. openStore() creates the table if it is missing
 * and returns the highest sequence number already stored. Every other method takes a new
 * connection in auto-commit mode and closes it when it is done. An entry is a key, an ID, a
 * sequence number and a byte array, and readAll() returns the entries in sequence order.
 */
package com.melnotec.jms.server;

import com.melnotec.services.jms.spi.admin.DbPersistenceStore;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * The persistent store in a table of a JDBC data source of the node (a data source bound in its
 * naming service): the table &lt;prefix&gt;messages, created when it is missing, holds one row an
 * entry.
 */
public class DBStore extends MessageStore implements DbPersistenceStore {

    /**
     * A null or empty name makes openStore() fail before any lookup.
     */
    private String dataSourceName;

    private String table;

    /**
     * Set by openStore() and cleared by closeStore(); the other methods need openStore() to have
     * run first.
     */
    private DataSource dataSource = null;

    public DBStore(RemoteServerImpl server, String dataSourceName, String tablePrefix) {
        super(server);
        this.dataSourceName = dataSourceName;
        // For example, the prefix "jms_" gives the table "jms_messages".
        this.table = tablePrefix + "messages";
    }

    public int getPersistenceType() {
        return DB_STORE;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    protected long openStore() throws Exception {
        if (dataSourceName == null || dataSourceName.length() == 0)
            throw new SQLException("No data source is named for the JMS persistent store");
        Hashtable env = new Hashtable();
        // The lookup goes through the node's local naming context factory rather than a default
        // context.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.melnotec.naming.MelnotecLocalContextFactory");
        dataSource = (DataSource) new InitialContext(env).lookup(dataSourceName);
        Connection con = connection();
        try {
            if (!exists(con)) {
                // The binary column is BYTEA when the product name contains "postgres" and
                // LONGBLOB for any other database.
                String blob = con.getMetaData().getDatabaseProductName().toLowerCase().indexOf("postgres") >= 0
                        ? "BYTEA" : "LONGBLOB";
                Statement st = con.createStatement();
                // The primary key (ds_key, msg_id) allows one row for each ID under a key.
                st.executeUpdate("CREATE TABLE " + table + " (ds_key VARCHAR(255) NOT NULL, msg_id VARCHAR(255) NOT NULL, "
                        + "seq BIGINT NOT NULL, data " + blob + " NOT NULL, PRIMARY KEY (ds_key, msg_id))");
                st.close();
            }
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery("SELECT MAX(seq) FROM " + table);
            // On an empty table, MAX gives one row holding SQL NULL and getLong reads it as 0, so
            // the sequence restarts from 0.
            long max = rs.next() ? rs.getLong(1) : 0;
            rs.close();
            st.close();
            return max;
        } finally {
            // The connection is closed even when the creation or the query throws.
            con.close();
        }
    }

    /** Whether the table is there, under its name as given or as the database folds it. */
    private boolean exists(Connection con) throws SQLException {
        // For example, "JMS_msgs" is tried as given, then as "jms_msgs", then as "JMS_MSGS",
        // because databases differ in how they fold unquoted names.
        String[] names = { table, table.toLowerCase(), table.toUpperCase() };
        for (int i = 0; i < names.length; i++) {
            ResultSet rs = con.getMetaData().getTables(null, null, names[i], null);
            boolean found = rs.next();
            rs.close();
            if (found)
                return true;
        }
        return false;
    }

    /** A connection of the data source, each statement its own transaction. */
    private Connection connection() throws SQLException {
        Connection con = dataSource.getConnection();
        // Every statement commits on its own; no method here groups statements into one
        // transaction.
        con.setAutoCommit(true);
        return con;
    }

    protected void closeStore() {
        dataSource = null;
    }

    protected void write(String key, String id, long sequence, byte[] data) throws SQLException {
        Connection con = connection();
        try {
            // The old row is deleted before the insert, so writing an existing key and ID again
            // replaces its row instead of breaking the primary key.
            PreparedStatement ps = con.prepareStatement("DELETE FROM " + table + " WHERE ds_key = ? AND msg_id = ?");
            ps.setString(1, key);
            ps.setString(2, id);
            ps.executeUpdate();
            ps.close();
            ps = con.prepareStatement("INSERT INTO " + table + " (ds_key, msg_id, seq, data) VALUES (?, ?, ?, ?)");
            ps.setString(1, key);
            ps.setString(2, id);
            ps.setLong(3, sequence);
            ps.setBytes(4, data);
            ps.executeUpdate();
            ps.close();
        } finally {
            con.close();
        }
    }

    protected void delete(String key, String id) throws SQLException {
        Connection con = connection();
        try {
            PreparedStatement ps = con.prepareStatement("DELETE FROM " + table + " WHERE ds_key = ?"
                    + (id == null ? "" : " AND msg_id = ?"));
            ps.setString(1, key);
            if (id != null)
                ps.setString(2, id);
            ps.executeUpdate();
            ps.close();
        } finally {
            con.close();
        }
    }

    protected void deleteAll() throws SQLException {
        Connection con = connection();
        try {
            Statement st = con.createStatement();
            st.executeUpdate("DELETE FROM " + table);
            st.close();
        } finally {
            con.close();
        }
    }

    protected List readAll() throws SQLException {
        List list = new ArrayList();
        Connection con = connection();
        try {
            Statement st = con.createStatement();
            // Ordering by seq returns the entries in the order of their sequence numbers, each as
            // {key, id, bytes}.
            ResultSet rs = st.executeQuery("SELECT ds_key, msg_id, data FROM " + table + " ORDER BY seq");
            while (rs.next())
                list.add(new Object[] { rs.getString(1), rs.getString(2), rs.getBytes(3) });
            rs.close();
            st.close();
        } finally {
            con.close();
        }
        return list;
    }
}
