/*
 * Exposes one index of parallel key and value arrays as a map entry, reading both arrays on each
 * access.
 */
package app.support

class ArrayMapEntry(
    val myArray: Array<Any?>,
    val myKeys: Array<String>,
    val myIndex: Int,
) : Map.Entry<String, Any?> {

  override val key: String
    get() {
      return myKeys[myIndex]
    }

  override val value: Any?
    get() {
      return myArray[myIndex]
    }
}
