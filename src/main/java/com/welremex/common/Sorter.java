package com.welremex.common;

import java.util.Vector;

/* This class provides utility functions for sorting a vector.
 * Initially meant for Vectors containing objects of the same type that implement
 * the Comparable interface.
 */

public class Sorter {
  /**
   * Sorts in place and returns the same Vector. Elements must be mutually Comparable; size 0 or 1
   * is a no-op.
   */
  public static Vector sort(Vector src){
	  quickSort(src,0,src.size()-1);
	  return src;
  }
	  
  private static void quickSort(Vector src, int left, int right){
	  int i, j, splitPt;
	  Comparable o1;
	  
	  if(right > left){  
		  // The last element is the pivot. Example: [3,1,2] swaps to [1,3,2], then the pivot moves
		  // to give [1,2,3].
		  o1 = (Comparable)src.elementAt(right);
		  i = left-1; 
		  j = right;
		  while(true){  
			  while(o1.compareTo((Comparable)src.elementAt(++i)) > 0); // skip elements smaller than key	  
			  while(j > 0) {
				  if(o1.compareTo((Comparable)src.elementAt(--j)) >= 0)// skip elements larger than key.
					  break;	 	 
			  }
			  if(i >= j) break;
			  swap(src, i,j);
		  }
		  splitPt = i;
		  swap(src, splitPt,right);
		  quickSort(src, left, splitPt-1);
		  quickSort(src, splitPt+1, right);
	  }

  }


  private static  void swap(Vector src,int loc1, int loc2){
	  Object tmp;
	  
	  tmp = src.elementAt(loc1);
	  src.setElementAt(src.elementAt(loc2),loc1);
	  src.setElementAt(tmp,loc2);

  }
 
}
