package com.melnotec.util.java.parser.util;

import com.melnotec.util.collections.LRUCache;

/**
 * Size-bounded LRU cache: once it holds maxSize entries, each new key evicts the least recently
 * used one.
 */
public class Cache extends LRUCache {

    private int maxSize;

    public Cache(int initSize, int maxSize) {
        super(initSize);
        this.maxSize = maxSize;
    }

    public void put(Object key, Object obj) {
        super.put(key, obj);
        while (size() > maxSize) {
            ditchLRUVictim();
        }
    }
}
