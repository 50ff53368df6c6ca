/*
 * Filters directory entries by wildcard name patterns ("*.*" by default) using one shared Grep. A
 * name is accepted when any pattern matches starting exactly at index 0, without needing to reach
 * the name's end. Matching is case-insensitive, Grep's default.
 */
package com.melnotec.util.io;

import java.io.File;
import java.io.FilenameFilter;

public class GrepFileFilter implements FilenameFilter
{
    public GrepFileFilter()
    {
        grep = new Grep();
        expr = new byte[1][];
        expr[0] = "*.*".getBytes();
        DirFilter = false;
    }

    public void setName(String rgis)
    {
        expr = new byte[1][];
        expr[0] = rgis.getBytes();
    }

    public void setDirFilter(boolean flag)
    {
        DirFilter = flag;
    }

    public void setName(String rgis[])
    {
        int length = rgis.length;
        expr = new byte[length][];
        for(int i = 0; i < length; i++)
            expr[i] = rgis[i].getBytes();

    }

    public boolean accept(File file, String fo)
    {
        File fo1 = new File(file, fo);
        // Directories pass untested, or regular files do when DirFilter is set; all other entries
        // are tested against the patterns.
        if(DirFilter)
        {
            if(fo1.isFile())
                return true;
        } else
        if(fo1.isDirectory())
            return true;
        for(int i = 0; i < expr.length; i++)
        {
            grep.setRegExprMatch(true);
            grep.setSource(fo.getBytes());
            grep.setExpr(expr[i]);
            if(grep.nextIndex() == 0)
                return true;
        }

        return false;
    }

    protected Grep grep;
    protected byte expr[][];
    protected boolean DirFilter;
}
