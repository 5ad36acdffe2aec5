/*
 * Mirrors performance markers as Android async trace sections. While TraceState.tracingEnabled is
 * set, it requests all markers and traces each start and end; otherwise only the two fixed marker
 * ids get through. For those two ids it also launches ParfaitTraceConfig on start and again on
 * end, the end call passing true.
 */
package app.support

import android.os.Trace
import com.facebook.quicklog.QuickEventImpl

class ParfaitTraceListener : BaseQplListener() {
  override val name: String = "Parfait"

  override fun markerFilter(): MarkerFilter {
    return if (TraceState.tracingEnabled) {
      MarkerFilter.ALL
    } else {
      MarkerFilter.NONE
    }
  }

  override fun onMarkerStart(qpl: MarkerEvent) {
    onMarkerStartTraced(qpl)
  }

  override fun onMarkerStartTraced(qpl: MarkerEvent) {
    if (!TraceState.tracingEnabled) {
      val markerId = qpl.markerId
      if (markerId != 51707905 && markerId != 842465281) {
        return
      }
    }

    val markerId = qpl.markerId
    val instanceKey = (qpl as QuickEventImpl).instanceKey
    // The cookie mixes the id with the instance key so that concurrent instances of one marker get
    // distinct sections; onMarkerEnd computes the same value so the matching section closes.
    Trace.beginAsyncSection(markerId.toString(), markerId xor (instanceKey * 179426549))
    if (markerId == 51707905 || markerId == 842465281) {
      CoroutineLauncher.launch(ContextProvider.scopeFor(DispatcherHolder.dispatcher)) {
        ParfaitTraceConfig(markerId, instanceKey).invoke()
      }
    }
  }

  override fun onMarkerEnd(qpl: MarkerEvent) {
    if (!TraceState.tracingEnabled) {
      val markerId = qpl.markerId
      if (markerId != 51707905 && markerId != 842465281) {
        return
      }
    }

    val markerId = qpl.markerId
    val instanceKey = (qpl as QuickEventImpl).instanceKey
    Trace.endAsyncSection(markerId.toString(), markerId xor (instanceKey * 179426549))
    if (markerId == 51707905 || markerId == 842465281) {
      CoroutineLauncher.launch(ContextProvider.scopeFor(DispatcherHolder.dispatcher)) {
        ParfaitTraceConfig(markerId, instanceKey, true).invoke()
      }
    }
  }
}
