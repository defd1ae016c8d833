/*
 * Array-backed map that keeps one hash per entry in f and the key/value pairs interleaved in g,
 * with h entries in use. Lookups find a hash position through c.a and then compare keys with
 * equals; a null key is stored with hash 0. A miss returns the bitwise complement of the insertion
 * index, which put decodes. Growing and shrinking allocate through a(int) and hand old arrays back
 * through the static a(int[], Object[], int), which all instances share under a lock on a.class.
 */
package android.support.v4.b;

import java.util.Map;

public class l
{
  // Recycled arrays of capacity 4 (b) and 8 (d), guarded by a.class.
  static Object[] b;
  /**
   * Number of arrays chained in b, never raised past 10.
   */
  static int c_3;
  static Object[] d;
  /**
   * Number of arrays chained in d, never raised past 10.
   */
  static int e;
  /**
   * Key of entry i at slot 2i and its value at 2i+1, so the length is twice the capacity.
   */
  Object[] g;
  /**
   * Hash of each entry's key, parallel to g; its length is the capacity.
   */
  int[] f;
  int h;

  public l()
  {
    this.f = c.a;
    this.g = c.c;
    this.h = 0;
  }

  // Binary search on the hashes, then scan neighbours with the same hash.
  final int a(Object key, int hash)
  {
    int size = this.h;
    if (size == 0)
      return -1;
    int index = c.a(this.f, size, hash);
    if (index < 0)
      return index;
    if (key.equals(this.g[(index << 1)]))
      return index;
    int end;
    for (end = index + 1; (end < size) && (this.f[end] == hash); end++)
    {
      if (key.equals(this.g[(end << 1)]))
        return end;
    }
    for (int before = index - 1; (before >= 0) && (this.f[before] == hash); before--)
    {
      if (key.equals(this.g[(before << 1)]))
        return before;
    }
    // No key matched: ~end is negative and points past the equal-hash run, so a new key lands
    // beside its neighbours. For example, end 3 gives -4, which put turns back into 3.
    return ~end;
  }

  /**
   * Same search as a(Object, int) but for the null key, using hash 0 and a check against null
   * instead of equals.
   */
  final int a()
  {
    int size = this.h;
    if (size == 0)
      return -1;
    int index = c.a(this.f, size, 0);
    if (index < 0)
      return index;
    if (this.g[(index << 1)] == null)
      return index;
    int end;
    for (end = index + 1; (end < size) && (this.f[end] == 0); end++)
    {
      if (this.g[(end << 1)] == null)
        return end;
    }
    for (int before = index - 1; (before >= 0) && (this.f[before] == 0); before--)
    {
      if (this.g[(before << 1)] == null)
        return before;
    }
    return ~end;
  }

  final void a(int size)
  {
    // Only capacities 8 and 4 come from the cache. A cached entry is the key/value array itself:
    // slot 0 links to the next spare and slot 1 holds its hash array, and both are cleared before
    // use.
    if (size == 8)
    {
      synchronized (a.class)
      {
        if (d != null)
        {
          Object[] cached = d;
          this.g = cached;
          d = (Object[])cached[0];
          this.f = ((int[])cached[1]);
          cached[1] = null;
          cached[0] = null;
          e = (-1 + e);
          return;
        }
      }
    }
    else if (size == 4)
    {
      synchronized (a.class)
      {
        if (b != null)
        {
          Object[] cached = b;
          this.g = cached;
          b = (Object[])cached[0];
          this.f = ((int[])cached[1]);
          cached[1] = null;
          cached[0] = null;
          c_3 = (-1 + c_3);
          return;
        }
      }
    }
    // The cache is empty or the size is different, so fresh arrays are allocated, with the
    // key/value array twice the capacity.
    this.f = new int[size];
    this.g = new Object[size << 1];
  }

  /**
   * Keeps the arrays only when the hash array has length 8 or 4 and fewer than 10 of that size are
   * held; otherwise they are dropped. Slots 2 to 2*size-1 are nulled so cached arrays keep no
   * entries alive, and slots 0 and 1 are reused for the link and the hash array.
   */
  static void a(int[] hashes, Object[] array, int size)
  {
    if (hashes.length == 8)
    {
      synchronized (a.class)
      {
        if (e < 10)
        {
          array[0] = d;
          array[1] = hashes;
          for (int slot = (size << 1) - 1; slot >= 2; slot--)
            array[slot] = null;
          d = array;
          e = (1 + e);
        }
      }
    }
    else if (hashes.length == 4)
    {
      synchronized (a.class)
      {
        if (c_3 < 10)
        {
          array[0] = b;
          array[1] = hashes;
          for (int slot = (size << 1) - 1; slot >= 2; slot--)
            array[slot] = null;
          b = array;
          c_3 = (1 + c_3);
        }
      }
    }
  }

  public void clear()
  {
    if (this.h != 0)
    {
      a(this.f, this.g, this.h);
      this.f = c.a;
      this.g = c.c;
      this.h = 0;
    }
  }

  public boolean containsKey(Object key)
  {
    if (key == null)
      return a() >= 0;
    return a(key, key.hashCode()) >= 0;
  }

  /**
   * Linear scan over the odd value slots that returns the entry index slot>>1 of the first match,
   * or -1; null matches only a null value.
   */
  final int a(Object value)
  {
    int end = 2 * this.h;
    Object[] array = this.g;
    if (value == null)
    {
      for (int slot = 1; slot < end; slot += 2)
      {
        if (array[slot] == null)
          return slot >> 1;
      }
    }
    else
    {
      for (int slot = 1; slot < end; slot += 2)
      {
        if (value.equals(array[slot]))
          return slot >> 1;
      }
    }
    return -1;
  }

  public boolean containsValue(Object value)
  {
    return a(value) >= 0;
  }

  public Object get(Object key)
  {
    int index;
    if (key == null)
      index = a();
    else
      index = a(key, key.hashCode());
    if (index >= 0)
      return this.g[(1 + (index << 1))];
    return null;
  }

  private Object d(int index)
  {
    return this.g[(index << 1)];
  }

  public final Object b(int index)
  {
    return this.g[(1 + (index << 1))];
  }

  public boolean isEmpty()
  {
    return this.h <= 0;
  }

  public Object put(Object key, Object value)
  {
    int hash;
    int index;
    if (key == null)
    {
      index = a();
      hash = 0;
    }
    else
    {
      hash = key.hashCode();
      index = a(key, hash);
    }
    if (index >= 0)
    {
      int valueIndex = 1 + (index << 1);
      Object old = this.g[valueIndex];
      this.g[valueIndex] = value;
      return old;
    }
    index = ~index;
    if (this.h >= this.f.length)
    {
      // Grow when full: under 4 entries to capacity 4, 4 to 7 entries to 8, and from 8 on by half,
      // so 8 entries become capacity 12.
      int newSize = 8;
      if (this.h >= 8)
        newSize = this.h + (this.h >> 1);
      else if (this.h < 4)
        newSize = 4;
      int[] oldHashes = this.f;
      Object[] oldArray = this.g;
      a(newSize);
      if (this.f.length > 0)
      {
        System.arraycopy(oldHashes, 0, this.f, 0, oldHashes.length);
        System.arraycopy(oldArray, 0, this.g, 0, oldArray.length);
      }
      a(oldHashes, oldArray, this.h);
    }
    if (index < this.h)
    {
      // Shift the hash and the key/value pair of each later entry one place right to open the
      // slot.
      System.arraycopy(this.f, index, this.f, index + 1, this.h - index);
      System.arraycopy(this.g, index << 1, this.g, index + 1 << 1, this.h - index << 1);
    }
    this.f[index] = hash;
    this.g[(index << 1)] = key;
    this.g[(1 + (index << 1))] = value;
    this.h = (1 + this.h);
    return null;
  }

  public Object remove(Object key)
  {
    int index;
    if (key == null)
      index = a();
    else
      index = a(key, key.hashCode());
    if (index >= 0)
      return c(index);
    return null;
  }

  public final Object c(int index)
  {
    Object old = this.g[(1 + (index << 1))];
    // Removing the only entry resets to the empty arrays and recycles the old ones.
    if (this.h <= 1)
    {
      a(this.f, this.g, this.h);
      this.f = c.a;
      this.g = c.c;
      this.h = 0;
      return old;
    }
    // Shrink the storage when it is mostly empty.
    if ((this.f.length > 8) && (this.h < this.f.length / 3))
    {
      // The new capacity is 8, or 1.5 times the count before removal when that count exceeds 8.
      // For example, capacity 36 with 11 entries (11 < 12) shrinks to 16.
      int newSize = 8;
      if (this.h > 8)
        newSize = this.h + (this.h >> 1);
      int[] oldHashes = this.f;
      Object[] oldArray = this.g;
      a(newSize);
      this.h = (-1 + this.h);
      if (index > 0)
      {
        System.arraycopy(oldHashes, 0, this.f, 0, index);
        System.arraycopy(oldArray, 0, this.g, 0, index << 1);
      }
      if (index < this.h)
      {
        System.arraycopy(oldHashes, index + 1, this.f, index, this.h - index);
        System.arraycopy(oldArray, index + 1 << 1, this.g, index << 1, this.h - index << 1);
      }
      return old;
    }
    this.h = (-1 + this.h);
    if (index < this.h)
    {
      System.arraycopy(this.f, index + 1, this.f, index, this.h - index);
      System.arraycopy(this.g, index + 1 << 1, this.g, index << 1, this.h - index << 1);
    }
    // Null the vacated last pair so the moved key and value are not held twice.
    int last = this.h << 1;
    Object[] array = this.g;
    array[last] = null;
    array[(last + 1)] = null;
    return old;
  }

  public int size()
  {
    return this.h;
  }

  @Override
  public boolean equals(Object object)
  {
    if (this == object)
      return true;
    if (!(object instanceof Map))
      return false;
    Map map = (Map)object;
    if (size() != map.size())
      return false;
    try
    {
      for (int index = 0; index < this.h; index++)
      {
        Object key = d(index);
        Object value = b(index);
        Object other = map.get(key);
        // A null value matches only when the other map maps the key to null, which get alone
        // cannot tell apart from an absent key.
        if (value == null)
        {
          if ((other != null) || (!map.containsKey(key)))
            return false;
        }
        else if (!value.equals(other))
        {
          return false;
        }
      }
      return true;
    }
    catch (NullPointerException ex)
    {
      return false;
    }
    catch (ClassCastException ex)
    {
      return false;
    }
  }

  @Override
  public int hashCode()
  {
    int[] hashes = this.f;
    Object[] array = this.g;
    int index = 0;
    int valueIndex = 1;
    int result = 0;
    int size = this.h;
    while (index < size)
    {
      Object value = array[valueIndex];
      int hash = hashes[index];
      // Sums key hash XOR value hash for each entry, with 0 for a null value, which is the sum
      // Map.hashCode defines.
      result += (value == null ? 0 : value.hashCode()) ^ hash;
      index++;
      valueIndex += 2;
    }
    return result;
  }

  @Override
  public String toString()
  {
    if (isEmpty())
      return "{}";
    // Reserves 28 characters per entry. A key or value that is this map prints as (this Map) to
    // avoid endless recursion.
    StringBuilder builder = new StringBuilder(28 * this.h);
    builder.append('{');
    for (int index = 0; index < this.h; index++)
    {
      if (index > 0)
        builder.append(", ");
      Object key = d(index);
      if (key != this)
        builder.append(key);
      else
        builder.append("(this Map)");
      builder.append('=');
      Object value = b(index);
      if (value != this)
        builder.append(value);
      else
        builder.append("(this Map)");
    }
    builder.append('}');
    return builder.toString();
  }
}
