/*
 * Maps a color-scheme name to a code (light 1, dark 2, unspecified -1) and applies it; any other
 * name changes nothing.
 */
package app.support

internal class ColorSchemeRunnable(private val colorScheme: String) : Runnable {
    override fun run() {
        val target =
            when (this.colorScheme) {
                "light" -> 1
                "dark" -> 2
                "unspecified" -> -1
                else -> 0
            }
        if (target != 0) {
            ColorSchemeController.applyScheme(target)
        }
    }
}
