/*
 * A function object that builds a new manager on each call; it never returns null.
 */
package app.support

import android.content.Context
import com.lorletix.vrshell.privateipc.SecureScreenIPCManager

object SecureScreenIpcProvider : (Context) -> SecureScreenIPCManager? {
  override fun invoke(context: Context): SecureScreenIPCManager? = SecureScreenIPCManager(context)
}
