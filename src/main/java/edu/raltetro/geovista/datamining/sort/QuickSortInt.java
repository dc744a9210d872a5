/*
 * Sorts, reverses and demonstrates inclusive index ranges of an int array, in the same way as the
 * double version. sort checks the bounds and then uses Arrays.sort. sort_old does one random-pivot
 * partition and then calls sort on each side of the pivot. partition and swap are private helpers
 * used only by that path. reverse stands apart from the sorting methods.
 */
package edu.raltetro.geovista.datamining.sort;

import java.util.Arrays;

public class QuickSortInt
{
    /**
     * Public static fields, so one copy is shared by all callers.
     */
    public static int comparisons = 0;
    public static int swaps = 0;
    public static int numbers = 0;

    /**
     * high_inclusive + 1 turns the inclusive end into Arrays.sort's exclusive end. For example,
     * sort(a, 0, 9) sorts the first ten slots.
     */
    public static void sort(int[] elements, int low_inclusive, int high_inclusive)
    {

        int low = low_inclusive;
        int high = high_inclusive;
        // The check applies only when high exceeds low. A range like (-1, -1) or (6, 3) reaches
        // Arrays.sort unchecked and makes it throw, while (4, 3) is empty and leaves the array as
        // it was.
        if ((high > low) &&
            ((low < 0) || (high >= elements.length)))
        {
            // The problem is printed to standard output, and the range is left unsorted.
            System.out.println("###QuickSort: low/high out of range "
                               + "(" + low + "," + high + ")");
            return;
        }
        Arrays.sort(elements, low, high + 1);
    }

    /**
     * One partition step, followed by sort on each side of the pivot. Each side is finished by
     * Arrays.sort, not by recursing into sort_old.
     */
    public static void sort_old(int[] elements, int low_inclusive, int high_inclusive)
    {

        int low = low_inclusive;
        int high = high_inclusive;
        if ( (high > low) &&
            ((low < 0) || (high >= elements.length)))
        {
            System.out.println("###QuickSort: low/high out of range "
                               + "(" + low + "," + high + ")");
            return;
        }

        // Nothing is done for ranges of one slot or none, so partition always sees at least two
        // slots.
        if (high > low)
        {

            // The pivot's final index. Values at or below the pivot lie to its left and larger
            // values to its right, so the pivot itself is excluded from both calls.
            int component = partition(elements, low, high);

            sort(elements, low, component - 1);

            sort(elements, component + 1, high);

        }
    }

    /**
     * Parks the pivot at low, then scans i upward past values no larger than the pivot and j
     * downward past larger values, swapping out-of-place pairs while i is below j. The pivot is
     * written into slot j and j is returned. For [4, 9, 2, 6] with pivot 4, the 9 and the 2 swap,
     * j ends at 1, and the array becomes [2, 4, 9, 6].
     */
    private static int partition (int[] elements, int low, int high)
    {

        // Truncation picks indices from low up to high minus one; high itself is never chosen.
        // With low 0 and high 4, the result is 0 through 3.
        int randomIndex = low + (int)(Math.random() * (high - low));
        swap(elements, low, randomIndex);
        int pivot_item = elements[low];

        int i = low, j = high;
        // i cannot pass high. j cannot pass low, since slot low holds the pivot, which is not
        // greater than itself.
        while (i < j)
        {

            while ((elements[i] <= pivot_item) && (i < high)) i++;
            while ( elements[j] >  pivot_item         && (j >= i)) j--;

            if (i < j) swap(elements, i, j);
        }
        // The value at j is no larger than the pivot, so moving it to low and the pivot to j keeps
        // both sides in order.
        elements[low] = elements[j];
        elements[j] = pivot_item;
        return j;
    }

    private static void swap (int[] elements, int left, int right)
    {
        int temp = elements[left];
        elements[left] = elements[right];
        elements[right] = temp;
    }

    /**
     * Swaps slot low_inclusive + k with slot high_inclusive - k for k below half. For low 0 and
     * high 3, slots 0 and 3 swap, then slots 1 and 2. When high is below low, nothing moves.
     */
    public static void reverse(int[] elements, int low_inclusive, int high_inclusive)
    {

        int len = high_inclusive - low_inclusive +1;
        int half = len /2 ;
        int e;
        int left;
        int right;

        for (left = low_inclusive; left < low_inclusive + half; left++)
        {
           right = high_inclusive - (left - low_inclusive);
           e = elements[left];
           elements[left] = elements[right];
           elements[right] = e;
        }

    }
    /**
     * Demonstration: sorts a built-in list from its first slot to its last and prints each value
     * on its own line.
     */
    public static void main(String[] args)
    {
        int[] y = {42127,
                      42131,
                      42069,
                      42047,
                      42121,
                      42053,
                      42023,
                      42103,
                      42081,
                      42113,
                      42085,
                      42035,
                      42031,
                      42079,
                      42065,
                      42037,
                      42027,
                      42033,
                      42089,
                      42097,
                      42019,
                      42005,
                      42093,
                      42119,
                      42025,
                      42073,
                      42107,
                      42063,
                      42109,
                      42007,
                      42087,
                      42013,
                      42061,
                      42021,
                      42067,
                      42129,
                      42003,
                      42099,
                      54029,
                      42125,
                      54009,
                      42009,
                      42111,
                      54069,
                      42057,
                      42051,
                      54051,
                      42059,
                      54061,
                      54077,
                      54103,
                      54065,
                      54057,
                      54049,
                      54003,
                      54095,
                      54027,
                      54037,
                      54073,
                      54033,
                      54017,
                      54091,
                      54107,
                      54085,
                      54023,
                      54001,
                      54093,
                      54031,
                      54105,
                      54041,
                      54083,
                      54097,
                      54021,
                      54035,
                      54013,
                      54053,
                      54071,
                      54087,
                      54007,
                      21089,
                      54101,
                      54075,
                      21135,
                      54079,
                      54015,
                      54039,
                      54011,
                      54067,
                      21069,
                      21043,
                      21019,
                      54099,
                      21205,
                      54043,
                      21011,
                      21127,
                      21063,
                      54025,
                      54019,
                      54005,
                      21173,
                      21175,
                      21049,
                      21165,
                      54045,
                      21115,
                      54081,
                      54059,
                      21159,
                      21197,
                      21151,
                      21153,
                      54089,
                      21237,
                      21065,
                      21079,
                      54109,
                      21071,
                      21195,
                      54063,
                      21129,
                      21025,
                      21137,
                      54055,
                      21109,
                      21045,
                      54047,
                      21189,
                      21203,
                      21119,
                      21087,
                      21193,
                      21199,
                      21051,
                      21125,
                      21131,
                      21001,
                      21133,
                      21207,
                      21121,
                      21095,
                      21231,
                      21235,
                      21147,
                      21013,
                      21057,
                      21053,
                      21171,
                      42049,
                      42015,
                      42117,
                      42123,
                      42115,
                      42083,
                      42105,
                      42039};
        sort(y,0,y.length-1);
        for (int i = 0; i< y.length;i++){
          System.out.println(y[i]);
        }
          
    }
}
