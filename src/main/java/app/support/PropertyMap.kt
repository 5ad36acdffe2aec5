package app.support

import com.facebook.react.bridge.WritableNativeMap

/** A map built on the native side with the values the JS side would send. */
class PropertyMap : WritableNativeMap() {
  val backingMap: MutableMap<String, Any?>
    get() = mValues

  companion object {
    @JvmField val converter = BridgeConverter()
  }
}
