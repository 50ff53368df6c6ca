package com.melnotec.util.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LRUCacheTest {

	/** A get counts as a use, so the victim is the key neither put nor read for the longest. */
	@Test
	public void ditchesLeastRecentlyUsedKey() {
		LRUCache cache = new LRUCache(4);
		cache.put("a", "1");
		cache.put("b", "2");
		cache.put("c", "3");
		assertEquals("1", cache.get("a"));
		assertEquals("b", cache.ditchLRUVictim());
		assertNull(cache.get("b"));
		assertEquals("c", cache.getKeyForLRUVictim());
		assertEquals(2, cache.size());
	}
}
