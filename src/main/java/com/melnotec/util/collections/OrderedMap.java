/*
 * Stores key-value pairs in two parallel ArrayLists, so iteration follows insertion order and
 * every lookup is a linear equals() scan of the key list. put, get and remove keep the two lists
 * aligned by index. keySet, values and entrySet return live views that read those lists through
 * inner iterators and route removals back through the map's remove. Views and iterators share the
 * map's lists directly, so a change made through one is seen by all of them. An iterator's cursor
 * moves only on its own next and remove calls.
 */
package com.melnotec.util.collections;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 *
 * This Map class internally maintains two ArrayLists to store the keys and values.
 * Hence the name ordered map.
 *
 */

public class OrderedMap implements java.util.Map, Serializable, Cloneable {


  //The following two lists are used to maintain the data inserted in the Map.
  //keys ArrayList stores the keys and values ArrayList stores the values

  ArrayList keys = null;

  /**
   * Parallel to keys: values.get(i) belongs to keys.get(i) for every i, so each add, set and
   * remove must touch both lists at the same index.
   */
  ArrayList values = null;

  //default contructor
  public OrderedMap() {

    keys = new ArrayList();

    values = new ArrayList();

  }

  /**
   * Both lists get the same starting capacity; a negative value makes ArrayList throw
   * IllegalArgumentException.
   */
  public OrderedMap(int initialCapacity) {

    keys = new ArrayList(initialCapacity);

    values = new ArrayList(initialCapacity);

  }

  /**
   * Returns the value previously stored under an equal key, or null when the key is new.
   */
  public Object put(Object key, Object value) {

    Object old = null;

    // ArrayList.indexOf compares with equals and also matches a null key, so null can be stored as
    // a key.
    int indexToAdd = keys.indexOf(key);


    if (indexToAdd ==  -1) {

      // A new key always goes at the end, which is what keeps insertion order; for keys [a, b],
      // putting c gives index 2.
      indexToAdd = keys.size();

      keys.add(indexToAdd, key);

      values.add(indexToAdd, value);


    } else {


      // An existing key keeps its position, so re-putting a key updates its value without moving
      // it.
      old = values.get(indexToAdd);

      //overwrites the key if the key is already present in the list

      keys.set(indexToAdd, key);

      values.set(indexToAdd, value);


    }

    return old;

  }

  /**
   * A null result means either a missing key or a stored null value; containsKey tells them apart.
   */
  public Object get(Object key) {

    int indexOfObj = keys.indexOf(key);

    if (indexOfObj == -1) {

      return null;

    }

    return values.get(indexOfObj);

  }

  /**
   * Builds a fresh Entry from position index; any other out-of-range index makes ArrayList throw
   * IndexOutOfBoundsException, which the iterators turn into NoSuchElementException.
   */
  public Object get(int index) {

    if (index == -1) {

      return null;

    }

    return new Entry(keys.get(index), values.get(index));

  }

  public Iterator iterator() {

    return new Itr();

  }

  public int size() {

    return keys.size();

  }

  /**
   * Returns the stored key list itself, so structural changes through it bypass the values list
   * and break the pairing.
   */
  public java.util.List keys() {

    return keys;

  }

  public java.util.Collection values() {

    return new OrderedValuesList(this, this);

  }

  /**
   * Returns the stored values list itself, not a copy.
   */
  public List valuesAsList() {

    return values;

  }

  public boolean containsValue(Object value) {

    return values.contains(value);

  }

  public void clear() {

    keys.clear();

    values.clear();

  }

  public boolean isEmpty() {

    return keys.isEmpty();

  }

  public Set keySet() {

    return new OrderedSet(this, this);

  }

  public Set entrySet() {

    return new OrderedEntrySet(this, this);

  }

  /**
   * The removed value comes back, but null is returned both for a missing key and for a stored
   * null value.
   */
  public Object remove(Object key) {

    int index = keys.indexOf(key);

    if (index == -1) {

      return null;

    }

    Object o = values.get(index);

    // Removing at the same index from both lists keeps them paired; every later entry shifts left
    // by one position.
    keys.remove(index);

    values.remove(index);

    return o;

  }

  public void putAll(Map m) {

    for(Object o : m.keySet()) {

      put(o, m.get(o));

    }

  }

  /**
   * Walks the source's key list in order, so the copied keys that are new here are appended in the
   * source's insertion order.
   */
  public void putAll(OrderedMap m) {

    Iterator iterator = m.keys().iterator();

    while (iterator.hasNext()) {

      Object keyObj = iterator.next();

      put(keyObj, m.get(keyObj));

    }

  }

  /**
   * Prints the key list followed by the value list, for example "[a, b][1, 2]".
   */
  public String toString() {

    StringBuffer keyValues = new StringBuffer();

    keyValues.append(keys.toString());

    keyValues.append(values.toString());

    return keyValues.toString();

  }

  public boolean containsKey(Object key) {

    return keys.contains(key);

  }


  //clone method

  public Object clone() throws CloneNotSupportedException {

    // The two ArrayList clones are shallow: each map has its own lists, but the key and value
    // objects are shared.
    OrderedMap clone = (OrderedMap) super.clone();

    clone.keys = (ArrayList) keys.clone();

    clone.values = (ArrayList) values.clone();


    return clone;

  }

  //Entry class, this class represents the key-value pair

  public static class Entry implements Map.Entry {

    Object key;

    Object value;


    /**
     * Entries from get(int) and the entry-set iterator are copies, so setValue on them changes
     * only the entry, never the map.
     */
    Entry(Object key, Object value) {

      this.key = key;

      this.value = value;

    }

    /**
     * Returns a new entry with the same key and value.
     */

    protected Object clone() {

      return new Entry(key, value);

    }


    public Object getKey() {

      return key;

    }


    public Object getValue() {

      return value;

    }

    /**
     * sets the value object for a given key object, and returns  the
     * old value object
     */

    public Object setValue(Object valueObj) {

      Object old = this.value;

      this.value = valueObj;


      return old;

    }


    /**
     * Only another OrderedMap.Entry can be equal; both key and value must match, with nulls
     * matching nulls.
     */
    public boolean equals(Object e) {

      if (!(e instanceof Entry)) {

        return false;

      }

      Entry e2 = (Entry) e;

      return (key == null ? (e2.getKey() == null) : key.equals(e2.getKey()))
                &&
             (value == null ? (e2.getValue() == null) : value.equals(e2.getValue()))
            ;

    }


    /**
     * XOR of the key and value hashes, with 0 standing for null; for example, key hash 6 and value
     * hash 3 give 5.
     */
    public int hashCode() {

      return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());

    }


    public String toString() {

      StringBuffer sb = new StringBuffer();

      sb.append(key);

      sb.append("=");

      sb.append(value);

      return sb.toString();

    }



  }

  //iterator implementation class starts

  private class Itr implements Iterator {

    int cursor = 0;

    int lastRet = -1;


    public boolean hasNext() {

      // Reads the live key count, so entries added during iteration are also visited.
      return cursor != keys.size();

    }


    public Object next() {

      try {

        Object obj = OrderedMap.this.get(cursor);

        lastRet = cursor++;

        return obj;

      } catch (IndexOutOfBoundsException e) {

        throw new NoSuchElementException();

      }

    }


    public void remove() {


    }

  }


  //Ordered Set implementation, needed for keySet

  private static class OrderedSet extends AbstractSet {

     Map map = null;

     /**
      * Every view is built with the same OrderedMap passed as both outer and map; outer gives the
      * iterator access to the lists.
      */
     private final OrderedMap outer;


     public OrderedSet(OrderedMap outer, Map map) {

      this.outer = outer;

      this.map = map;

     }


     public Iterator iterator() {

       return outer.new OrderedSetIterator(this);


     }


     public int size() {

       return map.size();

     }


     /**
      * Goes through map.remove, so the key and its value leave both lists together.
      */
     public boolean remove(Object o) {

       if (!map.containsKey(o)) {

         return false;

       } else {

         map.remove(o);

         return true;

       }

     }


     public void clear() {

       map.clear();

     }

  }

  //OrderedValuesList

  private static class OrderedValuesList extends AbstractList {

     Map map = null;

     private final OrderedMap outer;


     public OrderedValuesList(OrderedMap outer, Map map) {

      this.outer = outer;

      this.map = map;

     }


     /**
      * Reads the map's value list directly by position.
      */
     public Object get(int index) {

       return outer.values.get(index);

     }


     public Iterator iterator() {

       return outer.new OrderedValueListIterator(this);


     }


     public int size() {

       return map.size();

     }


     /**
      * Removes the entry at the first position whose value equals o, by its key; with duplicate
      * values the earliest one is removed.
      */
     public boolean remove(Object o) {

       int index = outer.values.indexOf(o);

       if (index == -1) {

         return false;

       }

       map.remove(outer.keys.get(index));

       return true;

     }


     public void clear() {

       map.clear();

     }

  }


  //OrderedEntrySet implementation

  private static class OrderedEntrySet extends AbstractSet {

     Map map = null;

     private final OrderedMap outer;


     public OrderedEntrySet(OrderedMap outer, Map map) {

      this.outer = outer;

      this.map = map;

     }


     public Iterator iterator() {

       return outer.new OrderedEntrySetIterator(this);


     }


     public int size() {

       return map.size();

     }


     public boolean remove(Object o) {

       // Matches on the key alone, so an entry with the same key but another value still removes
       // the mapping; a non-entry argument throws ClassCastException.
       if (!map.containsKey(((Map.Entry)o).getKey())) {

         return false;

       } else {

         map.remove(((Map.Entry)o).getKey());

         return true;

       }

     }


     public void clear() {

       map.clear();

     }

  }


  //OrderedSet's iterator..

  private class OrderedSetIterator implements Iterator {

    int cursor = 0;

    int lastRet = -1;

     Set set = null;


    public OrderedSetIterator(Set set) {

      this.set = set;

    }


    public boolean hasNext() {

      return cursor != set.size();

    }


    public Object next() {

      try {

        Object obj = keys.get(cursor);

        lastRet = cursor++;

        return obj;

      } catch (IndexOutOfBoundsException e) {

        throw new NoSuchElementException();

      }

    }


    /**
     * Removes the element just before the cursor position.
     * This is NOT OPTIMAL. needs to be revisited for
     * performance.
     */

    public void remove() {

      // Removes the key last returned by next, then steps the cursor back because later keys shift
      // left. For example, with keys [a, b, c] and two next calls, b is removed, cursor drops to
      // 1, and the next call returns c.
      Object obj = keys.get(cursor - 1);

      set.remove(obj);

      cursor--;

    }

  }


  /**
   * ValuesList iterator
   */

  private class OrderedValueListIterator implements Iterator {

    int cursor = 0;

    int lastRet = -1;

    List lstObjects = null;


    public OrderedValueListIterator(List lstObjects) {

      this.lstObjects = lstObjects;

    }


    public boolean hasNext() {

      return cursor != lstObjects.size();

    }


    public Object next() {

      try {

        Object obj = lstObjects.get(cursor);

        lastRet = cursor++;

        return obj;

      } catch (IndexOutOfBoundsException e) {

        throw new NoSuchElementException();

      }

    }


    public void remove() {

      // Removes through the values view, so the first equal value in the map is the one removed.
      Object obj = lstObjects.get(cursor - 1);

      lstObjects.remove(obj);

      cursor--;

    }

  }


  //OrderedEntrySetIterator

  private class OrderedEntrySetIterator implements Iterator {

    int cursor = 0;

    int lastRet = -1;

     Set set = null;


    public OrderedEntrySetIterator(Set set) {

      this.set = set;

    }


    public boolean hasNext() {

      return cursor != set.size();

    }


    public Object next() {

      try {

        Entry entry = new Entry(keys.get(cursor), values.get(cursor));

        lastRet = cursor++;

        return entry;

      } catch (IndexOutOfBoundsException e) {

        throw new NoSuchElementException();

      }

    }


    public void remove() {

      // Rebuilds the entry just returned; the entry set removes it by key alone.
      Entry entry = new Entry(keys.get(cursor - 1), values.get(cursor - 1));

      set.remove(entry);

      cursor--;

    }

  }

}



// End of class
