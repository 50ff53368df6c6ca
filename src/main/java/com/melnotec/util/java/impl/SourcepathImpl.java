/*
 * A source path whose entries are held by PathImpl, with one shared instance that has no entries.
 */
package com.melnotec.util.java.impl;

import com.melnotec.util.java.Path;
import com.melnotec.util.java.Sourcepath;

public
class SourcepathImpl
	extends PathImpl
	implements Sourcepath
{
	/**
	 * Shared instance built from a zero-length entry array.
	 */
	public static final SourcepathImpl EMPTY_SOURCEPATH = 
		new SourcepathImpl(new Path.PathEntry[0]);

	public
SourcepathImpl(Path.PathEntry[] pathEntries)
{
	super(pathEntries);
}

}
