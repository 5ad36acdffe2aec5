/*
 * Builds a new ControlBarIPCManager for the context on each invoke; it never returns null here.
 */
package app.support

import android.content.Context
import com.lorletix.vrshell.privateipc.ControlBarIPCManager

object ControlBarIpcProvider : (Context) -> ControlBarIPCManager? {
  override fun invoke(context: Context): ControlBarIPCManager? = ControlBarIPCManager(context)
}
