/*
 * Abstract adapter that reads a map-like store through index and column accessors that subclasses
 * supply, and copies one column of every entry into an array.
 */
package android.support.v4.b;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.Set;

abstract class f
{
  h b;
  i c;
  k d;

  /**
   * Builds a new array of length a() that holds a(index, column) for each entry, in index order.
   */
  public final Object[] b(int column)
  {
    int size = a();
    Object[] result = new Object[size];
    for (int index = 0; index < size; index++)
      result[index] = a(index, column);
    return result;
  }

  /**
   * Follows the Collection.toArray(T[]) rule: it reuses the given array if it is large enough,
   * otherwise it makes a new one of the same component type, and it sets the slot just past the
   * last entry to null.
   */
  public final Object[] a(Object[] array, int column)
  {
    int size = a();
    Object[] result;
    if (array.length < size)
    {
      Object[] created = (Object[])Array.newInstance(array.getClass().getComponentType(), size);
      result = created;
    }
    else
    {
      result = array;
    }
    for (int index = 0; index < size; index++)
      result[index] = a(index, column);
    if (result.length > size)
      result[size] = null;
    return result;
  }

  // Set equality that treats incompatible element types as "not equal".
  public static boolean a(Set set, Object object)
  {
    if (set == object)
      return true;
    if (!(object instanceof Set))
      return false;
    Set other = (Set)object;
    try
    {
      return (set.size() == other.size()) && (set.containsAll(other));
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

  protected abstract void c();

  protected abstract int a();

  protected abstract Object a(int index, int column);

  protected abstract Map b();

  protected abstract int a(Object key);

  protected abstract int b(Object value);

  protected abstract void a(Object key, Object value);

  protected abstract void a(int index);

  protected abstract Object a(int index, Object value);
}
