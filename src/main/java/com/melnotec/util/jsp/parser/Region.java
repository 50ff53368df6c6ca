package com.melnotec.util.jsp.parser;

public final class Region implements Cloneable {
	/**
	 * Set only by the file/line/column constructor. The other constructors leave it null, and
	 * toString then names the start cursor's stream.
	 */
	private String fileName;
	
	/**
	 * @return the start
	 */
	public Cursor getStart() {
		return start;
	}

	/**
	 * @return the end
	 */
	public Cursor getEnd() {
		return end;
	}

	private Cursor start;
	private Cursor end;

	public Region(String file_name, int line, int col) {
		this.fileName = file_name;
		// end stays null here, and toString prints a blank for it.
		this.start = new Cursor(file_name, line, col);
	}

	/**
	 * @param start
	 * @param end
	 */
	public Region(Cursor start, Cursor end) {
		this.start = start;
		this.end = end;
	}
	
	/**
	 * Constructor always requires a start Cursor region.
	 * @param start the start Region
	 * @param end 	the end Region
	 */
	public Region(Region start, Region end) {
		// Only the start of the first region and the end of the second are kept.
		this.start = start.getStart();
		this.end = end.getEnd();
	}	

	/**
	 * Important Note: Clones all attributes recursively
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		// Deep copy: the cursors are cloned, so changing the copy does not affect this region.
		Region clonedRegion = (Region) super.clone();
		
		if(this.start != null)
			clonedRegion.start = (Cursor) this.start.clone();
		if(this.end != null)
			clonedRegion.end = (Cursor) this.end.clone();
		
		return clonedRegion;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sbuf = new StringBuffer(300);
		sbuf.append(fileName == null && start != null ? start.getStreamName() : fileName);
		sbuf.append("::");
		
		if(start != null)
			sbuf.append(start.position());
		else
			sbuf.append(" ");
		sbuf.append(" to ");
		if(end != null)
			sbuf.append(end.position());
		else
			sbuf.append(" ");
		return sbuf.toString();
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		
		// fileName is ignored. Regions are equal when their start and end cursors match, with
		// nulls equal only to nulls.
		if (obj instanceof Region) {
			Region reg = (Region) obj;
			if(start != null){
				if(!start.equals(reg.start))
					return false;
			}else if(reg.start != null)
					return false;
			
			if(end != null){
				if(!end.equals(reg.end))
					return false;
			}else if(reg.end != null)
				return false;
			
			return true;
		}
		return false;
	}	
}
