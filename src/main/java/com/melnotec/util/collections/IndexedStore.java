/*
 * Holds objects in a fixed rowCount by colCount grid and hands out int IDs whose low 20 bits are
 * the slot index and whose upper 12 bits are a random tag. Slot i lives at row i / colCount,
 * column i % colCount, and indexes fit only while the grid has at most 1048576 slots. The
 * free-slot counter and the Random are static, so all instances share them.
 */
package com.melnotec.util.collections;

import java.util.Random;

public class IndexedStore {

	/**
	 * Shifting 1048575 left by 20 overflows int and keeps bits 20 to 31, where the tag goes.
	 */
	private final static  int MASK = 1048575 << 20;
	private final static int UNMASK = (1 << 20) - 1;
	private int rowCount = 0;
	private int colCount = 0;

	
	private Object[] rows;
	class Row {
		Object[] items;
		volatile int count = 0;
		int capacity ;
		
		public Row(int capacity){
			this.capacity = capacity;
			items = new Object[this.capacity];
		}
		void put(Object obj, int colNum) {
			items[colNum] = obj;
			count ++;
		}
		Object get(int colNum){
			return items[colNum];
		}
		void remove(int colNum) {
			items[colNum] = null;
			count --;
		}
	} 
	
	public IndexedStore(int rowCount, int colCount){
		this.rowCount = rowCount;
		this.colCount = colCount;
		rows = new Object[this.rowCount];
		for(int i=0; i< this.rowCount; i++)
			rows[i] = new Row(this.colCount);
	}
	static volatile int objectID = 0;
	static volatile Random random = new Random();

	
	public Object getObject(int objID) {
		 
		int UnmaskedID = UNMASK & objID;
		int rowNum = UnmaskedID / colCount;
		int colNum = UnmaskedID % colCount;
		return ((Row)rows[rowNum]).get(colNum);
	}
	
	public int addNewObject(Object obj) {
		
		// Example: slot 250 with tag bits 0x12300000 gives ID 0x123000FA; getObject strips the tag
		// back to 250, which is row 2, column 50 when colCount is 100.
		int mask = MASK & random.nextInt();
		int UnmaskedID = UNMASK & getNewObjectId();
		int rowNum = UnmaskedID / colCount;
		int colNum = UnmaskedID % colCount;
		((Row)rows[rowNum]).put(obj, colNum);
		int createID =  mask | UnmaskedID;
		return createID;
	}
	
	public Object putObject(int objID, Object obj) {
		
		int UnmaskedID = UNMASK & objID;
		int rowNum = UnmaskedID / colCount;
		int colNum = UnmaskedID % colCount;
		
		Object temp = ((Row)rows[rowNum]).get(colNum);
		if(temp!=null) return temp;
		((Row)rows[rowNum]).put(obj,colNum);
		return obj;
	}
		
	public void UnmaskAndRemoveObject(int objID) {
		
		int UnmaskedID = UNMASK & objID;
		removeObject(UnmaskedID);
	}
	
	/**
	 * Takes a bare slot index; IDs that still carry a tag go through UnmaskAndRemoveObject.
	 */
	public void removeObject(int objID) {
		
		 
		int rowNum = objID / colCount;
		int colNum = objID % colCount;
		
		((Row)rows[rowNum]).remove(colNum);
	}	
	

	/**
	 * Scans round-robin from where the last call stopped and throws IllegalStateException once
	 * every slot has been checked.
	 */
	public synchronized int getNewObjectId()
	{
		int temp;
		int capacity = rowCount * colCount;
		int tries = 0;
		while(true) {
			if(tries++ >= capacity)
				throw new IllegalStateException("No free slot");
			temp = objectID % capacity;
			objectID = temp + 1;
			if(getObject(temp) == null)
				break;
		}
		return temp;	
	}

}
