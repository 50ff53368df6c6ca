package com.melnotec.util.timing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A point at which timing is taken, identified by its type and key. A
 * location may have a starting point, which keeps the list of its exit
 * points.
 */
public class TimingLocation implements Serializable {

	private String key;

	private String type;

	private String description;

	private TimingLocation startingPoint;

	private List exitPoints;

	/**
	 * A location without a starting point.
	 */
	TimingLocation(String key, String type, String description) {
		this.key = key;
		this.type = type;
		this.description = description;
	}

	/**
	 * startingPoint must be non-null. This location adds itself to that location's exit points.
	 */
	TimingLocation(String key, String type, String description,
			TimingLocation startingPoint) {
		this.key = key;
		this.type = type;
		this.description = description;
		this.startingPoint = startingPoint;
		startingPoint.addExitPoint(this);
	}

	private void addExitPoint(TimingLocation exitPoint) {
		if (exitPoints == null)
			exitPoints = new ArrayList();
		exitPoints.add(exitPoint);
	}

	public String getKey() {
		return key;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public TimingLocation getStartingPoint() {
		return startingPoint;
	}

	/**
	 * Null until the first exit point is added.
	 */
	public List getExitPoints() {
		return exitPoints;
	}

	/**
	 * Overridden to check whether both represent same location. (Requires both
	 * to have same key and type)
	 */
	public boolean equals(Object other) {
		// Only key and type count. Description and starting point are ignored.
		if (!(other instanceof TimingLocation))
			return false;
		TimingLocation otherTL = (TimingLocation) other;
		if (key.equals(otherTL.getKey()) && type.equals(otherTL.getType()))
			return true;
		return false;
	}

	/**
	 * Overridden to respond for consistent equals().
	 */
	public int hashCode() {
		// Hashes the same "type:key" string that equality compares, keeping the two consistent.
		return new StringBuffer().append(type).append(':').append(key)
				.toString().hashCode();
	}

	public String toString() {
		return new StringBuffer().append(type).append(':').append(key)
				.toString();
	}
}
