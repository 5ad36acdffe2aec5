/*
 * Forwards each theater mode change as a boolean event to the JS listeners subscribed under EVENT.
 */
package app.support

import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.panelapp.TheaterModeModule
import horizonos.app.UiModeExtension

/** Tells the JS side when the module's activity enters or leaves theater mode. */
class ModeCallback(private val module: TheaterModeModule) : UiModeExtension.Callback {
  override fun onTheaterModeChanged(inTheaterMode: Boolean) {
    module.reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        .emit(EVENT, inTheaterMode)
  }

  companion object {
    /**
     * JS must subscribe with this exact name; renaming it silently stops the events.
     */
    const val EVENT = "onTheaterModeChanged"
  }
}
