/*
 * Runs an interactive SQL console. Each execute call reads one line and either acts on a console
 * keyword (help, connect, disconnect, status, @file, listtables, desc) or sends the line as SQL
 * over the current JDBC connection. State shared across calls is kept in fields: connected,
 * connectedToDataSource, the connection, and either db/user or dsName for messages. Before a
 * connection exists only help and connect are acted on. A connection comes from
 * connection.properties, from prompts, or from a data source found locally or through JNDI.
 * Messages go to the console; only results of direct SQL go into the returned CommandOutput.
 */
package com.melnotec.services.command;

import com.melnotec.util.io.PasswordMasker;
import com.melnotec.util.jdbc.DatabaseUtility;
import com.melnotec.util.jdbc.SQLExecutor;
import com.melnotec.util.loader.ExtensionClassLoader;
import com.melnotec.util.misc.Padder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * To run an SQL Query
 * 
 */
public class GenericSQLCommand implements Command {

	/**
	 * The same keys serve the Properties built by interactive connect and the lookups in
	 * connection.properties.
	 */
	private static final String URL = "url";
	private static final String USERNAME = "user";
	private static final String PASSWORD = "password";
	private static final String DRIVER = "driver";

	/**
	 * Console messages go here, not into the CommandOutput.
	 */
	private PrintStream out = System.out;

	/**
	 * Set by the connect paths or by setConnection; disconnect closes it but leaves the reference
	 * in place.
	 */
	private Connection _connection = null;
	
	private boolean connected = false;
	/**
	 * Only meaningful while connected is true; it selects whether dsName or db/user describes the
	 * live connection.
	 */
	private boolean connectedToDataSource =  false;
	/**
	 * db holds the JDBC URL that was entered or read, not a database name.
	 */
	private String user = null, db = null, dsName = null;

	private String commandString = null;

	private String NOT_CONNECTED_PROMPT = "not_connected>>";
	/**
	 * When null or empty, data source names go to DatabaseUtility; otherwise these properties
	 * become the environment of a JNDI InitialContext.
	 */
	private Properties remoteProps;

	/**
	 * Reads, as the plain prompts do, from the shell's reader (set on each read), so password and
	 * other input come from the same console.
	 */
	private PasswordMasker masker =  new PasswordMasker(null, out, Padder.padRight(30, "   Enter #"));
	
	/**
	 * The whole line is kept and later sent as the SQL text, so it must be set before each
	 * execute.
	 */
	public void setCommandString(String command) {
		commandString = command;
	}
	
	public void setConnection(Connection connection){
		_connection = connection;
	}	
	
	public void setRemoteConnectionProperties(Properties props) {
		remoteProps = props;
	}

	
	/**
	 * For a non-blank line this always returns status OK, even when connecting or querying fails;
	 * failures are only printed. A null or blank line returns null.
	 */
	public CommandOutput execute() {
		if (commandString == null || commandString.trim().length() == 0) {
			return null;
		}

		String token = null;
		// Only the first space-separated word is checked as a keyword, and later words are read as
		// its arguments.
		StringTokenizer st = new StringTokenizer(commandString, " ");
		token = st.nextToken();
		
		CommandOutput o = new CommandOutput();
		o.setExitStatus(ExitStatus.OK);

		// help and ? are answered whether or not a connection exists.
		if (token.equalsIgnoreCase("help") || token.equals("?") ) {
			out.println(getHelp());
			return o;
		}
		
		//if not connected already
		if( ! connected ) {
			// While unconnected, every line except connect, including SQL, gets only the
			// not-connected message.
			try {
				if (token.equalsIgnoreCase("connect")) {
					if (st.hasMoreTokens()) {
						// connect to the data source given by dsName
						String dsName = st.nextToken();
						// The second word decides the source: -i means prompt for settings, and
						// any other word is a data source name.
						connectToDB(dsName);
					}
					else {
						// A bare connect uses connection.properties.
						connect();
					}
				}
				else {
					out.println("\n Not connected to any database.");
				}
			}catch(Exception e) {
				// Exceptions from connecting are swallowed here and the status stays OK.
				return o;
			}
			
			return o;
			
		} else {
			if (token.equalsIgnoreCase("disconnect")) {
				disconnect();
				return o;
			} else if (token.equalsIgnoreCase("connect")) {
				// connect while already connected asks whether to drop the current connection.
				reconnect();			
				return o;
			}  else if(token.equalsIgnoreCase("status")) {
				status();
				return o;
			} else if (token.startsWith("@") && token.length() > 1) {
				// "@setup.sql" runs the file setup.sql, resolved against the working directory; a
				// lone "@" fails the length check and is sent as SQL.
				String fileName = token.substring(1);
				try (BufferedReader br = new BufferedReader(new FileReader(fileName))) {
					SQLExecutor.execute(_connection, br);
				}catch(Exception e) {
					out.println("\n Unable to execute query : " + e.getMessage());
				}
				return o;
			} else if (token.equalsIgnoreCase("listtables")) {
				// With no arguments every table (%) is listed and the schema pattern stays null.
				String tablePattern = "%", schemaPattern = null;

				if (st.hasMoreTokens()) {
					tablePattern = st.nextToken();
					if (st.hasMoreTokens())
						schemaPattern = st.nextToken();
					// "listtables ?" prints usage; "listtables EMP% HR" lists tables matching EMP%
					// in schema HR.
					if (tablePattern.equals("?"))
						out.println("  Usage: listtables tablePattern [schemaPattern]");
					else
						listTables(_connection, schemaPattern, tablePattern);
				}
				else
					listTables(_connection, schemaPattern, tablePattern);

				return o;
			} else if (token.equalsIgnoreCase("desc")) {
				if (st.hasMoreTokens()) {
					String tableName = st.nextToken();
					String schemaPattern = null;
					if (st.hasMoreTokens())
						schemaPattern = st.nextToken();
					describe(tableName, schemaPattern);
				}
				else
					out.println("  Usage: desc table [schema]");
				return o;
			}

			ResultSet rs = null;
			Statement stmt = null;
			// Only one trailing semicolon is removed, so "select 1;;" is sent as "select 1;". The
			// stored line itself changes, so getIdentifier returns the shortened text.
			try {
				//drop semicolon if exists in the command
				if(commandString.endsWith(";"))
					commandString = commandString.substring(0,commandString.length() - 1); 
					
				StringBuffer strBuff = new StringBuffer();
				// Lines starting with select in any case run as queries; other lines, including "
				// select" with a leading space, go through execute, which may still return a
				// result set.
				if(commandString.toLowerCase().startsWith("select")) {
					stmt = _connection.createStatement(); 
					rs = stmt.executeQuery(commandString);
					strBuff.append("\n" + DatabaseUtility.getFormattedResult(rs));
					o.setOutput(strBuff.toString());
				}else {
					stmt = _connection.createStatement();
					if(stmt.execute(commandString)) {
						//stmt returned a Resultset
						rs = stmt.getResultSet();
						if(rs !=null) {
							strBuff.append("\n" + DatabaseUtility.getFormattedResult(rs));
							o.setOutput(strBuff.toString());
						}
					}else {
						// After execute returns false, an update touching three rows gives "3 rows
						// updated".
						strBuff.append(stmt.getUpdateCount() + " rows updated");
						o.setOutput(strBuff.toString());
					}
				}			
			} catch (SQLException se) {
				// The error is printed and the returned output stays empty with status OK.
				out.println("Unable to process query : " + se.getLocalizedMessage());
			} finally {
				// Under JDBC, closing the statement also closes its result set, so rs needs no
				// close of its own.
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e) { }
				}
			}
			
		}

		return o;
	}

	/**
	 * Anything but y keeps the current connection. Once it is dropped, a failed new connect leaves
	 * the console unconnected.
	 */
	private void reconnect() {
		if( ! connectedToDataSource ) {
			out.println("\n Already connected to database [" + db + "] as user [" + user + "]");
		} else {
			out.println("\n Already connected to datasource [" + dsName + "]");
		}

		try {
			// retry is true, so blank answers re-prompt; end of input reads as "" and counts as
			// no.
			String disconnect = readParam("\n Do you want to disconnect and connect to a different DB/datasource ? [y/n]", false, true);
			if (disconnect.equalsIgnoreCase("y")) {
				disconnect();
				String toDatasource = readParam("\n Connect to datasource ? [y/n]", false, true);
				if (toDatasource.equalsIgnoreCase("y")) {
					String ds = readParam(" Datasource to connect to:", false, true);
					connectToDataSource(ds);
				}else {
					connectInteractively();
				}
			}
		}catch(Exception e) {
			out.println(" Unable to connect : " + e.getLocalizedMessage());
		}
		return;
	}

	/**
	 * user and db are assigned by connectInteractively and connect, so after a data source connect
	 * they keep earlier values or null.
	 */
	public String getPrompt() {
		// For example, user u with URL jdbc:x gives "u@jdbc:x>>".
		if(connected)
			return user + "@" + db + ">>" ;
		else
				return NOT_CONNECTED_PROMPT;
	}

	public void describe(String tableName) {
		describe(tableName, null);
	}

	/**
	 * Any failure, including no connection having been set, prints one line instead of throwing.
	 */
	public void describe(String tableName, String schemaPattern) {

		try {
			out.println(DatabaseUtility.getTableInfo(_connection, schemaPattern, tableName));
		} catch (Throwable e) {
			out.println("  failed to get description of table [" + tableName + "]");
		}
	}

	public String getHelp() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("\n");
		sb.append("----------------------------------------------------------------------------------\n");
		sb.append("connect -i   : connect to database interactively\n");
		sb.append("connect      : connect to database with properties as specified\n");
		sb.append("               read from [connection.properties] placed in System classpath\n");
		sb.append("disconnect   : disconnect from the database\n");
		sb.append("desc table   : displays table's description\n");
		sb.append("listtables   : displays list of tables [listtables ?]\n");		
		sb.append("status       : display the current [user] connected to the [database] \n");
		sb.append("               at the [URL]\n"); 	
		sb.append("help         : show list of available commands and their usage\n");
		sb.append("----------------------------------------------------------------------------------\n");
		sb.append("\n");		
		
		return sb.toString();	
	}

	/**
	 * The name comes from a tokenizer, so it is never empty here.
	 */
	public void connectToDB(String dsName) throws Exception {

		if(dsName.equals("-i")) {
			connectInteractively();
		} else {	
			connectToDataSource(dsName);
		}
	}

	
	/**
	 * Driver and URL re-prompt until non-blank, while user and password are read once and may be
	 * empty. db and user are overwritten even if the connect then fails.
	 */
	private void connectInteractively() {
		out.println(" Connecting to database. Please provide the following information ");
		Properties prop = new Properties();
		try {
			prop.setProperty(DRIVER, readParam("   Enter [driver]           ", false, true));
			prop.setProperty(URL, db = readParam("   Enter [url]           ", false, true));
			prop.setProperty(USERNAME, user = readParam("   Enter [user]           ", false, false));
			prop.setProperty(PASSWORD, readParam("   Enter [password]           ", true, false));

			_connection = DatabaseUtility.getConnection(prop, ExtensionClassLoader.getExtensionClassLoader());
			// A null connection becomes an SQLException so that the failure message below is
			// printed.
			if (_connection == null)
				throw new SQLException("driver does not accept url [" + db + "]");
			connected = true;
			connectedToDataSource = false;
			out.println("\t\n Connected to [" + db + "] as [" + user + "]");
		} catch (Exception e) {
			out.println("\n Unable to connect to database : " + e.getLocalizedMessage());
		}
	}
	
	
	/**
	 * With retry, the prompt repeats until a non-blank value is read; at end of input "" is
	 * returned. An IOException is printed
	 * and ends reading, returning the value read so far, initially "".
	 */
	private String readParam(String msg, boolean isPasswordField, boolean retry) {
		String value = "";
		// The shell's reader: a reader of our own on System.in would miss what the shell's has buffered.
		BufferedReader reader = CommandManager.reader;
		masker.setReader(reader);
		try {
			if(retry) {
				// The null check ends the loop at end of input, because readLine then returns
				// null.
				while( value != null && value.trim().length() == 0 ) {
					if(isPasswordField) {
						masker.setPrompt(msg);
						value = masker.getPassword();
					}else {
						prompt(msg);
						value = reader.readLine();	
					}
				}
			}	else {
				if(isPasswordField) {
					masker.setPrompt(msg);
					value = masker.getPassword();
				}else {
					prompt(msg);
					value = reader.readLine();	
				}
			}				
		}catch(IOException e) {
			out.println(" Error reading input : " + e.getMessage());
		}
		// Mapping null to "" means callers comparing the answer with y never get null.
		return value == null ? "" : value;
	}

	private void prompt(String s) {
		// The prompt is padded to 30 columns and followed by "# ", matching the masker's padded
		// prompt.
		out.print(Padder.padRight(30, s));
		out.print("# ");
	}
	
	private void connectToDataSource(String dsName) {
		Connection connection = null;
		try {
			// The field is set before the lookup because getConnectionForRemoteDataSource reads
			// this.dsName rather than a parameter.
			this.dsName = dsName;
			if( remoteProps == null || remoteProps.isEmpty() ) {
				connection = DatabaseUtility.getConnection(dsName);
			} else {
				connection = getConnectionForRemoteDataSource(remoteProps);
			}
			this.setConnection(connection);
			connected = true;
			connectedToDataSource = true;
			out.println("\t\n Connected to datasource [" + dsName + "]");
		} catch (Exception e) {
			out.println("\t\n Unable to connect to data source [" + dsName + "] :" + e.getMessage());
			usageToConnect();
		}
	}
	
	/**
	 * The name looked up is the field dsName, so connectToDataSource must assign it first.
	 */
	private Connection getConnectionForRemoteDataSource(Properties remoteProps) throws SQLException, NamingException {
		InitialContext ic = new InitialContext(remoteProps);
		Object ref = ic.lookup(dsName);
		return ((DataSource)ref).getConnection();
	}

	/**
	 * Does nothing when not connected. If close throws, the exception is ignored and connected
	 * stays true.
	 */
	public void disconnect() {
		if (_connection == null || ! connected) {
			return;
		}

		try {
			_connection.close();
			setConnected(false); 
			// The name shown follows the connection kind: dsName for a data source, db otherwise.
			out.println("\n Disconnected from [" + (connectedToDataSource ? dsName : db) + "]");
		} catch (Exception e) { }
	}

	private void setConnected(boolean b) {
		connected = b;
	}

	private void usageToConnect() {

		out.println("");
		out.println("  connect         : connect to database using connection.properties placed in classpath");
		out.println("  connect  -i     : connect to database interactively");

		// The dsName form is listed only when the melnotec-j2ee-naming-port system property is
		// set.
		if ( System.getProperty("melnotec-j2ee-naming-port") != null ) {
			out.println("  connect  dsName : connect to given data source name");
		}
		out.println("");
	}

	/**
	 * Searches every table type the database reports, within the connection's current catalog
	 * (which may be null), and prints each entry indented.
	 */
	public void listTables(Connection connection, String schemaPattern, String tablePattern) {
		try {
			String catalogPattern = connection.getCatalog();//may be null too 
			// The collection is copied into a list only so it can be turned into a String[].
			String[] tableTypes = (String[])new ArrayList(DatabaseUtility.getTableTypes(connection)).toArray(new String[0]);
			Iterator it = DatabaseUtility.getTables(connection, catalogPattern, schemaPattern, tablePattern, tableTypes).iterator();
			while (it.hasNext()) {
				out.println("  " + it.next());
			}
		} catch (SQLException se) {
			out.println("  Failed to get list of tables : " + se.getMessage());
		}
	}
	
	private void status() {

		if(! connected)
			out.println("\n  Not connected to any database");
		if( connected && connectedToDataSource ) {
			out.println("\n  Connected to Data Source " + dsName);
		}else if( connected && ! connectedToDataSource ) {
			out.println("\n  user [" + user + "] connected @ [" + db + "]");
		}
		
	}

	/**
	 * Uses DatabaseUtility's no-argument connection; db and user are read from the same
	 * connection.properties for the message below. Only SQLException is caught here.
	 */
	private void connect() {

		if (connected) {

 			if( ! connectedToDataSource ) {
				out.println("  Already connected to [" + db + "] as [" + user + "]");
			} else {
				out.println("  Already connected to datasource [" + dsName + "]");
			}
			return;
		}

		try {
			_connection = DatabaseUtility.getConnection();
			if (_connection == null)
				throw new SQLException("driver does not accept the url of connection.properties");
			// This is read only after the connection succeeds. A missing bundle or key throws
			// MissingResourceException, which is not caught here and reaches the catch in execute.
			db = ResourceBundle.getBundle("connection").getString(URL);
			user = ResourceBundle.getBundle("connection").getString(USERNAME);
			connected = true;
			connectedToDataSource = false;
			out.println("\t\n Connected to [" + db + "] as [" + user + "]");
		} catch (SQLException se) {
			out.println(se.getMessage());
		}
	}
	public CommandOutput unexecute() {
		return null;
	}

	public String[] getRequisiteParameters() {
		return new String[0];
	}

	public String getDefaultValue(String parameter) {
		return "";
	}

	public void setArguments(Properties props) {
	}

	public void setArguments(List args) {
	}

	/**
	 * Returns the last line given, after any semicolon was stripped.
	 */
	public String getIdentifier() {
		return commandString;
	}
	
	/**
	 * Delegates to disconnect, so it does nothing when not connected.
	 */
	public void cleanUpConnections(){
			disconnect();
	}
	public Parameter[] getParameters() {
		
		return new Parameter[0];
	}
	public String getCommandDescription() {
		return "";
	}
}
