/*
 * Answers by trying to load the window manager class by name; a ClassNotFoundException means the
 * platform does not have it.
 */
package app.support

/** Whether the platform has the volumetric window manager that virtual display ids come from. */
class DisplayFlagLookup : () -> Boolean {
  /**
   * The class lookup runs on every invoke, and nothing is cached.
   */
  override fun invoke(): Boolean =
      try {
        Class.forName("horizonos.app.volumetricwindow.VolumetricWindowManager")
        true
      } catch (e: ClassNotFoundException) {
        false
      }

  companion object {
    @JvmField val instance = DisplayFlagLookup()
  }
}
