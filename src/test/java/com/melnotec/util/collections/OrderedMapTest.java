package com.melnotec.util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

public class OrderedMapTest {

	/**
	 * Keys keep the order of first insertion through put, replace, removal by the key set's
	 * iterator and putAll of another OrderedMap.
	 */
	@Test
	public void keepsInsertionOrder() {
		OrderedMap map = new OrderedMap();
		map.put("b", "1");
		map.put("a", "2");
		map.put("c", "3");
		assertEquals("1", map.put("b", "4"));
		for (Iterator it = map.keySet().iterator(); it.hasNext();) {
			if ("a".equals(it.next())) {
				it.remove();
			}
		}
		assertEquals(Arrays.asList(new Object[] { "b", "c" }), map.keys());
		assertEquals(Arrays.asList(new Object[] { "4", "3" }), new java.util.ArrayList(map.values()));

		OrderedMap other = new OrderedMap();
		other.put("d", "5");
		other.put("c", "6");
		map.putAll(other);
		assertEquals(Arrays.asList(new Object[] { "b", "c", "d" }), map.keys());
		assertEquals("6", map.get("c"));
		assertEquals("5", ((OrderedMap.Entry) map.get(2)).getValue());
	}

	/** Removing a value through values() removes one entry and reports it. */
	@Test
	public void removesOneEntryThroughTheValues() {
		OrderedMap map = new OrderedMap();
		map.put("a", "1");
		map.put("b", "2");
		map.put("c", "2");
		assertTrue(map.values().remove("2"));
		assertEquals(Arrays.asList(new Object[] { "a", "c" }), map.keys());
		assertTrue(map.values().remove("2"));
		assertEquals(Arrays.asList(new Object[] { "a" }), map.keys());
	}
}
