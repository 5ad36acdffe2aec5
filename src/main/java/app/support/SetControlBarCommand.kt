/*
 * Captures a manager and a config so the setControlBar call can run later as a Runnable.
 */
package app.support

import com.lorletix.vrshell.privateipc.ControlBarIPCManager

class SetControlBarCommand(private val manager: ControlBarIPCManager, private val config: String) : Runnable {
  override fun run() {
    manager.setControlBar(config)
  }
}
