/*
 * Sends a one-way binder transaction to a trigger service when a configured performance marker
 * starts, subject to per-marker sampling. onLoggerAttached loads the specs in a coroutine into a
 * map keyed by marker id and sets enabled; until then markerFilter requests no markers, and
 * afterwards it requests only those ids. After a send that does not throw, it sets
 * TraceState.tracingEnabled, which switches ParfaitTraceListener to trace all markers.
 */
package app.support

import android.os.Parcel
import android.os.RemoteException
import android.util.Log
import com.facebook.quicklog.QuickPerformanceLogger
import java.util.Random
import vendor.meta.parfait.ITrigger
import vendor.meta.parfait.TriggerContext

class ParfaitQplListener : BaseQplListener() {

  /**
   * Volatile so the write from the coroutine in onLoggerAttached is seen by later markerFilter
   * calls.
   */
  @Volatile private var enabled: Boolean = false
  private val defaultTargetProcess = "com.lorletix.horizonmediaplayer"
  private val specsByMarkerId = CollectionUtils.newHashMap<Int, QplSpec>()
  override val name: String = "ParfaitQplListener"

  override fun markerFilter(): MarkerFilter {
    if (enabled) {
      val ids = ListUtils.toList(specsByMarkerId.keys).toIntArray()
      return MarkerFilter(ids, null)
    } else {
      return MarkerFilter.NONE
    }
  }

  override fun onMarkerStartTraced(qpl: MarkerEvent) {
    val id = qpl.markerId
    val spec = ContextUtils.getMapValue(specsByMarkerId, id)
    if (spec != null) {
      // A rate of 250000 fires when the draw in 0..999999 is at most 250000, about a quarter of
      // starts; a zero rate never fires.
      if (spec.sampling_rate_per_million != null && spec.sampling_rate_per_million > 0 && Random().nextInt(1000000) <= spec.sampling_rate_per_million) {
        val trigger_source = if (spec.target_process_name != null)
          spec.target_process_name
        else
          defaultTargetProcess
        val targetName = spec.scenario_name
        // The marker id travels in the timestamp field of the trigger context.
        val targetId = id.toLong()
        // The map is new and stays empty, so the tags array built below is empty; any entry would
        // render as key:value with colons in the key turned into underscores.
        val tags = EntityMetadata.newMetadataMap<Boolean>()
        val parfaitServiceName = "vendor.meta.parfait.ITrigger/default"
        // If the service is not registered, the trigger is skipped without logging here.
        val binder = ServiceBinderHelper.getBinder(parfaitServiceName)
        if (binder != null) {
          val trigger = ITrigger.Stub.asInterface(binder)
          val triggerContext = TriggerContext().apply {
            triggerSource = trigger_source;
            triggerName = targetName;
            timestamp =targetId;
            this.tags = tags.entries.map { it.key.replace(':', '_') + ":" + it.value }.toTypedArray();
          }
          try {
            val myData = Parcel.obtain();
            try {
              myData.writeInterfaceToken("vendor.meta.parfait.ITrigger");
              myData.writeInt(1);
              triggerContext.writeToParcel(myData, 0);
              // one-way transaction
              trigger.asBinder().transact(1, myData, null, 1)
            } finally {
              // Recycling in finally returns the parcel to the pool even when transact throws.
              myData.recycle();
            }

            TraceState.tracingEnabled = true
          } catch (ex: RemoteException) {
            Log.e("ParfaitTrigger", "Triggering parfait failed")
          }
        }
      }
    }
  }

  override fun onLoggerAttached(logger: QuickPerformanceLogger) {
    CoroutineLauncher.launch(ContextProvider.defaultType()) {
      val result = ParfaitTriggerConfig().invoke()
      // A null or empty config leaves the listener disabled and keeps the earlier specs.
      enabled = result != null && result.size != 0
      if (enabled) {
        // Clearing first drops specs from a previous load; for a duplicate marker id the later
        // spec wins.
        specsByMarkerId.clear()
        result.let {
          for (qplSpec in it) {
            specsByMarkerId.put(qplSpec.qpl_marker_id, qplSpec);
          }
        }
      }
    }
  }
}
