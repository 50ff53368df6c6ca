package com.melnotec.util.collections;

/**
 * An <code>abstract</code> class which
 * implements a quick sort algorithm for a data container.
 *
 */

public abstract class Qsort {
    /**
     * Class constructor.
     * <p>
     * This class is only useful as a mixin, i.e. to mix in its methods to another class.
     */

    protected Qsort() {
    }

    /**
     * Sort the data from index <code>first</code> to index <code>last</code> inclusive.
     * Does a quick sort of elements in a linear array.
     *
     */

    protected void qsort(int first, int last) {

        // i scans up from first and j scans down from last. The inner scans are also capped at
        // last and first, so they stay in range even when compare never turns false.
        int i = first;
        int j = last;

        // Avert silliness
        if (last < first)
            return;

        // Choose the middle data element to be the pivot
        int p = (first + last) / 2;

        // Partition the data within the array.
        // Start at both ends and move in, until the indices meet.
        while (i <= j) {

            // advance from the lower end while elements are less than the pivot
            while (i < last && compare(i, p))
                i++;

            // advance from the upper end while the pivot is less than the elements
            while (j > first && compare(p, j))
                j--;

            // If the indices have not crossed over, swap the two items found,
            // advance both indices, and keep going
            if (i <= j) {
                // After swapping, both indices step past the pair, so every pass makes progress
                // even when elements equal the pivot.
                swap(i, j);
                if (p == i)
                    p = j;
                else if (p == j)
                    p = i;
                i++;
                j--;
            }
        }

        // It is now necessary to recurse for each partition.

        // Recurse for items at lower end if lower end region is not empty
        if (first < j)
            qsort(first, j);

        // Recurse for items at upper end if upper end region is not empty
        if (i < last)
            qsort(i, last);
    }

    /**
     * Parameter <code>i</code> and <code>j</code> are indexes
     * @return <code>true</code> if data element <code>i</code> is
     * 'less than' data element <code>j</code>
     */

    abstract boolean compare(int i, int j);

    /**
     * Swap position of two elements in the array
     */

    abstract void swap(int i, int j);

    /**
     * A bubble sort
     */

    protected void bsort(int first, int last) {

        for (int i = last; i >= first; i--) {
            boolean allInPlace = true;
            for (int j = first; j < i; j++) {
                // Swaps unless j is strictly less than j+1, so equal neighbours are swapped as
                // well and their order may change.
                if (!compare(j, j + 1)) { // need to swap
                    swap(j, j + 1);
                    allInPlace = false;
                }
            }
            // A pass without any swap means positions first to i are already ordered.
            if (allInPlace)
                break;
        }
    }
}
