package app.support

import com.facebook.react.bridge.Promise
import horizonos.app.UiModeExtension

/** Settles [promise] with the outcome of a platform request. */
class PromiseCallback(private val promise: Promise, private val kind: Int) : UiModeExtension.RequestCallback {
  override fun onResult(success: Boolean) {
    promise.resolve(success)
  }
}
