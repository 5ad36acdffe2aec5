package app.support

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
}
