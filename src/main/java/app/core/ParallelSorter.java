/*
 * Sorts an int key array in place over an inclusive index range. Every swap is also applied to a
 * parallel float array, so each value stays paired with its key. sortPairs drives Lomuto
 * partitioning from an explicit stack instead of recursion, and partition and swap do the
 * per-range work.
 */
package app.core;

public class ParallelSorter {
    // Iterative quicksort over keys, moving the paired values along with them.
    public static void sortPairs(int[] keys, float[] values, int low, int high) {
        // Ranges are stored as (end, start) pairs, matching the initial high-then-low pushes, and
        // each pop reads start first.
        int[] stack = new int[(keys.length + 10)];
        stack[0] = high;
        stack[1] = low;
        int top = 2;
        while (top > 0) {
            int start = stack[top - 1];
            top -= 2;
            int end = stack[top];
            // Ranges with one element or none (start >= end) are dropped without further work.
            if (start < end) {
                int partition = partition(keys, values, start, end);
                // The larger part goes below the smaller, so the smaller is sorted first and the stack stays short.
                boolean leftLarger = partition - start > end - partition;
                stack[top] = leftLarger ? partition - 1 : end;
                stack[top + 1] = leftLarger ? start : partition + 1;
                stack[top + 2] = leftLarger ? end : partition - 1;
                stack[top + 3] = leftLarger ? partition + 1 : start;
                top += 4;
            }
        }
    }

    public static int partition(int[] keys, float[] values, int start, int end) {
        // The last key is the pivot, and keys equal to it go to its left. Example: keys {3,1,2}
        // use pivot 2, end as {1,2,3}, and return index 1.
        int pivot = keys[end];
        int store = start;
        while (start < end) {
            if (keys[start] <= pivot) {
                swap(keys, values, store, start);
                store++;
            }
            start++;
        }
        swap(keys, values, store, end);
        return store;
    }

    public static void swap(int[] keys, float[] values, int i, int j) {
        int key = keys[i];
        keys[i] = keys[j];
        keys[j] = key;
        float value = values[i];
        values[i] = values[j];
        values[j] = value;
    }
}
