package com.melnotec.util.collections;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A cache, with some minimal functionality to enable LRU determination.
 * Uses a LinkedList in combination with a HashMap to record and order
 * cache access ordering.
 *
 */
public class LRUCache
{

	/**
	 * list holds keys with the most recent first, and map holds the values. Every method keeps the
	 * two in step.
	 */
	protected Map map;
	protected LinkedList list;

	/**
	 * Creates a new cache, backed by a HashMap with the specified
	 * initial capacity.
	 */
	public LRUCache(int initSize)
	{
		map = new HashMap(initSize);
		list = new LinkedList();
	}

	/**
	 * Adds a new key/object pair to the cache; to add is to
	 * access.
	 * @see #get
	 */
	public void put(Object key, Object obj)
	{
		// LinkedList.remove scans linearly, so each put and get costs time proportional to the key
		// count.
		list.remove(key);
		list.addFirst(key);
		map.put(key, obj);
	}

	/**
	 * Returns the object corresponding to the key specified,
	 * and considers that object "accessed", or, "most recently
	 * used".
	 */
	public Object get(Object key)
	{
		// Checked first so a missing key is never added to the order list.
		if (!containsKey(key))
			return null;
		list.remove(key);
		list.addFirst(key);
		return map.get(key);
	}

	/**
	 * Does not alter the LRU ordering.
	 */
	public boolean containsKey(Object key)
	{
		return map.containsKey(key);
	}

	/**
	 * Does not alter the LRU ordering.
	 */
	public boolean containsValue(Object value)
	{
		return map.containsValue(value);
	}

	/**
	 * Explicitly removes a key & associated value from the Cache,
	 * returning the old object.
	 */
	public Object remove(Object key)
	{
		// A key is removed from map only if it was found in list, which keeps the two aligned.
		if (list.isEmpty())
			return null;
		if (list.remove(key))
			return map.remove(key);
		else
			return null;
	}

	/**
	 * Removes the key in the cache that has had no get/put
	 * requests for the longest relative to other keys in the cache.
	 * Returns the LRU key after removing it from the cache.
	 */
	public Object ditchLRUVictim()
	{
		if (list.isEmpty())
			return null;
		// The tail of the list is the least recently used key.
		Object o = list.removeLast();
		map.remove(o);
		return o;
	}

	/**
	 * Returns the LRU key, or null if the cache is empty.
	 */
	public Object getKeyForLRUVictim()
	{
		if (list.isEmpty())
			return null;
		return list.getLast();
	}

	/**
	 * Returns the number of entries currently in the cache
	 */
	public int size()
	{
		return list.size();
	}

	public void clear()
	{
		map.clear();
		list.clear();
	}

	public String toString()
	{
		return list.toString();
	}

}
