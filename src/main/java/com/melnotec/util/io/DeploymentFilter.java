package com.melnotec.util.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Accepts names by case-sensitive suffix match, so "App.EAR" is rejected. The directory argument
 * is ignored.
 */
public class DeploymentFilter implements FilenameFilter
{
	List filters = new LinkedList();
	public DeploymentFilter()
	{
		this.filters.add(".ear");
		this.filters.add(".jar");
		this.filters.add(".war");
		this.filters.add(".rar");
	}
    public boolean accept(File dir, String name)
    {
        for (Iterator i = this.filters.listIterator(); i.hasNext();)
        {
            String filter = (String) i.next();
            if(name.endsWith(filter))
                return true;
        }
        return false;
    }
    public void addFilter(String filter)
    {
        this.filters.add(filter);
    }
    public boolean removeFilter(String filter)
    {
        // Only the first occurrence is removed, because duplicates are allowed.
        return this.filters.remove(filter);
    }
	
    /**
     * Remove all the filters in the collection specified.
     * @param filtersToRemove the collection of filters to remove.
     * @return true if this list changed as a result of the call 
     */
	public boolean removeFilters(Collection filtersToRemove)
	{
		// Removes every occurrence of each given suffix.
		return this.filters.removeAll(filtersToRemove);
	}
	
	/**
	 * Add all the filters in the collection specified.
	 * @param collection the collection containing filters to add.
	 */
	public void addFilters(Collection collection)
	{
		this.filters.addAll(collection);
	}
}
