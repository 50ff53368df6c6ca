/*
 * Holds relationship comment keys and byte flags for direction and multiplicity.
 */
package com.melnotec.util.constants;

public interface RelationshipConstants {

	public static final String COMMENTS = "comments";

	public static final String COMMENTS_SHORT = "c";

	public static final String TEMPLATE_COMMENTS = "template_comments";

	/**
	 * The flags are distinct bits, so they combine with OR; for example, BIDIRECTIONAL |
	 * SOURCE_MULTIPLICITY_MANY gives 5.
	 */
	public final static byte BIDIRECTIONAL = 1;

	public final static byte TARGET_MULTIPLICITY_MANY = 2;

	public final static byte SOURCE_MULTIPLICITY_MANY = 4;

}
