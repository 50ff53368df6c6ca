/*
 * Builds a serializable description of one table column from the current row of a JDBC ResultSet,
 * looked up by the standard labels that DatabaseMetaData.getColumns uses. Both constructors pass
 * the row to init, which copies each label into a field. Only a failure to read the column name or
 * the type name reaches the caller; other failed reads are swallowed and the field keeps its
 * default. The getters then expose the stored values, and toString renders them all for the FINER
 * trace written after each construction.
 */
package com.melnotec.util.jdbc;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Represents a column in a relational database table
 *
 */
public class ColumnInfo
	implements Serializable
{

	private static final Tracer tracer = Tracer.getLogger ( ColumnInfo.class.getName() );
	/**
	 * Values are read by label, not by index, so each constant must match the label the ResultSet
	 * actually carries or that read fails and the field keeps its default.
	 */
	private final static String COLUMN_NAME      = "COLUMN_NAME";
	private final static String DATA_TYPE        = "DATA_TYPE";
	private final static String TYPE_NAME        = "TYPE_NAME";
	private final static String COLUMN_SIZE      = "COLUMN_SIZE";
	private final static String BUFFER_LENGTH    = "BUFFER_LENGTH";
	private final static String DECIMAL_DIGITS   = "DECIMAL_DIGITS";
	private final static String NUM_PREC_RADIX   = "NUM_PREC_RADIX";
	private final static String NULLABLE         = "NULLABLE";
	private final static String REMARKS          = "REMARKS";
	private final static String COLUMN_DEF       = "COLUMN_DEF";
	private final static String SQL_DATA_TYPE    = "SQL_DATA_TYPE";
	private final static String SQL_DATETIME_SUB = "SQL_DATETIME_SUB";
	private final static String CHAR_OCTET_LENGTH= "CHAR_OCTET_LENGTH";
	private final static String ORDINAL_POSITION = "ORDINAL_POSITION";
	private final static String IS_NULLABLE      = "IS_NULLABLE";
	private final static String TABLE_CAT        = "TABLE_CAT";
	private final static String TABLE_SCHEM      = "TABLE_SCHEM";
	private final static String TABLE_NAME       = "TABLE_NAME";

	// Marker value for string properties that were never read
	public final static String NOT_INITIALIZED = "_MELNOTEC_NOT_INITIALIZED";

    /**
     * String fields start as the marker, so a swallowed read failure leaves the marker rather than
     * null; a successful getString on an SQL NULL still stores null.
     */
    private String column_name = NOT_INITIALIZED;
    private short  data_type;                          // possibly not initialized
    private String type_name = NOT_INITIALIZED;
    /**
     * Numeric fields stay 0 when their read fails, and JDBC getInt also returns 0 for SQL NULL, so
     * 0 alone does not show which of the two happened.
     */
    private int    column_size;
    private int    decimal_digits;
    private int    num_prec_radix;
    private int    nullable;
    private String remarks = NOT_INITIALIZED;
    private String column_def = NOT_INITIALIZED;
    private int    sql_data_type;
    private int    sql_datetime_sub;
    private int    char_octet_length;
    private int    ordinal_position;
    private String is_nullable = NOT_INITIALIZED;
    private String table_cat = NOT_INITIALIZED;
    private String table_schem = NOT_INITIALIZED;
    private String table_name = NOT_INITIALIZED;
	// No metadata of the described table is available, so these flags keep their defaults.
	private boolean isSearchable = true;
	private boolean isWritable = true;
	private boolean isCaseSensitive = true;

	// ResultSet must be at a valid row
	ColumnInfo (ResultSet columns)
		throws SQLException
	{
		super();
		// The trace runs only after init returns, so a failure on the column name or type name
		// throws before anything is logged.
		init(columns);
		tracer.log (Level.FINER, this.toString());
	}

	// ResultSet must be at a valid row
    ColumnInfo (String colName, ResultSet rs)
					throws SQLException
	{
		// Presetting the name makes init skip the COLUMN_NAME read; for example, ColumnInfo("ID",
		// rs) keeps "ID" whatever rs holds, and a null colName also stays null because it is not
		// the marker.
		this.column_name = colName;
		init(rs);
		tracer.log (Level.FINER, this.toString());
	}

    private void init (ResultSet columns)
		throws SQLException
	{

		// Reference comparison: the read happens only while the field still holds the marker
		// constant itself, which is the case for the constructor that takes only a ResultSet.
		if ( column_name == NOT_INITIALIZED ) {
 			try {
				// The catch below only rethrows, so any SQLException here leaves construction and
				// no object is produced.
				column_name = columns.getString( COLUMN_NAME );
			} catch ( SQLException sqle ) {
				// NB: column_name is the basis for everything we do with this object, it must be set
				throw sqle;
			}
		}

		tracer.log (Level.FINER, "creating information object for column ["
						+column_name+"]"
		);

		// From here: the more serious errors will be thrown,
		// but the minor ones not

		try {
			// Both catches swallow everything, including Errors, so data_type keeps 0 and
			// construction continues.
			data_type = columns.getShort( DATA_TYPE );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			// Unlike the neighbouring reads, this one is required: any non-SQL Throwable, Errors
			// included, is rethrown as an SQLException carrying only its message.
			type_name = columns.getString( TYPE_NAME );
		} catch ( SQLException e ) {
			// NB: this must be set; otherwise it's an Error/Exception
			throw e;
		} catch ( Throwable t2 ) {
			// NB: this must be set; otherwise it's an Error/Exception
			throw new SQLException ( t2.getLocalizedMessage() );
		}

		try {
			// Same swallow-all pattern as data_type; every read below except type_name follows it,
			// so a missing label never aborts construction.
			column_size = columns.getInt( COLUMN_SIZE );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			decimal_digits = columns.getInt( DECIMAL_DIGITS );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			num_prec_radix = columns.getInt( NUM_PREC_RADIX );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			nullable = columns.getInt( NULLABLE );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			// After this read, remarks can hold text, null for SQL NULL, or the marker if the read
			// failed; callers must handle all three.
			remarks = columns.getString( REMARKS );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			column_def = columns.getString( COLUMN_DEF );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			sql_data_type = columns.getInt( SQL_DATA_TYPE );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			sql_datetime_sub = columns.getInt( SQL_DATETIME_SUB );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			char_octet_length = columns.getInt( CHAR_OCTET_LENGTH );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			ordinal_position = columns.getInt( ORDINAL_POSITION );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			// Stored as the raw string from the metadata row, not converted to a boolean;
			// isNullable returns it unchanged.
			is_nullable = columns.getString( IS_NULLABLE );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			table_cat = columns.getString( TABLE_CAT );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			table_schem = columns.getString( TABLE_SCHEM );
    	} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

		try {
			// Last read; if it fails, getTableName returns the marker string, so callers comparing
			// table names should check for NOT_INITIALIZED.
			table_name = columns.getString( TABLE_NAME );
		} catch ( SQLException e ) {
		} catch ( Throwable t2 ) {
		}

	}

    public String getTableCatalog() {
		return table_cat;
    }

    public String getTableSchema() {
		return table_schem;
    }

    public String getTableName() {
		return table_name;
    }

    public String getColumnName() {
		return column_name;
    }

    public short getDataType() {
		return data_type;
    }

    public String getTypeName() {
		return type_name;
    }

    public int getColumnSize() {
		return column_size;
    }

    public int getDecimalDigits() {
		return decimal_digits;
    }

    public int getRadix() {
		return num_prec_radix;
    }

    public int getNullable() {
		return nullable;
    }

    public String getRemarks() {
		return remarks;
    }

    public String getDefaultValue() {
		return column_def;
    }

    public int getSQLDataType() {
		return sql_data_type;
    }

    public int getSQLDateTimeSub() {
		return sql_datetime_sub;
    }

    public int getCharOctetLength() {
		return char_octet_length;
    }

    public int getOrdinalPosition() {
		return ordinal_position;
    }

    /**
     * Returns the raw IS_NULLABLE text, unlike getNullable, which returns the integer NULLABLE
     * code.
     */
    public String isNullable() {
		return is_nullable;
    }

	/**
	 * Always true in this class, since the field is private and only set by its initializer.
	 */
	public boolean isSearchable() {
		return isSearchable;
	}

	public boolean isWritable() {
		return isWritable;
	}

	public boolean isCaseSensitive() {
		return isCaseSensitive;
	}


	public String toString() {
		// Writes one line per field, including the three fixed flags, so the FINER trace shows
		// markers, nulls and zeros exactly as stored.
		StringBuffer stringbuffer = new StringBuffer("");
		stringbuffer.append("----COLUMN [" + column_name + "]----\n")
			.append("    column_name      =" + column_name + "\n")
			.append("    data_type        =" + data_type + "\n")
			.append("    type_name        =" + type_name + "\n")
			.append("    column_size      =" + column_size + "\n")
			.append("    decimal_digits   =" + decimal_digits + "\n")
			.append("    num_prec_radix   =" + num_prec_radix + "\n")
			.append("    nullable         =" + nullable + "\n")
			.append("    remarks          =" + remarks + "\n")
			.append("    column_def       =" + column_def + "\n")
			.append("    sql_data_type    =" + sql_data_type + "\n")
			.append("    sql_datetime_sub =" + sql_datetime_sub + "\n")
			.append("    char_octet_length=" + char_octet_length + "\n")
			.append("    ordinal_position =" + ordinal_position + "\n")
			.append("    is_nullable      =" + is_nullable + "\n")
			.append("    table_cat        =" + table_cat + "\n")
			.append("    table_schem      =" + table_schem + "\n")
			.append("    table_name       =" + table_name + "\n")
			.append("    isSearchable     =" + isSearchable + "\n")
			.append("    isWritable       =" + isWritable + "\n")
			.append("    isCaseSensitive  =" + isCaseSensitive + "\n")
		;
		return stringbuffer.toString();
	}

}
