/*
 * Hands out names by weighted round robin. Each weight is divided by the highest common factor of
 * the non-zero weights, and the resulting ratio is how many times getName returns a name before
 * moving on. names is a rotating queue: moveToNextName takes its head and puts it back at the
 * tail, while currentUsage and currentMaxUsage track the quota of the name in hand. Weights and
 * ratios are kept as decimal strings.
 */
package com.melnotec.resource.njdbc.cluster;

import com.melnotec.services.resource.ResourceException;
import com.melnotec.util.messages.PLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

public class LoadBalancer {

	private Hashtable nameVsWeight;
	private Hashtable nameVsRatio;
	private LinkedList names;
	private String currentName;
	private int currentMaxUsage;
	private int currentUsage;
	private String name;
	static PLogger pLogger = PLogger
			.getLogger("com.melnotec.resource.njdbc.cluster.LoadBalancer");

	/**
	 * The caller's table is kept rather than rebuilt, so modifyWeight and addToCluster write into
	 * it. An empty table leaves currentMaxUsage at 0, so getName throws.
	 */
	public LoadBalancer(Hashtable nameVsWeight, String name) {
		this.nameVsWeight = nameVsWeight;
		this.name = name;
		nameVsRatio = new Hashtable();

		prepareNamesList();
		reduceWeightsToLowestValues();
		try {
			moveToNextName();
		} catch (IndexOutOfBoundsException ae) {
			pLogger.debug("Load balancer[{0}] had started without any nodes",
					name);
		}
	}

	private void prepareNamesList() {
		Enumeration enumeration = nameVsWeight.keys();
		names = new LinkedList();

		while (enumeration.hasMoreElements()) {
			Object obj = enumeration.nextElement();
			names.add(obj);
		}
	}

	/**
	 * Throws IndexOutOfBoundsException when names is empty; the callers turn that into a log line
	 * or a ResourceException.
	 */
	private void moveToNextName() {
		currentName = (String) names.remove(0);
		currentUsage = 0;
		currentMaxUsage = Integer.parseInt((String) nameVsRatio
				.get(currentName));
		names.addLast(currentName);
	}

	private void reduceWeightsToLowestValues() {
		int[] intValues = new int[nameVsWeight.size()];
		int index = 0;
		Enumeration enumeration = nameVsWeight.elements();
		while (enumeration.hasMoreElements()) {
			String strValue = (String) enumeration.nextElement();
			int intValue = new Integer(strValue).intValue();
			// Zero weights are left out of the factor because hcf would take a remainder by zero.
			if (intValue == 0)
				continue;
			intValues[index++] = intValue;
		}

		// Example: weights 4, 6 and 0 give factor 2 and ratios 2, 3 and 0. With no non-zero weight
		// the factor is 1.
		int highestCommonFactor = index == 0 ? 1 : intValues[0];
		for (int i = 1; i < index; i++) {
			highestCommonFactor = hcf(highestCommonFactor, intValues[i]);
		}
		enumeration = nameVsWeight.keys();
		while (enumeration.hasMoreElements()) {
			Object obj = enumeration.nextElement();
			String strWt = (String) nameVsWeight.get(obj);
			int ratio = new Integer(strWt).intValue() / highestCommonFactor;
			nameVsRatio.put(obj, ratio + "");
		}
	}

	/**
	 * Euclid's method: hcf(6, 4) takes 6 % 4 = 2, then 4 % 2 = 0, and returns 2.
	 */
	private int hcf(int i1, int i2) {

		int a = 0;
		int b = 0;
		if (i1 > i2) {
			a = i1;
			b = i2;
		} else {
			a = i2;
			b = i1;
		}
		int quotient;

		while (true) {
			quotient = a % b;
			a = b;
			b = quotient;
			if (b != 0) {
			} else
				break;
		}
		return a;
	}

	public synchronized void modifyWeight(String str, int weight)
			throws ResourceException {
		if (nameVsWeight.containsKey(str)) {
			nameVsWeight.put(str, weight + "");
			// The current name keeps the quota read when it was reached; the new ratio applies
			// from its next turn.
			reduceWeightsToLowestValues();
		} else {
			throw new ResourceException("The node[" + str
					+ "] doesnot exist in the cluster[" + name + "]");
		}
	}

	public synchronized void addToCluster(String str, int weight)
			throws ResourceException {
		if (nameVsWeight.containsKey(str)) {
			throw new ResourceException("The name [" + str
					+ "] already exists in the cluster[" + name + "]");
		}
		nameVsWeight.put(str, weight + "");
		names.addLast(str);
		reduceWeightsToLowestValues();
	}

	public synchronized String getName() throws ResourceException {
		// Skips names whose quota is used up or zero.
		// After one full round only zero quotas are left.
		int tries = names.size();
		// With ratios A=2 and B=1, successive calls return A, A, B, A, A, B.
		while (currentUsage >= currentMaxUsage) {
			if (tries-- == 0)
				throw new ResourceException(
						"There are no valid elements in the cluster");
			try {
				moveToNextName();
			} catch (IndexOutOfBoundsException ie) {
				throw new ResourceException(
						"There are no valid elements in the cluster");
			}
		}
		currentUsage++;
		return currentName;
	}

	/**
	 * Rotates at once and counts one use whatever the quota, so a name with ratio 0 can be
	 * returned here.
	 */
	public synchronized String getNextName() throws ResourceException {
		try {
			moveToNextName();
		} catch (IndexOutOfBoundsException ie) {
			throw new ResourceException(
					"There are no valid elements in the cluster");
		}

		currentUsage++;
		return currentName;
	}

	public synchronized void remove(String name) {
		// If the current name is removed, rotate first. If the rotation comes back to the same
		// name, it was the last one, and a quota of 0 makes getName throw.
		if (name.equals(currentName)) {
			moveToNextName();
		}
		if (name.equals(currentName)) {
			currentMaxUsage = 0;
			pLogger
					.debug("there are no more elements left in the cluster["
							+ this.name + "]");
		}
		names.remove(name);
		nameVsWeight.remove(name);
		nameVsRatio.remove(name);
	}
}
