/*
 * One entry on a thread's timing stack, holding a start time, the counter handed out by start, and
 * the task name; isSameCount matches an entry to its stop call's counter.
 */
package com.melnotec.util.timing;

class TimeObject {
	long time;
	short iteration;
	String task;

	public TimeObject(long t, short i) {
		time = t;
		iteration=i;
	}
	
	public TimeObject(long t , short i , String task)
	{
		this.time = t;
		this.iteration = i;
		this.task = task;
	}
	
	public TimeObject(short i , String task)
	{
		this.iteration = i;
		this.task = task;
	}
	
	public boolean isSameCount(short c)
	{
		return (c == this.iteration);
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("task: ").append(this.task).append(" and counter: ").append(this.iteration);
		return sb.toString();
	}
}
