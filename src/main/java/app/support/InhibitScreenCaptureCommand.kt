/*
 * When run, asks the given IPC manager to inhibit screen capture.
 */
package app.support

import com.lorletix.vrshell.privateipc.SecureScreenIPCManager

class InhibitScreenCaptureCommand(private val manager: SecureScreenIPCManager) : Runnable {
  override fun run() {
    manager.inhibitScreenCapture()
  }
}
