/*
 * Sorts a Vector in place by its elements' toString values as soon as it is constructed, supplying
 * compare and swap to Qsort's bsort over the whole index range.
 */
package com.melnotec.util.collections;

import java.util.Vector;

public class Hsort extends Qsort
{
   Vector v;
   boolean ascend = true;

   public Hsort( Vector v, boolean ascend)
   {
      this.v = v;
      this.ascend = ascend;
      sort();
   }

   public void sort()
   {
      super.bsort( 0, v.size()-1);
   }

   protected boolean compare( int left, int right )
   {
	   String l = v.elementAt( left ).toString();
      String r = v.elementAt( right ).toString();
      
      // True means the pair is out of order: in ascending mode when the left string sorts after
      // the right one.
      if(ascend)
    	  return l.compareTo( r ) > 0;
      else  
    	  return l.compareTo( r ) < 0;
   }

   protected void swap( int left, int right )
   {
      Object temp = v.elementAt( right );
      v.setElementAt( v.elementAt( left ), right );
      v.setElementAt( temp, left );
   }
}
