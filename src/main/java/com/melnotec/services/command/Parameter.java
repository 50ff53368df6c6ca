package com.melnotec.services.command;

/**
 * One input that a command asks for. The type should be one of the constants above, which run 1 to
 * 6 and then 15, but nothing here checks it. A constructor that does not take a field leaves it
 * null, or false for isMasked.
 */
public class Parameter {
	
	/**
	 * The parameter must be optional and has a default value
	 */
	public static final int OPTIONAL_WITH_DEFAULT = 1; 
	
	/**
	 * The parameter must be mandatory and has a default value
	 */
	public static final int MANDATORY_WITH_DEFAULT = 2; 
	
	/**
	 * The parameter must be optional and has no default values
	 */
	public static final int OPTIONAL_WITH_NO_DEFAULT = 3; 
	
	/**
	 * The parameter must be mandatory and has no default values. i.e. Parameter has to be provided by user
	 */
	public static final int MANDATORY_WITH_NO_DEFAULT = 4; 
	
	/**
	 * The parameter depends on the values of previous parameters
	 */
	public static final int DEPENDENT_ON_PREVIOUS_PARAMS = 5;
	
	/**
	 * The parameter is optional and can be repeated indefinitely till user halts
	 */
	public static final int REPEATING_WITH_USER_HALT = 6;	
	
	/**
	 * The parameter values are enforced by the Command. Or in other words, the command explicitly sets the parameter values.
	 */
	public static final int NOT_SUPPORTED = 15;
	
	/**
	 * Holds one of the type constants as a plain int, so any value is accepted.
	 */
	private int type;
	private String name;	
	private boolean isMasked;
	private String defaultValue;
	private String message;
	
	/**
	 * Constructs a new parameter object with necessary information
	 */
	public Parameter(int type, String name) {
		this.type = type;
		this.name = name;
	}
	
	public Parameter(int type, String name, String defaultValue) {
		this.type = type;
		this.name = name;
		this.defaultValue = defaultValue;
	}
	
	/**
	 * The two String arguments are taken as defaultValue, then message. Swapping them compiles and
	 * fails silently.
	 */
	public Parameter(int type, String name, String defaultValue, String message) {
		this.type = type;
		this.name = name;
		this.defaultValue = defaultValue;
		this.message = message;
	}
	
	public Parameter(int type, String name, boolean isMasked) {
		this.type = type;
		this.name = name;
		this.isMasked = isMasked;
	}
	
	/**
	 * Same argument types as the constructor below but in a different order. This one sets
	 * message, the one below sets defaultValue.
	 */
	public Parameter(int type, String name, String message, boolean isMasked) {
		this.type = type;
		this.name = name;
		this.isMasked = isMasked;
		this.message = message;
	}
	
	public Parameter(int type, String name, boolean isMasked, String defaultValue) {
		this.type = type;
		this.name = name;
		this.isMasked = isMasked;
		this.defaultValue = defaultValue;
	}
	
	public Parameter(int type, String name, boolean isMasked, String defaultValue, String message) {
		this.type = type;
		this.name = name;
		this.isMasked = isMasked;
		this.defaultValue = defaultValue;
		this.message = message;
	}
	
	/**
	 * @return
	 * Gets the type
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * @return
	 * Gets the name
	 */
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @param type
	 * Sets the type
	 */
	public void setType(int type) {
		this.type = type;
	}

	public boolean isMasked() {
		return isMasked;
	}

	/**
	 * @param isMasked The isMasked to set.
	 */
	public void setMasked(boolean isMasked) {
		this.isMasked = isMasked;
	}

	/**
	 * @return Returns the defaultValue.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue The defaultValue to set.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message The message to set.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
}
