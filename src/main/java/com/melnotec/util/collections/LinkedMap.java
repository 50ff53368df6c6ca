/*
 * Keeps insertion-ordered pairs in two parallel lists, keys and values, where index i in one
 * matches index i in the other, so every mutator must change both. put always appends, so a
 * repeated key adds a second pair and lookups by key find the first. An int argument selects the
 * positional overloads, while a boxed Integer selects the Object ones.
 */
package com.melnotec.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class LinkedMap {

	List keys = new ArrayList();
	List values = new LinkedList();
		
	
	public void put(Object key, Object value) {
		keys.add(key);
		values.add(new Entry(key,value));
	}
	
	public Object get(Object key) {
		int ix = keys.indexOf(key);
		return ix == -1 ? null : ((Entry)values.get(ix)).value();
	}
	
	public Object remove(Object key) {
		int ix = keys.indexOf(key);
		if(ix == -1) return null;
		// Removes the first equal key, which is the element found at ix.
		keys.remove(key);
		Entry entry =(Entry)values.remove(ix) ;
		return entry.value();
	}
	
	public Object removeLast() {
		if(keys.size()>0){
			keys.remove(keys.size() - 1);
			return ((Entry)((LinkedList)values).removeLast()).value();
		}
		return null;
	}
	
	public Object get(int index) {
		return ((Entry)values.get(index)).value();
	}
	
	public Object remove(int index) {
		keys.remove(index);
		return ((Entry)values.remove(index)).value();
	}
	
	public Iterator iterator(){
        return new Itr();		
	}
	
	public int size(){
		return keys.size();
	}
		
	/**
	 * Returns the live key list; changing it breaks the alignment with values.
	 */
	public Collection keys(){
		return keys;
	}
	
	public Collection values(){
		// Copies the values out, so changes to the result leave the map alone.
		List list = new LinkedList();
		for(int i =0; i<values.size(); i++){
			list.add(((Entry)values.get(i)).value());
		}
		return list;
	}
	
	public int lastIndexOf(Object obj)	{
		return keys.lastIndexOf(obj);
	}
	
	public int indexOf(Object obj)
	{
		return keys.indexOf(obj);
	}

	
	class Entry{
		Object _key;
		Object _value;
		public Entry(Object key, Object value){
			_key = key;
			_value = value;
		}
		Object key(){
			return _key;
		}
		Object value(){
			return _value;
		}
	}
		
	
    private class Itr implements Iterator
    {
        int cursor=0;
        boolean removeCalled = false;
        int lastRet = -1;
        
        public boolean hasNext()
        {
            return cursor != keys.size();
        }

        public Object next()
        {
        	removeCalled = false;
        	try{
        		Object next = get(cursor);
        		lastRet = cursor++;
        		return next;
        	}catch(IndexOutOfBoundsException e){
        		throw new NoSuchElementException();
        	}
        }

        public void remove()
        {
        	if(cursor == 0)
        		throw new IllegalStateException("next method has not yet been called");
        	if(removeCalled)
        		throw new IllegalStateException("the remove method has already been called after the last call to the next method.");
        	
        	// Stepping back makes the next call return the element that shifts down into the
        	// removed position: over [a,b,c], next gives a, remove drops it, and next gives b.
        	cursor--;
        	
        	LinkedMap.this.remove(cursor);
        	
        	removeCalled = true;
        }
    }

}
