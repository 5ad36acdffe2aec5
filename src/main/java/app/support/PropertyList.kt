package app.support

import com.facebook.react.bridge.WritableNativeArray

/** An array built on the native side with the values the JS side would send. */
class PropertyList : WritableNativeArray() {
  val backingList: MutableList<Any?>
    get() = mValues
}
