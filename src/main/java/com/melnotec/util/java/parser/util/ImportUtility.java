/*
 * Finds fully qualified names from a JavaTypeLoader that could satisfy a type name, and adds a
 * single-type import to an AST's top level.
 */
package com.melnotec.util.java.parser.util;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.parser.ast.AST;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ImportUtility {

	/**
	 * Returns a list of import statements possible for a given name
	 */
	public static List getImports(String typeName, JavaTypeLoader javaLoader) {
		// Only the text before the first dot is searched, so "Map.Entry" looks for "Map".
		int dotIdx = typeName.indexOf('.');

		if (dotIdx != -1) {
			typeName = typeName.substring(0, dotIdx);
		}

		List typeNames = javaLoader.getAllJavaTypeNames();

		return new ArrayList(findTypeInList(typeNames, typeName));
	}

	private static Set findTypeInList(List types, String targetType) {
		Set imports = new HashSet(4);
		String dotTargetType = new StringBuffer().append(".").append(targetType).toString();
		for (Iterator iter = types.iterator(); iter.hasNext();) {
			String type = (String) iter.next();
			// A match is either the exact name or one ending in "." plus the name, so "Map" finds
			// "java.util.Map" but not "java.util.HashMap". The set drops duplicates, which leaves
			// the order of the returned list unspecified.
			if (type.equals(targetType) || type.endsWith(dotTargetType)) {
				imports.add(type);
			}
		}

		return imports;
	}

	public static void importType(String typeName, AST ast) {
		// Always adds a single-type import, never an on-demand one.
		ast.getTopLevel().addImport(new ImportTypeName(TypeName.getTypeName(typeName), false));
	}
}
