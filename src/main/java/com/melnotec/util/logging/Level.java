package com.melnotec.util.logging;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

/**
 * Levels exist only as these constants because the constructor is private. Each value is a power
 * of two, and severity is compared by value alone. For example, INFO(4) ranks below WARNING(8).
 */
public class Level implements Serializable {
	public static final Level ALL = new Level("All", 0);
	public static final Level DEBUG = new Level("Debug", 1);
	public static final Level FINER = new Level("Finer", 2);
	public static final Level INFO = new Level("Info", 4);
	public static final Level WARNING = new Level("Warning", 8);
	public static final Level SEVERE = new Level("Severe", 16);
	public static final Level EVENT = new Level("Event", 32);
	/**
	 * OFF is private and is reached inside the package through getOffLevel. Its value 64 ranks
	 * above EVENT(32) and below USER(128).
	 */
	private static final Level OFF = new Level("Off", 64);
	public static final Level USER = new Level("User", 128);

	private static final int IALL = 0;
	private static final int IDEBUG = 1;
	private static final int IFINER = 2;
	private static final int IINFO = 4;
	private static final int IWARNING = 8;
	private static final int ISEVERE = 16;
	private static final int IEVENT = 32;
	private static final int IOFF = 64;
	private static final int IUSER = 128;
	private static HashMap myLevelKeys = new HashMap();

	static {
		// Keys are lower case so that getLevel can match any case by lowering its argument first.
		myLevelKeys.put("all", ALL);
		myLevelKeys.put("debug", DEBUG);
		myLevelKeys.put("finer", FINER);
		myLevelKeys.put("info", INFO);
		myLevelKeys.put("warning", WARNING);
		myLevelKeys.put("severe", SEVERE);
		myLevelKeys.put("event", EVENT);
		myLevelKeys.put("off", OFF);
		myLevelKeys.put("user", USER);
	}

	private String myName;

	private int myValue;

	private Level(String aName, int aValue) {
		myName = aName;
		myValue = aValue;
	}

	/**
	 * Returns true when this level is less severe when compared to the arguemnt level.
	 * Example, Information is considered lesssevere than warning or error.
	 */

	public boolean isLessSevere(Level aLevel) {
		boolean result = false;
		// The comparison is strict, so a level is never less severe than itself. INFO against
		// WARNING gives true, and INFO against INFO gives false.
		if (myValue < aLevel.myValue) {
			result = true;
		}
		return result;
	}

	public String toString() {
		return myName;
	}

	public boolean equals(Object aObject) {
		if (!(aObject instanceof Level)) {
			return false;
		}
		if (myName.equals(((Level) aObject).myName) && myValue == myValue) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		return myName.hashCode();
	}

	/**
	 * Returns the level corresponding to string name passed in. The matching is done ignoring
	 * the case.
	 */

	public static Level getLevel(String aString) {
		// A null argument or an unknown name returns null, not a default level.
		Level resultLevel = null;
		if (aString != null) {
			Object key = aString.toLowerCase();
			resultLevel = (Level) myLevelKeys.get(key);
		}
		return resultLevel;
	}

	static Level getOffLevel() {
		return OFF;
	}

	/**
	 * @return Set of strings that represent the keys for levels.
	 */

	public static Set getLevels() {
		// This is the map's live key set, so removing from it removes the level mapping as well.
		return myLevelKeys.keySet();
	}
}
