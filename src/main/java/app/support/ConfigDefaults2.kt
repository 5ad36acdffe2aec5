/*
 * Memberless class that exposes one shared DEFAULT instance through its companion.
 */
package app.support

class ConfigDefaults2 {
    companion object {
        val DEFAULT = ConfigDefaults2()
    }
}
