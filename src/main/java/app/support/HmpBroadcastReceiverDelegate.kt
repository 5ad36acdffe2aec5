/*
 * Forwards media-player broadcasts as module events. createIntentFilters returns a list with a
 * single IntentFilter that carries one action per value from EnumOrdinals.of(6). onReceive copies
 * the intent's action and its optional unitId, sourceComponent and savePayload extras into a map,
 * then emits it as HMPBroadcastModule_onReceive through ContextHolder.forModule(module).
 */
package app.support

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.facebook.react.bridge.Arguments
import com.lorletix.modules.HMPBroadcast.HMPBroadcastModule

internal class HmpBroadcastReceiverDelegate(private val module: HMPBroadcastModule) :
    ReceiverDelegate {
  override fun createIntentFilters(): ArrayList<IntentFilter> {
    val filters = newArrayList<IntentFilter>()
    val filter = IntentFilter()
    // Values 1 to 5 each pick a specific action; any other value, 0 included, maps to the
    // SaveAction string.
    for (action in EnumOrdinals.of(6)) {
      val actionName = when (action) {
        1 -> "com.lorletix.horizonmediaplayer.intent.action.ShareAction"
        2 -> "com.lorletix.horizonmediaplayer.intent.action.CacheAction"
        3 -> "com.lorletix.horizonmediaplayer.intent.action.OnSaveResultAction"
        4 -> "com.lorletix.horizonmediaplayer.intent.action.QuitImmersiveAction"
        5 -> "com.lorletix.horizonmediaplayer.intent.action.QuitInlineAction"
        else -> "com.lorletix.horizonmediaplayer.intent.action.SaveAction"
      }
      filter.addAction(actionName)
    }
    filters.add(filter)
    return filters
  }

  override fun onReceive(context: Context?, intent: Intent) {
    val action = intent.action
    val unitId = intent.getStringExtra("unitId")
    val sourceComponentId = intent.getStringExtra("sourceComponent")
    val savePayloadBundle = intent.getBundleExtra("savePayload")
    val payload = newWritableMap()
    payload.putString("action", action)
    // Absent extras are left out of the payload rather than written as null keys; savePayload is
    // converted from a Bundle with Arguments.fromBundle.
    if (unitId != null) {
      payload.putString("unitId", unitId)
    }
    if (sourceComponentId != null) {
      payload.putString("sourceComponent", sourceComponentId)
    }
    if (savePayloadBundle != null) {
      payload.putMap("savePayload", Arguments.fromBundle(savePayloadBundle))
    }
    ContextHolder.forModule(module).emit("HMPBroadcastModule_onReceive", payload)
  }
}
