/*
 * Checks that QuickSortDouble and QuickSortInt sort an array in place into ascending order and
 * keep both copies of a duplicated value.
 */
package edu.raltetro.geovista.datamining.sort;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class SortTest {
    @Test
    void quickSortDoubleSortsAscendingKeepingDuplicates() {
        double[] v = {54109, 21001, 42039, 21001, 3.5};
        // The bounds are inclusive, so length - 1 covers the whole array.
        QuickSortDouble.sort(v, 0, v.length - 1);
        assertArrayEquals(new double[] {3.5, 21001, 21001, 42039, 54109}, v);
    }

    @Test
    void quickSortIntSortsAscendingKeepingDuplicates() {
        int[] v = {54109, 21001, 42039, 21001, 7};
        QuickSortInt.sort(v, 0, v.length - 1);
        assertArrayEquals(new int[] {7, 21001, 21001, 42039, 54109}, v);
    }
}
