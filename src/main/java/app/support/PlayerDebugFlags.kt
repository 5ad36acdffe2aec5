package app.support

import android.util.Log

/**
 * Global debug switches, false by default, that control logging for the player.
 */
object PlayerDebugFlags {
  @JvmField
  var verboseLogging: Boolean = false

  /**
   * If true, will enable logging
   */
  @JvmField
  var loggingEnabled: Boolean = false

  /** Writes a player log line; verbose lines go out at the verbose level. */
  @JvmStatic
  fun log(message: CharSequence, verbose: Boolean) {
    Log.println(if (verbose) Log.VERBOSE else Log.DEBUG, "HeroPlayer", message.toString())
  }
}
