/*
 * When there is no current activity or no window, the run does nothing; otherwise FLAG_SECURE is
 * cleared from the window.
 */
package app.support

import android.view.WindowManager
import com.lorletix.react.ActivityAppModule

/** Lets screen captures show the current activity's window again. */
class AllowScreenCaptureTask(private val module: ActivityAppModule) : Runnable {
  override fun run() {
    ContextModuleBase.getCurrentActivity(module)?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
  }
}
