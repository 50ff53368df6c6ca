package com.melnotec.util.jdbc;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;

/**
 * This class forms a set of equivalence relation by partioning a given set of
 * relations.
 */
public class EquivalenceRelation implements Serializable {
	/**
	 * Maps a name to a Hashtable used as a set (key and value are the same string). After
	 * makePartition, each key is a partition name and its set holds the other members of that
	 * class, never the key itself.
	 */
	protected Hashtable relationship = new Hashtable();

	/**
	 * Keyed by "lhs<==>rhs", so adding the same pair twice keeps one entry, while (a,b) and (b,a)
	 * are two entries. The value is "lhs;rhs" and is split again in nextElement.
	 */
	protected Hashtable initialRelation = new Hashtable();

	protected static final String DELIMITER = "<==>";

	/**
	 * Cursor state is transient, so it is not serialized with the relations.
	 */
	private transient Enumeration _partEnu = null;

	private transient String _partName = null;

	private transient Enumeration _enu = null;

	private transient String _lhs = null;

	private transient String _rhs = null;

	/**
	 * Constructs an empty relation set.
	 */
	public EquivalenceRelation() {
	}

	/**
	 * Contructs a new relation set by initializing with the given set of
	 * relations. This constructor assumes that a serialized representation of
	 * <tt>Properties</tt> object is loaded into the given object. Each
	 * relation is specified as the property entry.
	 * 
	 * @see #load
	 */
	public EquivalenceRelation(Properties properties) {
		// Runs at most once per property key and reads lhs.N / rhs.N by index, starting at 0,
		// stopping at the first missing pair. The key itself only drives the count. This matches
		// the numbering that load writes.
		Enumeration e = properties.keys();
		int count = 0;
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String lhs = properties.getProperty("lhs." + count);
			String rhs = properties.getProperty("rhs." + count);
			if (lhs == null || rhs == null) break;
			addRelation(lhs, rhs);
			count++;
		}
	}

	/**
	 * Ensures that a given relation is in the relationship set.
	 * 
	 * @param lhs
	 *            the first element in the relation
	 * @param rhs
	 *            the second element the relation
	 * @return this object
	 */
	public EquivalenceRelation addRelation(String lhs, String rhs) {
		// lhs must not contain ';', because nextElement splits the stored value at the first ';'.
		initialRelation.put(lhs + DELIMITER + rhs, lhs + ";" + rhs);
		return this;
	}

	/**
	 * Removes the given relation from the relationship set.
	 * 
	 * @param lhs
	 *            the first element in the relation
	 * @param rhs
	 *            the second element the relation
	 * @return this object
	 */
	public EquivalenceRelation removeRelation(String lhs, String rhs) {
		// Removes only this exact orientation and leaves relationship unchanged; call
		// makePartition again to see the effect.
		initialRelation.remove(lhs + DELIMITER + rhs);
		return this;
	}

	/**
	 * Prepares to enumerate over the initial list of relations supplied to the
	 * constructor.
	 */
	public void enumerate() {
		_enu = initialRelation.elements();
	}

	/**
	 * Provides hasMoreElements() method on the Enumerator with its iterator.
	 */
	public boolean hasMoreElements() {
		// enumerate() must be called first, otherwise _enu is null.
		return _enu.hasMoreElements();
	}

	/**
	 * Retrieves the <lhs;rhs> pair and sets the appropriate state attributes
	 * in this class.
	 * 
	 * @see #getLHS
	 * @see #getRHS
	 */
	public void nextElement() {
		String value = (String) _enu.nextElement();
		// The split is at the first ';'. For example, "a;b;c" gives lhs "a" and rhs "b;c".
		int i = value.indexOf(';');
		_lhs = value.substring(0, i);
		_rhs = value.substring(i + 1);
	}

	/**
	 * Gets the LHS element in the most recently substituted relation.
	 */
	public String getLHS() {
		return _lhs;
	}

	/**
	 * Gets the RHS element in the most recently substituted relation.
	 */
	public String getRHS() {
		return _rhs;
	}

	/**
	 * Adds rhs to lhs's set, creating the set the first time lhs is seen.
	 */
	private void addEquivalenceRelation(String lhs, String rhs) {
		if (lhs.equals(rhs)) return;
		Hashtable temp = (Hashtable) relationship.get(lhs);
		if (temp != null) temp.put(rhs, rhs);
		else {
			temp = new Hashtable();
			temp.put(rhs, rhs);
			relationship.put(lhs, temp);
		}
	}

	public void print() {
		System.out.println("************************************");
		Enumeration e = relationship.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Enumeration e2 = ((Hashtable) relationship.get(key)).keys();
			System.out.println("** lhs: " + key);
			while (e2.hasMoreElements()) {
				System.out.println("\t\t " + e2.nextElement());
			}
		}
		System.out.println("************************************");
	}
	
	/**
	 * Writes each partition as numbered pairs from 0. For example, partition A with {B, C} gives
	 * lhs.0=A, rhs.0=B, lhs.1=A, rhs.1=C and trCount=2. Numbering follows Hashtable order.
	 */
	public void load(Properties properties) {
		Enumeration e = relationship.keys();
		int count = 0;
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Enumeration e2 = ((Hashtable) relationship.get(key)).keys();
			while (e2.hasMoreElements()) {
				properties.put("lhs." + count, key);
				properties.put("rhs." + count, (String) e2.nextElement());
				count++;
			}
		}
		properties.put("trCount", count + "");
	}

	/**
	 * Parititions the relation set into a set of disjoint sets. That is, it
	 * constructs a set of disjoint sets of equivalence relations of the given
	 * set of relations.
	 */
	public void makePartition() {
		// Adds each pair in both directions, so every element lists its direct neighbours.
		enumerate();
		while (hasMoreElements()) {
			nextElement();
			addEquivalenceRelation(getLHS(), getRHS());
			addEquivalenceRelation(getRHS(), getLHS());
		}

		// Snapshot of every element name; each popped name absorbs everything reachable from it.
		Stack stack = new Stack();
		Enumeration lhs, ec;
		lhs = relationship.keys();
		while (lhs.hasMoreElements()) {
			stack.push((String) lhs.nextElement());
		}

		// Example with pairs (a,b) and (b,c), popping c first: c absorbs b's neighbour a, then a's
		// neighbour b. The sets of a and b are emptied, giving c:{a,b}. Which name survives
		// depends on enumeration order.
		while (!stack.isEmpty()) {
			String key = (String) stack.pop();
			Stack stack2 = new Stack();
			Hashtable temp = ((Hashtable) relationship.get(key));
			ec = temp.keys();
			while (ec.hasMoreElements()) {
				stack2.push(ec.nextElement());
			}
			while (!stack2.isEmpty()) {
				String key2 = (String) stack2.pop();
				// A name never enters its own set.
				if (key2.equals(key)) {
					continue;
				}
				// An already absorbed name has an empty set, so it adds nothing; this is what
				// stops the walk.
				Enumeration e = ((Hashtable) relationship.get(key2)).keys();
				while (e.hasMoreElements()) {
					String ele = (String) e.nextElement();
					if (!ele.equals(key)) {
						temp.put(ele, ele);
						stack2.push(ele);
					}
					// Empties key2's set so it is not expanded again and is dropped below. The
					// enumeration e still walks the old table.
					relationship.put(key2, new Hashtable());
				}
			}
		}
		// remove empty relation
		Hashtable tempr = new Hashtable();
		// Only non-empty sets survive, leaving exactly one key per equivalence class.
		ec = relationship.keys();
		while (ec.hasMoreElements()) {
			String key = (String) ec.nextElement();
			Hashtable temp = (Hashtable) relationship.get(key);
			if (temp.size() > 0) tempr.put(key, temp);
		}
		relationship = tempr;
	}

	/**
	 * Determines whether the given name identifies, in the current state, a
	 * partitioned set.
	 */
	public boolean isPartitionName(String key) {
		// True only for partition names, not for other members of a partition.
		return relationship.get(key) != null;
	}

	/**
	 * Creates a new element in the PartitionName set initialized with the
	 * given name. If the given name is already in the set, nothing will happen;
	 * if it was in the OtherElements set, it will be moved to the
	 * PartitionName set.
	 */
	public void setAsPartitionName(String key) {
		// Swaps names: key becomes the partition name and the old name moves into the set. Unknown
		// names are ignored. The method returns right after changing relationship, so the
		// enumeration is never resumed.
		if (isPartitionName(key)) return;
		Enumeration enu = relationship.keys();
		while (enu.hasMoreElements()) {
			String temp = (String) enu.nextElement();
			Hashtable h = (Hashtable) relationship.get(temp);
			Enumeration enu2 = h.keys();
			while (enu2.hasMoreElements()) {
				String temp2 = (String) enu2.nextElement();
				if (key.equals(temp2)) {
					h.remove(temp2);
					h.put(temp, temp);
					relationship.remove(temp);
					relationship.put(temp2, h);
					return;
				}
			}
		}
	}

	/**
	 * @return null if not found
	 */
	public String getPartitionName(String key) {
		// A linear scan over every partition; returns the partition name if key is itself one.
		if (isPartitionName(key)) return key;
		Enumeration enu = relationship.keys();
		while (enu.hasMoreElements()) {
			String temp = (String) enu.nextElement();
			Hashtable h = (Hashtable) relationship.get(temp);
			Enumeration enu2 = h.keys();
			while (enu2.hasMoreElements()) {
				String temp2 = (String) enu2.nextElement();
				if (key.equals(temp2)) { return temp; }
			}
		}
		return null;
	}

	/**
	 * Enumerates over all the partitioned names.
	 * 
	 * @see #nextPartitionName
	 * @see #hasMorePartitions
	 */
	public void enumeratePartitions() {
		_partEnu = relationship.keys();
	}

	/**
	 * Determines whether there are more partitions to be enumerated.
	 * 
	 * @see #nextPartitionName
	 * @see #enumeratePartitions
	 */
	public boolean hasMorePartitions() {
		// enumeratePartitions() must be called first.
		return _partEnu.hasMoreElements();
	}

	/**
	 * Gets the name of the next element in the partition list.
	 * 
	 * @see #hasMorePartitions
	 * @see #enumeratePartitions
	 */
	public String nextPartitionName() {
		_partName = (String) _partEnu.nextElement();
		return _partName;
	}

	/**
	 * Gets the partition elements for the given name. If the partition does not
	 * exist, an empty list will be returned. If the given name is not in the
	 * partition names set, an empty list will be returned.
	 * 
	 * @return a list of elements marked for patitioning under the given
	 *              partitionName
	 * @see #getPartitionName
	 */
	public Enumeration getPartition(String partitionName) {
		// Members returned exclude the partition name itself.
		Hashtable temp = (Hashtable) relationship.get(partitionName);
		if (temp == null) temp = new Hashtable();
		return temp.keys();
	}

	/**
	 * args[0] is a properties file in the lhs.N / rhs.N form.
	 */
	public static void main(String args[]) throws Exception {
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(new File(args[0]));
		try {
			p.load(in);
		} finally {
			in.close();
		}
		EquivalenceRelation d = new EquivalenceRelation(p);
		d.makePartition();
		d.enumeratePartitions();
		while (d.hasMorePartitions()) {
			String key = d.nextPartitionName();
			System.out.println("***" + key);
			Enumeration ee = d.getPartition(key);
			while (ee.hasMoreElements()) {
				System.out.println("*: " + ee.nextElement());
			}
		}
	}
}
