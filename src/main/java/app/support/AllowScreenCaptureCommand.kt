/*
 * Calls allowScreenCapture on the given manager each time it runs.
 */
package app.support

import com.lorletix.vrshell.privateipc.SecureScreenIPCManager

class AllowScreenCaptureCommand(private val manager: SecureScreenIPCManager) : Runnable {
  override fun run() {
    manager.allowScreenCapture()
  }
}
