/*
 * Caches each Method's signature hash from MethodTableGenerator.computeMethodHash in a static
 * LRUCache, so repeated lookups skip the computation.
 */
package com.melnotec.transport.util;

import com.melnotec.util.collections.LRUCache;

import java.lang.reflect.Method;

/**
 *A class to store signature hash for different Method objects.
 */
public class MethodHashCache {
    static LRUCache lruCache = new LRUCache(40);
    private static int noOfHashInCache = 0;
    private static final int MAX_NO_OF_HASH_IN_CACHE = 100;

    public static long getMethodHash(Method method) {
        Long hash = (Long) lruCache.get(method);
        if (hash == null) {
            // A counter of stored hashes evicts the least recently used entry once it reaches 100,
            // before the new hash is added.
            if (noOfHashInCache >= MAX_NO_OF_HASH_IN_CACHE) {
                //remove a method from the cache
                lruCache.ditchLRUVictim();
                noOfHashInCache--;
            }
            hash = new Long(MethodTableGenerator.computeMethodHash(method));
            noOfHashInCache++;
            lruCache.put(method, hash);
        }
        return hash.longValue();
    }
}
