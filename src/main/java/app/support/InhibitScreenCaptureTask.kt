/*
 * When run, sets FLAG_SECURE on the module's current activity window; with no current activity or
 * window nothing happens.
 */
package app.support

import android.view.WindowManager
import com.lorletix.react.ActivityAppModule

/** Marks the current activity's window secure, so it is left out of screen captures. */
class InhibitScreenCaptureTask(private val module: ActivityAppModule) : Runnable {
  override fun run() {
    ContextModuleBase.getCurrentActivity(module)?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
  }
}
