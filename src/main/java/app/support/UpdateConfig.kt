/*
 * Interface whose companion exposes ConfigDefaults2's shared DEFAULT instance as its own default.
 */
package app.support

interface UpdateConfig {
    companion object {
        val DEFAULT = ConfigDefaults2.DEFAULT
    }
}
