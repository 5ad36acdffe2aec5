/*
 * Records the start of a token invalidation as a point on two performance markers, using the
 * provided logger or a fallback.
 */
package app.support

import com.facebook.quicklog.LightweightQuickPerformanceLogger
import com.facebook.quicklog.QuickPerformanceLoggerProvider
import java.util.Random

class InvalidateTokenLogger() {

  /**
   * A null provider result falls back to FallbackQplLogger, so logger is never null.
   */
  private val logger: LightweightQuickPerformanceLogger = QuickPerformanceLoggerProvider.getQPLInstance() ?: FallbackQplLogger.instance
  private val random = Random()
  private val enabled = CollectionUtils.newAtomicBoolean(true)

  fun markInvalidateTokenStart(instanceKey: Int, source: String) {
    logger.markerPoint(189415311, instanceKey, "start_invalidate_token_" + source, "com.lorletix")
    // Both markers get the same instance key and name, e.g. source "api" gives
    // "start_invalidate_token_api".
    logger.markerPoint(189412696, instanceKey, "start_invalidate_token_" + source, "com.lorletix")
  }
}
