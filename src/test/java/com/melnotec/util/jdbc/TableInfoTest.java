/*
 * Builds a TableInfo from a column-to-type map, a primary-key list and foreign-key descriptions,
 * and checks how it sorts the columns into groups.
 */
package com.melnotec.util.jdbc;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import org.junit.Test;

/**
 * A TableInfo built from column names and types.
 */
public class TableInfoTest {

	@Test
	public void keysAndOtherFieldsComeFromTheTypesGiven() {
		Properties types = new Properties();
		types.setProperty("ID", "INTEGER");
		types.setProperty("NAME", "VARCHAR");
		types.setProperty("DEPT", "INTEGER");
		Properties fkFieldsInTable = new Properties();
		fkFieldsInTable.setProperty("DEPT", "S:DEPARTMENT:ID");
		// ID is the primary key and DEPT appears in fkFieldsInTable, so NAME is the only field
		// that is neither.
		TableInfo info = new TableInfo(new Table("S", "EMPLOYEE"), types, Arrays.asList(new String[] { "ID" }),
				new Properties(), new HashMap(), fkFieldsInTable);

		// Each expected map has a single entry, so the string form does not depend on hash order.
		assertEquals("{DEPT=INTEGER}", info.getForeignKeys().toString());
		assertEquals("{NAME=VARCHAR}", info.getNonFkPkFields().toString());
	}
}
