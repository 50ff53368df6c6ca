package com.melnotec.util.jdbc;

import com.melnotec.util.logging.Tracer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SQLExecutor {

public static Tracer tracer = Tracer.getLogger(SQLExecutor.class.getName());

	/**
	 * Execute the SQL statements in the specified file with the database 
	 * settings from connection.properties
	 * Assumes that the properties file is in the classpath
	 * 
	 * @param sqlFileName The file containing the queries
	 */
	public static void execute(String sqlFileName) throws IOException, SQLException {
    	Connection con = DatabaseUtility.getConnection();
	    try{
	      BufferedReader br = new BufferedReader(new FileReader(sqlFileName));
	      try {
	        execute(con, br);
	      } finally {
	        br.close();
	      }
	    } finally {
	      // Closes the connection even when reading or a statement fails.
	      con.close();
	    }
	  }

	/**
	 * Execute the SQL statements in the specified file with the database 
	 * settings specified in the specified properties file
	 * 
	 * @param propFileName Properties file name (Connection parameters)
	 * @param sqlFileName The file containing the queries
	 */
  	public static void execute(String propFileName, String sqlFileName) throws IOException, SQLException {
    	Properties props = new Properties();
    	FileInputStream propsIn = new FileInputStream(propFileName);
    	try {
    		props.load(propsIn);
    	} finally {
    		propsIn.close();
    	}
    	BufferedReader br = new BufferedReader(new FileReader(sqlFileName));
    	try {
    		execute(props, br);
    	} finally {
    		br.close();
    	}
  	}

	/**
	 * Execute the SQL statements in the specified reader with the database 
	 * settings from the specified properties
	 * 
	 * @param connProps Connection parameters
	 * @param sqlReader The reader containing the queries
	 */
	public static void execute(Properties connProps, BufferedReader sqlReader) throws IOException, SQLException {
		tracer.info("driver  ="+connProps.getProperty("driver"));
        tracer.info("url     ="+connProps.getProperty("url"));
        tracer.info("username="+connProps.getProperty("user"));
        // The password value is never logged.
        tracer.info("password=****");
		
		java.sql.Connection con = DatabaseUtility.getConnection(connProps);
	    try{
	      execute(con, sqlReader);
	    } finally {
	      con.close();
	    }
	  }

	/**
	 * Execute the SQL statements in the specified reader on the specified Connection 
	 * 
	 * @param con The Connection
	 * @param sqlReader The reader containing the queries
	 */
	public static void execute(Connection con, BufferedReader sqlReader) throws SQLException, IOException {
		// Defaults to running every statement regardless of failures.
		execute(con, sqlReader, true);
	}

	/**
	 * Execute the SQL statements in the specified reader on the specified Connection 
	 * 
	 * @param con The Connection
	 * @param sqlReader The reader containing the queries
	 * @param ignoreErrors if false, stop at the first statement that fails
	 */
	public static void execute(Connection con, BufferedReader sqlReader, boolean ignoreErrors) throws SQLException, IOException {
		List queries = getListOfQueries(sqlReader);
		for (int i = 0; i < queries.size(); i++) {
			try {
				ResultSet rs = executeQuery(con, (String) queries.get(i));
				if (rs != null) rs.getStatement().close();
			} catch (SQLException e) {
				// Failures are logged; with ignoreErrors false, the run stops at the first one.
				tracer.warning("SQL Exception:"+e.getLocalizedMessage());
				if (!ignoreErrors) break;
			}
		}
	}

	/**
	 * Extract the list of queries from the specified reader
	 */
	public static List getListOfQueries(BufferedReader sqlReader) {
		List queries = new ArrayList();
		String query = "";
		while ((query = getNextQuery(sqlReader)) != null) {
			queries.add(query);
		}
		return queries;
	}

	/**
	 * read the next query from the specified reader
	 */
	public static String getNextQuery(BufferedReader sqlReader) {
		String line = "";
		String query = "";
		try{
		  // Lines are trimmed and joined with a space until the text so far ends
		  // with ";" or "/". A read error ends the loop and is treated like end of input.
		  while (!(query.endsWith(";") || query.endsWith("/")) && (line = sqlReader.readLine()) != null) {
			query += (query.length() > 0 ? " " : "") + line.trim();
		  }
		} catch (Exception e) {
			// callers to take care of null
		}

		// Only the final terminator is cut: "DROP TABLE T;" gives "DROP TABLE T".
		if (query.endsWith(";")) return query.substring(0, query.lastIndexOf(';'));
		if (query.endsWith("/")) return query.substring(0, query.lastIndexOf('/'));
		// Trailing text with no terminator is dropped, and null ends getListOfQueries.
		return null;
	}


  public static ResultSet executeQuery(Connection con, String query) throws SQLException {
        tracer.info("EXECUTING SQL ["+query+"]");

      Statement st = con.createStatement();
      // execute runs every kind of statement; only a query leaves a result set (CREATE, INSERT, DROP give null).
      ResultSet rs;
      try {
        rs = st.execute(query) ? st.getResultSet() : null;
      } catch (SQLException e) {
        st.close();
        throw e;
      }
      if (rs == null) st.close();
      tracer.info(" DONE\n");
    return rs;
  }

  public static void main(String[] args) throws Exception {
    // One argument reads connection.properties from the classpath. Two arguments give the
    // properties file, then the SQL file.
    if (args.length < 1 || args.length > 2) {
      printUsage();
      return;
    } else if (args.length == 2) {
      System.out.println("SQLExecutor.execute("+args[0]+", "+args[1]+")");
      execute(args[0], args[1]);
    } else {
      System.out.println("SQLExecutor.execute("+args[0]+")");
      execute(args[0]);
    }
  }

  static void printUsage() {
    System.out.println("Usage: java "+SQLExecutor.class.getName()+" [propsFileName] [fileContainingQueries]");
    System.out.println("   or  java "+SQLExecutor.class.getName()+" [fileContainingQueries]");
    System.out.println("             (this option expects connection.properties in classpath)");
  }

  
}
