/*
 * Supplies the private IPC manager for lifecycle actions, built anew from the given context on
 * each call.
 */
package app.support

import android.content.Context
import com.lorletix.vrshell.privateipc.LifecycleActionIPCManager

object LifecycleActionIpcProvider : (Context) -> LifecycleActionIPCManager? {
  override fun invoke(context: Context): LifecycleActionIPCManager? = LifecycleActionIPCManager(context)
}
