/*
 * Presents any Java array, including primitive arrays, as a list by reading its length and
 * elements through reflection.
 */
package app.support

import java.lang.reflect.Array
import java.util.AbstractList

class ArrayListView(val array: Any) : AbstractList<Any?>() {
  override val size: Int
    get() {
      return Array.getLength(array)
    }

  override fun get(index: Int): Any? {
    // Array.get boxes primitive elements and throws on an out-of-range index.
    return Array.get(array, index)
  }

  override fun removeAt(index: Int): Any? {
    return super.removeAt(index)
  }
}
