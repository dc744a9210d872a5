/*
 * Reverses, in place, the Sortable elements between two inclusive indices by swapping mirrored
 * pairs.
 */
package edu.raltetro.geovista.datamining.sort;

public class QuickSort
{
    public static void reverse(Sortable [] elements,
                               int low_inclusive,
                               int high_inclusive)
    {

        int len = high_inclusive - low_inclusive + 1;
        int half = len / 2;
        Sortable e = null;
        int left;
        int right;

        for (left = low_inclusive; left < low_inclusive + half; left++)
        {
            // With low 2 and high 6, half is 2: slots 2 and 6 swap, then 3 and 5, and the middle
            // slot 4 stays.
            right = high_inclusive - (left - low_inclusive);
            e = elements[left];
            elements[left] = elements[right];
            elements[right] = e;
        }

    }
}
