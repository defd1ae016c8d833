/*
 * Holds shared empty int and Object arrays and a binary search for a hash in a sorted int array.
 */
package android.support.v4.b;

class c
{
  // Shared empty arrays of a map that holds nothing.
  static final int[] a = new int[0];
  static final Object[] c = new Object[0];

  /**
   * Binary search for hash among the first size entries of the sorted hashes. Returns its index,
   * or the complement of the insertion point when it is absent.
   */
  static int a(int[] hashes, int size, int hash)
  {
    int low = 0;
    int high = size - 1;
    while (low <= high)
    {
      // The unsigned shift keeps the midpoint right even if low + high overflows.
      int middle = (low + high) >>> 1;
      int value = hashes[middle];
      if (value < hash)
        low = middle + 1;
      else if (value > hash)
        high = middle - 1;
      else
        return middle;
    }
    // Example: hashes {3, 7}, size 2, hash 5 ends with low 1 and returns ~1, which is -2; size 0
    // returns -1.
    return ~low;
  }
}
