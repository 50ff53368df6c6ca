// Stand-in for the J2EE 1.3 reference implementation (j2ee.jar, served by no registry):
// com.sun.enterprise.deployment.FieldDescriptor, a container-managed field of an entity bean.
package com.sun.enterprise.deployment;

public class FieldDescriptor extends Descriptor {

    public FieldDescriptor(String name, String description) {
        super(name, description);
    }

    /** EJB 2.0 CMP and CMR field names are Java identifiers starting with a lower case letter. */
    public static void checkFieldName(String fieldName) {
        boolean valid = fieldName != null && fieldName.length() > 0
            && Character.isLowerCase(fieldName.charAt(0));
        for (int i = 0; valid && i < fieldName.length(); i++) {
            valid = Character.isJavaIdentifierPart(fieldName.charAt(i));
        }
        if (!valid) {
            throw new IllegalArgumentException("Invalid field name " + fieldName
                + ": it must be a Java identifier starting with a lower case letter");
        }
    }

    public boolean equals(Object other) {
        return other instanceof FieldDescriptor && String.valueOf(getName()).equals(String.valueOf(((FieldDescriptor) other).getName()));
    }

    public int hashCode() {
        return String.valueOf(getName()).hashCode();
    }
}
