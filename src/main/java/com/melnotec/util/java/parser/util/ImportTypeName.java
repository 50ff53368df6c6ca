/*
 * Holds an imported type name together with a flag for an on-demand import; toString appends ".*"
 * to the name when the flag is set. equals requires the same flag and equal TypeNames, and
 * hashCode, 29 times the name's hash plus 1 when on demand, uses the same two fields.
 */
package com.melnotec.util.java.parser.util;

public class ImportTypeName {
	private TypeName typeName;

	private boolean onDemand;

	public ImportTypeName(TypeName typeName, boolean onDemand) {
		this.typeName = typeName;
		this.onDemand = onDemand;
	}

	public TypeName getTypeName() {
		return typeName;
	}

	public boolean isOnDemand() {
		return onDemand;
	}

	public String toString() {
		return new StringBuffer().append(typeName.getTypeNameAsString()).append(onDemand ? ".*" : "").toString();
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ImportTypeName)) {
			return false;
		}
		ImportTypeName importTypeName = (ImportTypeName) obj;
		if (this.onDemand != importTypeName.onDemand) {
			return false;
		}
		if (!this.typeName.equals(importTypeName.typeName)) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		return 29 * this.typeName.hashCode() + (this.onDemand ? 1 : 0);
	}
}
