/*
 * Wraps the lifecycle manager's moveToBackground call as a Runnable so it can be posted.
 */
package app.support

import com.lorletix.vrshell.privateipc.LifecycleActionIPCManager

class MoveToBackgroundCommand(private val manager: LifecycleActionIPCManager) : Runnable {
  override fun run() {
    manager.moveToBackground()
  }
}
