/*
 * A Callback0 whose invoke returns UnifiedTelemetryLogger.getInstance for the stored context on
 * each call.
 */
package app.support

import android.content.Context
import com.lorletix.os.UnifiedTelemetryLogger

class TelemetryLoggerProvider(private val context: Context) : Callback0 {
  override fun invoke(): Any {
    return UnifiedTelemetryLogger.getInstance(context)
  }
}
