/*
 * Sorts an IndexKey array in place by key over an inclusive index range, using recursive quicksort
 * with the range's first element as pivot. The static counters keep adding comparisons and swaps
 * across all calls. A second method reverses an inclusive range.
 */
package edu.raltetro.geovista.datamining.sort.bplustree;

public class QuickSortIndexKeys {
    public static int comparisons = 0;
    public static int swaps = 0;
    public static int numbers = 0;
        
    public static void sort(IndexKey[] elements, 
    						int low_inclusive,
    						int high_inclusive)
    {
    	int low = low_inclusive;
    	int high = high_inclusive;
    	
		// Only a range with more than one element is checked; bounds outside the array print a
		// message and leave the array unchanged.
		if(high > low && (low <0 || high>=elements.length)) {
			System.out.println("###QuickSortIndexKeys: low/high out of range ("+low+","+high+")");
			return;
		}
		
		if(high > low) {
			
			int pivot = partition(elements,low,high);
			
			
			sort(elements,low,pivot-1);
			sort(elements,pivot+1,high);
		}
    }
    
    private static int partition(IndexKey[] elements, int low, int high) 
    {
        
        // Keys equal to the pivot's stay on the left side. When the scans meet, right marks the
        // last slot holding a key no greater than the pivot, so the pivot is swapped into that
        // slot.
        final IndexKey pivot_item = elements[low];
        int left = low;
        int pivot = low;
        int right = high;
        
        
        while(left < right) {
            while (elements[left].getKey() <=pivot_item.getKey() && left < high){
                left++;
                comparisons++;
            }
            
            while (elements[right].getKey() > pivot_item.getKey() && right >= left) {
                right--;
                comparisons++;
            }
            
            if(left < right) {
            	swap(elements,left,right);
                swaps++;
            }
            
        }
        
        elements[low] = elements[right];
        elements[right] = pivot_item;
        
        
        return right;
    }

	private static void swap(IndexKey[] elements, int left, int right) {
		IndexKey temp = elements[left];
		elements[left] = elements[right];
		elements[right] = temp;
		
	}
	
	/**
	 * Swaps mirrored pairs from the outside in; for a range of 5 elements, 2 swaps occur and the
	 * middle element stays put.
	 */
	public static void reverse(IndexKey[] elements, int low_inclusive, int high_inclusive)
	{
		int len = high_inclusive - low_inclusive +1;
		int half = len/2;
		int left = 0;
		int right = 0;
		IndexKey e = null;
		
		for(left = 0; left < half; left++) {
			right = high_inclusive - left;
			e = elements[low_inclusive + left];
			elements[low_inclusive + left] = elements[right];
			elements[right] = e;
		}
	}

}
