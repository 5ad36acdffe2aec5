/*
 * Construction builds an HmpReceiverGroup holding a single HmpBroadcastReceiverDelegate for the
 * module, calls RestartHelper.restart(), and then registers the group with ReceiverRegistry using
 * the given context.
 */
package app.support

import android.content.Context
import com.lorletix.modules.HMPBroadcast.HMPBroadcastModule

/** Registers the HMP broadcast receiver on construction. */
internal class HmpBroadcastRegistrar(val context: Context, val module: HMPBroadcastModule) {

  private val applicationContext: Context = context
  private var receiverGroup: HmpReceiverGroup

  init {
    receiverGroup = HmpReceiverGroup(arrayOf<ReceiverDelegate>(HmpBroadcastReceiverDelegate(module)))
    RestartHelper.restart()
    ReceiverRegistry.register(context, receiverGroup)
  }
}
