package com.melnotec.jms.message;

/**
 * Classes of the values a message property or a map/stream body may hold.
 * JMSMessage compares a value's class against these to find its type code.
 */
public interface JMSClassTypes {

	public static final Class BYTE_TYPE = Byte.class;

	public static final Class SHORT_TYPE = Short.class;

	public static final Class INT_TYPE = Integer.class;

	public static final Class FLOAT_TYPE = Float.class;

	public static final Class DOUBLE_TYPE = Double.class;

	public static final Class LONG_TYPE = Long.class;

	public static final Class BYTE_ARRAY_TYPE = byte[].class;

	public static final Class STRING_TYPE = String.class;

	public static final Class BOOL_TYPE = Boolean.class;

	public static final Class CHAR_TYPE = Character.class;

}
